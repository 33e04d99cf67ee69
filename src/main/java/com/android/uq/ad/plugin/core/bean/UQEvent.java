package com.android.uq.ad.plugin.core.bean;

/**
 * One game event for the ad channels: its name, and for a purchase its revenue, or for a level its
 * tag.
 */
public class UQEvent {
    private final String eventName;
    /**
     * Set only by setRevenueExt, all four together; they stay null for a non-purchase event.
     */
    private String revenue;
    private String currencyType;
    private String productId;
    private String productCount;
    private String tag;

    public UQEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The amount and count stay strings as given; nothing here parses or checks them.
     */
    public void setRevenueExt(String revenue, String currencyType, String productId, String productCount) {
        this.revenue = revenue;
        this.currencyType = currencyType;
        this.productId = productId;
        this.productCount = productCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
