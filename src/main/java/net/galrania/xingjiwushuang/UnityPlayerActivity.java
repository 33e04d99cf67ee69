/*
 * Hosts the Unity player as the activity's whole content and forwards to it the activity's
 * lifecycle events, configuration and focus changes, and its key, touch and generic motion input.
 * onCreate creates the player, shows it, focuses it and then calls the onSubCreate hook, so
 * subclasses find mUnityPlayer already set there. Pause, resume, low memory and destroy each pass
 * the matching call to the player. Key up, key down, multiple-key, touch and generic motion events
 * go to injectEvent, and its return value becomes the handled flag.
 */
package net.galrania.xingjiwushuang;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the Unity host activities: shows the Unity player and passes it the activity's
 * lifecycle, focus, configuration and input. Subclasses set themselves up in onSubCreate, which
 * runs once the player is shown.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Set in onCreate before onSubCreate runs. Every override below dereferences it, so it must
     * exist before any of them is called.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this call must precede
        // the setContentView call further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        onSubCreate(savedInstanceState);
    }

    /** Runs at the end of onCreate, after the Unity player is shown. */
    protected void onSubCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player quits first, and only then does the activity's own teardown run.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Android delivers ACTION_MULTIPLE events (repeated keys or a character string) to
        // onKeyMultiple, not to onKeyDown or onKeyUp, so they are handed to the player here. Every
        // other action takes the normal dispatch path to the overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
