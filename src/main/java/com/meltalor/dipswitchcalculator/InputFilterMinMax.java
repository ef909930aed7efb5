package com.meltalor.dipswitchcalculator;

import android.text.InputFilter;
import android.text.Spanned;

/* Lets an edit of the input field through only when the text it would leave is a number from min to max */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        /* An emptied field is let through: the text watcher reads it as 0 */
        if (result.isEmpty()) {
            return null;
        }
        try {
            int number = Integer.parseInt(result);
            if (number >= min && number <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            /* Not a number: refused below */
        }
        /* Refused: the replaced part of the field stays as it was */
        return dest.subSequence(dstart, dend);
    }
}
