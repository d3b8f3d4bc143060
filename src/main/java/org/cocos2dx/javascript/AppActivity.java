package org.cocos2dx.javascript;

import android.os.Bundle;
import android.provider.Settings;

import com.torrora.android.sdk.QuickGameManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: it hands itself to QuickUtil and signs in through the SDK, whose
 * result QuickUtil passes on to the game's script.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickUtil.outInitLaunch(getApplication(), this);
        QuickUtil.sdkInstance.setLoginCallback(new QuickGameManager.QGLoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                QuickUtil.initSuccess(uid, token);
            }

            @Override
            public void onLoginFailed(String reason) {
                QuickUtil.initFail();
            }
        });
        QuickUtil.sdkInstance.login(this);
    }

    /**
     * The device's ANDROID_ID. QuickUtil.login calls this on a new AppActivity that has no context
     * of its own, so it is read through the activity that outInitLaunch stored.
     */
    public String getDevId() {
        return Settings.Secure.getString(QuickUtil._act.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
