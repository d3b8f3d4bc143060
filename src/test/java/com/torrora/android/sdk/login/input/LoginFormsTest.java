/*
 * Checks EmailForm and CodePasswordForm on the hw_login_form layout under Robolectric. setUp gives
 * every test a fresh activity with that layout, a context for InputUtils' toasts and the four
 * shared views. Each test then builds a form, types into the inputs and checks the submit view's
 * clickability, background resources, toasts, input filters, password visibility and focus. Every
 * test constructs its form before setting any text, so the form sees each change.
 */
package com.torrora.android.sdk.login.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.util.InputUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFormsTest {

    private Activity activity;
    private EditText email;
    private EditText code;
    private EditText password;
    private TextView submit;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.hw_login_form);
        // Without this, the getters' error toasts would have no context to show in.
        InputUtils.Companion.init(activity);
        email = activity.findViewById(R.id.et_email);
        code = activity.findViewById(R.id.et_code);
        password = activity.findViewById(R.id.et_password);
        submit = activity.findViewById(R.id.tv_submit);
    }

    /**
     * Reads back the resource id that Robolectric recorded for the view's background drawable, so
     * a test can tell the normal, error and unable backgrounds apart by id.
     */
    private int background(int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void emailFormTurnsSubmitOnValidatesAndClears() {
        EmailForm form = new EmailForm(activity);
        // Code and password are filled first, so setting the email is the change that leaves all
        // three fields valid when the form checks them.
        code.setText("123456");
        password.setText("secret");
        View clear = activity.findViewById(R.id.iv_email_clear);

        email.setText("a@b.co");
        assertTrue(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_selector, background(R.id.tv_submit));
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("a@b.co", form.getValidEmail());
        // A valid email leaves its box on the normal background.
        assertEquals(R.drawable.hw_inputbox_bg_normal, background(R.id.ll_email));

        // A one-element array lets the anonymous listener record the action id it received.
        final int[] action = {0};
        form.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action[0] = actionId;
                return true;
            }
        });
        // The action reaches the listener given to the form, which shows the form hands it on to
        // the email input.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);

        // Clearing empties the email, hides the clear button again and turns submit off, since an
        // empty email no longer passes.
        clear.performClick();
        assertEquals("", email.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(submit.isClickable());
    }

    @Test
    public void submitStaysOffWhileCodeOrPasswordIsShort() {
        new EmailForm(activity);
        code.setText("123456");
        // A five-character password keeps submit off even with a valid code and email.
        password.setText("12345");
        email.setText("a@b.co");
        assertFalse(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_unable, background(R.id.tv_submit));
        password.setText("123456");
        email.setText("a@b.c");
        assertFalse(submit.isClickable());
    }

    @Test
    public void emailDropsWhiteSpaceAndStopsAtFiftyCharacters() {
        new EmailForm(activity);
        email.setText(" a b@c.de ");
        assertEquals("ab@c.de", email.getText().toString());
        // This address is 52 characters, 40 letters and digits plus '@example.com'; the input
        // keeps the first 50.
        email.setText("abcdefghij0123456789abcdefghij0123456789@example.com");
        assertEquals(50, email.length());
    }

    @Test
    public void invalidEmailShowsItsMessageAndTheErrorBox() {
        EmailForm form = new EmailForm(activity);
        // An empty email gives an empty string, the empty-email toast and the error background.
        assertEquals("", form.getValidEmail());
        assertEquals(activity.getString(R.string.hw_error_email_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hw_inputbox_bg_error, background(R.id.ll_email));
        // 'a@b' is not empty, so the message switches to the invalid-email one.
        email.setText("a@b");
        assertEquals("", form.getValidEmail());
        assertEquals(activity.getString(R.string.hw_error_email_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codePasswordFormOnRootViewClearsTogglesAndValidates() {
        // The two-argument constructor is given this inflated root, and the test reads every view
        // from that same root.
        View root = activity.getLayoutInflater().inflate(R.layout.hw_login_form, null);
        activity.setContentView(root);
        CodePasswordForm form = new CodePasswordForm(activity, root);
        EditText rootEmail = root.findViewById(R.id.et_email);
        EditText rootCode = root.findViewById(R.id.et_code);
        EditText rootPassword = root.findViewById(R.id.et_password);
        View clear = root.findViewById(R.id.iv_code_clear);
        View eye = root.findViewById(R.id.iv_password_eye);

        rootEmail.setText("a@b.co");
        rootCode.setText("123456");
        rootPassword.setText("secret");
        assertTrue(root.findViewById(R.id.tv_submit).isClickable());
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.VISIBLE, eye.getVisibility());
        assertEquals("123456", form.getValidCode());
        assertEquals("secret", form.getValidPassword());

        // The password starts in plain text. The first eye click hides it and sets the closed-eye
        // image; the second shows it again with the open-eye image.
        assertSame(HideReturnsTransformationMethod.getInstance(), rootPassword.getTransformationMethod());
        eye.performClick();
        assertSame(PasswordTransformationMethod.getInstance(), rootPassword.getTransformationMethod());
        assertEquals(R.drawable.hw_eye_close, shadowOf(eye.getBackground()).getCreatedFromResId());
        eye.performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), rootPassword.getTransformationMethod());
        assertEquals(R.drawable.hw_eye_open, shadowOf(eye.getBackground()).getCreatedFromResId());

        // Clearing the code hides its clear button and turns submit off.
        clear.performClick();
        assertEquals("", rootCode.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(root.findViewById(R.id.tv_submit).isClickable());
    }

    @Test
    public void bothWatchersAskForSixCharactersAndAnEmail() {
        new CodePasswordForm(activity);
        email.setText("a@b.co");
        password.setText("abcd");
        assertFalse(submit.isClickable());
        // '1234' is a valid code for getValidCode, as a later test shows, yet submit still waits
        // for six characters.
        code.setText("1234");
        assertFalse(submit.isClickable());
        password.setText("abcdef");
        code.setText("123456");
        // Submit comes on only once the email, a six-digit code and a six-character password are
        // all in place.
        assertTrue(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_selector, background(R.id.tv_submit));
        // Dropping the password to five characters turns submit off again.
        password.setText("abcde");
        assertFalse(submit.isClickable());
        email.setText("a@b.c");
        code.setText("123456");
        password.setText("abcdef");
        assertFalse(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_unable, background(R.id.tv_submit));
    }

    @Test
    public void passwordDropsWhiteSpaceAndStopsAtTwentyCharacters() {
        new CodePasswordForm(activity);
        // The space is filtered out, leaving 'abcd'.
        password.setText("ab cd");
        assertEquals("abcd", password.getText().toString());
        // 23 characters go in; the input keeps 20.
        password.setText("abcdefghij0123456789xyz");
        assertEquals(20, password.length());
    }

    @Test
    public void invalidCodeAndPasswordShowTheirMessagesAndErrorBoxes() {
        CodePasswordForm form = new CodePasswordForm(activity);
        // Empty fields give the two empty messages, and '12a4' with a five-character password
        // gives the two invalid ones. Seven digits are an invalid code, while an empty password is
        // still reported as empty.
        assertInvalid(form, "", "", R.string.hw_error_code_empty, R.string.hw_error_password_empty);
        assertInvalid(form, "12a4", "abcde", R.string.hw_error_code_invalid, R.string.hw_error_password_invalid);
        assertInvalid(form, "1234567", "", R.string.hw_error_code_invalid, R.string.hw_error_password_empty);
        // Four digits are enough for getValidCode, which also puts the code box back to the normal
        // background.
        code.setText("1234");
        assertEquals("1234", form.getValidCode());
        assertEquals(R.drawable.hw_inputbox_bg_normal, background(R.id.ll_code));
    }

    /**
     * Each toast is read right after its getter, because only the latest toast can be checked.
     * Both boxes must show the error background.
     */
    private void assertInvalid(CodePasswordForm form, String codeText, String passwordText, int codeMessage, int passwordMessage) {
        code.setText(codeText);
        password.setText(passwordText);
        assertEquals("", form.getValidCode());
        assertEquals(activity.getString(codeMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hw_inputbox_bg_error, background(R.id.ll_code));
        assertEquals("", form.getValidPassword());
        assertEquals(activity.getString(passwordMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hw_inputbox_bg_error, background(R.id.ll_password));
    }

    @Test
    public void focusLeavesTheInputsOnlyWhenTheWindowGrowsByMoreThan150() {
        new CodePasswordForm(activity);
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        TextView focus = activity.findViewById(R.id.tv_focus);
        display.setHeight(1200);
        // A first layout pass at height 1200, before the code input takes focus.
        observer.dispatchOnGlobalLayout();
        code.requestFocus();

        // 150 pixels more is not enough, so focus stays on the code input.
        display.setHeight(1350);
        observer.dispatchOnGlobalLayout();
        assertTrue(code.hasFocus());

        // 1501 is 151 above 1350 and 301 above 1200, more than 150 either way, so focus moves to
        // tv_focus.
        display.setHeight(1501);
        observer.dispatchOnGlobalLayout();
        assertTrue(focus.hasFocus());
    }
}
