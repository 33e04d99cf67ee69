/*
 * Login platforms, each tied to a fixed integer code that getCode returns.
 */
package com.fendedex.model;

enum LoginPlatform {

    PLATFORM(0), FACEBOOK(1), IOS(2), ANDROID(3), GOOGLE(4), GAMECENTER(5);

    LoginPlatform(int value) {
        this.code = value;
    }

    public final int getCode() {
        return code;
    }

    private int code;
}
