package net.galrania.u3dnative.usdk;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

/**
 * The channel build's settings the Unity host reads.
 */
public class UsdkChannelUtil {

    /**
     * Whether this is the Taiwan/Hong Kong/Macao version, which joins the UQ ad plugin: the
     * channel settings' taiwanHongKongMacao flag, or the usdk.taiwanHongKongMacao setting.
     */
    public static boolean isTaiwanHongKongMacaoVersion() {
        // The channel value is always read as the default, but a set system property wins;
        // anything but "true", any case, gives false, null included.
        return Boolean.parseBoolean(System.getProperty("usdk.taiwanHongKongMacao",
                UPayGameChannelHelper.getProperty(BilinUsdkUnityPlayerActivity.thisActivity, "taiwanHongKongMacao")));
    }
}
