/*
 * Dispatches SDK calls to ad channel implementations loaded by reflection. initApplication or
 * initUQAdSDK reads the channel descriptors through UQAdUtils, instantiates each listed class name
 * with its no-argument constructor and stores the UQAdMiddleLayer objects in adChildsFroLayer. The
 * other methods loop over that list and call the same method on each layer. Each layer call in
 * those loops has its own try/catch, so one failing channel is logged and the loop moves on to the
 * next. Both init methods replace the list, so whichever runs later decides which layers get
 * calls.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ad事件分发器
 */
public class UQAdDispense {
    /**
     * The single dispatcher shared by every UQAdSDK call.
     */
    private static final UQAdDispense instance = new UQAdDispense();

    /**
     * Channel descriptors as returned by UQAdUtils; the init methods read class names from it, and
     * the forwarding methods do not use it.
     */
    private ArrayList<UQAdInfo> adChilds;
    /**
     * Layers the forwarding methods iterate, in list order; null until an init method runs, then a
     * new list that is empty if no class could be loaded.
     */
    private ArrayList<UQAdMiddleLayer> adChildsFroLayer;

    private UQAdDispense() {
    }

    public static UQAdDispense getInstance() {
        return instance;
    }

    /**
     * Instantiates and initialises only the first descriptor, unlike initApplication, which takes
     * all of them.
     */
    public boolean initUQAdSDK(Activity activity) {
        boolean success = false;
        adChilds = UQAdUtils.getAdChannelChilds(activity);

        // Assigned before the null check, so even with no descriptors the forwarding methods see
        // an empty list, not null. Any layers added earlier by initApplication are dropped here.
        adChildsFroLayer = new ArrayList<>();
        if (adChilds != null) { // 渠道信息装载
            Iterator<UQAdInfo> iterator = adChilds.iterator();
            // 只装载并初始化第一个渠道
            if (iterator.hasNext()) {
                // A single if, not a loop: with three descriptors only the first is instantiated,
                // and success depends on that one alone.
                UQAdInfo uqAdInfo = iterator.next();
                try {
                    // A class name that is not on the classpath ends in ClassNotFoundException
                    // below, and success stays false.
                    Class clazz = Class.forName(uqAdInfo.getAdClassName());
                    // newInstance needs an accessible no-argument constructor; a class that is not
                    // a UQAdMiddleLayer fails the cast with ClassCastException, which none of the
                    // catches below handles.
                    UQAdMiddleLayer uqAdMiddleLayer = (UQAdMiddleLayer) clazz.newInstance();
                    // Added before its init runs, so the layer stays in the list and receives
                    // later calls even if its initUQAdSDK throws.
                    adChildsFroLayer.add(uqAdMiddleLayer);
                    uqAdMiddleLayer.initUQAdSDK(activity);
                    // Reached only if the channel's initUQAdSDK returned normally.
                    success = true;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:adChilds为null");
        }
        // False for a null list, an empty list, or any of the three reflection exceptions caught
        // above.
        return success;
    }


    /**
     * getEventName runs inside the try, so a null event is caught and logged once per layer
     * instead of escaping to the caller.
     */
    public void trackEvent(UQEvent event) {
        // Null only before any init method. After init, an empty list skips the loop and writes no
        // log.
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--trackEvent>--:begin--" + event.getEventName());
                    uqAdMiddleLayer.trackEvent(event);
                    Logger.d("UQAdDispense>--trackEvent>--:end--" + event.getEventName());
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--trackEvent>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--trackEvent>--:adChildsFroLayer为null");
        }
    }

    /**
     * The begin line is logged before each layer call and the end line only if the layer returns,
     * so a begin with no matching end in the log points to the channel that threw.
     */
    public void onResume(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onResume>--:begin");
                    uqAdMiddleLayer.onResume(activity);
                    Logger.d("UQAdDispense>--onResume>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onResume>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onResume>--:adChildsFroLayer为null");
        }
    }

