/*
 * Checks QuickUtil, which sits between the game's script and the SDK, under Robolectric. setUp
 * clears the static login state of QuickUtil and the SDK and gives the device a fixed ANDROID_ID.
 * start launches AppActivity, whose onCreate signs in through the SDK. What QuickUtil sends to the
 * script is read back from log lines under the bridge's tag. Role uploads and analytics events are
 * read from the SDK's and the analytics service's own tags, and each test compares those strings
 * in order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.firebase.HWFirebaseManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickUtilTest {

    /**
     * setUp stores this as ANDROID_ID, so it comes back both as the SDK's uid and as the device id
     * of a script login.
     */
    private static final String DEVICE_ID = "dev-42";
    /**
     * Read when the test instance is made, before any test changes the locale, so tearDown can
     * undo the region loop.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // QuickUtil and the SDK keep static state that outlives one test.
        Field loginStart = QuickUtil.class.getDeclaredField("loginStart");
        // The field is private, so only reflection can reset it.
        loginStart.setAccessible(true);
        loginStart.set(null, false);
        QuickUtil._uid = null;
        // Clears the SDK's uid and its Google and Facebook bindings.
        QuickGameManager.getInstance().logout(null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the game's script received, in order. */
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Log lines pile up for the whole test, so tests call ShadowLog.clear when they need only
        // what follows.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    private static String lastScript() {
        List<String> scripts = scripts();
        // Throws if nothing has been sent yet.
        return scripts.get(scripts.size() - 1);
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Calls login() as the script does, the given number of times from one new thread. */
    private static void loginFromScriptThread(final int times) throws Exception {
        // A failure on the thread would not fail the test by itself, so it is kept here and
        // rethrown after join.
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < times; i++) {
                        QuickUtil.login();
                    }
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        thread.start();
        // Joining makes every call finish before the caller's asserts run.
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    @Test
    public void sdkLoginAtStartSendsDebugInfoThenInitSuccess() {
        start();
        List<String> scripts = scripts();
        // The launch sends exactly two scripts: debug info starting with the uid, then initSuccess
        // with 'true' and the uid.
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("quickSDK.callBackFunc('debugInfo','UID:" + DEVICE_ID + "/////"));
        assertEquals("quickSDK.callBackFunc('initSuccess','true','dev-42','false','false')", scripts.get(1));
    }

    @Test
    public void deviceLoginSendsDeviceIdAndLanguageOfTheRegion() throws Exception {
        start();
        // Pairs of region and expected language. The language is zh in every pair, so only the
        // region decides: TW, MO and HK give zh-tw, CN gives zh, and any other region gives en.
        String[][] regions = {{"TW", "zh-tw"}, {"MO", "zh-tw"}, {"HK", "zh-tw"}, {"CN", "zh"}, {"US", "en"}, {"", "en"}};
        for (String[] region : regions) {
            Locale.setDefault(new Locale("zh", region[0]));
            loginFromScriptThread(1);
            // Both the uid and the token slot carry the device id.
            assertEquals("quickSDK.callBackFunc('LOGIN','dev-42','dev-42','" + region[1] + "')", lastScript());
        }
        // A re-login from the same script thread, which then has a Looper.
        ShadowLog.clear();
        // The locale is still zh with no region from the loop's last pair, so both logins answer
        // 'en'.
        loginFromScriptThread(2);
        assertEquals(Arrays.asList("quickSDK.callBackFunc('LOGIN','dev-42','dev-42','en')",
                "quickSDK.callBackFunc('LOGIN','dev-42','dev-42','en')"), scripts());
    }

    @Test
    public void loggingWritesUnderSdkTagAndLoginSuccessSendsLogin() {
        // logdebug writes its text with a run of 'a' appended; all five lines go under the tag
        // 'sdkgf'.
        QuickUtil.logdebug("debug");
        QuickUtil.logQuickId("quick-id");
        QuickUtil.test("info");
        // The arguments come token first, but the LOGIN script puts the uid before the token.
        QuickUtil.loginSuccess("token-1", "uid-1", "en");
        List<String> lines = logs("sdkgf");
        assertTrue(lines.containsAll(Arrays.asList("debugaaaaaaaaaaaaa", "quick-id", "info", "uid-1", "en")));
        assertEquals("quickSDK.callBackFunc('LOGIN','uid-1','token-1','en')", lastScript());
    }

    @Test
    public void changeAccountLogsInAgainAndReportsChangeAccBack() {
        AppActivity activity = start();
        // googleBind posts its result to the main looper; idling runs it, so the Google binding is
        // set before the account change.
        QuickUtil.googleBind();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();

        // changeAccount sends debug info, then changeAccBack with the uid, a fresh 36-character
        // token and two 'false' values.
        QuickUtil.changeAccount();
        List<String> scripts = scripts();
        assertTrue(scripts.get(0).startsWith("quickSDK.callBackFunc('debugInfo'"));
        // The logout cleared the Google binding; the token is new.
        assertTrue(scripts.get(1), scripts.get(1).matches("quickSDK\\.callBackFunc\\('changeAccBack','dev-42','[0-9a-f-]{36}','false','false'\\)"));

        // A later ordinary login is an initial login again.
        QuickUtil.sdkInstance.login(activity);
        assertTrue(lastScript().startsWith("quickSDK.callBackFunc('initSuccess','true','dev-42'"));

        // With the stored activity cleared, changeAccount's sign-in fails and the script gets
        // initSuccess with 'false'.
        QuickUtil.outInitLaunch(null, null);
        QuickUtil.changeAccount();
        assertEquals("quickSDK.callBackFunc('initSuccess','false')", lastScript());
    }

    @Test
    public void roleUploadReachesSdkWithServerSixAfterLoginOnly() throws Exception {
        start();
        // serverId is 1 here, but the upload the SDK receives has serverId 6.
        String role = "{\"playerId\":\"p1\",\"playerName\":\"Ann\",\"playerLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"S9\",\"vipLevel\":\"2\"}";
        QuickUtil.outInGame(role);
        // start's SDK sign-in alone does not enable the upload, so nothing reaches the SDK's log.
        assertTrue(logs(QuickGameManager.TAG).isEmpty());

        // After a script login, the same role is submitted once.
        loginFromScriptThread(1);
        QuickUtil.outInGame(role);
        assertEquals(Arrays.asList("submitRoleInfo uid=dev-42 roleId=p1 roleName=Ann roleLevel=3 serverId=6 serverName=S9 vipLevel=2"),
                logs(QuickGameManager.TAG));

        // A role without level, server or VIP fields adds no upload.
        QuickUtil.outInGame("{\"playerId\":\"p1\",\"playerName\":\"Ann\"}");
        assertEquals(1, logs(QuickGameManager.TAG).size());
    }

    @Test
    public void payReportsUnpaidPaidAndCancelled() {
        start();
        ShadowLog.clear();
        // With the default unpaid answer, the script gets status '1', an order id such as QG1 and
        // the order subject. The id is matched loosely because the order counter lives in the
        // shared SDK instance across tests.
        QuickUtil.pay("gem60", "0.99", "60 gems", "goods-1", "cp-1");
        assertTrue(lastScript(), lastScript().matches("quickSDK\\.callBackFunc\\('PAY','1','QG\\d+','60 gems'\\)"));

        // Each set answer covers one pay call only. A paid order reports status '0' and the amount
        // '0.99' where the subject stood.
        QuickUtil.sdkInstance.setNextPayAnswer(QuickGameManager.PayAnswer.PAID);
        QuickUtil.pay("gem60", "0.99", "60 gems", "goods-1", "cp-2");
        assertTrue(lastScript(), lastScript().matches("quickSDK\\.callBackFunc\\('PAY','0','QG\\d+','0.99'\\)"));

        QuickUtil.sdkInstance.setNextPayAnswer(QuickGameManager.PayAnswer.CANCELLED);
        // A cancelled payment sends status '2' followed by two empty fields.
        QuickUtil.pay("gem60", "0.99", "60 gems", "goods-1", "cp-3");
        assertEquals("quickSDK.callBackFunc('PAY','2','','')", lastScript());

        ShadowLog.clear();
        // The amount is parsed as a number, so 'free' throws NumberFormatException before any
        // script is sent.
        assertThrows(NumberFormatException.class, () -> QuickUtil.pay("gem60", "free", "60 gems", "goods-1", "cp-4"));
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void channelBindingSendsBindingSuccess() {
        // '0' answers 'asd' and '1' answers 'false'.
        QuickUtil.channelBinding("0");
        assertEquals("quickSDK.callBackFunc('bindingSuccess','asd')", lastScript());
        QuickUtil.channelBinding("1");
        assertEquals("quickSDK.callBackFunc('bindingSuccess','false')", lastScript());
    }

    @Test
    public void bindAndUnbindReportTheirCodesAndShowTheTip() {
        start();
        // The tip text set once here is toasted after each of the four bind and unbind calls.
        QuickUtil.bindTip("Account updated");
        // Each call is paired with the callback name the script must receive with code '1'.
        String[][] steps = {{"google", "doGoogleBind"}, {"gg-unbind", "ggRelieveBindBack"},
                {"facebook", "dofaceBookBind"}, {"fb-unbind", "fbRelieveBindBack"}};
        for (String[] step : steps) {
            ShadowLog.clear();
            ShadowToast.reset();
            switch (step[0]) {
                case "google": QuickUtil.googleBind(); break;
                case "gg-unbind": QuickUtil.ggRelieveBind(""); break;
                case "facebook": QuickUtil.faceBookBind(); break;
                default: QuickUtil.fbRelieveBind(""); break;
            }
            // 500 ms runs both the SDK's posted bind result and the toast delayed by that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            List<String> scripts = scripts();
            assertEquals(2, scripts.size());
            assertTrue(scripts.get(0).startsWith("quickSDK.callBackFunc('debugInfo'"));
            assertEquals("quickSDK.callBackFunc('" + step[1] + "','1')", scripts.get(1));
            assertEquals("Account updated", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void bindTipShowsTheTextHalfASecondLater() {
        start();
        QuickUtil.bindTip("Bound to Google");
        QuickUtil.MsgInfoBind();
        // At 499 ms nothing is shown; one more millisecond reaches the 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Bound to Google", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsEventsReachTheAnalyticsService() {
        // Each event writes one line under the analytics service's tag, in call order, with its
        // arguments.
        QuickUtil.tutorial_begin();
        QuickUtil.tutorial_complete();
        QuickUtil.unlock_achievement("Ann");
        QuickUtil.level_up("Ann", 12);
        // Java's double formatting prints 2.5 and 4.99 unchanged.
        QuickUtil.spend_virtual_currency("sword", 2.5, "order-1");
        QuickUtil.earn_virtual_currency(4.99, "order-2");
        assertEquals(Arrays.asList("tutorial_begin", "tutorial_complete", "unlock_achievement roleName=Ann",
                "level_up roleName=Ann roleLevel=12", "spend_virtual_currency itemName=sword price=2.5 orderId=order-1",
                "earn_virtual_currency price=4.99 orderId=order-2"), logs(HWFirebaseManager.TAG));
    }
}
