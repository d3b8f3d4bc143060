/*
 * Runs a verification-code and password input pair, either in an activity's own content or under a
 * given root view. It looks up the views, shows each field's clear or eye icon only while that
 * field has text, and enables the submit button only when both fields, plus an email field if the
 * layout has one, hold at least six characters. A window layout listener moves focus to a
 * placeholder view when the visible height jumps up. Callers read input through getValidCode and
 * getValidPassword, which check the text, mark the field's box and show a message when the check
 * fails.
 */
package com.torrora.android.sdk.login.input;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.util.InputUtils;

/**
 * The submit button and email field may be absent and are null-checked; the code, password, clear,
 * eye and focus views are used without checks, so the layout must provide them.
 */
public class CodePasswordForm {

    private Activity activity;

    private View rootView = null;
    private View decorView = null;
    private LinearLayout codeLayout = null;
    private EditText codeInput = null;
    private ImageView codeClearButton = null;
    private LinearLayout passwordLayout = null;
    private EditText passwordInput = null;
    private ImageView passwordEyeButton = null;
    private TextView focusView = null;
    private TextView submitButton = null;
    private EditText emailInput = null;

    private String getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * Searches views through the activity. The submit button starts greyed out and not clickable,
     * so it stays inactive until the text watchers have seen six characters in each field.
     */
    private void bindActivityViews(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        codeLayout = activity.findViewById(R.id.ll_code);
        codeInput = activity.findViewById(R.id.et_code);
        codeClearButton = activity.findViewById(R.id.iv_code_clear);
        passwordLayout = activity.findViewById(R.id.ll_password);
        passwordInput = activity.findViewById(R.id.et_password);
        // Throws NullPointerException here if the layout has no password field, so both
        // constructors fail before any listener is added.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEyeButton = activity.findViewById(R.id.iv_password_eye);
        focusView = activity.findViewById(R.id.tv_focus);
        submitButton = activity.findViewById(R.id.tv_submit);
        if(submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        emailInput = activity.findViewById(R.id.et_email);
    }

    /**
     * Makes the placeholder view focusable in both normal and touch mode first, because
     * requestFocus has no effect on a view that cannot take focus. This pulls focus out of the
     * code and password fields.
     */
    private void requestFocusView() {
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
    }

    /**
     * Same lookups as bindActivityViews, but they search only under rootView, which must be
     * assigned before this call. The decor view still comes from the activity window because the
     * height check measures the whole window.
     */
    private void bindRootViews() {
        decorView = activity.getWindow().getDecorView();
        codeLayout = rootView.findViewById(R.id.ll_code);
        codeInput = rootView.findViewById(R.id.et_code);
        codeClearButton = rootView.findViewById(R.id.iv_code_clear);
        passwordLayout = rootView.findViewById(R.id.ll_password);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEyeButton = rootView.findViewById(R.id.iv_password_eye);
        focusView = rootView.findViewById(R.id.tv_focus);
        submitButton = rootView.findViewById(R.id.tv_submit);
        if(submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        emailInput = rootView.findViewById(R.id.et_email);
    }

    /**
     * On failure, chooses the empty or the invalid message by whether the text is blank, shows it
     * and gives the code box the error background. On success it restores the normal background.
     * Example: "" gives the empty message, while a rejected non-empty string gives the invalid
     * one.
     */
    private boolean validateCode() {
        String code = codeInput.getText().toString();
        boolean bValid = InputUtils.Companion.isValidCode(code);
        if (!bValid){
            if (TextUtils.isEmpty(code)) {
                showError(getStringRes(R.string.hw_error_code_empty));
            } else {
                showError(getStringRes(R.string.hw_error_code_invalid));
            }
            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return bValid;

    }

    /**
     * Same flow as validateCode, applied to the password field with its own messages.
     */
    private boolean validatePassword() {
        String password = passwordInput.getText().toString();
        boolean bValid = InputUtils.Companion.isValidPassword(password);
        if (!bValid){
            if (TextUtils.isEmpty(password)) {
                showError(getStringRes(R.string.hw_error_password_empty));
            } else {
                showError(getStringRes(R.string.hw_error_password_invalid));
            }
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return bValid;
    }

    /**
     * Views must be bound before setupListeners, which uses the fields. The last line leaves the
     * password shown as plain text, so the first tap on the eye masks it.
     */
    public CodePasswordForm(Activity activity) {
        this.activity = activity;
        bindActivityViews(activity);
        setupListeners();
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Assigns rootView before bindRootViews reads it.
     */
    public CodePasswordForm(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        bindRootViews();
        setupListeners();
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    private void setupListeners() {
        // When the visible window height grows by more than 150px (soft keyboard hidden), move focus away from the inputs
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect displayFrame = new Rect();
            // Zero until the first layout pass, so the first callback only records a height and
            // never moves focus.
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(displayFrame);
                int height = displayFrame.height();
                // Example: heights 1200 then 1400 pass 1200 + 150 < 1400 and move focus, while
                // 1200 then 1350 do not. A shrinking height never triggers.
                if (lastHeight != 0
                        && (lastHeight + 150 < height)) {
                    requestFocusView();
                }
                // Updated on every pass, including the one that triggers, so each jump is measured
                // from the previous layout.
                lastHeight = height;
            }
        });

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };
        codeInput.setOnFocusChangeListener(onFocusChangeListener);
        passwordInput.setOnFocusChangeListener(onFocusChangeListener);

        // Password text passes through InputFilters.create() first and is then capped at 20
        // characters. setFilters replaces any filters declared in the layout.
        passwordInput.setFilters(new InputFilter[] { InputFilters.create() , new InputFilter.LengthFilter(20) });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(codeInput.getText().toString())) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }

                if(submitButton != null) {
                    // Here s is the code text. Example: code "123456" with password "abcde" keeps
                    // submit disabled until a sixth password character arrives.
                    if(passwordInput.getText().length() >= 6 && s.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        // When the layout also has an email field, an email shorter than six
                        // characters disables the button that was just enabled. EmailForm's
                        // watcher handles changes to the email field itself.
                        if(emailInput != null && emailInput.getText().length() < 6) {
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

        codeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the code watcher, which hides this icon and disables
                // submit.
                codeInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(passwordInput.getText().toString())) {
                    passwordEyeButton.setVisibility(View.VISIBLE);
                } else {
                    passwordEyeButton.setVisibility(View.GONE);
                }

                if(submitButton != null) {
                    // Same rule as the code watcher with the roles swapped: here s is the password
                    // text. Whichever field changed last decides the button state.
                    if(codeInput.getText().length() >= 6 && s.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        if(emailInput != null && emailInput.getText().length() < 6) {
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

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the shared singleton by identity. Any other method, including
                // the password mask, switches to plain text with the open-eye icon, and the
                // plain-text state switches back to the mask.
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after the switch.
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeButton.setBackgroundResource(R.drawable.hw_eye_open);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeButton.setBackgroundResource(R.drawable.hw_eye_close);
                }
            }
        });
    }

    /**
     * Runs validation on every call, so a failing call also shows the message and the error
     * background. Invalid input comes back as an empty string, which callers must check for.
     */
    public String getValidCode() {
        boolean code = validateCode();
        if (code) {
            return codeInput.getText().toString();
        }
        return "";
    }

    /**
     * Same contract as getValidCode: an empty string means the password failed validation.
     */
    public String getValidPassword() {
        boolean password = validatePassword();
        if (password) {
            return passwordInput.getText().toString();
        }

        return "";
    }

    public void showError(String errorMsg) {
        InputUtils.Companion.showMessage(errorMsg);
    }
}
