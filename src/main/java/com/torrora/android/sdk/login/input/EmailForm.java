/*
 * Runs a single email input, either in an activity or under a given root view. It caps the email
 * length and shows the clear icon only while the field has text. It enables submit once the email
 * has six characters, unless code and password fields also exist and either of them is shorter
 * than six. The same window-height listener as in CodePasswordForm moves focus to a placeholder on
 * a jump of more than 150 pixels. getValidEmail validates on demand, and setEditorActionListener
 * lets callers handle keyboard actions on the field.
 */
package com.torrora.android.sdk.login.input;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.util.InputUtils;

/**
 * Here the code and password fields are optional and every use of them is null-checked; the email,
 * clear and focus views are used without checks.
 */
public class EmailForm {

    private Activity activity;

    private View rootView = null;
    private View decorView = null;
    private LinearLayout emailLayout = null;
    private EditText emailInput = null;
    private ImageView emailClearButton = null;
    private TextView focusView = null;
    private TextView submitButton = null;
    private EditText passwordInput = null;
    private EditText codeInput = null;

    private String getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * The password field is optional, so its typeface is set only when the field is found. The
     * submit button starts disabled.
     */
    private void bindActivityViews(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        emailLayout = activity.findViewById(R.id.ll_email);
        emailInput = activity.findViewById(R.id.et_email);
        emailClearButton = activity.findViewById(R.id.iv_email_clear);
        focusView = activity.findViewById(R.id.tv_focus);
        submitButton = activity.findViewById(R.id.tv_submit);
        if(submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        codeInput = activity.findViewById(R.id.et_code);
        passwordInput = activity.findViewById(R.id.et_password);
        if(passwordInput != null) {
            passwordInput.setTypeface(Typeface.DEFAULT);
        }
    }

    private void requestFocusView() {
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
    }

    /**
     * Searches under rootView, which each constructor sets first. The decor view still comes from
     * the activity window.
     */
    private void bindRootViews() {
        decorView = activity.getWindow().getDecorView();
        emailLayout = rootView.findViewById(R.id.ll_email);
        emailInput = rootView.findViewById(R.id.et_email);
        emailClearButton = rootView.findViewById(R.id.iv_email_clear);
        focusView = rootView.findViewById(R.id.tv_focus);
        submitButton = rootView.findViewById(R.id.tv_submit);
        if(submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        codeInput = rootView.findViewById(R.id.et_code);
        passwordInput = rootView.findViewById(R.id.et_password);
        if(passwordInput != null) {
            passwordInput.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Blank text gets the empty message and other rejected text the invalid one; the box
     * background follows the result.
     */
    private boolean validateEmail() {
        String email = emailInput.getText().toString();
        boolean bValid = InputUtils.Companion.isValidEmail(email);
        if (!bValid){
            if (TextUtils.isEmpty(email)) {
                showError(getStringRes(R.string.hw_error_email_empty));
            } else {
                showError(getStringRes(R.string.hw_error_email_invalid));
            }
            emailLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            emailLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return bValid;

    }

    /**
     * Binding must come before setupListeners, which uses emailInput, emailClearButton and
     * decorView.
     */
    public EmailForm(Activity activity) {
        this.activity = activity;
        bindActivityViews(activity);
        setupListeners();
    }

    public EmailForm(Activity activity, View view) {
        this.activity = activity;
        this.rootView = view;
        bindRootViews();
        setupListeners();
    }

    private void setupListeners() {
        // When the visible window height grows by more than 150px (soft keyboard hidden), move focus away from the input
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect displayFrame = new Rect();
            // Zero on the first callback, so that call only records the height.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(displayFrame);
                int height = displayFrame.height();
                // Example: 1100 then 1300 exceeds 1100 + 150 and moves focus, while 1100 then 1250
                // does not.
                if (lastHeight != 0
                        && (lastHeight + 150 < height)) {
                    requestFocusView();
                }
                lastHeight = height;
            }
        });

        // Email text goes through InputFilters.create() and then a 50-character cap; this replaces
        // any filters declared in the layout.
        emailInput.setFilters(new InputFilter[] { InputFilters.create() , new InputFilter.LengthFilter(50) });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(emailInput.getText().toString())) {
                    emailClearButton.setVisibility(View.VISIBLE);
                } else {
                    emailClearButton.setVisibility(View.GONE);
                }
                if(submitButton != null) {
                    // Here s is the email text. Six characters enable submit by themselves when
                    // the code or password field is missing.
                    if(s.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        // Applies only when both the code and password fields exist; then either
                        // one under six characters disables the button again. Example: a
                        // 10-character email with code "1234" leaves submit disabled.
                        if(codeInput != null && passwordInput != null && (codeInput.getText().length() < 6 || passwordInput.getText().length() < 6)) {
                            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                            submitButton.setClickable(false);
                        }
                    } else {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);
                    }
                }
            }
        });

        emailClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the watcher above, which hides the icon and disables submit.
                emailInput.setText("");
            }
        });
    }

    /**
     * Returns an empty string on failure, after the message and the error background have been
     * shown.
     */
    public String getValidEmail() {
        boolean email = validateEmail();
        if (email) {
            return emailInput.getText().toString();
        }
        return "";
    }

    public void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if(emailInput != null) {
            emailInput.setOnEditorActionListener(onEditorActionListener);
        }
    }

    public void showError(String errorMsg) {
        InputUtils.Companion.showMessage(errorMsg);
    }

}
