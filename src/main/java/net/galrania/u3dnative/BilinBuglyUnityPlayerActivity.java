/*
 * Extends the game's Unity player activity so that the crash-reporting library is set up with this
 * app id before the parent's onCreate runs.
 */
package net.galrania.u3dnative;

import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import net.galrania.xingjiwushuang.UnityPlayerActivity;

public class BilinBuglyUnityPlayerActivity  extends UnityPlayerActivity{
    private static final String bugly_app_id = "YOUR_BUGLY_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CrashReport.initCrashReport(getApplicationContext(),bugly_app_id,false);
        super.onCreate(savedInstanceState);
    }
}
