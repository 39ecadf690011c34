/*
 * Screen where the user sets trip preferences: pace, daily time window, themes, hotel, restaurant
 * and visit intensity. Each choice is written straight into the Trip passed in the launching
 * intent. initViews builds the option panels and tag rows from ResultDataService and GlobalConsts.
 * initData then reads the Trip and either restores its saved choices (id above zero, edit mode) or
 * wires the smart button for a new trip. The click listeners keep views and the shared trip fields
 * in step, with -1, 0 or an empty string meaning nothing picked. In edit mode the done item posts
 * a TripEditEvent and closes; for a new trip the smart button requests suggestions, and any
 * TripEvent reporting a create or update closes the screen.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.dialog.TripSelectDataDialog;
import com.lannoro.macauwalk.event.TripEditEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.TagGroup;
import com.lannoro.macauwalk.model.TimeRange;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.util.AnimatorUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class TripSettingActivity extends CustomActivity {

    /**
     * Time window slider; its left and right pin values are passed to TimeRange.builder when an
     * edited trip is saved or a new one is sent for suggestions.
     */
    private RangeBar mRangebar;

    /**
     * Taken from the intent in initData, which finishes the activity when it is null; every
     * listener below mutates it directly.
     */
    private Trip trip;

    /**
     * Used only for new trips (id zero or below); hidden in edit mode.
     */
    private FancyButton smartButton;

    //interest
    private List<TextView> themeViews = new ArrayList<>();
    /**
     * Themes are multi-select: each tap toggles the view's String tag in trip.theme and swaps
     * between the selected style (white text, filled) and the unselected one. Views without a tag
     * are ignored, and trip.theme must be non-null when a tag is tapped.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String targetId = (String) v.getTag();
                TextView tv = (TextView) v;
                if (!trip.theme.contains(targetId)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.theme.add(targetId);
                } else if (trip.theme.contains(targetId)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                    tv.setBackgroundResource(R.drawable.btn_selector_style);
                    trip.theme.remove(targetId);
                }
            }
        }
    };

    //initTimeViews
    private List<CriteriaPanel> timePanels = new ArrayList<>();
    /**
     * Pace panels are single-select, and tapping the selected one again clears it. Example with
     * panels 1, 2, 3 and 2 selected: tapping 3 clears 1 and 2, selects 3 and sets compact to 3.
     * Tapping 2 instead clears 1, then reaches the selected 2, clears it and sets compact to -1.
     */
    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (CriteriaPanel panel : timePanels) {
                boolean select = v.equals(panel.layout);
                // Breaking here is enough because only one panel is ever selected, so panels later
                // in the list are already unselected.
                if (select && panel.isSelect) {
                    panel.onSelected(false);
                    trip.compact = -1;
                    break;
                } else {
                    panel.onSelected(select);
                    if (select) {
                        trip.compact = panel.value;
                    }
                }
            }
        }
    };

    //hotel panel
    private List<CriteriaPanel> hotelPanels = new ArrayList<>();
    /**
     * Same single-select scheme as the pace panels, applied to trip.hotelType and the expandable
     * hotelInfoContent. The row opens when a type from 1 to 4 is picked and closes when the
     * selection is cleared or the none panel is picked.
     */
    private View.OnClickListener hotelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (CriteriaPanel panel : hotelPanels) {
                boolean select = v.equals(panel.layout);

                if (select && panel.isSelect) {
                    panel.onSelected(false);
                    closeExpandView(hotelInfoContent);
                    trip.hotelType = -1;
                    break;
                } else {
                    panel.onSelected(select);
                    if (select) {
                        trip.hotelType = panel.value;
                        // The none panel carries value -1, so choosing it counts as no hotel and
                        // hides the details row.
                        if (trip.hotelType == -1) {
                            closeExpandView(hotelInfoContent);
                        } else {
							openExpandView(hotelInfoContent);
                        }
                    }
                }
            }
        }
    };
    private List<TextView> hotelViews = new ArrayList<>();
    /**
     * Hotel choice tags are single-select on trip.hotelChoice, with an empty string meaning none.
     * With nothing chosen, the tapped tag is selected. Tapping the chosen tag again clears it.
     * Tapping a different tag resets every view, then selects the tapped one.
     */
    private View.OnClickListener tagHotelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String tag = (String) v.getTag();
                TextView tv = (TextView) v;
                if (TextUtils.isEmpty(trip.hotelChoice)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.hotelChoice = tag;
                } else if (TextUtils.equals(tag, trip.hotelChoice)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                    tv.setBackgroundResource(R.drawable.btn_selector_style);
                    trip.hotelChoice = "";
                } else {
                    // Every view is reset because only the chosen code string is stored, not the
                    // view that showed it.
                    for (TextView tabView : hotelViews) {
                        tabView.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                        tabView.setBackgroundResource(R.drawable.btn_selector_style);
                    }
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.hotelChoice = tag;
                }
            }
        }
    };

    //restaurant
    private List<CriteriaPanel> restaurantPanels = new ArrayList<>();
    private List<TextView> restaurantViews = new ArrayList<>();
    /**
     * Mirrors hotelClickListener for trip.restLevel and restaurantInfoContent, with only two
     * panels: value 1 and the none panel with value -1. The budget dialog also writes
     * trip.restLevel, so after a budget pick the field holds that level rather than the panel's 1.
     */
    private View.OnClickListener restaurantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (CriteriaPanel panel : restaurantPanels) {
                boolean select = v.equals(panel.layout);
                if (select && panel.isSelect) {
                    panel.onSelected(false);
                    closeExpandView(restaurantInfoContent);
                    trip.restLevel = -1;
                    break;
                } else {
                    panel.onSelected(select);
                    if (select) {
                        trip.restLevel = panel.value;
                        if (trip.restLevel == -1) {
                            closeExpandView(restaurantInfoContent);
                        } else {
                            trip.restLevel = Integer.valueOf((String) budgetTextView.getTag());
							openExpandView(restaurantInfoContent);
                        }
                    }
                }
            }
        }
    };
    /**
     * Same single-select logic as tagHotelClickListener, applied to trip.restChoice and
     * restaurantViews.
     */
    private View.OnClickListener tagRestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String tag = (String) v.getTag();
                TextView tv = (TextView) v;
                if (TextUtils.isEmpty(trip.restChoice)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.restChoice = tag;
                } else if (TextUtils.equals(tag, trip.restChoice)) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                    tv.setBackgroundResource(R.drawable.btn_selector_style);
                    trip.restChoice = "";
                } else {
                    for (TextView tabView : restaurantViews) {
                        tabView.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                        tabView.setBackgroundResource(R.drawable.btn_selector_style);
                    }
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.restChoice = tag;
                }
            }
        }
    };		
	
	/**
     * 初始化行程充实度布局
     */
    private List<TextView> visitViews = new ArrayList<>();
    /**
     * Visit tags carry Integer keys of GlobalConsts.Trip.VISIT_MAP as view tags, which the int
     * cast requires. Selection is single, with trip.attrHeat of 0 or below meaning none; a second
     * tap on the chosen tag resets it to 0.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int tag = (int) v.getTag();
                TextView tv = (TextView) v;
                if (trip.attrHeat <= 0) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.attrHeat = tag;
                } else if (tag == trip.attrHeat) {
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                    tv.setBackgroundResource(R.drawable.btn_selector_style);
                    trip.attrHeat = 0;
                } else {
                    for (TextView tabView : visitViews) {
                        tabView.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
                        tabView.setBackgroundResource(R.drawable.btn_selector_style);
                    }
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tv.setBackgroundResource(R.drawable.btn_selected_style);
                    trip.attrHeat = tag;
                }
            }
        }
    };
    /**-----------------------preference start-----------------------*/
    TextView budgetTextView;
    /**
     * Expandable detail rows; after the first layout pass, each stores its measured full height as
     * an Integer view tag (see initData).
     */
    LinearLayout restaurantInfoContent;
    LinearLayout hotelInfoContent;
	/**-----------------------preference end-----------------------*/

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Options go to the base class's two-argument onCreate rather than the plain
        // super.onCreate(Bundle), which the lint suppression covers. ButterKnife is off because
        // every view here is found with findViewById. EventBus is on so that onEventMainThread
        // receives TripEvent.
        super.onCreate(savedInstanceState, ActivityOptions.build()
                .supportButterKnife(false)
				.supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trip_setting, true);
    }

    /**
     * initExpandView sets smartButton and the two expandable rows; the later steps fill the panel
     * and tag-view lists that initData walks to restore an existing trip.
     */
    @Override
    protected void initViews() {
        super.initViews();

        initExpandView();

        initTimeViews();

        initThemeViews();

        initHotelViews();

        initRestaurantViews();

		initVisitViews();
    }

    /**
     * Closes the screen once any trip has been created or updated; other TripEvent states are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(TripEvent event) {
        if (event.isCreated || event.isUpdated) {
            finish();
        }
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // This item exists only for edited trips, since onPrepareOptionsMenu inflates the menu
            // only when trip.id is above zero; the check repeats that rule. The event copies the
            // current selections, including the slider range, and this screen saves nothing
            // itself.
            case R.id.action_done:
                if (trip.id > 0) { //update preference
                    TripEditEvent editEvent = new TripEditEvent();
                    editEvent.compact = trip.compact;
                    editEvent.playTime = TimeRange.builder(mRangebar.getLeftPinValue(), mRangebar.getRightPinValue());

                    editEvent.theme = trip.theme;
                    editEvent.attrHeat = trip.attrHeat;

                    editEvent.hotelChoice = trip.hotelChoice;
                    editEvent.hotelType = trip.hotelType;

                    editEvent.restLevel = trip.restLevel;
                    editEvent.restChoice = trip.restChoice;

                    postEvent(editEvent);

                    finish();
                } 
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // trip is still null on the first call, so no menu is inflated; the invalidateOptionsMenu
        // call in initData runs this again once the trip is known.
        if (trip != null && trip.id > 0 && menu.findItem(R.id.action_done) == null) {
            getMenuInflater().inflate(R.menu.profile_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
    protected void initData() {
        super.initData();

        // The trip is required; without it the screen closes at once, and none of the restore or
        // listener setup below runs.
        trip = (Trip) getIntent().getSerializableExtra("com.lannoro.macauwalk.Trip");
        if (trip == null) {
            finish();
            return;
        }
        // The hotel card is shown only for trips of more than one day; days of 0 or 1 hide it.
        if (trip.days <= 1) {
            findViewById(R.id.cardview_hotel).setVisibility(View.GONE);
        }
        if (trip.id > 0) {
            setToolbarTitle(getString(R.string.trip_preference));
            smartButton.setVisibility(View.GONE);

            // Rebuilds the menu so onPrepareOptionsMenu now sees trip.id and adds the done item.
            invalidateOptionsMenu();

            // Converts the saved times to the slider's decimal hours, falling back to 8 and 20 for
            // missing parts. Example: a start of 9:30 gives 9 + 30/60 = 9.5. An end with hour 18
            // and no minute gives 18.0. A start with a null hour keeps 8, even if minutes are set.
            if (trip.playTime != null) {
                float startTime = 8f;
                float endTime = 20f;
                if (trip.playTime.startTime != null && trip.playTime.startTime.hour != null) {
                    startTime = trip.playTime.startTime.hour;
                    if (trip.playTime.startTime.minute != null) {
                        startTime += (float) trip.playTime.startTime.minute / 60f;
                    }
                }
                if (trip.playTime.endTime != null && trip.playTime.endTime.hour != null) {
                    endTime = trip.playTime.endTime.hour;
                    if (trip.playTime.endTime.minute != null) {
                        endTime += (float) trip.playTime.endTime.minute / 60f;
                    }
                }
                mRangebar.setRangePinsByValue(startTime, endTime);
            }

            // Restores the pace panel by value; an unmatched value such as -1 leaves all three
            // unselected.
            for (CriteriaPanel panel : timePanels) {
                if (panel.value == trip.compact) {
                    panel.onSelected(true);
                    break;
                }
            }

            // This condition selects the first panel in list order whenever restLevel is not -1,
            // which is the value-1 panel for any budget level. With restLevel -1, only the none
            // panel (value -1) matches.
            for (CriteriaPanel panel : restaurantPanels) {
                if (panel.value == trip.restLevel || trip.restLevel != -1) {
                    panel.onSelected(true);
                    break;
                }
            }

            // A hotelType of -1 matches the none panel, which is in the list with that value.
            for (CriteriaPanel panel : hotelPanels) {
                if (panel.value == trip.hotelType) {
                    panel.onSelected(true);
                    break;
                }
            }

            // Themes are multi-select, so every view whose code is in trip.theme is highlighted;
            // the single-select loops below stop at the first match.
            for (TextView tabView : themeViews) {
                if (trip.theme != null && trip.theme.contains(tabView.getTag())) {
                    tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tabView.setBackgroundResource(R.drawable.btn_selected_style);
                }
            }

            for (TextView tabView : restaurantViews) {
                if (TextUtils.equals(trip.restChoice, (String) tabView.getTag())) {
                    tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tabView.setBackgroundResource(R.drawable.btn_selected_style);
                    break;
                }
            }

            // The visit row is synced with the stored attrHeat, clearing the key-2 default drawn
            // by initVisitViews.
            refreshVisitViews();

            for (TextView tabView : hotelViews) {
                if (TextUtils.equals(trip.hotelChoice, (String) tabView.getTag())) {
                    tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    tabView.setBackgroundResource(R.drawable.btn_selected_style);
                    break;
                }
            }

            // Shows the saved budget label and keeps its level as a String tag, the form the
            // budget dialog reads and returns. A level missing from REST_COST_PER_MAP keeps the
            // level-1 default label.
            if (trip.restLevel != -1) {
                String value = GlobalConsts.Trip.REST_COST_PER_MAP.get(trip.restLevel);
                if (!TextUtils.isEmpty(value)) {
                    budgetTextView.setText(value);
                    budgetTextView.setTag(String.valueOf(trip.restLevel));
                }
            }


        } else {
            setToolbarTitle(getString(R.string.trip_custom));
            refreshVisitViews();
            // For a new trip, the slider range is copied into trip.playTime only when the button
            // is tapped, just before the request.
            smartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trip.playTime = TimeRange.builder(mRangebar.getLeftPinValue(), mRangebar.getRightPinValue());
                    smartTrip();
                }
            });
        }
		
		// Posted so it runs after layout, while the row is still visible and has a real measured
		// height; the row is hidden only after that height is saved. It stays visible only when
		// restLevel is other than -1.
		restaurantInfoContent.post(new Runnable() {
            @Override
            public void run() {
                int restExpandHeight = restaurantInfoContent.getMeasuredHeight();
                restaurantInfoContent.setTag(restExpandHeight);
                if (trip == null || trip.restLevel == -1) {
                    restaurantInfoContent.setVisibility(View.GONE);
                } else {
                    restaurantInfoContent.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same measure-then-hide step for the hotel row, shown only when hotelType is other than
        // -1.
        hotelInfoContent.post(new Runnable() {
            @Override
            public void run() {
                //we set the height so we can animate the views later
                int hotelExpandImageButtonHeight = hotelInfoContent.getMeasuredHeight();
                hotelInfoContent.setTag(hotelExpandImageButtonHeight);
                setVisibility(trip != null && trip.hotelType != -1, hotelInfoContent);
            }
        });
    }

    /**
     * 初始化展开视图
     */
    public void initExpandView() {
        restaurantInfoContent = (LinearLayout) findViewById(R.id.restaurant_info_content);
        hotelInfoContent = (LinearLayout) findViewById(R.id.hotel_info_content);

        smartButton = (FancyButton) findViewById(R.id.btn_smart);
    }


    /**
     * 打开视图
     *
     * @param openView 打开视图
     */
    public void openExpandView(View openView) {
        // The visibility guard stops a tap on an already open row from replaying the open
        // animation; closeExpandView guards the same way for closing.
        if (!ViewUtils.isViewVisible(openView)) {
            AnimatorUtils.animateOpen(openView);
        }
    }

    /**
     * 关闭视图
     *
     * @param closeView 关闭视图
     */
    public void closeExpandView(View closeView) {
        if (ViewUtils.isViewVisible(closeView)) {
            AnimatorUtils.animateClose(closeView);
        }
    }

    /**
     * When ResultDataService has no themes, the whole theme section is hidden and themeViews stays
     * empty, so the restore loop in initData does nothing.
     */
    private void initThemeViews() {
        View layout = findViewById(R.id.theme_layout);
        List<TagGroup> tags = ResultDataService.getInstance().getTheme();

        if (tags.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            RowLayout rowLayout = (RowLayout) findViewById(R.id.row_layout);
            // Clears any children already in the layout, so the row and themeViews hold the same
            // views.
            rowLayout.removeAllViews();
            for (TagGroup tag : tags) {
                TextView tv = WidgetHelper.createThemeTags(this, tag.name, tag.code, themeClickListener);
                rowLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                themeViews.add(tv);
            }
        }
    }

    /**
     * Pace panels write 1, 2 or 3 into trip.compact; -1 means no pace chosen.
     */
    private void initTimeViews() {
        timePanels.add(new CriteriaPanel(R.id.time_loose_layout, R.id.time_loose, 1, R.id.time_loose_icon, R.drawable.ic_time_loose, R.drawable.ic_time_loose_pressed, timeClickListener));
        timePanels.add(new CriteriaPanel(R.id.time_moderate_layout, R.id.time_moderate, 2, R.id.time_moderate_icon, R.drawable.ic_time_moderate, R.drawable.ic_time_moderate_pressed, timeClickListener));
        timePanels.add(new CriteriaPanel(R.id.time_compact_layout, R.id.time_compact, 3, R.id.time_compact_icon, R.drawable.ic_time_compact, R.drawable.ic_time_compact_pressed, timeClickListener));


        mRangebar = (RangeBar) findViewById(R.id.time_rangebar);
        // Formats pin labels as HH:MM from the slider's value string.
        mRangebar.setFormatter(new IRangeBarFormatter() {
            final DecimalFormat format = new DecimalFormat("00");

            @Override
            public String format(String s) {
                // Splits on the dot. For example, "8" gives 08:00, and "8.5" gives 08:30 because
                // the decimal digit 5 times 6 is 30 minutes. Strings with more than one dot are
                // returned unchanged.
                String[] vals = s.split("[.]");
                switch (vals.length) {
                    case 1: //正点时间
                        s = format.format(Integer.valueOf(vals[0])) + ":00";
                        break;
                    case 2: //半点时间
                        s = format.format(Integer.valueOf(vals[0])) + ":" + format.format(Integer.valueOf(vals[1]) * 6);
                        break;
                    default:
                        break;
                }
                return s;
            }
        });
        // Default window runs from 8:00 to 20:00, matching the fallbacks used when restoring a
        // trip.
        mRangebar.setRangePinsByValue(8f, 20f);
    }

    /**
     * Hotel types 1 to 4 plus a none panel with value -1. The choice tags come from
     * ResultDataService, and their row is hidden when there are none.
     */
    private void initHotelViews() {
        hotelPanels.add(new CriteriaPanel(R.id.hotel_type1_layout, R.id.hotel_type1, 1, R.id.hotel_type1_icon, R.drawable.ic_hotel_type1, R.drawable.ic_hotel_type1_press, hotelClickListener));
        hotelPanels.add(new CriteriaPanel(R.id.hotel_type2_layout, R.id.hotel_type2, 2, R.id.hotel_type2_icon, R.drawable.ic_hotel_type2, R.drawable.ic_hotel_type2_press, hotelClickListener));
        hotelPanels.add(new CriteriaPanel(R.id.hotel_type3_layout, R.id.hotel_type3, 3, R.id.hotel_type3_icon, R.drawable.ic_hotel_type3, R.drawable.ic_hotel_type3_press, hotelClickListener));
        hotelPanels.add(new CriteriaPanel(R.id.hotel_type4_layout, R.id.hotel_type4, 4, R.id.hotel_type4_icon, R.drawable.ic_hotel_type4, R.drawable.ic_hotel_type4_press, hotelClickListener));
        hotelPanels.add(new CriteriaPanel(R.id.hotel_none_layout, R.id.hotel_type5, -1, R.id.hotel_type5_icon, R.drawable.ic_shopping_none, R.drawable.ic_shopping_none_pressed, hotelClickListener));

        RowLayout rowLayout = (RowLayout) findViewById(R.id.row_hotel);
        rowLayout.removeAllViews();
        List<TagGroup> tags = ResultDataService.getInstance().getHotel();
        if (tags.isEmpty()) {
            rowLayout.setVisibility(View.GONE);
        } else {
            for (TagGroup tag : tags) {
                TextView tv = WidgetHelper.createThemeTags(this, tag.name, tag.code, tagHotelClickListener);
                rowLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                hotelViews.add(tv);
            }
        }
    }

    /**
     * Two panels: value 1 and a none panel with value -1.
     */
    private void initRestaurantViews() {
        restaurantPanels.add(new CriteriaPanel(R.id.rest_have_dinner_layout, R.id.restaurant_type1, 1, R.id.restaurant_type1_icon, R.drawable.ic_restaurant, R.drawable.ic_restaurant_pressed, restaurantClickListener));
        restaurantPanels.add(new CriteriaPanel(R.id.rest_none_layout, R.id.textview_shopping_none, -1, R.id.rest_none_icon, R.drawable.ic_shopping_none, R.drawable.ic_shopping_none_pressed, restaurantClickListener));

        // The budget label starts at level 1 of REST_COST_PER_MAP with String tag "1". A pick in
        // the dialog stores the level both as the label's tag and, parsed to int, in
        // trip.restLevel.
        budgetTextView = (TextView) findViewById(R.id.textview_budget);
        budgetTextView.setText(GlobalConsts.Trip.REST_COST_PER_MAP.get(1));
        budgetTextView.setTag(String.valueOf(1));
        budgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripSelectDataDialog.showIntSelectDataDialog(TripSettingActivity.this, LOG_TAG,
                        GlobalConsts.Trip.REST_COST_PER_MAP, v.getTag() != null ? String.valueOf(v.getTag()) : null,
                        new TripSelectDataDialog.OnSelectEvent() {
                            @Override
                            public void onConfirm(String item, String tag) {
                                budgetTextView.setText(item);
                                budgetTextView.setTag(tag);
                                // Integer.valueOf throws if the tag is not a decimal integer
                                // string.
                                trip.restLevel = Integer.valueOf(tag);
                            }
                        });
            }
        });


        RowLayout rowLayout = (RowLayout) findViewById(R.id.row_restaurant);
        rowLayout.removeAllViews();
        List<TagGroup> tags = ResultDataService.getInstance().getRestaurant();
        if (tags.isEmpty()) {
            rowLayout.setVisibility(View.GONE);
        } else {
            for (TagGroup tag : tags) {
                TextView tv = WidgetHelper.createThemeTags(this, tag.name, tag.code, tagRestClickListener);
                rowLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                restaurantViews.add(tv);
            }
        }
    }

	/**
	 * Adds one tag per VISIT_MAP entry, in the map's iteration order, with the Integer key as the
	 * view tag.
	 */
	private void initVisitViews() {
        RowLayout layout = (RowLayout) findViewById(R.id.row_layout_visit);

        TextView textview;
        for (Map.Entry<Integer, String> map : GlobalConsts.Trip.VISIT_MAP.entrySet()) {
            textview = WidgetHelper.createThemeTags(mContext, map.getValue(), map.getKey(), tagClickListener);
            layout.addView(textview);
            visitViews.add(textview);
            // The key-2 entry is drawn selected here; initData later syncs the row with
            // trip.attrHeat.
            if (2 == map.getKey()) {
                textview.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                textview.setBackgroundResource(R.drawable.btn_selected_style);
            }
        }
    }

    /**
     * Draws each visit tag selected or not according to trip.attrHeat.
     */
    private void refreshVisitViews() {
        for (TextView tabView : visitViews) {
            boolean selected = trip.attrHeat == (int) tabView.getTag();
            tabView.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.white : R.color.title_color));
            tabView.setBackgroundResource(selected ? R.drawable.btn_selected_style : R.drawable.btn_selector_style);
        }
    }

    /**
     * Sends the current trip for suggestions. On a usable answer, the trips array goes as a JSON
     * string to the suggestion screen.
     */
    private void smartTrip() {
        if (trip != null) {
            CustomHttpClient.smartTrip(LOG_TAG, trip, new JSONObjectCallback(this) {
                // Failures only log and show a toast; the screen stays as it is.
                @Override
                public void onError(Throwable error) {
                    MyLog.e(LOG_TAG, "一件推薦", error);
                    showToast(R.string.message_network_error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    boolean isSuccess =  response.optBoolean("success", false);
                    JSONArray array = response.optJSONArray("trips");
                   // A missing or false success flag, a missing trips array and an empty one all
                   // fall through to showAlert.
                   if (isSuccess && array != null && array.length() > 0) {
                            IntentBuilder.startSuggestTripActivity(mContext, trip, array.toString());
                    } else {
                       showAlert();
                    }
                }

            });
        }
    }

    /**
     * Shown when no suggestions come back. Confirming caches the trip with null as the second
     * argument and opens the resource list with "ATTR" and true; cancelling only closes the
     * dialog.
     */
    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        builder.setMessage(R.string.trip_recommended_failure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSetting.getInstance().cacheTrip(trip, null);
                IntentBuilder.startResourceListActivity(mContext, "ATTR", true);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
	}

    /**
     * One selectable option card: its layout, label, optional icon and the int value it writes
     * into the trip. The constructor binds the shared click listener to the layout, and each
     * listener finds the tapped panel by comparing the clicked view with layout.
     */
    class CriteriaPanel {
        View layout;
        TextView textview;

        ImageView icon;
        int normalIcon, pressedIcon;

        boolean isSelect;
        /**
         * Written into the trip field when this panel is chosen; -1 marks a none option.
         */
        int value;

        public CriteriaPanel(int layoutId, int textviewId, int value, int iconId, int normal, int pressed, View.OnClickListener clickListener){
            layout = findViewById(layoutId);
            textview = (TextView) findViewById(textviewId);
            layout.setOnClickListener(clickListener);

            icon = (ImageView) findViewById(iconId);

            this.normalIcon = normal;
            this.pressedIcon = pressed;
            this.value = value;
        }

        /**
         * Records the selection and swaps visuals. With an icon, it shows the pressed icon, filled
         * background and white text; without one, it changes only the background. isSelect drives
         * the tap-again-to-clear check in the listeners.
         */
        public void onSelected(boolean isSelected) {
            this.isSelect = isSelected;

            if (icon != null) {
                icon.setImageResource(isSelected ? pressedIcon : normalIcon);

                layout.setBackgroundResource(isSelected ? R.drawable.layout_fillet_full : R.drawable.layout_fillet);

                textview.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.white : R.color.title_color));
            } else {
                layout.setBackgroundResource(isSelected ? R.drawable.layout_fillet_selected : R.drawable.layout_fillet);
            }
        }
    }
}
