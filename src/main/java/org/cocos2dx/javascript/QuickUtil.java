/*
 * Connects a Cocos2d-x JavaScript game to a native game SDK and to Firebase analytics. The script
 * calls these static methods, they call into the SDK, and each result goes back as a
 * quickSDK.callBackFunc(...) string whose first argument names the event. State lives in static
 * fields shared by every call: the activity from outInitLaunch, the ids stored by initSuccess and
 * loginSuccess, the language code, the account-switch flag and the pending toast text.
 * outInitLaunch has to run before changeAccount, pay or a bind toast, because each of them uses
 * the stored activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.firebase.HWFirebaseManager;

import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickUtil extends Cocos2dxActivity {
    /**
     * Selects which script event onBindInfoChanged reports. The values only need to be distinct,
     * since they are used as switch labels.
     */
    private static final int FACEBOOKBIND = 1;//fb绑定
    private static final int FACEBOOKUNBIND = 2;//fb解绑
    private static final int GOOGLEBIND = 3;//谷歌绑定
    private static final int GOOGLEUNBIND = 4;//谷歌解绑

    /**
     * Set only by outInitLaunch. It is the activity passed to SDK logout, login and pay, and the
     * context for the bind toast.
     */
    public static Activity _act;
    public static Context _conet;
    public static Application _app;
    // 初始化SDK实例
    public static QuickGameManager sdkInstance = QuickGameManager.getInstance();

    /**
     * Set by loginSuccess. outInGame submits role info only when it is non-null, and it appears as
     * "dev" in the debug text.
     */
    public static String _uid = null;

    /**
     * SDK user id stored by initSuccess; it is read only when building the debug text.
     */
    public  static String __uid = null;

    /**
     * Overwritten by each login with a language code, "zh-tw", "zh" or "en", rather than the raw
     * region.
     */
    public static String country = null;

    private static boolean loginStart = false;
    /**
     * Text shown by MsgInfoBind. It stays empty until bindTip sets it and then keeps its last
     * value, so later bind results show the same text again.
     */
    private static String msgInfo = "";

    /**
     * Firebase event helper fetched once at class load and shared by all the tracking methods at
     * the end of the class.
     */
    public static HWFirebaseManager firebaseManager = QuickGameManager.getInstance().getFirebaseManager(_conet);

    /**
     * Called with the SDK user id and token. It first sends a debugInfo event, then either
     * changeAccBack (userId, token, Google bound, Facebook bound) or initSuccess (true, userId,
     * Google bound, Facebook bound). The booleans come out as the text "true" or "false" through
     * %s.
     */
    public static void initSuccess(final String userId, final String token) {
        __uid = userId;
        Log.d("sdkgf",__uid);
        Log.d("sdkgf","UID登陆");
        System.out.println(sdkInstance.getUserBindInfo().isBindGoogle()+"sdkgf");
        System.out.println(sdkInstance.getUserBindInfo().isBindFacebook()+"sdkgf");
        System.out.println(loginStart+"sdkgf");
        // Bind flags are read now, when the callback arrives, so the text shows the state at
        // login. Fields are joined by "/////".
        final String debugText = "UID:"+__uid+"/////dev:"+_uid+"/////谷歌登录："+sdkInstance.getUserBindInfo().isBindGoogle()+"/////Facebook登录："+sdkInstance.getUserBindInfo().isBindFacebook()+"/////时间"+new Date();

        Log.d("sdkgf","调试文本已更新");
        System.out.println(debugText);
        // evalString must run on the GL thread where the script engine lives, so every result in
        // this class is posted through runOnGLThread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","debugInfo",debugText));
            }
        });

        // loginStart is set in changeAccount and cleared here, so only the login that follows an
        // account switch reports "changeAccBack".
        if(loginStart)
        {
            loginStart = false;
            System.out.println(sdkInstance.getUserBindInfo().isBindFacebook()+"sdkgf切换账号");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s','%s')", "changeAccBack", userId, token,sdkInstance.getUserBindInfo().isBindGoogle(),sdkInstance.getUserBindInfo().isBindFacebook()));
                }
            });
        }
        else {
            System.out.println(sdkInstance.getUserBindInfo().isBindFacebook()+"sdkgf登录账号");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s','%s')", "initSuccess", true, userId,sdkInstance.getUserBindInfo().isBindGoogle(),sdkInstance.getUserBindInfo().isBindFacebook()));
                }
            });
        }
    }

    /**
     * Reuses the initSuccess event name with false and no user fields, so the script handles both
     * outcomes under one name.
     */
    public static void initFail() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')", "initSuccess", false));

            }
        });
    }

    /**
     * Stores the application and activity for later calls; nothing else in this class assigns
     * them.
     */
    public static void outInitLaunch(Application app, Activity activity) {
        _app = app;
        _act = activity;
    }

    public static void logdebug(String logmsg) {
        Log.d("sdkgf", logmsg + "aaaaaaaaaaaaa");
    }

    public static void logQuickId(String dev) {
        Log.d("sdkgf", dev);

    }

    //登录
    public static void login() {
        // Looper.prepare throws if the calling thread already has a Looper, so it runs only on
        // the first login from a thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The device id from a new AppActivity is used as both token and uid. This path starts no
        // SDK login.
        String dev = new AppActivity().getDevId();
        Log.d("sdkgf", "login !!!!!!");


        // Region code mapping: "HK", "TW" or "MO" gives "zh-tw", "CN" gives "zh", and anything
        // else (for example "US", or an empty region) gives "en".
        country = Locale.getDefault().getCountry();



        if (country.equals("TW") || country.equals("MO") || country.equals("HK")){
            country = "zh-tw";
            Log.d("sdkgf", "繁体"+country);
        }else if(country.equals("CN")){
            country = "zh";
            Log.d("sdkgf", "简体"+country);
        }else {
            country = "en";
            Log.d("sdkgf", "英语"+country);
        }

        Log.d("sdkgf", dev);
        loginSuccess(dev,dev,country);
    }






    /**
     * The flag is set before logout and login, so it is already true when the next initSuccess
     * arrives and that call takes the changeAccBack branch.
     */
    public static void changeAccount() {
        Log.d("sdkgf","gg35");
        loginStart = true;
        sdkInstance.logout(_act);
        sdkInstance.login(_act);
    }

    /**
     * Expects a JSON object with the string keys playerId, playerName, playerLevel, serverName and
     * vipLevel, for example
     * {"playerId":"101","playerName":"A","playerLevel":"3","serverName":"S1","vipLevel":"0"}. If a
     * key is missing, getString throws a JSONException; it is caught and printed, and no role info
     * is submitted. The server id is always "6".
     */
    public static void outInGame(String msg) {
        Log.d("sdkgf","上传角色信息================================");
        Log.d("sdkgf",msg);
        JSONObject data = null;

        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            data = new JSONObject(msg);

            roleInfo.setRoleId(data.getString("playerId")); // 玩家的角色ID
            roleInfo.setRoleName(data.getString("playerName")); // 游戏角色的名字
            roleInfo.setRoleLevel(data.getString("playerLevel")); // 游戏角色的等级
            roleInfo.setServerId("6"); // 服务器id
            roleInfo.setServerName(data.getString("serverName")); // 服务器的名字
            roleInfo.setVipLevel(data.getString("vipLevel")); // vip
            // Until loginSuccess has set _uid, the parsed role info is dropped without any
            // callback.
            if (_uid!=null){
                sdkInstance.submitRoleInfo(_uid, roleInfo);

                Log.d("sdkgf","上传角色完成================================");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * priceText is parsed before any SDK call, so text that is not a number throws
     * NumberFormatException and starts no payment ("4.99" becomes 4.99). productId becomes the
     * product order id, productIds becomes the goods id, and cpOrderId is only logged.
     */
    public static void pay(String productId,String priceText,final String subject,String productIds,String cpOrderId) {
        Log.d("sdkgf","pay");
        Log.d("sdkgf",productId);
        Log.d("sdkgf",priceText);
        Log.d("sdkgf",subject);
        Log.d("sdkgf",productIds);
        Log.d("sdkgf",cpOrderId);
        Log.d("sdkgf","pay22");
        double priceValue = Double.parseDouble(priceText);
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setAmount(priceValue); // 商品价格
        orderInfo.setOrderSubject(subject); // 商品名称
        orderInfo.setProductOrderId(productId);
        // Payment callback address handed to the SDK with the order.
        orderInfo.setCallbackURL("http://203.0.113.10:18080/charge.aspx");
        // 设置期望的币种
         orderInfo.setSuggestCurrency("USD");
         orderInfo.setGoodsId(productIds);
        // Role info sent with the order: the name carries priceText, and the level and server are
        // fixed as "1" and "S1".
        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleName(priceText); // 名称必传，如有必要，传入其他字段
        roleInfo.setRoleLevel("1");
        roleInfo.setServerName("S1");

        orderInfo.setSkuType("inapp");

        // Result codes sent with the PAY event: "0" with orderId and price on success, "1" with
        // orderId and the subject on failure, and "2" with two empty strings on cancel.
        sdkInstance.pay(_act, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String orderId, String orderSubject, String price, String orderSn) {
                Log.d("sdkgf",orderId);
                Log.d("sdkgf",orderSubject);
                Log.d("sdkgf",price);
                Log.d("sdkgf","成功");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s')","PAY","0",orderId,price));
                    }
                });
            }

            @Override
            public void onPayFailed(String orderId, String orderSubject, String reason) {
                Log.d("sdkgf",orderId);
                Log.d("sdkgf",orderSubject);
                Log.d("sdkgf",reason);
                Log.d("sdkgf","失败");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure event carries pay's own subject parameter (final so the
                        // inner class can read it), not the SDK's reason.
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s')","PAY","1",orderId,subject));
                    }
                });
            }

            @Override
            public void onPayCancel(String orderId, String orderSubject, String reason) {
                Log.d("sdkgf",orderId);
                Log.d("sdkgf",orderSubject);
                Log.d("sdkgf",reason);
                Log.d("sdkgf","取消");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s')","PAY","2","",""));
                    }
                });
            }
        });

    }

    //渠道账号绑定
    public static void channelBinding(String accountType) {

        // "0" and "1" send a bindingSuccess event right away without calling the SDK; any other
        // value sends nothing. Each format has two placeholders, so String.format ignores the
        // third argument.
        if (accountType.equals("0")){
            Log.d("sdkgf","N google");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')", "bindingSuccess", "asd", "asr"));
                }
            });
        }else if (accountType.equals("1")){
            Log.d("sdkgf","N facebook");
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')", "bindingSuccess", "false", "asfrda"));
                }
            });
        }
    }


    //谷歌登录绑定
    public static void googleBind(){
        // The log runs as soon as the bind flow has started; the outcome arrives later through the
        // callback set in UserBindAccount.
        UserBindAccount(GOOGLEBIND,"Google");

        Log.d("sdkgf","FaceBook binding success");

    }

    //FaceBook登录绑定
    public static void faceBookBind(){
       UserBindAccount(FACEBOOKBIND,"FaceBook");
        Log.d("sdkgf","GG binding success");
    }

    //谷歌解绑
    public static void ggRelieveBind(String  info){
        Log.d("sdkgf","ggRelieveBind");
        // Unbinding starts the same SDK bindUser flow as binding; the bind type only changes which
        // event is reported and how the flag is read.
        UserBindAccount(GOOGLEUNBIND,"Google");

    }

    //FaceBook解绑
    public static void fbRelieveBind(String info){
        Log.d("sdkgf","fbRelieveBind");
        UserBindAccount(FACEBOOKUNBIND,"FaceBook");

    }



    //绑定信息提示
    public static void bindTip(String info){
        // Only stores the text; it is shown by the MsgInfoBind call made with a later bind result.
        msgInfo = info;

    }

    public static void MsgInfoBind(){
        // new Handler() binds to the calling thread's Looper, so the calling thread must have one.
        // The toast appears after 500 ms and reads msgInfo at that moment, so a bindTip within the
        // delay changes what is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(_act,msgInfo,Toast.LENGTH_LONG).show();
            }
        },500);
    }

    //账号绑定/解绑，channelId为"Google"或"FaceBook"
    public static void UserBindAccount(final int bindType, final String  channelId){
        Log.d("sdkgf","开始绑定");
        // Each call replaces the SDK's bind callback, so the bindType of the latest request
        // decides how any later change is reported.
        sdkInstance.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onexitUserCenter() {
                Log.e("sdkgf","退出用户中心");
            }

            @Override
            public void onBindInfoChanged(String uid, final boolean isLoginAccount, QGUserBindInfo userBindInfo) {

                System.out.println(loginStart+"sdkgf");
                // Built from sdkInstance's bind info rather than the userBindInfo passed in.
                final String debugText = "UID:"+__uid+"/////dev:"+_uid+"/////谷歌登录："+sdkInstance.getUserBindInfo().isBindGoogle()+"/////Facebook登录："+sdkInstance.getUserBindInfo().isBindFacebook()+"/////时间"+new Date();

                Log.d("sdkgf","调试文本已更新");
                System.out.println(debugText);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","debugInfo",debugText));
                    }
                });
                // For bind requests, "1" means the account is now bound and "0" means it is not.
                // For unbind requests the reading is reversed: "1" means no longer bound and "0"
                // means still bound. Example: GOOGLEUNBIND with isBindGoogle false sends
                // ggRelieveBindBack '1'. Every branch also shows the bindTip toast.
                switch (bindType){
                    case FACEBOOKBIND://绑定
                        if (userBindInfo.isBindFacebook() == true){
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","dofaceBookBind","1"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","FaceBook binding success");
                        }else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","dofaceBookBind","0"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","解绑facebook");
                        }
                        break;
                    case FACEBOOKUNBIND://解绑
                        if (userBindInfo.isBindFacebook() == true){
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","fbRelieveBindBack","0"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","绑定facebook");
                        }else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","fbRelieveBindBack","1"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","解绑facebook");
                        }
                        break;
                    case GOOGLEBIND:
                        if (userBindInfo.isBindGoogle() == true){
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","doGoogleBind","1"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","绑定facebook");
                        }else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","doGoogleBind","0"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","解绑facebook");
                        }
                        break;
                    case GOOGLEUNBIND:
                        if (userBindInfo.isBindGoogle() == true){
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","ggRelieveBindBack","0"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","绑定facebook");
                        }else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s')","ggRelieveBindBack","1"));
                                }
                            });
                            MsgInfoBind();
                            Log.d("sdkgf","解绑facebook");
                        }
                        break;
                    default:break;
                }
             // Only logs the Google bind state; nothing is sent to the script here.
             if (userBindInfo.isBindGoogle() == true){
                 Log.d("sdkgf","绑定facebook");
             }else {
                 Log.d("sdkgf","解绑facebook");
             }

            }
        });
        // Google binds through channel "8" and FaceBook through "6". Any other channelId registers
        // the callback but starts no bind, so no result is sent to the script.
        if (channelId.equals("Google")){
            sdkInstance.bindUser("8");
        }else if(channelId.equals("FaceBook")) {
            sdkInstance.bindUser("6");
        }

    }


    //Firebase 打点事件
    //1.完成新手引导
    public static void tutorial_complete(){
        // Each tracking method forwards its arguments to the shared Firebase helper and then logs
        // the event name.
        firebaseManager.logCompleteTutorialEvent();

        Log.d("sdkgf","tutorial_complete");
    }
    //2.进入游戏新手引导
    public static void tutorial_begin(){
        firebaseManager.logBeginTutorialEvent();
        Log.d("sdkgf","tutorial_begin");
    }
    //3.解锁成就
    public static void unlock_achievement(String _roleName){


        firebaseManager.logUnlockAchievement(_roleName);

        Log.d("sdkgf","unlock_achievement");
    }
    //4.升级
    public static void level_up(String _roleName,long roleLevel){


        // Records the role name together with its numeric level.
        firebaseManager.logLevelEvent(_roleName,roleLevel);

        Log.d("sdkgf","level_up");
    }
    //5.花费虚拟金币
    public static void spend_virtual_currency(String itemName,double price,String orderId){


        // Records the item name, amount and order id of a spend of virtual currency.
        firebaseManager.logSpendEvent(itemName,price,orderId);

        Log.d("sdkgf","spend_virtual_currency");
    }
    //6.获得虚拟金币
    public static void earn_virtual_currency(double price,String orderId){

        // Records an amount earned with its order id.
        firebaseManager.logEarnEvent(price,orderId);

        Log.d("sdkgf","earn_virtual_currency");
    }

    //调试
    public static void test(String info){
        Log.d("sdkgf",info);
    }

    //登录回调
    public static void loginSuccess(final String token,final String uid,final String lang) {
        Log.d("sdkgf",uid);
        Log.d("sdkgf","uid");
        Log.d("sdkgf",lang);
        _uid = uid;
        Log.d("sdkgf",_uid);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("quickSDK.callBackFunc('%s','%s','%s','%s')", "LOGIN", uid,token, lang,lang));
            }
        });
    }



    /**
     * Instance method that only writes two log lines.
     */
    public void fbLongin(){
        Log.d("sdkgf","fbl");
        Log.d("sdkgf","fbh");

    }


}
