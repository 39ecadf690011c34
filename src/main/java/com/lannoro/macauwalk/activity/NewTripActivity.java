/*
 * Form for a trip template: a date range from a calendar screen, person and room counts, and a
 * pass address picked from a dialog. An Intent extra selects join mode, where the start time is
 * preset to now and confirming posts a JoinTripEvent and closes the screen. Otherwise confirming
 * opens the trip-setting screen with a new Trip. Calendar results arrive in onActivityResult, the
 * chosen pass-address code is kept in the text view's tag, and a TripEvent with isCreated set
 * closes the screen.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.dialog.TripSelectDataDialog;
import com.lannoro.macauwalk.event.JoinTripEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.service.ResultDataService;

import java.util.Date;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;

public class NewTripActivity extends CustomActivity {
    @Bind(R.id.trip_imageview)
    ImageView tripImageView;
    @Bind(R.id.tv_date)
    TextView dateEdittext;
    @Bind(R.id.et_person)
    EditText personEdittext;
    @Bind(R.id.et_room)
    EditText roomEdittext;
    @Bind(R.id.tv_pass_address)
    TextView passAddressTextView;

    /**
     * Both stay null until a calendar result arrives, except startTime in join mode; onConfirm
     * requires startTime but lets endTime stay null.
     */
    private Date startTime, endTime;
    private boolean isJoinTrip;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Asks the base class for event-bus support, which the @Subscribe handler below depends
        // on.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_trip);
        initAppBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever another screen, such as the calendar, covers this one.
        KeyBoardUtils.collapseSoftInput(this);
    }

    private void initAppBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        TextView tv = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.trip_template);
        View navBack = findViewById(R.id.nav_back);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        ScreenUtils.setStatusBarColor(this, R.color.transparent);
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        ImageLoader.loadImage(this, R.drawable.new_trip_bg, tripImageView);
        // Join mode comes only from this extra and defaults to false; in that mode a start time
        // already exists, so confirming works without picking a date.
        isJoinTrip = getIntent().getBooleanExtra("com.lannoro.macauwalk.TripJoin", false);
        if (isJoinTrip) startTime = new Date();
        // Presets a pass-address code so onConfirm has one to send even if the dialog is never
        // opened; the label text is left unchanged.
        passAddressTextView.setTag("GONG_BEI");
    }

    @Override
    protected void bindEvents() {
        dateEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current range to the calendar screen, with 10 as the last argument in
                // join mode and 30 otherwise.
                IntentBuilder.startCalendarActivity(NewTripActivity.this, null, startTime, endTime, isJoinTrip ? 10 : 30);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        if (event.isCreated) finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only request code 101 with returned data is handled; a result without an Intent keeps
        // the earlier dates.
        if (requestCode == 101 && i != null) {
            startTime = (Date) i.getSerializableExtra("com.lannoro.macauwalk.StartTime");
            endTime = (Date) i.getSerializableExtra("com.lannoro.macauwalk.EndTime");
            updateDateView();
        }
    }

    private void updateDateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateEdittext.setText(Trip.formatTripTime(startTime, endTime));
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirm(View view) {
        // Checks stop at the first problem, in this order: login, start time, person count, then
        // pass code. A blank room count becomes "0", so 3 persons and an empty room field give the
        // values 3 and 0.
        if (checkLogined()) {
            String p = personEdittext.getText().toString().trim();
            String r = roomEdittext.getText().toString().trim();
            if (startTime == null) {
                showToast(R.string.trip_please_choose_time);
            } else if (TextUtils.isEmpty(p)) {
                showToast(R.string.trip_input_person);
                personEdittext.requestFocus();
            } else {
                if (TextUtils.isEmpty(r)) r = "0";
                if (passAddressTextView.getTag() == null) {
                    showToast(R.string.trip_please_choose_pass);
                } else {
                    String pass = (String) passAddressTextView.getTag();
                    // Text that is not an integer, or a value outside the int range, leaves the
                    // screen open.
                    try {
                        if (isJoinTrip) {
                            // Join mode returns the values over the event bus and closes; endTime
                            // is not sent.
                            postEvent(new JoinTripEvent(startTime, Integer.valueOf(p), Integer.valueOf(r), pass));
                            finish();
                        } else {
                            // The form stays open beneath the trip-setting screen until a
                            // TripEvent closes it.
                            IntentBuilder.startTripSettingActivity(this, new Trip(startTime, endTime, Integer.valueOf(p), Integer.valueOf(r), pass));
                        }
                    } catch (NumberFormatException e) {
                        MyLog.e(LOG_TAG, "onConfirm", e);
                    }
                }
            }
        }
    }

    @OnClick(R.id.tv_pass_address)
    public void selectPassAddress() {
        // The current tag preselects an entry, and the dialog's choice replaces both the shown
        // text and the code that onConfirm sends.
        Object obj = passAddressTextView.getTag();
        LinkedHashMap<String, String> map = ResultDataService.getInstance().getPassAddress();
        TripSelectDataDialog.showSelectDataDialog(this, LOG_TAG,
                map, obj != null ? (String) obj : null,
                new TripSelectDataDialog.OnSelectEvent() {
                    @Override
                    public void onConfirm(String content, String code) {
                        passAddressTextView.setText(content);
                        passAddressTextView.setTag(code);
                    }
                });
    }

}
