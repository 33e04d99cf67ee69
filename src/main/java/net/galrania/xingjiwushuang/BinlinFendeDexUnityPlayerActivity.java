/*
 * Hosts the Unity player and wires the AppUtils SDK and EnjoyAdvertiser into it. onCreate sets SDK
 * flags, initializes AppUtils and registers its charge and ad callbacks, then runs an online
 * config read, a time query and an openApp event query whose results are only logged or toasted.
 * Each lifecycle override calls super and then the matching AppUtils method; onStop also messages
 * Unity before super. The back key and the Unity-side login request are routed through
 * onBackPressed and callStartLogin.
 */
package net.galrania.xingjiwushuang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fendedex.model.AdBuyCallback;
import com.fendedex.model.AppUtils;
import com.fendedex.model.ArgCallback;
import com.fendedex.model.EventData;
import com.fendedex.model.LoginJsonCallback;
import com.unity3d.player.UnityPlayer;

import link.enjoy.advertiser.EnjoyAdvertiser;

import net.galrania.u3dnative.BilinFendeDexUtil4AndroidImpl;
import net.galrania.u3dnative.LogUtil;

import org.json.JSONObject;

public class BinlinFendeDexUnityPlayerActivity extends UnityPlayerActivity {
    public static final String TAG = "BinlinFendeDexUnityPlayerActivity";
    /**
     * Shows the SDK's login outcome as "result|json" in a short toast, for example "true|{...}";
     * it is handed to AppUtils.startLogin in callStartLogin.
     */
    private LoginJsonCallback loginJsonCallback = new LoginJsonCallback() {

        @Override
        public void callback(boolean result, String resultJsonString) {
            Toast.makeText(getApplicationContext(), result + "|" + resultJsonString, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Assigned at the top of onCreate, before super.onCreate, and not reset in onDestroy, so it
     * refers to the most recently created instance.
     */
    public static BinlinFendeDexUnityPlayerActivity thisActivity;

    /**
     * Created in onCreate, so it is bound to the thread running onCreate; the ad callbacks post
     * their toasts through it.
     */
    private Handler handler;
    protected void onCreate(Bundle savedInstanceState) {
        thisActivity = this;
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // Sign checking and debug mode are switched off before AppUtils.initial runs, and the
        // charge callback is registered right after it.
        AppUtils.setCheckSign(false);
        AppUtils.setDebugable(false);
        AppUtils.initial(this);
        AppUtils.initChargeCallback(BilinFendeDexUtil4AndroidImpl.chargeCallback);
        // Throwable is caught so that any failure inside advertiser init, errors included, is only
        // logged and the AppUtils.onCreate and later setup below still run.
        try {
            Log.i(TAG,"EnjoyAdvertiser.init|start");
            EnjoyAdvertiser.init(this,"YOUR_ENJOY_ADVERTISER_APP_ID");
            Log.i(TAG,"EnjoyAdvertiser.init|success");

        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG,"EnjoyAdvertiser.init|error");
        }
        AppUtils.onCreate(this);

        //广告收益回调
        AppUtils.initAdBuyCallback(this, new AdBuyCallback() {

            @Override
            public void buyResultCallback(int num) {
                LogUtil.Log(getLocalClassName(), "currency num:+" + num);
                // Posting through handler puts the toast on the handler's thread whatever thread
                // the SDK calls back on; the same pattern is used for the dismiss and show events.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BinlinFendeDexUnityPlayerActivity.this, "currency num: " + num, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onContentDismiss() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BinlinFendeDexUnityPlayerActivity.this, "窗口关闭", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onContentShow() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BinlinFendeDexUnityPlayerActivity.this, "显示", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The value falls back to "unknown" when the key has no online value; here it is only
        // logged.
        String value = AppUtils.getOnlineConfig("activityData2_1", "unknown");
        LogUtil.Log(getLocalClassName(),  "load online value:" + value);
        AppUtils.queryTime( new ArgCallback<Long>(){

            @Override
            public void callback(Long result) {
                LogUtil.Log(getLocalClassName(), "nowtime:" + result);

            }

        });

        // The new openApp event is logged inside the query callback, so it is sent only after the
        // previous event has been returned.
        AppUtils.queryLastEvent("openApp",new ArgCallback<EventData>(){

            @Override
            public void callback(EventData result) {
                LogUtil.Log(getLocalClassName(), "query event result:" + result);
                //叠加openApp的数量
                AppUtils.logEvent("openApp", "onOpen", new ArgCallback<EventData>() {

                    @Override
                    public void callback(EventData result) {
                        Log.i(getLocalClassName(), "result:" + result);
                    }
                });
            }
        });

    }//onCreate



    @Override
    protected void onPause() {
        super.onPause();
        // DS: 需要游戏自己的主Activity onPause时调用这个代码
        AppUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // DS: 需要游戏自己的主Activity onResume时调用这个代码
        AppUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DS: 需要游戏自己的主Activity onDestroy时调用这个代码
        AppUtils.onDestroy(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // DS: 需要游戏自己的主Activity onStart时调用这个代码
        AppUtils.onStart(this);
    }

    @Override
    protected void onStop() {
        // Unity is told about the stop before super.onStop and AppUtils.onStop run.
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoStopActivity", "888888");
        super.onStop();
        // DS: 需要游戏自己的主Activity onStop时调用这个代码
        AppUtils.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key both sends the exit message to Unity and is still injected into the Unity
        // player; the method returns whatever injectEvent returns.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        return mUnityPlayer.injectEvent(event);
    }

    /*通知 Unity 退出游戏*/
    @Override
    public void onBackPressed() {
        // Overrides the default back handling: the activity is not finished here, only the Unity
        // object GMBS4UnityGolbal is sent DoExitGame.
        UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoExitGame", "666666");
    }

    /**
     * Opens the SDK login window; its outcome arrives in loginJsonCallback.
     */
    public  void callStartLogin(JSONObject jsonObject){
        LogUtil.Log(getLocalClassName(), "callStartLogin");
        // DS: 显示登录窗口
        AppUtils.startLogin(this, true, false, true, loginJsonCallback);
    }

}
