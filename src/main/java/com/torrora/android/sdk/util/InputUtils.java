package com.torrora.android.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Input rules and messages of the SDK's login forms, called as {@code InputUtils.Companion.x(...)}.
 */
public final class InputUtils {

    public static final Companion Companion = new Companion();

    private InputUtils() {
    }

    public static final class Companion {

        private Context context;

        private Companion() {
        }

        /**
         * Hands in the context that showMessage needs; call it once before a form shows an error.
         */
        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        public boolean isValidEmail(String email) {
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        /** A code is 4 to 6 digits. */
        public boolean isValidCode(String code) {
            return code != null && code.matches("[0-9]{4,6}");
        }

        /** A password is 6 to 20 characters. */
        public boolean isValidPassword(String password) {
            return password != null && password.length() >= 6 && password.length() <= 20;
        }

        public void showMessage(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
