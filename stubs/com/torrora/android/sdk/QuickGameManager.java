// Stand-in for the game SDK's manager, whose sign-in, billing and account services are not served
// here. It signs in a guest account of this device, keeps its Google and Facebook bindings in
// memory, writes submitted roles to the log and answers payments without contacting any server.
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.firebase.HWFirebaseManager;

import java.util.UUID;

public class QuickGameManager {

    public static final String TAG = "QuickGameManager";

    /** What the billing stand-in answers to the next pay call. */
    public enum PayAnswer { UNPAID, PAID, CANCELLED }

    public interface QGLoginCallback {
        void onLoginSuccess(String uid, String token);

        void onLoginFailed(String reason);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderSubject, String price, String orderSn);

        void onPayFailed(String orderId, String orderSubject, String reason);

        void onPayCancel(String orderId, String orderSubject, String reason);
    }

    public interface QGUserBindCallback {
        void onexitUserCenter();

        void onBindInfoChanged(String uid, boolean isLoginAccount, QGUserBindInfo userBindInfo);
    }

    private static final QuickGameManager INSTANCE = new QuickGameManager();

    private final HWFirebaseManager firebaseManager = new HWFirebaseManager();
    private QGLoginCallback loginCallback;
    private QGUserBindCallback userBindCallback;
    private QGUserBindInfo userBindInfo = new QGUserBindInfo();
    private String uid;
    private PayAnswer nextPayAnswer = PayAnswer.UNPAID;
    private int orderCount;

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    public HWFirebaseManager getFirebaseManager(Context context) {
        return firebaseManager;
    }

    public void setLoginCallback(QGLoginCallback callback) {
        loginCallback = callback;
    }

    /** Signs in the guest account of the activity's device: uid is its ANDROID_ID, the token is new. */
    public void login(Activity activity) {
        if (activity == null) {
            loginCallback.onLoginFailed("no activity to sign in from");
            return;
        }
        uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        loginCallback.onLoginSuccess(uid, UUID.randomUUID().toString());
    }

    public void logout(Activity activity) {
        uid = null;
        userBindInfo = new QGUserBindInfo();
    }

    public QGUserBindInfo getUserBindInfo() {
        return userBindInfo;
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        userBindCallback = callback;
    }

    /** Flips the Google ("8") or Facebook ("6") binding and reports it on the main thread. */
    public void bindUser(String channel) {
        if ("8".equals(channel)) {
            userBindInfo.setBindGoogle(!userBindInfo.isBindGoogle());
        } else if ("6".equals(channel)) {
            userBindInfo.setBindFacebook(!userBindInfo.isBindFacebook());
        } else {
            return;
        }
        final String boundUid = uid;
        final QGUserBindInfo info = userBindInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userBindCallback.onBindInfoChanged(boundUid, true, info);
            }
        });
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        Log.i(TAG, "submitRoleInfo uid=" + uid + " roleId=" + roleInfo.getRoleId()
                + " roleName=" + roleInfo.getRoleName() + " roleLevel=" + roleInfo.getRoleLevel()
                + " serverId=" + roleInfo.getServerId() + " serverName=" + roleInfo.getServerName()
                + " vipLevel=" + roleInfo.getVipLevel());
    }

    /** The billing stand-in: it answers unpaid unless a test set another answer for this call. */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        String orderId = "QG" + (++orderCount);
        PayAnswer answer = nextPayAnswer;
        nextPayAnswer = PayAnswer.UNPAID;
        if (answer == PayAnswer.PAID) {
            callback.onPaySuccess(orderId, orderInfo.getOrderSubject(), String.valueOf(orderInfo.getAmount()), "SN-" + orderId);
        } else if (answer == PayAnswer.CANCELLED) {
            callback.onPayCancel(orderId, orderInfo.getOrderSubject(), "cancelled");
        } else {
            callback.onPayFailed(orderId, orderInfo.getOrderSubject(), "not paid");
        }
    }

    /** For a test's own call only: the answer of the next pay call. */
    public void setNextPayAnswer(PayAnswer answer) {
        nextPayAnswer = answer;
    }
}
