package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's app events logger. It sends nothing: it logs and records the events
 * it gets for runs and tests.
 */
public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static String userId;

    /**
     * The id is only shown in this stub's log lines, not sent with events as the SDK does.
     */
    public static void setUserID(String id) {
        userId = id;
    }

    public static void activateApp(Application application, String applicationId) {
        record("activateApp|" + applicationId);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        record("purchase|" + amount + " " + currency.getCurrencyCode());
    }

    private static void record(String event) {
        events.add(event);
        Log.i("AppEventsLogger", event + (userId == null ? "" : " user=" + userId));
    }
}
