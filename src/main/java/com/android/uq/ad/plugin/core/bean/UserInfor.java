package com.android.uq.ad.plugin.core.bean;

/**
 * The player's information handed to the ad channels; nothing here fills or reads it.
 */
public class UserInfor {
}
