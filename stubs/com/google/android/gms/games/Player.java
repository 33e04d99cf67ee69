package com.google.android.gms.games;

/**
 * Stand-in for Play Games services' player.
 */
public final class Player {
    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "Player{" + displayName + "}";
    }
}
