/*
 * Application class that starts the UPay SDK singleton with the application context in onCreate,
 * before any activity is created; extending MultiDexApplication lets the app load classes from
 * more than one dex file.
 */
package net.galrania.u3dnative;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

/**
 * 应用程序启动时首先执行这个类。
 * 
 *
 */
public class BilinUnityApplication extends MultiDexApplication {
    private static final String TAG = "BilinUnityApplication";

    /**
     * Starts the UPay SDK the way UPayGameApplication does; any startup work belongs after
     * super.onCreate().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"BilinUnityApplication创建了");
        UPayGameSDK.getInstance().initApplication(this.getApplicationContext(), false);
    }
    
    @Override
    protected void attachBaseContext(Context base) {
    	Log.d(TAG, "attachBaseContext: ");
        // MultiDexApplication sets up multidex in its own attachBaseContext, so this super call
        // must stay.
        super.attachBaseContext(base);
    }

}
