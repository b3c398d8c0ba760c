package com.tallania.kbtt.view;

/**
 * Told when the detail screen's scroll view has scrolled.
 */
public interface ScanScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
