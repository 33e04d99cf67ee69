package com.android.uq.ad.plugin.core.bean;

/**
 * One configured ad channel: the class of its UQAdMiddleLayer.
 */
public class UQAdInfo {
    /**
     * Kept as given; UQAdUtils passes only trimmed, non-empty names.
     */
    private final String adClassName;

    public UQAdInfo(String adClassName) {
        this.adClassName = adClassName;
    }

    public String getAdClassName() {
        return adClassName;
    }
}
