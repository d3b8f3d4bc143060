/*
 * Shows both login forms working on one activity's views. A plain Robolectric activity takes the
 * hw_login_form layout, InputUtils gets its context, and an EmailForm and a CodePasswordForm
 * attach to the same inputs. The example fills all three inputs and prints each form's getter and
 * the submit state. It then shortens the code to show the empty result and the toast it raised.
 */
package com.torrora.android.sdk.login.input;

import android.app.Activity;
import android.widget.EditText;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.util.InputUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Example (not a test): the SDK's login layout in an activity under Robolectric, driven through
 * both forms. Run: mvn test -Dtest=FormsExample
 */
@RunWith(RobolectricTestRunner.class)
public class FormsExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.hw_login_form);
        // Must come before the getters, since their error toasts go through the context stored
        // here.
        InputUtils.Companion.init(activity);
        EmailForm emailForm = new EmailForm(activity);
        CodePasswordForm codePasswordForm = new CodePasswordForm(activity);

        ((EditText) activity.findViewById(R.id.et_email)).setText("player@example.com");
        ((EditText) activity.findViewById(R.id.et_code)).setText("482193");
        ((EditText) activity.findViewById(R.id.et_password)).setText("my secret");
        System.out.println("email:    '" + emailForm.getValidEmail() + "'");
        System.out.println("code:     '" + codePasswordForm.getValidCode() + "'");
        // The white-space filter drops the space, so this prints 'mysecret', eight characters.
        System.out.println("password: '" + codePasswordForm.getValidPassword() + "'");
        System.out.println("submit on: " + activity.findViewById(R.id.tv_submit).isClickable());

        ((EditText) activity.findViewById(R.id.et_code)).setText("48");
        // Two digits are too few for a code, so the getter gives an empty string and shows a
        // toast.
        System.out.println("code:     '" + codePasswordForm.getValidCode() + "'");
        System.out.println("toast:    " + ShadowToast.getTextOfLatestToast());
    }
}
