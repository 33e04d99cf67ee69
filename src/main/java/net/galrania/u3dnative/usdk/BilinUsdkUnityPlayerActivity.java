/*
 * Bridges a Unity game to the UPayGameSDK channel SDK and, in builds where
 * UsdkChannelUtil.isTaiwanHongKongMacaoVersion() is true, to UQAdSDK event tracking. onSubCreate
 * records the screen size, publishes the instance in the static thisActivity and runs init().
 * init() registers the action and init callbacks, and the init success callback sets the static
 * isInitSuccess flag that doLogin and initChannelInfo check first. Every outcome goes back to
 * Unity through UnityPlayer.UnitySendMessage to the "GMBS4UnityGolbal" object, with one method
 * name per outcome, and caught exceptions go to "DoUsdkCommonLog". doLogin, doLogout and doPay
 * post their SDK calls to the UI thread, while the lifecycle overrides forward each Activity event
 * to UPayGameSDK and, in that build, to UQAdSDK.
 */
package net.galrania.u3dnative.usdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.uq.ad.plugin.core.UQAdSDK;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;

import net.galrania.u3dnative.DeviceIdUtil;
import net.galrania.xingjiwushuang.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BilinUsdkUnityPlayerActivity extends UnityPlayerActivity {

    /**
     * Set in onSubCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed, so an older instance's destroy cannot wipe a newer instance's reference. It is
     * the Context passed to UQAdSDK init and to the UPayGameChannelHelper lookups in the login and
     * pay callbacks.
     */
    public static BilinUsdkUnityPlayerActivity thisActivity = null;
    /**
     * Stays false until the SDK calls onInitSuccess. Because it is static, a later Activity
     * instance in the same process sees it as true without waiting for init again.
     */
    private static boolean isInitSuccess = false;

    /**
     * Read once from the display metrics at create time and reapplied on every configuration
     * change, so the Unity view keeps its creation-time size.
     */
    private int bilinScreenWidth;
    private int bilinScreenHeight;

    /**
     * Crash reporting is started first, and thisActivity is assigned before init() and
     * initUQAdSDK() because those paths read thisActivity rather than this. The whole body shares
     * one try, so an exception at any step skips the steps after it. For example, if initUQAdSDK
     * throws, uqAdSDK.onCreate and DeviceIdUtil.reportDeviceInfo are not run, and only the error
     * text reaches Unity.
     */
    @Override protected void onSubCreate(Bundle savedInstanceState) {
        Log.i("USDK","BilinUsdkUnityPlayerActivity.onCreate现在开始执行");

        try {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            bilinScreenWidth = dm.widthPixels;
            bilinScreenHeight = dm.heightPixels;

            Log.i("USDK","BilinUsdkUnityPlayerActivity.onCreate"
                    +"= width="+bilinScreenWidth+
                     "|height="+bilinScreenHeight);

            thisActivity = this;
            init();
            // uqAdSDK is only created on this branch, and the lifecycle overrides test the same
            // condition before touching it.
            if(UsdkChannelUtil.isTaiwanHongKongMacaoVersion()) {
                initUQAdSDK();
                uqAdSDK.onCreate(this);
            }

            //收集设备信息
            DeviceIdUtil.reportDeviceInfo(this);

        }catch (Exception e) {
            // The exception text is the only report; the Activity carries on with whatever steps
            // completed before the failure.
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }

    }

    //UQAdSDK, only used by the Taiwan/HongKong/Macao version
    private UQAdSDK uqAdSDK;
    /**
     * Takes the UQAdSDK singleton and initializes it with thisActivity, so it depends on
     * onSubCreate having assigned thisActivity first.
     */
    public void initUQAdSDK() {
        uqAdSDK = UQAdSDK.getInstance();
        uqAdSDK.initUQAdSDK(thisActivity);
    }



    /**
     * Forces the Unity view's layout size back to the values captured at create, then passes the
     * new configuration to the Unity player. For example, an Activity created at 1080×2340 keeps a
     * 1080-wide, 2340-high view after any later configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.getView().getLayoutParams().width = bilinScreenWidth;
        mUnityPlayer.getView().getLayoutParams().height = bilinScreenHeight;

        Log.v("unity","BilinUsdkUnityPlayerActivity.onConfigurationChanged"
                +" width="+bilinScreenWidth+
                 "|height="+bilinScreenHeight);

        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * Calls onCreate, openUserCenter, setAction and initActivity on the SDK in that order. The
     * method returns true only when none of them threw, and onSubCreate ignores that value. The
     * real init result is reported through the UPayGameInit callback, not through the return
     * value.
     */
    private boolean init() {
        boolean isOk = false;
        try {
            //初始化SDK
            UPayGameSDK.getInstance().onCreate(this);

            //用户中心
            UPayGameSDK.getInstance().openUserCenter(this);

            // 设置动作回调
            UPayGameSDK.getInstance().setAction(this, new UPayGameAction(){
                public void setLogOut() {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnSetLogout","");
                }
                public void setLogIn() {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnSetLogin","");
                }
                public void setExit() {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnSetExit","");
                }
                public void setSwitch() {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnSetSwitch","");
                }

                // Wraps both arguments as {"code":type_int,"action":param}; for example, type 2
                // with param "x" sends {"code":2,"action":"x"}. If a put fails, the trace is
                // printed and whatever JSON was built is still sent.
                public void setExtend(int type_int, final String param )
                {
                    JSONObject json = new JSONObject();
                    try{
                        json.put("code", type_int);
                        json.put("action", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnSetExtend",json.toString());
                }
            });

            //初始化
            UPayGameSDK.getInstance().initActivity(this, new UPayGameInit(){
                // Unity is told first, then a dialog whose only button ends the process is shown.
                // isInitSuccess stays false, so a doLogin in the meantime only shows the waiting
                // toast.
                public void onInitFailed() {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnInitFailed","");
                    showExitGameDialog4InitFail();
                }

                public void onInitSuccess() {
                    isInitSuccess = true;
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnInitSuccess","");
                }
            });

            isOk = true;
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
        return isOk;
    }

    /**
     * 登录事件
     */
    public void doLogin() {
        // Login is refused until init has succeeded. The toast is posted to the UI thread because
        // this method may be called from another thread, and no Unity message is sent in this
        // case.
        if(!isInitSuccess)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BilinUsdkUnityPlayerActivity.this, "等待初始化完成", Toast.LENGTH_SHORT).show();
                }
            });
            return ;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result comes back only through the UPayGameLogin callback below; an
                    // exception thrown by the call itself goes to the outer catch.
                    UPayGameSDK.getInstance().login(BilinUsdkUnityPlayerActivity.this, new UPayGameLogin() {

                        @Override
                        public void onLoginSuccess(LoginResult result) {
                            try {
                                String token = result.getToken();
                                // Overwrites the instance channelId field, replacing any value set
                                // earlier by initChannelInfo.
                                channelId = result.getChannelId();
                                String userId = result.getUserId();
                                String channelAction = result.getChannelAction();
                                String extInfo = result.getExtInfo();
                                String region = result.getRegion();

                                // Sends the six login fields plus cpId and appId as one JSON
                                // object. With org.json, putting a null value removes the key, so
                                // a null field from the result is simply absent from the payload.
                                JSONObject json = new JSONObject();
                                json.put("token", token);
                                json.put("region", region);
                                json.put("channelId", channelId);
                                json.put("userId", userId);
                                json.put("channelAction", channelAction);
                                json.put("extInfo", extInfo);

                                String cpId = UPayGameChannelHelper.getCpId(thisActivity);
                                String appId = UPayGameChannelHelper.getAppId(thisActivity);
                                json.put("cpId", cpId);
                                json.put("appId", appId);

                                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnLoginSuccess",json.toString());

                                // Runs only after the success message has been sent; if any
                                // earlier step throws, GSInit is skipped and only the log message
                                // goes out.
                                GSInit();

                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
                            }
                        }

                        @Override
                        public void onLoginFailed() {
                            // The failure carries no detail from the SDK, only the fixed payload
                            // "100110".
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnLoginFail","100110");
                        }

                    });

                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
                }
            }
        });
    }

    /**
     * Holds the most recent value from either login success or initChannelInfo, and stays "" until
     * one of them runs.
     */
    String channelId = "";
    /**
     * 初始化渠道信息
     */
    private void initChannelInfo() {

        if(!isInitSuccess) { return; }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    channelId  = UPayGameSDK.getInstance().getPubChannelId(getApplicationContext());
                    String channelDesc = UPayGameSDK.getInstance().getPubChannel(getApplicationContext());

                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnInitChannelInfo",channelId+";"+channelDesc);
                }catch (Exception e) {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
                }
            }
        });
    }

    /**
     * 注销事件
     */
    public void doLogout() {
        // The three logout outcomes map to distinct Unity calls. A failure sends "1", a user
        // release sends "0", and an exit-app outcome sends "222" to
        // callUsdkSumitChannelData4ExitGame and then finishes this Activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * cp退出登录接口
                     */
                    UPayGameSDK.getInstance().logout(BilinUsdkUnityPlayerActivity.this, new UPayGameLogout() {

                        public void onLogoutFail() {
                            Log.i("USDK","onLogoutFail|11111");

                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkLogoutRet","1");
                        }

                        public void onLogoutSuccessAndDoExitApp() {
                            Log.i("USDK","onLogoutSuccessAndDoExitApp|11111");

                            Log.i("USDK","callUsdkSumitChannelData4ExitGame|222");
                            // The message is sent before finish(), so Unity gets the exit notice
                            // while the Activity is still alive.
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","callUsdkSumitChannelData4ExitGame","222");

                            finish();

                            Log.i("USDK","成功退出游戏！！！！");
                        }

                        public void onLogoutSuccessAndDoReleaseUser() {
                            Log.i("USDK","onLogoutSuccessAndDoReleaseUser|11111");

                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkLogoutRet","0");
                        }

                    });

                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
                }
            }
        });
    }

    /**
     * 支付事件
     */
    public void doPay(
            String userId,
            String url,
            String productId,
            String priceDesc,
            String productName,
            String markMsg,
            double price,
            String appName,
            String cpName
    ) {

        // All parameters are captured by the Runnable and read on the UI thread. cpId and appId
        // come from UPayGameChannelHelper rather than from the caller. The order is fully built
        // before the pay call, and price is passed unchanged as the amount.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    String cpId = UPayGameChannelHelper.getCpId(thisActivity);
                    String appId = UPayGameChannelHelper.getAppId(thisActivity);

                    UserOrder userOrder = new UserOrder();
                    userOrder.setProductId(productId);
                    userOrder.setPriceDesc(priceDesc);
                    userOrder.setUserId(userId);

                    userOrder.setAppName(appName);
                    userOrder.setCpName(cpName);
                    userOrder.setAppId(appId);
                    userOrder.setCpId(cpId);

                    userOrder.setGoodsName(productName);		//商品名字，例如：钻石、金币、代金券等
                    userOrder.setMarkMsg(markMsg);			//附加参数，数据支付成功后，原样返回给CP
                    if( "12".equalsIgnoreCase(cpId) ){
                    }
                    userOrder.setAmount(price);
                    userOrder.setNoticeUrl(url);

                    //签名密钥，支付时传入
                    userOrder.setRSA_PRIVATE("YOUR_RSA_PRIVATE_KEY");
                    userOrder.setRSA_UPAY_PUBLIC("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsqc+r3jhbexbu56vQuFdDVt+O18lQzgkvd62E5bkrQqoWOqC+yx+I4XwolQOpZrsvP/DTOxGhIUI3PNOcrdz8bjwrStqDQwzNVhLTJOaN+ML5izRmVRrm1WklM2+fIsILA6sK/dRoBw2yI+Xb3yXz7Cw3gy3A9VN0OeHJLqgWlwIDAQAB");

                    //收集渠道数据
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkSumitChannelData","4");

                    /**
                     * 支付接口
                     */
                    UPayGameSDK.getInstance().pay(BilinUsdkUnityPlayerActivity.this, userOrder, new UPayGamePay() {

                        @Override
                        public void onPaySuccess(String tradeSn) {

                            try {
                                JSONObject json = new JSONObject();
                                // The trade serial number from the SDK becomes
                                // {"transId":tradeSn}.
                                json.put("transId", tradeSn);	//计费订单号

                                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnPaySuccess",json.toString());
                            } catch (Exception e) {
                                // If the JSON cannot be built, the trade serial number is still
                                // kept in the log text, formatted as
                                // "onPaySuccess|<tradeSn>|<error>".
                                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog","onPaySuccess|" + tradeSn + "|" + e.toString());
                            }
                        }

                        @Override
                        public void onPayFail() {
                            //购买失败
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnPayFailed","pay fail");
                        }

                        @Override
                        public void onPayCancel() {
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkOnPayCancel","pay cancel");
                        }
                    });

                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
                }



            }
        });

    }

    /**
     * 上传角色信息
     */
    public void sumitChannelData(int type
            ,String roleID
            ,String roleName
            ,String roleLevel
            ,String serverID
            ,String serverName
            ,String goldNum
            ,String partyName
            ,String vipLevel
            ,String roleCreateTime)
    {
        // Unlike login, logout and pay, this runs on the caller's thread. type is passed to the
        // SDK unchanged. After the submit, the same bean is serialized with Gson into a
        // "sumitChannelData|<type>|<json>" log line, so the log shows exactly what was sent.
        try {
            ChannelBean channelBean = new ChannelBean();

            channelBean.setRoleId(roleID);
            channelBean.setRoleName(roleName);
            channelBean.setRoleLevel(roleLevel);
            channelBean.setZoneId(serverID);
            channelBean.setZoneName(serverName);
            channelBean.setBalance(goldNum);
            channelBean.setPartyName(partyName);
            channelBean.setVip(vipLevel);
            channelBean.setCreateTime(roleCreateTime);

            UPayGameSDK.getInstance().submmitChannelData(channelBean,type);

            Gson gson = new Gson();
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog","sumitChannelData|"+type+"|"+gson.toJson(channelBean));
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * 上传游戏内埋点数据给UQAdSDK (Taiwan/HongKong/Macao)
     */
    public void callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao(JSONObject jsonObject) {

        // Maps eventName onto a UQEvent, and an unmatched name tracks nothing. The pay event needs
        // the string keys price, currencyType, itemName and itemNum. If any of them, or eventName
        // itself, is missing, getString throws, nothing is tracked and the error goes to the Unity
        // log. uqAdSDK is only assigned in the build checked in onSubCreate.
        try {
            String tag = "";
            UQEvent event = null;
            String eventName = jsonObject.getString("eventName");
            if(eventName.equals("UQ_AD_LOGIN_EVENT")) {
                event = new UQEvent("UQ_AD_LOGIN_EVENT");
            }else if(eventName.equals("UQ_AD_CREATE_PLAYER_EVENT")) {
                event = new UQEvent("UQ_AD_CREATE_PLAYER_EVENT");
            }else if(eventName.equals("UQ_AD_New_USER_GUIDE_EVENT")) {
                event = new UQEvent("UQ_AD_New_USER_GUIDE_EVENT");
            }else if(eventName.equals("UQ_AD_PAY_EVENT")) {
                event = new UQEvent("UQ_AD_PAY_EVENT");
                String revenue = jsonObject.getString("price");
                String currencyType= jsonObject.getString("currencyType");
                String productId = jsonObject.getString("itemName");
                String productCount = jsonObject.getString("itemNum");
                event.setRevenueExt(revenue,currencyType,productId,productCount);
            }else if(eventName.equals("UQ_AD_LEVEL_EVENT")) {
                // A level event is tracked only for listed levels; "" from the helper means the
                // level is skipped.
                tag = GetUQAdConstantValueForLevel(jsonObject);
                if(!tag.equals("")) {
                    event = new UQEvent("UQ_AD_LEVEL_EVENT");
                    event.setTag(tag);
                }
            }

            if(event!=null) {
                uqAdSDK.trackEvent(event);
            }

        }catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * 当等级出现下面等级时才上传
     */
    private String GetUQAdConstantValueForLevel(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("newLevel")) {
            String newLevel = jsonObject.getString("newLevel");
            if (newLevel.equals("3")) {
                return "3";
            } else if (newLevel.equals("8")) {
                return "8";
            } else if (newLevel.equals("10")) {
                return "10";
            } else if (newLevel.equals("14")) {
                return "14";
            } else if (newLevel.equals("16")) {
                return "16";
            } else if (newLevel.equals("18")) {
                return "18";
            } else if (newLevel.equals("23")) {
                return "23";
            } else if (newLevel.equals("26")) {
                return "26";
            } else if (newLevel.equals("30")) {
                return "30";
            }
        }

        return "";
    }

    /**
     * 初始化失败弹出退出游戏的dialog
     */
    protected void showExitGameDialog4InitFail() {

        AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(this);

        canUpdataBuilder.setTitle("初始化失败，请重启游戏");

        canUpdataBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        Dialog canUpdateDialog = canUpdataBuilder.create();
        canUpdateDialog.show();

    }


    /**
     * Runs the SDK exit flow on the UI thread, like onBackPressed, but with a different show-exit
     * reply. This method sends DoUsdkShowQuitConfirm, where onBackPressed sends callUsdkDoExitGame
     * with "555". Both send "333" on exit and kill the process on an exception exit.
     */
    public void BackPressed() {

        try {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog","onBackPressed");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UPayGameSDK.getInstance().exit(BilinUsdkUnityPlayerActivity.this, new UPayGameExit() {
                        @Override
                        public void onExit() {
                            Log.i("USDK","onExit111111");
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","callUsdkSumitChannelData4ExitGame","333");
                        }

                        @Override
                        public void onShowExit() {
                            Log.i("USDK","onShowExit1111111");
                            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkShowQuitConfirm","");
                        }

                        @Override
                        public void onExceptionExit() {
                            Log.i("USDK","onExceptionExit11111111");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            });

        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * super.onStart runs inside the try, so even a failure there is only logged to Unity. uqAdSDK
     * is only touched in the same build that created it.
     */
    @Override
    protected void onStart() {
        try{
            super.onStart();
            Log.i("USDK","需要在这里执行Start");

            if(UsdkChannelUtil.isTaiwanHongKongMacaoVersion()) {
                uqAdSDK.onStart(this);
            }

        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * Only UPayGameSDK is told about a restart; UQAdSDK has no restart hook here.
     */
    @Override
    protected void onRestart() {
        try{
            super.onRestart();
            Log.i("USDK","需要在这里执行Restart");
            UPayGameSDK.getInstance().onRestart(this);
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    @Override
    protected void onResume() {
        try{
            super.onResume();
            Log.i("USDK","需要在这里执行Resume");
            UPayGameSDK.getInstance().onResume(this);//当Activity显示到桌面，通知SDK进行相关操作
            if(UsdkChannelUtil.isTaiwanHongKongMacaoVersion()) {
                uqAdSDK.onResume(this);//uqAD
            }
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    @Override
    protected void onPause() {
        try{
            super.onPause();
            Log.i("USDK","需要在这里执行Pause");
            UPayGameSDK.getInstance().onPause(this);//通知SDk Activity失去焦点，需要进行相关操作
            if(UsdkChannelUtil.isTaiwanHongKongMacaoVersion()) {
                uqAdSDK.onPause(this);//uqAD
            }
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    @Override
    protected void onStop() {
        try{
            super.onStop();
            Log.i("USDK","需要在这里执行Stop");
            UPayGameSDK.getInstance().onStop(this);//通知SDk Activity在后台 ,可进行后台相关操作,也可不处理
            if(UsdkChannelUtil.isTaiwanHongKongMacaoVersion()) {
                uqAdSDK.onStop(this);//uqAD
            }
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * The SDK is released after super.onDestroy. thisActivity is cleared only if it still refers
     * to this instance, so a newer Activity's reference survives.
     */
    @Override
    protected void onDestroy()
    {
        try{
            super.onDestroy();
            Log.i("USDK","需要在这里执行onDestroy");

            UPayGameSDK.getInstance().onDestroy(this);//释放资源或其他Activity相关操作

            //uqAD
            if( UsdkChannelUtil.isTaiwanHongKongMacaoVersion() && uqAdSDK!=null) {
                uqAdSDK.onDestroy(this);
            }
            if (thisActivity == this) {
                thisActivity = null;
            }

        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * The new intent goes to the SDK after the Activity's own handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try{
            super.onNewIntent(intent);
            Log.i("USDK","需要在这里执行NewIntent");
            UPayGameSDK.getInstance().onNewIntent(intent);//代表一个新的意图开始时调用
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * Activity results are forwarded to the SDK with the request and result codes unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            Log.i("USDK","需要在这里执行onActivityResult");
            UPayGameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);//当startActivityForResult方法的结果
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * Called from the login success callback; any failure here is reported through the usual Unity
     * log message.
     */
    private void GSInit()
    {
        try{
            Log.i("USDK","需要在这里执行GSInit");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnRegister(String accountId,String serverId,String serverName)
    {
        try{
            Log.i("USDK","需要在这里执行GSOnRegister");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnLogin(String accountId,int roleLevel,String serverId,String serverName)
    {
        try{
            Log.i("USDK","需要在这里执行GSOnLogin");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnLogout()
    {
        try{
            Log.i("USDK","需要在这里执行GSOnLogout");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnExit()
    {
        try{
            Log.i("USDK","需要在这里执行GSOnExit");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnPaySuccess(String accountId, int amount, String currencyName, String goodName, int roleLevel)
    {
        try{
            Log.i("USDK","需要在这里执行GSOnPaySuccess");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnMoneyChange(int amount, String currencyName, String goodName, int roleLevel)
    {
        try{
            Log.i("USDK","需要在这里执行GSOnMoneyChange");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    private void GSOnGameQuest(String questId, String status, String questType, int roleLevel)
    {
        try{
            Log.i("USDK","需要在这里执行GSOnGameQuest");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","DoUsdkCommonLog",e.toString());
        }
    }

    /**
     * Key-up, touch and generic motion events are handed straight to the Unity player, and its
     * return value is used as the handled flag.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * A back key first starts the SDK exit flow through onBackPressed, and the same event is then
     * still injected into Unity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * super is not called, so the default back behaviour of finishing the Activity does not
     * happen; the SDK callbacks alone decide the outcome. onExit sends "333" to Unity, onShowExit
     * asks Unity to confirm with "555", and an exception exit kills the process.
     */
    @Override
    public void onBackPressed() {
        UPayGameSDK.getInstance().exit(this, new UPayGameExit() {
            @Override
            public void onExit() {
                Log.i("USDK","onExit|CP释放资源退出应用");
                Log.i("USDK","callUsdkSumitChannelData4ExitGame|333");
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","callUsdkSumitChannelData4ExitGame","333");
            }

            @Override
            public void onShowExit() {
                Log.i("USDK","onShowExit|让玩家选择是否退出");
                UnityPlayer.UnitySendMessage("GMBS4UnityGolbal","callUsdkDoExitGame","555");
            }

            @Override
            public void onExceptionExit() {
                Log.i("USDK","onExceptionExit|游戏退出异常");
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });

    }

}
