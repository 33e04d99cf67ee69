/*
 * Public entry point of the ad plugin: every instance method, and the static initApplication,
 * passes its arguments unchanged to the single UQAdDispense object, which holds the loaded channel
 * layers. initApplication or initUQAdSDK must run first, because the dispatcher forwards
 * lifecycle, event and purchase calls only after one of them has built its layer list; before that
 * it just logs and drops them. Some forwarders also print a line to standard output.
 */
package com.android.uq.ad.plugin.core;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;
import com.android.uq.ad.plugin.core.dev.UQAdDispense;

/**
 * AdSDK的主入口,在这统一整合所有的方法
 */
public class UQAdSDK {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final UQAdSDK instance = new UQAdSDK();

    private UQAdSDK() {
    }

    public static UQAdSDK getInstance() {
        return instance;
    }


    /**
     * 初始化广告渠道
     *
     * @return 成功返回 true， 否则返回 false
     */
    public boolean initUQAdSDK(Activity activity) {
        System.out.println("UQAdSDK initUQAdSDK");
        // True only when the first configured channel class was loaded and its own initUQAdSDK
        // returned normally; later calls reach only that channel.
        return UQAdDispense.getInstance().initUQAdSDK(activity);
    }

    /**
     * 事件统计
     *
     * @param event 事件对象
     */
    public void trackEvent(UQEvent event) {
        System.out.println("UQAdSDK trackEvent");
        UQAdDispense.getInstance().trackEvent(event);
    }

    /**
     * onCreate时调用
     * @param activity
     */
    public void onCreate(Activity activity) {
        System.out.println("UQAdSDK onCreate");
        UQAdDispense.getInstance().onCreate(activity);
    }
    /**
     * onStart时调用
     * @param activity
     */
    public void onStart(Activity activity) {
        System.out.println("UQAdSDK onStart");
        UQAdDispense.getInstance().onStart(activity);
    }

    /**
     * onStop时调用
     * @param activity
     */
    public void onStop(Activity activity) {
        System.out.println("UQAdSDK onStop");
        UQAdDispense.getInstance().onStop(activity);
    }

    /**
     * onDestroy时调用
     * @param activity
     */
    public void onDestroy(Activity activity) {
        UQAdDispense.getInstance().onDestroy(activity);
    }

    /**
     * onResume时调用
     * @param activity
     */
    public void onResume(Activity activity) {
        UQAdDispense.getInstance().onResume(activity);
    }

    /**
     * onPause时调用
     * @param activity
     */
    public void onPause(Activity activity) {
        UQAdDispense.getInstance().onPause(activity);
    }

    public void setUserInfor(UserInfor userInfor) {
        UQAdDispense.getInstance().setUserInfor(userInfor);
    }

    public void firstTimeExperience(String levelId) {
            UQAdDispense.getInstance().firstTimeExperience(levelId);
    }

    public void retention(String levelId) {
        UQAdDispense.getInstance().retention(levelId);
    }

    public void buy(String payload) {
        UQAdDispense.getInstance().buy(payload);
    }

    /**
     * A separate overload, not merged with the payload-only buy, so a channel receives whichever
     * variant the caller used.
     */
    public void buy(String payload,double amount,String currency) {
        UQAdDispense.getInstance().buy(payload,amount,currency);
    }

    /**
     * Static, unlike the other entry points, so it needs only a Context and no call to
     * getInstance.
     */
    public static void initApplication(Context context) {
        UQAdDispense.getInstance().initApplication(context);
    }
}
