/*
 * Receives an index when an item is added, removed or moved.
 */
package com.fendedex.model;

interface IntCallback {
    void onItemAdded(int index);

    void onItemRemoved(int index);

    void onItemMoved(int index);
}
