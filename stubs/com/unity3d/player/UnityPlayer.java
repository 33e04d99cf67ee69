package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view. It shows a plain dark view in place of the game,
 * prints every message the Java side sends to the game's scripts and keeps it for tests. No game
 * runs behind it.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every UnitySendMessage of this process, as "object|method|payload". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(16, 24, 48));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        String line = gameObject + "|" + method + "|" + payload;
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }

    public FrameLayout getView() {
        return this;
    }

    /**
     * Reports every event as handled in this stub, though nothing receives it; Unity's player
     * hands it to the running game.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void configurationChanged(Configuration config) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void quit() {
    }
}
