package com.torrora.android.sdk.login.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filters shared by the login inputs.
 */
public final class InputFilters {

    private InputFilters() {
    }

    /**
     * Drops white space from what is typed or pasted.
     */
    public static InputFilter create() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c)) {
                        kept.append(c);
                    }
                }
                // null keeps the source as it is.
                return kept.length() == end - start ? null : kept;
            }
        };
    }
}
