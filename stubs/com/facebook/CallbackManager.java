package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager, which takes the activity results of its
 * screens. The stand-in's login shows no screen, so there is none to take.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
