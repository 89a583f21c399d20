package com.lge.app.floating;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating (QSlide) window of a FloatingActivity: its content view shown in the real
 * WindowManager above other apps, registered with the FloatingWindowManager under its activity's
 * class name. Only the top window takes focus; in low profile the window turns translucent, or
 * hides.
 */
public class FloatingWindow {
    private static final float LOW_PROFILE_ALPHA = 0.3f;

    /** Window parameters; dontUseIme keeps the window out of the input method's way. */
    public static class LayoutParams extends WindowManager.LayoutParams {
        public boolean dontUseIme;

        public LayoutParams() {
            super(TYPE_APPLICATION_OVERLAY, FLAG_NOT_TOUCH_MODAL, android.graphics.PixelFormat.TRANSLUCENT);
        }
    }

    /** The small view a window leaves at the screen edge while it is docked. */
    public static class DockWindow {
        private final WindowManager mWindowManager;
        private final View mView;

        public DockWindow(WindowManager windowManager, View view) {
            mWindowManager = windowManager;
            mView = view;
        }

        /** Takes the dock off the screen. */
        public void terminate() {
            if (mView.getParent() != null) {
                mWindowManager.removeViewImmediate(mView);
            }
        }
    }

    private final FloatingActivity mActivity;
    private final FloatingWindowManager mManager;
    private final LayoutParams mLayoutParams;
    private final View mView;
    DockWindow mDockWindow;
    boolean mIsImeVisible;

    /** Shows content as the activity's floating window. */
    public FloatingWindow(FloatingActivity activity, View content, LayoutParams params) {
        mActivity = activity;
        mView = content;
        mLayoutParams = params;
        mManager = FloatingWindowManager.getDefault(activity);
        activity.mFloatingWindow = this;
        mManager.getRealWindowManager().addView(mView, mLayoutParams);
        mManager.addFloatingWindowFor(getWindowName(), this);
    }

    public String getWindowName() {
        return mActivity.getClass().getName();
    }

    public FloatingActivity getActivity() {
        return mActivity;
    }

    public LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    private void update() {
        if (mView.getParent() != null) {
            mManager.getRealWindowManager().updateViewLayout(mView, mLayoutParams);
        }
    }

    void looseFocus() {
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        update();
    }

    void gainFocus() {
        mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        update();
    }

    /** Brings the window above the other floating windows. */
    void moveToTop() {
        if (mView.getParent() != null) {
            mManager.getRealWindowManager().removeViewImmediate(mView);
            mManager.getRealWindowManager().addView(mView, mLayoutParams);
        }
    }

    void enterLowProfile(boolean hide) {
        mView.setAlpha(LOW_PROFILE_ALPHA);
        mView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    void exitLowProfile() {
        mView.setAlpha(1f);
        mView.setVisibility(View.VISIBLE);
    }

    /** Low profile ends because all requests for it were cleared. */
    void callBackOnExitingLowProfileMode() {
        exitLowProfile();
    }

    /** Keeps the window focusable while the input method it uses is shown. */
    void handleImeVisibilityChanged(boolean visible) {
        mIsImeVisible = visible;
        if (visible) {
            mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            gainFocus();
        }
    }

    void configurationChangeforWindow(Configuration newConfig) {
        update();
    }

    void configurationChangeForActivity(Configuration newConfig) {
        mActivity.onConfigurationChanged(newConfig);
    }
}
