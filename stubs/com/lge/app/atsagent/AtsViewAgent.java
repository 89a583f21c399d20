/*
 * Stand-in for LG's automated-test agent com.lge.app.atsagent.AtsViewAgent (not served by any
 * registry): off, as on a device without the agent; when on, each agent keeps the view tree and
 * name of its screen and whether that screen is showing.
 */
package com.lge.app.atsagent;

import android.view.View;

public class AtsViewAgent implements IViewAgent {
    public static boolean IS_ETA2_ACTIVATED = false;

    private final View mRoot;
    private final String mName;
    private boolean mShowing;

    private AtsViewAgent(View root, String name) {
        mRoot = root;
        mName = name;
    }

    public static IViewAgent createViewAgent(View root, String name) {
        return new AtsViewAgent(root, name);
    }

    @Override
    public void onShow() {
        mShowing = true;
    }

    @Override
    public void onHide() {
        mShowing = false;
    }
}
