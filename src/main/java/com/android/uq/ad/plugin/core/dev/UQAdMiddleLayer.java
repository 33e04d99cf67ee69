/*
 * Base class every ad channel extends to receive calls from UQAdDispense, which creates subclasses
 * by reflection from a class name, so a subclass needs a no-argument constructor. initUQAdSDK,
 * onCreate, onResume and onPause must be implemented; the other hooks do nothing by default, so a
 * channel overrides only what it supports.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;

/**
 * 广告渠道中间层，各渠道继承此类
 */
public abstract class UQAdMiddleLayer {
    /**
     * Called by UQAdDispense.initUQAdSDK, and only on the first configured channel.
     */
    public abstract void initUQAdSDK(Activity activity);


    public  void trackEvent(UQEvent event){}

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public  void onStart(Activity activity) {}

    public  void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    /**
     * 设置用户信息
     * @param userInfor
     */
    public  void setUserInfor(UserInfor userInfor) {}

    /**
     * 初次体验，当用户第一次进入某个等级或关卡时调用
     * @param levelId
     */
    public  void firstTimeExperience(String levelId) {}

    /**
     * 存留率，当用户从某个等级或关卡流失时调用
     * @param levelId
     */
    public  void retention(String levelId) {}

    /**
     * 购买产品，当用户购买商品时调用
     * @param payload
     */
    public  void buy(String payload) {}

    /**
     * 购买产品，当用户购买商品时调用
     * @param payload
     * @param amount
     * @param currency
     */
    public  void buy(String payload,double amount,String currency) {}

    /**
     * Called on every loaded channel from UQAdDispense.initApplication, with a Context instead of
     * an Activity.
     */
    public void initApplication(Context context) {}
}
