package com.torrora.android.sdk;

/**
 * Drawable ids used by the SDK's views, taken from the R that aapt generates.
 */
public final class Drawables {
    public static final int hw_inputbox_bg_normal = R.drawable.hw_inputbox_bg_normal;
    public static final int hw_inputbox_bg_error = R.drawable.hw_inputbox_bg_error;
    public static final int hw_button_coloured_bg_unable = R.drawable.hw_button_coloured_bg_unable;
    public static final int hw_button_coloured_bg_selector = R.drawable.hw_button_coloured_bg_selector;
    public static final int hw_eye_open = R.drawable.hw_eye_open;
    public static final int hw_eye_close = R.drawable.hw_eye_close;

    private Drawables() {
    }
}
