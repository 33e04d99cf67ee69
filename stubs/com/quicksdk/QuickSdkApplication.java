package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's application base class, where the channel SDK would set itself up; here
 * it is the plain Application.
 */
public class QuickSdkApplication extends Application {
}
