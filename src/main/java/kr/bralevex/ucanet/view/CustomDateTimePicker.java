/*
 * The constructor builds the whole dialog in code: both pickers stacked in a scroll view above a
 * row of cancel and set buttons. Callers may adjust the initial date, time and 24-hour mode, then
 * call showDialog. Set reads both pickers in onSet and passes the result to the listener,
 * dismissing the dialog unless setAutoDismiss(false) was called; cancel calls onCancel and then
 * dismisses.
 */
package kr.bralevex.ucanet.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a date picker and a time picker. The set button hands the chosen moment to the
 * ICustomDateTimeListener in every common form; months are zero-based, as in Calendar.
 */
public class CustomDateTimePicker {
    private ICustomDateTimeListener iCustomDateTimeListener;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * When false, the set button leaves the dialog open, and the listener can close it through the
     * Dialog it receives.
     */
    private boolean autoDismiss = true;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener) {
        iCustomDateTimeListener = customDateTimeListener;

        datePicker = new DatePicker(activity);
        timePicker = new TimePicker(activity);

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(pickers);

        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCustomDateTimeListener.onCancel();
                dialog.dismiss();
            }
        });

        Button set = new Button(activity);
        set.setText(android.R.string.ok);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSet();
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on each button splits the row into two equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(set, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the scroll view whatever height remains after the
        // wrap-content button row, so the buttons stay visible.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        // Must come before setContentView; the dialog shows no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    private void onSet() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are fixed at 0 because the pickers have none; milliseconds keep their value from
        // getInstance() and so still appear in date.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        Date date = calendar.getTime();

        // Example: 00:30 gives hour24 0, hour12 12 and AM; 12:30 gives 12, 12 and PM; 13:05 gives
        // 13, 1 and PM.
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        // 0 and 12 o'clock both read as 12 on a 12-hour clock.
        int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        String AM_PM = hour24 < 12 ? "AM" : "PM";

        // Month and weekday names use SimpleDateFormat with the default locale, so their language
        // follows the device.
        iCustomDateTimeListener.onSet(dialog, calendar, date,
                calendar.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM").format(date), new SimpleDateFormat("MMM").format(date),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE").format(date), new SimpleDateFormat("EEE").format(date),
                hour24, hour12, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), AM_PM);
    }

    /**
     * Can be called before or after showDialog, since the pickers exist from construction.
     */
    public void setDate(int year, int month, int day) {
        datePicker.updateDate(year, month, day);
    }

    /**
     * hourIn24Format is 0 to 23 whatever display mode set24HourFormat chose.
     */
    public void setTimeIn24HourFormat(int hourIn24Format, int minute) {
        timePicker.setCurrentHour(hourIn24Format);
        timePicker.setCurrentMinute(minute);
    }

    public void set24HourFormat(boolean is24HourFormat) {
        timePicker.setIs24HourView(is24HourFormat);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * onSet gets the same moment in several forms at once; onCancel is called before the dialog is
     * dismissed.
     */
    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName,
                   int hour24, int hour12, int min, int sec, String AM_PM);

        void onCancel();
    }
}
