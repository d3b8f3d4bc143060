package com.torrora.android.sdk;

/**
 * View ids of the SDK's login layout, taken from the R that aapt generates.
 */
public final class ViewIds {
    public static final int ll_email = R.id.ll_email;
    public static final int et_email = R.id.et_email;
    public static final int iv_email_clear = R.id.iv_email_clear;
    public static final int ll_code = R.id.ll_code;
    public static final int et_code = R.id.et_code;
    public static final int iv_code_clear = R.id.iv_code_clear;
    public static final int ll_password = R.id.ll_password;
    public static final int et_password = R.id.et_password;
    public static final int iv_password_eye = R.id.iv_password_eye;
    public static final int tv_focus = R.id.tv_focus;
    public static final int tv_submit = R.id.tv_submit;

    private ViewIds() {
    }
}
