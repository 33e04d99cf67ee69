/*
 * Application subclass whose onCreate, after the framework's own setup, calls UPayGameSDK's
 * initApplication with the application context and false.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Application;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

/**
 * 客户端初始化
 * @descrption 
 */
public class UPayGameApplication extends Application {
	 @Override  
	 public void onCreate() {  
	  super.onCreate();  
	  UPayGameSDK.getInstance ().initApplication(this.getApplicationContext(), false);
	 }
}