    /**
     * Layers are paused in list order; a throwing layer does not stop the ones after it.
     */
    public void onPause(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onPause>--:begin");
                    uqAdMiddleLayer.onPause(activity);
                    Logger.d("UQAdDispense>--onPause>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onPause>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onPause>--:adChildsFroLayer为null");
        }
    }

    /**
     * Forwards onStart with the same per-layer isolation as onResume.
     */
    public void onStart(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onStart>--:begin");
                    uqAdMiddleLayer.onStart(activity);
                    Logger.d("UQAdDispense>--onStart>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onStart>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onStart>--:adChildsFroLayer为null");
        }
    }

    /**
     * If called before either init method, no layer exists yet, so only the null message is logged
     * and the channels miss this onCreate.
     */
    public void onCreate(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onCreate>--:begin");
                    uqAdMiddleLayer.onCreate(activity);
                    Logger.d("UQAdDispense>--onCreate>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onCreate>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onCreate>--:adChildsFroLayer为null");
        }
    }

    /**
     * Forwards onStop to each layer; exceptions are logged and the remaining layers still run.
     */
    public void onStop(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onStop>--:begin");
                    uqAdMiddleLayer.onStop(activity);
                    Logger.d("UQAdDispense>--onStop>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onStop>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onStop>--:adChildsFroLayer为null");
        }
    }

    /**
     * adChildsFroLayer is not cleared, so layers stay loaded and keep receiving calls after
     * onDestroy.
     */
    public void onDestroy(Activity activity) {
        if (adChildsFroLayer != null) {
            for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                try {
                    Logger.d("UQAdDispense>--onDestroy>--:begin");
                    uqAdMiddleLayer.onDestroy(activity);
                    Logger.d("UQAdDispense>--onDestroy>--:end");
                } catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--onDestroy>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("程序异常：UQAdDispense>--onDestroy>--:adChildsFroLayer为null");
        }
    }

    /**
     * Logs once on entry, not once per layer; the same userInfor object goes to every layer.
     */
    public void setUserInfor(UserInfor userInfor) {
        Logger.d("UQAdDispense>--setUserInfor");
        if(adChildsFroLayer != null) {
            for(UQAdMiddleLayer uqMiddleLayer : adChildsFroLayer) {
                try {
                    uqMiddleLayer.setUserInfor(userInfor);
                }catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--setUserInfor>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }else {
            Logger.d("程序异常：UQAdDispense>--setUserInfor>--:adChildsFroLayer为null");
        }
    }

    /**
     * levelId is passed on unchecked; a null is forwarded and appears as the text null in the
     * entry log.
     */
    public void firstTimeExperience(String levelId) {
        Logger.d("UQAdDispense>--firstTimeExperience: " + levelId);
        if(adChildsFroLayer != null) {
            for(UQAdMiddleLayer uqMiddleLayer : adChildsFroLayer) {
                try {
                    uqMiddleLayer.firstTimeExperience(levelId);
                }catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--firstTimeExperience>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }else {
            Logger.d("程序异常：UQAdDispense>--firstTimeExperience>--:adChildsFroLayer为null");
        }
    }

    /**
     * Same forwarding as firstTimeExperience, calling each layer's retention hook with the
     * unchanged levelId.
     */
    public void retention(String levelId) {
        Logger.d("UQAdDispense>--retention>--:" + levelId);
        if(adChildsFroLayer != null) {
            for(UQAdMiddleLayer uqMiddleLayer : adChildsFroLayer) {
                try {
                    uqMiddleLayer.retention(levelId);
                }catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--retention>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }else {
            Logger.d("程序异常：UQAdDispense>--retention>--:adChildsFroLayer为null");
        }
    }

    /**
     * Forwards only the payload; a layer that overrides just the three-argument buy receives
     * nothing from this call.
     */
    public void buy(String payload) {
        Logger.d("UQAdDispense>--buy>--:" + payload);
        if(adChildsFroLayer != null) {
            for(UQAdMiddleLayer uqMiddleLayer : adChildsFroLayer) {
                try {
                    uqMiddleLayer.buy(payload);
                }catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--buy>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }else {
            Logger.d("程序异常：UQAdDispense>--buy>--:adChildsFroLayer为null");
        }
    }

    /**
     * amount and currency are logged and passed on unchecked, so zero, negative or NaN amounts
     * reach every layer.
     */
    public void buy(String payload,double amount,String currency) {
        Logger.d("UQAdDispense>--buy>--:" + payload + " amount: " + amount + " currency: " + currency);
        if(adChildsFroLayer != null) {
            for(UQAdMiddleLayer uqMiddleLayer : adChildsFroLayer) {
                try {
                    uqMiddleLayer.buy(payload,amount,currency);
                }catch (Exception e) {
                    Logger.d("程序异常：UQAdDispense>--buy>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }else {
            Logger.d("程序异常：UQAdDispense>--buy>--:adChildsFroLayer为null");
        }
    }

    /**
     * Instantiates every descriptor and then calls initApplication on each layer. With two
     * descriptors where the second class is missing, the list holds one layer, and only that layer
     * is initialised.
     */
    public void initApplication(Context context) {
        adChilds = UQAdUtils.getAdChannelChilds(context);
        adChildsFroLayer = new ArrayList<>();
        if (adChilds != null) { // 渠道信息装载
            for (UQAdInfo uqAdInfo : adChilds) {
                try {
                    Class clazz = Class.forName(uqAdInfo.getAdClassName());
                    UQAdMiddleLayer uqAdMiddleLayer = (UQAdMiddleLayer) clazz.newInstance();
                    // Only stored here; every class is instantiated before any layer's
                    // initApplication runs in the loop below.
                    adChildsFroLayer.add(uqAdMiddleLayer);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    Logger.d("程序异常：UQAdDispense>--initApplication>>--:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.d("程序异常：UQAdDispense>--initApplication>>--:" + e.getMessage());
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    Logger.d("程序异常：UQAdDispense>--initApplication>>--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
            if(adChildsFroLayer != null){
                for (UQAdMiddleLayer uqAdMiddleLayer : adChildsFroLayer) {
                    try {
                        // An exception here only has its stack trace printed, not sent to Logger,
                        // and the remaining layers still get initialised.
                        uqAdMiddleLayer.initApplication(context);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // adChildsFroLayer was already reset to an empty list above, so later forwarding calls
            // do nothing and log nothing.
            Logger.d("程序异常：UQAdDispense>--initApplication>>--:adChilds为null");
        }
    }
}
