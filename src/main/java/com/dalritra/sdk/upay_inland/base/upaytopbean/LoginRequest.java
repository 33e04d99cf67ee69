package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * The account a bind login binds to; the channels read none of it.
 */
public class LoginRequest {
}
