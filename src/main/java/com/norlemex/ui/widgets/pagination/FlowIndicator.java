/*
 * Page indicator contract that is bound to a ViewFlow and receives its view switches and scroll
 * offsets.
 */
package com.norlemex.ui.widgets.pagination;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);

}
