package com.tallania.kbtt.view;

/**
 * Told when a finger moves on the detail screen's scroll view or comment list.
 */
public interface MoveListener {
    void onMove();
}
