/*
 * Lets the user edit a stored trip: initData loads the trip by the id in the launching intent, or
 * finishes, and fills the form. A date result, preference events and a new cover then change the
 * trip in memory. A cover goes from a picked or captured image through compression and upload, and
 * the returned logo is saved. Confirming parses the form, stores the trip through TripService and
 * posts a TripEvent, which this class's TripEvent handler answers by closing the screen when the
 * event is delivered to it. currentTrip is shared by all these paths, and several handlers use it
 * without a null check.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPictureActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.event.TripEditEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.util.FileUtils;
import com.lannoro.macauwalk.util.RealPathUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 编辑行程界面
 */

public class TripEditActivity extends CustomPictureActivity {

    @Bind(R.id.et_trip_title)
    EditText titleEdittext;
    @Bind(R.id.et_trip_date)
    EditText tripDateEdittext;
    @Bind(R.id.et_trip_person)
    EditText personEdittext;
    @Bind(R.id.et_trip_room)
    EditText roomEdittext;

    @Bind(R.id.tv_trip_budget)
    TextView budgetTextView;

    @Bind(R.id.cover)
    ImageView cover;
    @Bind(R.id.image_progress)
    View progress;

    /**
     * Set when the start day or day count changes, or after a cover upload or a save; only read in
     * updateTrip.
     */
    private boolean updateEvent;

    /**
     * Loaded in initData. The screen finishes when no trip matches, so later handlers expect this
     * to be set.
     */
    private Trip currentTrip;

