package com.android.uq.ad.plugin.core.util;

import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The ad channels configured in assets/UPayinland.properties: uqAdChannels, their
 * UQAdMiddleLayer classes separated by commas.
 */
public class UQAdUtils {

    /** The configured channels in their order, null when none is configured. */
    public static ArrayList<UQAdInfo> getAdChannelChilds(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Logger.d("UQAdUtils>--getAdChannelChilds>--:" + e);
            // A missing or unreadable file counts the same as no channel configured.
            return null;
        }
        ArrayList<UQAdInfo> channels = new ArrayList<>();
        // Blank entries and the spaces around names are dropped: " a,,b " gives the channels a and
        // b, in that order.
        for (String name : properties.getProperty("uqAdChannels", "").split(",")) {
            if (!name.trim().isEmpty()) {
                channels.add(new UQAdInfo(name.trim()));
            }
        }
        // An empty list is never returned, so callers check for null only.
        return channels.isEmpty() ? null : channels;
    }
}
