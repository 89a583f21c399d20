/*
 * Stand-in for LG's test-agent interface com.lge.app.atsagent.IViewAgent (not served by any
 * registry): a screen's view agent, told when the screen shows and hides.
 */
package com.lge.app.atsagent;

public interface IViewAgent {
    void onShow();

    void onHide();
}
