// Stand-in for the SDK's Firebase analytics, which is not served here: each event is written to
// the log under TAG with the values that it was given.
package com.torrora.android.sdk.firebase;

import android.util.Log;

public class HWFirebaseManager {

    public static final String TAG = "HWFirebaseManager";

    public void logBeginTutorialEvent() {
        Log.i(TAG, "tutorial_begin");
    }

    public void logCompleteTutorialEvent() {
        Log.i(TAG, "tutorial_complete");
    }

    public void logUnlockAchievement(String roleName) {
        Log.i(TAG, "unlock_achievement roleName=" + roleName);
    }

    public void logLevelEvent(String roleName, long roleLevel) {
        Log.i(TAG, "level_up roleName=" + roleName + " roleLevel=" + roleLevel);
    }

    public void logSpendEvent(String itemName, double price, String orderId) {
        Log.i(TAG, "spend_virtual_currency itemName=" + itemName + " price=" + price + " orderId=" + orderId);
    }

    public void logEarnEvent(double price, String orderId) {
        Log.i(TAG, "earn_virtual_currency price=" + price + " orderId=" + orderId);
    }
}
