/*
 * Drives a per-activity view agent from the activity lifecycle, using AspectJ advice woven into
 * android.app.Activity. After onPostResume runs, the aspect instance bound to that activity
 * creates the agent from the window's decor view if none exists yet and the AtsViewAgent flag
 * allows it, then calls onShow. onPause and onDestroy call onHide. The agent is held in the single
 * field of that per-activity instance, so show and hide reach the same agent, and hide does
 * nothing until a resume has created one.
 */
package android.app;

import android.util.Log;

import com.lge.app.atsagent.AtsViewAgent;
import com.lge.app.atsagent.IViewAgent;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * perthis gives each activity its own aspect instance, bound when that activity's onPostResume
 * executes. Under AspectJ per-object rules, the pause and destroy advice run only for activities
 * that are already bound this way.
 */
@Aspect(value="perthis(pcOnPostResume(android.app.Activity))")
public class ActivityAO {
    private IViewAgent viewAgent = null;

    /**
     * Stores a new aspect only when the object can carry one and has none yet, so a second bind
     * keeps the existing instance and its agent.
     */
    public static synchronized void ajc$perObjectBind(Object t) {
        if (t instanceof ActivityAO$ajcMightHaveAspect
                && ((ActivityAO$ajcMightHaveAspect) t).ajc$android_app_ActivityAO$perObjectGet() == null) {
            ((ActivityAO$ajcMightHaveAspect) t).ajc$android_app_ActivityAO$perObjectSet(new ActivityAO());
        }
    }

    /**
     * Throws NoAspectBoundException when the object cannot carry an aspect or none has been bound
     * to it.
     */
    public static ActivityAO aspectOf(Object t) {
        if (t instanceof ActivityAO$ajcMightHaveAspect) {
            ActivityAO aspect = ((ActivityAO$ajcMightHaveAspect) t).ajc$android_app_ActivityAO$perObjectGet();
            if (aspect != null) {
                return aspect;
            }
        }
        throw new NoAspectBoundException();
    }

    public static boolean hasAspect(Object t) {
        return t instanceof ActivityAO$ajcMightHaveAspect
                && ((ActivityAO$ajcMightHaveAspect) t).ajc$android_app_ActivityAO$perObjectGet() != null;
    }

    @Pointcut(value="(target(activity) && (within(android.app.Activity) && execution(* android.app.Activity.onDestroy(..))))", argNames="activity")
    void ajc$pointcut$$pcOnDestroy$12b(Activity activity) {
    }

    @Pointcut(value="(target(activity) && (within(android.app.Activity) && execution(* android.app.Activity.onPause(..))))", argNames="activity")
    void ajc$pointcut$$pcOnPause$1a9(Activity activity) {
    }

    @Pointcut(value="(target(activity) && (within(android.app.Activity) && execution(* android.app.Activity.onPostResume(..))))", argNames="activity")
    void ajc$pointcut$$pcOnPostResume$223(Activity activity) {
    }

    @Before(value="pcOnDestroy(activity)", argNames="activity")
    public void ajc$before$android_app_ActivityAO$1$4aa46e3a(Activity activity) {
        try {
            if (this.viewAgent != null) {
                this.viewAgent.onHide();
            }
        }
        catch (Exception ex) {
            Log.v("ViewAgent", String.format("Activity onDestroy exception: %s", ex.getMessage()));
            ex.printStackTrace();
        }
    }

    @Before(value="pcOnPause(activity)", argNames="activity")
    public void ajc$before$android_app_ActivityAO$2$e63e8cb6(Activity activity) {
        try {
            if (this.viewAgent != null) {
                this.viewAgent.onHide();
            }
        }
        catch (Exception ex) {
            Log.v("ViewAgent", String.format("Activity pause exception: %s", ex.getMessage()));
            ex.printStackTrace();
        }
    }

    @After(value="pcOnPostResume(activity)", argNames="activity")
    public void ajc$after$android_app_ActivityAO$3$b226fad1(Activity activity) {
        try {
            if (AtsViewAgent.IS_ETA2_ACTIVATED && this.viewAgent == null) {
                // The agent name joins the runtime class name with the base Activity class name.
                // For example, com.example.MainActivity gives
                // com.example.MainActivity::android.app.Activity.
                this.viewAgent = AtsViewAgent.createViewAgent(activity.getWindow().getDecorView(), activity.getClass().getName() + "::" + Activity.class.getName());
            }
            if (this.viewAgent != null) {
                this.viewAgent.onShow();
            }
        }
        catch (Exception ex) {
            Log.d("ViewAgent", "ViewAgent.onShow Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
