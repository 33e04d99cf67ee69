package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * The game maker's information for the initialisation that takes it; the channels read none of it.
 */
public class CpInfo {
}