    /**
     * Lint expects a call to super.onCreate(Bundle), but the parent's two-argument overload is
     * called instead, with options that turn on event bus support.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build()
                .supportEventBus(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (null != data) {
                // The trip keeps only a start date and a day count. The end date serves only to
                // derive that count and the range shown in the date field.
                Date startTime = (Date) data.getSerializableExtra(
                        "com.lannoro.macauwalk.StartTime");
                Date endTime = (Date) data.getSerializableExtra(
                        "com.lannoro.macauwalk.EndTime");
                int newDays = TimeUtils.daysOfTwo(startTime, endTime);
                // Start days are compared by calendar day, so a new start on the same day with the
                // same count does not mark a change, though the values below are still
                // overwritten.
                if (!TimeUtils.isSameDay(currentTrip.startTime, startTime) ||
                        newDays != currentTrip.days) {
                    updateEvent = true;
                }
                currentTrip.startTime = startTime;
                currentTrip.days = newDays;

                tripDateEdittext.setText(Trip.formatTripTime(startTime, endTime));
            }
        }
    }

    private void updateTrip() {
        if (null != currentTrip) {

            // 修改标题
            String title = titleEdittext.getText().toString().trim();
            // A blank title keeps the previous one instead of storing an empty string.
            if (!TextUtils.isEmpty(title)) {
                currentTrip.title = title;
            }

            String personStr = personEdittext.getText().toString().trim();
            // An empty field stores 0. A non-numeric or out-of-range entry leaves the screen
            // open, and the trip is not stored.
            String roomStr = roomEdittext.getText().toString().trim();
            try {
                // persons is assigned before rooms is parsed. If only the room entry fails,
                // persons is already changed in memory even though nothing is stored.
                currentTrip.persons = TextUtils.isEmpty(personStr) ? 0 :
                        Integer.valueOf(personStr);
                currentTrip.rooms = TextUtils.isEmpty(roomStr) ? 0 :
                        Integer.valueOf(roomStr);
            } catch (NumberFormatException e) {
                MyLog.e(LOG_TAG, "updateTrip", e);
                return;
            }

            // Stores the whole trip, including any date, preference or cover changes made earlier
            // on this screen.
            TripService.getInstance().storeTrip(currentTrip);

            updateEvent = true;

            if (updateEvent) {
                // The event carries the trip id with isUpdated set. The TripEvent handler below
                // finishes on isUpdated, so a delivered save closes this screen.
                TripEvent event = new TripEvent();
                event.tripId = currentTrip.id;
                event.isUpdated = true;
                postEvent(event);

                showToast(R.string.success_save);
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trip_edit, true);
        setToolbarTitle(getString(R.string.trip_edit));
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing extra yields the default 0, which is treated the same as an invalid id.
        long tripId = getIntent().getLongExtra(
                "com.lannoro.macauwalk.TripId", 0);
        // finish() does not end this method, so each return keeps upDatesTripInfo from using a
        // trip that was not found.
        if (tripId <= 0) {
            finish();
            return;
        }

        currentTrip = TripService.getInstance()
                .findByTripId(tripId);
        if (currentTrip == null) {
            finish();
            return;
        }
        upDatesTripInfo();
    }

    private void upDatesTripInfo() {
        titleEdittext.setText(currentTrip.title);
        tripDateEdittext.setText(currentTrip.getTripTimeFormat());
        // Counts are shown as text, so a count of 0 appears as "0" rather than as an empty field.
        personEdittext.setText(currentTrip.persons + "");
        roomEdittext.setText(currentTrip.rooms + "");
        budgetTextView.setText(currentTrip.getTripExpenses() + "");

        mImageLoader.loadImage(currentTrip.logo, cover,
                new CustomImageLoadingListener(progress));
    }

    /**
     * 行程已更新时关闭页面
     */
    @Subscribe
    public void onEventMainThread(TripEvent event) {
        if (event.isUpdated) {
            // 退出关闭页面
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(TripEditEvent event) {
        if (null != event) {
            // Only the preference fields are copied. Title, dates and counts stay as edited on
            // screen, and nothing is stored until confirm.
            currentTrip.compact = event.compact;
            currentTrip.playTime = event.playTime;
            currentTrip.theme = event.theme;

            currentTrip.restLevel = event.restLevel;
            currentTrip.restChoice = event.restChoice;
            currentTrip.attrHeat = event.attrHeat;

            currentTrip.hotelType = event.hotelType;
            currentTrip.hotelChoice = event.hotelChoice;
        }
    }

    @OnClick(R.id.et_trip_date)
    public void selectTripDate(View view) {
        // With no start date the calendar is not opened. Otherwise it opens on the current start
        // and end.
        if (currentTrip.startTime != null) {
            IntentBuilder.startCalendarActivity(this, null,
                    currentTrip.startTime, currentTrip.getEndTime(),
                    30);
        }
    }

    @OnClick(R.id.preference_layout)
    public void setPreference(View view) {
        IntentBuilder.startTripSettingActivity(mContext, currentTrip);
    }

    @OnClick(R.id.cover)
    public void onChangeCover(View view) {
        onChoosePicture();
    }

    @Override
    protected void progressAlbum(Intent data) {
        // The album result's content URI is turned into a file path; progressImage drops an empty
        // path.
        String filepath = RealPathUtils.getRealPathFromURI(mContext, data.getData());
        progressImage(filepath);
    }

    @Override
    protected void progressAlbum(List<String> images) {
        // Only the first selected image is used.
        if (!images.isEmpty()) {
            progressImage(images.get(0));
        }
    }

    @Override
    protected void progressCamer(String photoPath) {
        progressImage(photoPath);
    }

    private void progressImage(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            // 1024 * 512 evaluates to 524,288 and is passed to the compressor along with the
            // original path.
            File newfile = FileUtils.compressUploadImage(mContext, filepath, 1024 * 512);
            // A null file is not uploaded. A non-null file is only
            // uploaded when it exists on disk.
            if (null != newfile && newfile.exists()) {
                uploadCover(newfile);
            }
        }
    }

    private void uploadCover(File newfile) {
        if (null != currentTrip) {
            // The request sends the trip's syncId and current logo along with the compressed file.
            CustomHttpClient.changeTripCover(LOG_TAG,
                    currentTrip.syncId, currentTrip.logo, newfile,
                    new JSONObjectCallback(this) {
                        @Override
                        public void onError(Throwable throwable) {
                            showToast(R.string.trip_change_cover_failure);
                            MyLog.e(LOG_TAG, "changeTripCover", throwable);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // A missing success key counts as failure and shows the error toast.
                            boolean success = jsonObject.optBoolean("success", false);
                            if (success) {

                                String logo = jsonObject.optString("logo");
                                // currentTrip is checked again because the response arrives later.
                                // A successful response with an empty logo changes nothing and
                                // shows no message.
                                if (null != currentTrip && !TextUtils.isEmpty(logo)) {

                                    currentTrip.logo = logo;

                                    TripService.getInstance().changeTripCover(
                                            currentTrip.id, currentTrip.logo);

                                    notifyItemCover();
                                }
                            } else {
                                showToast(R.string.trip_change_cover_failure);
                            }
                        }
                    });
        }
    }

    private void notifyItemCover() {
        // Marks the trip as changed and reloads the cover from the new logo, which
        // TripService.changeTripCover has already saved before this runs.
        updateEvent = true;
        mImageLoader.loadImage(currentTrip.logo, cover,
                new CustomImageLoadingListener(progress));
    }

    @OnClick(R.id.btn_confirm)
    public void confirmTrip(View view) {
        updateTrip();
    }
}
