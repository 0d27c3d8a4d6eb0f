// Stand-in for SublimePicker's SublimeRecurrencePicker: only the RecurrenceOption value the app names.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {
    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
