package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Play Games services' multiplayer invitation.
 */
public interface Invitation {
}
