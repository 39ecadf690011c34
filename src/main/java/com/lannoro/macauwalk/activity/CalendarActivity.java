/*
 * Shows a date picker limited to the period from a minimum date (today unless the intent supplies
 * one) to three months ahead, and returns the picked dates to the caller. initData sets the
 * toolbar title and calls initCalendar. initCalendar reads the intent extras, picks single,
 * multiple or range selection from a mode code, and preselects the passed dates that fall within
 * bounds. A selection listener keeps the selection at seven dates or fewer. The Done action in
 * onDone turns the selection into a result whose shape depends on the same mode code.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends CustomActivity {
    /**
     * Mode code read from the intent: 20 selects multiple dates, 30 a range, and any other value,
     * including this -1 default, a single date.
     */
    private int calendarMode = -1;
    private Date startTime;
    private Date endTime;

    private CalendarPickerView calendarView;
    private Date minDate;
    /**
     * Last picked date that kept the total at seven or fewer; the listener falls back to it when a
     * pick goes over the limit.
     */
    private Date mLastDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife is turned off for this screen, so calendarView is looked up by hand in
        // initViews.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportButterKnife(false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            // Done is consumed here; every other item goes to the superclass.
            case R.id.action_done:
                onDone();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_calendar, true);
    }

    @Override
    protected void initData() {
        // A blank or missing title extra falls back to the default "choose time" string.
        String title = getIntent().getStringExtra("com.lannoro.macauwalk.Title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.trip_choose_time);
        }
        setToolbarTitle(title);

        // initCalendar dereferences calendarView, so it relies on initViews having assigned it
        // before initData runs.
        initCalendar();
    }

    @Override
    protected void initViews() {
        super.initViews();
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
    }

    /**
     * 点击“完成”按钮响应事件
     */
    private void onDone() {
        List<Date> dateList = calendarView.getSelectedDates();
        // With nothing selected, the screen closes without setting any result.
        if (dateList.isEmpty()) {
            finish();
            return;
        }
        // This is the same seven-date cap the selection listener enforces; over it, a toast is
        // shown and the screen stays open.
        if (dateList.size() > 7) {
            showToast(getString(R.string.trip_limit_time, 7));
            return;
        }
        // The first and last entries of the selection become the start and end sent back to the
        // caller.
        startTime = dateList.get(0);
        endTime = dateList.get(dateList.size() - 1);

        switch (calendarMode) {
            // Multiple mode sets no result, so the caller only sees the screen finish.
            case 20:
                break;
            case 30:
                IntentBuilder.setCalendarResult(this, startTime, endTime);
                break;
            // Single mode reports only the start date, with null as the end.
            default:
                IntentBuilder.setCalendarResult(this, startTime, null);
                break;
        }
        finish();
    }

    /**
     * 初始化日历控件
     */
    private void initCalendar() {
        startTime = (Date) getIntent().getSerializableExtra("com.lannoro.macauwalk.StartTime");
        endTime = (Date) getIntent().getSerializableExtra("com.lannoro.macauwalk.EndTime");
        minDate = (Date) getIntent().getSerializableExtra("com.lannoro.macauwalk.MinDate");
        if (minDate == null) {
            minDate = new Date();
        }
        calendarMode = getIntent().getIntExtra("com.lannoro.macauwalk.CalendarMode", -1);

        Calendar nextYear = Calendar.getInstance();
        // maxDate is three months after now, so a picker opened on 10 January ends on 10 April.
        nextYear.add(Calendar.MONTH, 3);
        Date maxDate = nextYear.getTime();

        List<Date> selectData = new ArrayList<>();
        CalendarPickerView.SelectionMode mode;
        switch (calendarMode) {
            case 20:
                mode = CalendarPickerView.SelectionMode.MULTIPLE;
                break;
            case 30:
                mode = CalendarPickerView.SelectionMode.RANGE;
                // compareTo != -1 means on or after minDate, and != 1 means on or before maxDate,
                // so a passed date outside the window is dropped rather than preselected.
                if (startTime != null && startTime.compareTo(minDate) != -1 && startTime.compareTo(maxDate) != 1) {
                    selectData.add(startTime);
                }
                if (endTime != null && endTime.compareTo(minDate) != -1 && endTime.compareTo(maxDate) != 1) {
                    selectData.add(endTime);
                }
                break;
            default:
                mode = CalendarPickerView.SelectionMode.SINGLE;
                if (startTime != null && startTime.compareTo(minDate) != -1 && startTime.compareTo(maxDate) != 1) {
                    selectData.add(startTime);
                }
                break;
        }

        calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendarView.init(minDate, maxDate)
                .inMode(mode)
                .withSelectedDates(selectData);
        calendarView.setOnInvalidDateSelectedListener(null);
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                List<Date> dateList = calendarView.getSelectedDates();
                if (dateList.isEmpty()) {
                    return;
                }
                // Over seven dates, a toast is shown and mLastDate is selected again, so the view
                // falls back toward the last allowed selection.
                if (dateList.size() > 7) {
                    showToast(getString(R.string.trip_limit_time, 7));
                    if (mLastDate != null) {
                        calendarView.selectDate(mLastDate);
                    }
                } else {
                    // Only picks that kept the count within the limit are remembered.
                    mLastDate = date;
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
    }
}
