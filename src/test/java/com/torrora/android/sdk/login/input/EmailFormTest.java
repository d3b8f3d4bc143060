package com.torrora.android.sdk.login.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailFormTest {

    private Activity activity;
    private EditText email;
    private TextView submit;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.hw_login_form);
        InputUtils.Companion.init(activity);
        email = activity.findViewById(R.id.et_email);
        submit = activity.findViewById(R.id.tv_submit);
    }

    private int background(int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void emailFormTurnsSubmitOnValidatesAndClears() {
        EmailForm form = new EmailForm(activity);
        ((EditText) activity.findViewById(R.id.et_code)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        View clear = activity.findViewById(R.id.iv_email_clear);

        email.setText("a@b.co");
        assertTrue(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_selector, background(R.id.tv_submit));
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("a@b.co", form.getValidEmail());
        assertEquals(R.drawable.hw_inputbox_bg_normal, background(R.id.ll_email));

        final int[] action = {0};
        form.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                action[0] = actionId;
                return true;
            }
        });
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);

        clear.performClick();
        assertEquals("", email.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(submit.isClickable());
    }

    @Test
    public void submitStaysOffWhileCodeOrPasswordIsShort() {
        new EmailForm(activity);
        ((EditText) activity.findViewById(R.id.et_code)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_password)).setText("12345");
        email.setText("a@b.co");
        assertFalse(submit.isClickable());
        assertEquals(R.drawable.hw_button_coloured_bg_unable, background(R.id.tv_submit));
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        email.setText("a@b.c");
        assertFalse(submit.isClickable());
    }

    @Test
    public void emailDropsWhiteSpaceAndStopsAtFiftyCharacters() {
        new EmailForm(activity);
        email.setText(" a b@c.de ");
        assertEquals("ab@c.de", email.getText().toString());
        email.setText("abcdefghij0123456789abcdefghij0123456789@example.com");
        assertEquals(50, email.length());
    }

    @Test
    public void invalidEmailShowsItsMessageAndTheErrorBox() {
        EmailForm form = new EmailForm(activity);
        assertEquals("", form.getValidEmail());
        assertEquals(activity.getString(R.string.hw_error_email_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hw_inputbox_bg_error, background(R.id.ll_email));
        email.setText("a@b");
        assertEquals("", form.getValidEmail());
        assertEquals(activity.getString(R.string.hw_error_email_invalid), ShadowToast.getTextOfLatestToast());
    }
}
