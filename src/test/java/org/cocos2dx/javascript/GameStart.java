package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start (not a test): launches AppActivity under Robolectric on a device that has an
 * ANDROID_ID, then does the game script's part and prints every log line, the scripts that the
 * engine's bridge received (tag Cocos2dxJS) among them. Run: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "8f2c1a7e5b3d9046");
        Robolectric.buildActivity(AppActivity.class).setup();

        // The script's thread has no Looper.
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                QuickUtil.login();
            }
        });
        script.start();
        script.join();

        QuickUtil.outInGame("{\"playerId\":\"1001\",\"playerName\":\"Ann\",\"playerLevel\":\"7\","
                + "\"serverName\":\"S1\",\"vipLevel\":\"0\"}");
        QuickUtil.pay("gem60", "0.99", "60 gems", "goods-60", "cp-0001");
        QuickUtil.bindTip("Google account bound");
        QuickUtil.googleBind();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        QuickUtil.level_up("Ann", 7);
    }
}
