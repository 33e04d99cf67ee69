package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google+ person.
 */
public interface Person {
    String getId();

    String getDisplayName();
}
