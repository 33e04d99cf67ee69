package standin;

import android.app.Activity;
import android.util.Log;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a UQ ad channel (the ad and attribution service a UQAdMiddleLayer wraps), named in
 * UPayinland.properties' uqAdChannels. It sends nothing: it logs and keeps each event it gets, as
 * its JSON.
 */
public class UQAdChannel extends UQAdMiddleLayer {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void initUQAdSDK(Activity activity) {
        Log.i("UQAdChannel", "set up");
    }

    @Override
    public void trackEvent(UQEvent event) {
        String json = new Gson().toJson(event);
        events.add(json);
        Log.i("UQAdChannel", "event " + json);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
