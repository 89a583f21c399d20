package android.app;

/**
 * What ajc adds to each object that ActivityAO's perthis clause may bind: the slot that holds the
 * object's aspect. An Activity that implements it gets its own aspect through aspectOf.
 */
public interface ActivityAO$ajcMightHaveAspect {
    ActivityAO ajc$android_app_ActivityAO$perObjectGet();

    void ajc$android_app_ActivityAO$perObjectSet(ActivityAO aspect);
}
