package com.torrora.android.sdk;

/**
 * String ids used by the SDK's views, taken from the R that aapt generates.
 */
public final class Strings {
    public static final int hw_error_email_empty = R.string.hw_error_email_empty;
    public static final int hw_error_email_invalid = R.string.hw_error_email_invalid;
    public static final int hw_error_code_empty = R.string.hw_error_code_empty;
    public static final int hw_error_code_invalid = R.string.hw_error_code_invalid;
    public static final int hw_error_password_empty = R.string.hw_error_password_empty;
    public static final int hw_error_password_invalid = R.string.hw_error_password_invalid;

    private Strings() {
    }
}
