/*
 * Callback for the left and right horizontal flings reported by the fling-aware widgets.
 */
package com.norlemex.ui.widgets.listeners;

public interface OnFlingListener {

    void onFlingLeft();

    void onFlingRight();
}
