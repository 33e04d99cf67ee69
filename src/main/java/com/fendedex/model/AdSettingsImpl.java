/*
 * Implements AdHost by delegating reward, shown and closed events, the coin balance and the debug
 * flag to AppUtils. It also parses the remote KEY_ADAPP_CONF string into the AdConfig that
 * AdManager uses to choose and order providers.
 */
package com.fendedex.model;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AdSettingsImpl extends AdHost {

    private static final Logger logger = LoggerFactory.getLogger(AdSettingsImpl.class);

    @Override
    public final boolean addCoins(int coins) {
        // The boolean result is whatever AppUtils.onAdReward returns; the callers in the ad
        // classes ignore it.
        return AppUtils.onAdReward(coins);
    }

    @Override
    public final void onAdClosed() {
        AppUtils.onAdClosed();
    }

    @Override
    public final void onAdShown() {
        AppUtils.onAdShown();
    }

    @Override
    public final int getAdCoins() {
        final ServerAppInfo info = AppUtils.getServerAppInfo();
        // Falls back to zero when no server info is available.
        return null == info ? 0 : info.vungleFreeCurrency;
    }

    @Override
    public final boolean isDebugMode() {
        return AppUtils.isDebugable();
    }

    /**
     * Parses the online config "TYPE#TYPE:WEIGHT|TYPE:WEIGHT|...".
     */
    @Override
    public final AdConfig loadAdConfig() {
        String adappconf = AppUtils.getOnlineConfig("KEY_ADAPP_CONF", null);
        if(GuestChecker.isNotEmpty(adappconf)) {
            // Uppercasing makes type names match AdManager's constants. Example:
            // "admob_reward#vungle:3|unity:1" yields preferred ADMOB_REWARD with weights
            // {VUNGLE=3, UNITY=1}.
            String[] args = adappconf.toUpperCase(Locale.ROOT).split("#");
            // With no '#', the whole string becomes the preferred type and weights stays null.
            // AdManager then treats the config as unweighted and ignores that preferred type.
            String first = args.length > 1 ? args[0] : (args.length > 0 ? args[0] : null);
            String second = args.length > 1 ? args[1] : null;
            LinkedHashMap<String, Integer> weights = null;
            if(second != null) {
                weights = new LinkedHashMap<>();
                for(String arg : second.split("\\|")) {
                    if(GuestChecker.isNotEmpty(arg)) {
                        String[] kv = arg.split(":");
                        // The regex admits only ASCII digits, so parseInt can throw only on
                        // overflow, which is logged and the entry skipped. A zero weight is
                        // dropped by the check below.
                        if(GuestChecker.isNotEmpty(kv[0]) && GuestChecker.isNotEmpty(kv[1]) && kv[1].matches("\\d+")) {
                            try {
                                int value = Integer.parseInt(kv[1]);
                                if(value > 0) weights.put(kv[0], value);
                            } catch (Exception e) {
                                logger.warn("Exception", e);
                            }
                        }
                    }
                }
            }
            return new AdConfig(first, weights);
        }
        // Null when the key is unset or empty; AdManager then shuffles all registered providers.
        return null;
    }

}
