/*
 * Process-wide static state shared across the SDK: event tag numbers, orientation mode strings,
 * the current init and login callbacks, a proxy instance, activities, a login flag and a Context.
 * Every field is a public mutable static, so any code may read or replace it.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;

public class UPayGameGloableParams {

	/**
	 * Tag values 0 to 4 are passed as strings, for example EXIT_GAME_TAG + "" becomes "2".
	 */
	public static final int CREATE_ROLE_TAG = 0;
	public static final int LOGIN_GAME_TAG = 1;
	public static final int EXIT_GAME_TAG = 2;
	public static final int LEVEL_UP_TAG = 3;
	public static final int PAY_TAG = 4;

	public static final String landScape = "landscape";
	public static final String portrait = "portrait";

	public static UPayGameLogin login;

	public static UPayGameInit init;

	public static UPayGameProxy newInstance = null;

	public static Activity loginActivity;

	public static Activity gameActivity;

	public static boolean isLogin = false;

	/**
	 * initActivity in AddextraInterface sets this to the activity it receives.
	 */
	public static Context context;

}
