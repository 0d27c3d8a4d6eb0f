/*
 * Reports the pick in the argument shape of the SublimePickerLibrary callback, wrapping the date
 * in a SelectedDate.
 */
package com.zenrevel.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.zenrevel.android.R;

import java.util.Calendar;

/**
 * A dialog with a date and a time picker. Set tells the Callback the date, hour and minute picked
 * (no recurrence); Cancel tells it onCancelled.
 */
public class SublimePickerFragment extends DialogFragment {

    public interface Callback {
        void onCancelled();

        void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    /**
     * Must be set with setCallback before either button is pressed; both handlers call it without
     * a null check.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sublime_picker, container, false);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current moment and replaces only year, month and day, so the
                // calendar's time fields stay at now; the picked time travels separately as hour
                // and minute.
                Calendar date = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged: March is 2 in both.
                date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // Dismissed before the callback runs, on both buttons.
                dismiss();
                // getCurrentHour gives 0 to 23 whatever the display mode; recurrence is fixed to
                // does-not-repeat with a null rule.
                callback.onDateTimeRecurrenceSet(new SelectedDate(date), timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                        SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancelled();
            }
        });
        return view;
    }
}
