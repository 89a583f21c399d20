/*
 * Replaces the framework volume preference's seek-bar volumizer with a subclass that restores
 * ringer mode, zen mode and stream volume on revert, and reacts to headset, phone-state and
 * ringer-mode broadcasts. When the dialog view binds, the preference records the current ringer
 * and zen modes. The MethodOverride advice then stops the framework volumizer, starts a
 * SeekBarVolumizerEx on the same seek bar and stores it back into the framework's
 * mSeekBarVolumizer field. The volumizer reaches the framework's private mSeekBar, mRingtone and
 * mLastProgress, and its private postStartSample, through PrivateAccess advice, which uses the
 * reflective helpers at the end of the class. Each volumizer registers its receiver when it is
 * built and unregisters it in stop().
 */
package com.lge.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Handler;
import android.preference.SeekBarVolumizer;
import android.preference.VolumePreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * SeekBarVolumizerEx is an inner class, so each volumizer reads this preference's mAudioManager
 * and its two saved modes; the latest bind's values are the ones a revert uses.
 */
public class VolumePreferenceEx extends VolumePreference {

    private static final String TAG = "VolumePreferenceEx";
    /**
     * Set once in the constructor and shared with every SeekBarVolumizerEx built on this
     * preference.
     */
    private AudioManager mAudioManager;
    /**
     * Touched only through the static ajc$get/ajc$set accessors below; PrivateAccess declares
     * advice that answers reads of it from VolumePreference's own private mStreamType.
     */
    private int mStreamType;
    /**
     * Ringer mode captured on every onBindDialogView call; revertVolume compares the live mode
     * with it, and does so only for the ring stream.
     */
    protected int mOriginalRingerMode;
    /**
     * Zen mode captured alongside the ringer mode, with ZEN_MODE_OFF when the global setting is
     * absent; when it is ZEN_MODE_NO_INTERRUPTIONS, revert writes this setting back instead of
     * calling setRingerMode.
     */
    protected int mOriginalZenMode;

    /**
     * Singleton aspect that gives the volumizer and its receiver access to framework private
     * members. Its around advice answers reads of mSeekBar, mRingtone, mLastProgress and
     * mStreamType, and replaces postStartSample, by reflection. Its dispatch methods route plain
     * field access through the static accessors that the owning classes expose.
     */
    @ajcPrivileged
    @Aspect
    public static class PrivateAccess {
        /**
         * Field-initialiser hook called from the VolumePreferenceEx constructor; its body is
         * empty, so the field keeps the Java default of 0.
         */
        public static void ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$mStreamType(VolumePreferenceEx preference) {
        }

        /**
         * Empty hook run from the volumizer constructor after super(...); mLastProgress is left at
         * its default.
         */
        public static void ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(SeekBarVolumizerEx volumizer) {
        }

        /**
         * Empty hook run from the volumizer constructor; mRingtone is left untouched.
         */
        public static void ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mRingtone(SeekBarVolumizerEx volumizer) {
        }

        /**
         * Empty hook called first in the receiver constructor, before the after advice below
         * assigns mOuter.
         */
        public static void ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(SeekBarVolumizerEx.LGVolumePreferenceReceiver receiver) {
        }

        /**
         * Runs after a receiver is constructed, with outer bound to the enclosing volumizer passed
         * as the constructor's first argument. It stores that volumizer in mOuter, which the
         * mSeekBar advice needs. The receiver's constructor calls it directly with
         * SeekBarVolumizerEx.this.
         */
        @After(argNames = "outer,inner", value = "(execution(VolumePreferenceEx.SeekBarVolumizerEx.LGVolumePreferenceReceiver.new(..)) && (this(inner) && args(outer, ..)))")
        public void ajc$after$com_lge_preference_VolumePreferenceEx$PrivateAccess$1$aec90858(SeekBarVolumizerEx outer,
                SeekBarVolumizerEx.LGVolumePreferenceReceiver inner) {
            ajc$interFieldSetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(inner, outer);
        }

        /**
         * Answers a read of the receiver's mSeekBar with the framework SeekBarVolumizer's
         * mSeekBar, taken from the volumizer in mOuter. mOuter must be set before the first read,
         * or Field.get on a null owner throws NullPointerException.
         */
        @Around(argNames = "obj,ajc$aroundClosure", value = "(target(obj) && get(private SeekBar VolumePreferenceEx.SeekBarVolumizerEx.LGVolumePreferenceReceiver.mSeekBar))")
        public android.widget.SeekBar ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$2$c3df0681(SeekBarVolumizerEx.LGVolumePreferenceReceiver obj,
                AroundClosure ajc$aroundClosure) {
            return (SeekBar) frameworkField(SeekBarVolumizer.class, "mSeekBar",
                    ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(obj));
        }

        /**
         * Reads mOuter through the receiver's static accessor.
         */
        public static SeekBarVolumizerEx ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(SeekBarVolumizerEx.LGVolumePreferenceReceiver obj) {
            return SeekBarVolumizerEx.LGVolumePreferenceReceiver.ajc$get$mOuter(obj);
        }

        /**
         * Writes mOuter. Its only caller is the after-construction advice above.
         */
        public static void ajc$interFieldSetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(SeekBarVolumizerEx.LGVolumePreferenceReceiver obj,
                SeekBarVolumizerEx value) {
            SeekBarVolumizerEx.LGVolumePreferenceReceiver.ajc$set$mOuter(obj, value);
        }

        /**
         * Proceed helper for the mSeekBar advice: runs the closure with the receiver as its only
         * argument and casts the result to SeekBar.
         */
        static android.widget.SeekBar proceedReceiverSeekBar(SeekBarVolumizerEx.LGVolumePreferenceReceiver obj,
                AroundClosure ajc$aroundClosure) throws Throwable {
            return ((android.widget.SeekBar) ajc$aroundClosure.run(new java.lang.Object[] { obj }));
        }

        /**
         * Answers reads of the volumizer's mRingtone with the framework SeekBarVolumizer's field.
         * The lookup names SeekBarVolumizer.class because getDeclaredField sees only that class's
         * own fields, not the same-named private field that SeekBarVolumizerEx declares.
         */
        @Around(argNames = "obj,ajc$aroundClosure", value = "(target(obj) && get(private Ringtone VolumePreferenceEx.SeekBarVolumizerEx.mRingtone))")
        public android.media.Ringtone ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$3$dce11c9a(
                SeekBarVolumizerEx obj,
                AroundClosure ajc$aroundClosure) {
            return (Ringtone) frameworkField(SeekBarVolumizer.class, "mRingtone", obj);
        }

        /**
         * Proceed helper for the mRingtone advice; the closure result is cast straight to
         * Ringtone.
         */
        static android.media.Ringtone proceedRingtone(SeekBarVolumizerEx obj,
                AroundClosure ajc$aroundClosure) throws Throwable {
            return ((android.media.Ringtone) ajc$aroundClosure.run(new java.lang.Object[] { obj }));
        }

        /**
         * Answers mLastProgress reads with the framework's value, unboxed from the Integer that
         * Field.get returns. For example, a framework value of 4 reaches onStopTrackingTouch as 4,
         * whatever the subclass field holds.
         */
        @Around(argNames = "obj,ajc$aroundClosure", value = "(target(obj) && get(private int VolumePreferenceEx.SeekBarVolumizerEx.mLastProgress))")
        public int ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$4$991e228(SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure) {
            return (int) frameworkField(SeekBarVolumizer.class, "mLastProgress", obj);
        }

        /**
         * Proceed helper that unboxes the closure result with Conversions.intValue.
         */
        static int proceedLastProgress(SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure) throws Throwable {
            return Conversions.intValue(ajc$aroundClosure.run(
                    new java.lang.Object[] { obj }));
        }

        /**
         * Answers reads of the preference's mStreamType with the value held in VolumePreference's
         * private mStreamType.
         */
        @Around(argNames = "obj,ajc$aroundClosure", value = "(target(obj) && get(private int VolumePreferenceEx.mStreamType))")
        public int ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$5$47696c62(VolumePreferenceEx obj, AroundClosure ajc$aroundClosure) {
            return (int) frameworkField(VolumePreference.class, "mStreamType", obj);
        }

        static int proceedStreamType(VolumePreferenceEx obj, AroundClosure ajc$aroundClosure) throws Throwable {
            return Conversions.intValue(ajc$aroundClosure.run(
                    new java.lang.Object[] { obj }));
        }

        /**
         * Replaces execution of the volumizer's postStartSample with a reflective call of the
         * framework's private, parameterless SeekBarVolumizer.postStartSample on the same object.
         * The closure is not run, so postStartSampleBody0 is not reached from here.
         */
        @Around(argNames = "obj,ajc$aroundClosure", value = "(target(obj) && execution(private void VolumePreferenceEx.SeekBarVolumizerEx.postStartSample()))")
        public void ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$6$86b75968(SeekBarVolumizerEx obj,
                AroundClosure ajc$aroundClosure) {
            callFramework(SeekBarVolumizer.class, "postStartSample", obj);
        }

        /**
         * The mLastProgress and mRingtone get/set dispatchers forward to the static accessors on
         * SeekBarVolumizerEx, so they act on the subclass's own fields, not the framework's.
         */
        public static int ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(SeekBarVolumizerEx obj) {
            return SeekBarVolumizerEx.ajc$get$mLastProgress(obj);
        }

        public static void ajc$interFieldSetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(SeekBarVolumizerEx obj, int value) {
            SeekBarVolumizerEx.ajc$set$mLastProgress(obj, value);
        }

        public static android.media.Ringtone ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mRingtone(SeekBarVolumizerEx obj) {
            return SeekBarVolumizerEx.ajc$get$mRingtone(obj);
        }

        public static void ajc$interFieldSetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mRingtone(SeekBarVolumizerEx obj, android.media.Ringtone value) {
            SeekBarVolumizerEx.ajc$set$mRingtone(obj, value);
        }

        /**
         * Same forwarding for the preference's own mStreamType; streamTypeBody0 reads through this
         * getter.
         */
        public static int ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$mStreamType(VolumePreferenceEx obj) {
            return VolumePreferenceEx.ajc$get$mStreamType(obj);
        }

        public static void ajc$interFieldSetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$mStreamType(VolumePreferenceEx obj, int value) {
            VolumePreferenceEx.ajc$set$mStreamType(obj, value);
        }

        /**
         * First step of the postStartSample chain used by startSample. It calls the volumizer's
         * ajc$interMethodDispatch2, which comes back to the ajc$interMethod method below.
         */
        public static void ajc$interMethodDispatch1$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$postStartSample(SeekBarVolumizerEx obj) {
            obj.ajc$interMethodDispatch2$com_lge_preference_VolumePreferenceEx$postStartSample();
        }

        /**
         * Proceed helper for the postStartSample advice; Conversions.voidValue discards the
         * closure's null result.
         */
        static void proceedPostStartSample(SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure) throws Throwable {
            Conversions.voidValue(ajc$aroundClosure.run(new java.lang.Object[] { obj }));
        }

        /**
         * Body that AjcClosure1.run calls; it is empty.
         */
        static final void postStartSampleBody0(SeekBarVolumizerEx obj) {
        }

        /**
         * Wraps the volumizer in an AjcClosure1 and passes both to the singleton's around advice,
         * which makes the reflective framework call.
         */
        public static void ajc$interMethod$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$postStartSample(SeekBarVolumizerEx obj) {
            PrivateAccess.aspectOf().ajc$around$com_lge_preference_VolumePreferenceEx$PrivateAccess$6$86b75968(obj,
                    new VolumePreferenceEx$PrivateAccess$AjcClosure1(new Object[] {obj}));
        }

        public PrivateAccess() {
        }

        /**
         * Returns the instance created by the static initialiser. If that initialiser threw, the
         * instance is null and NoAspectBoundException carries the saved cause.
         */
        public static com.lge.preference.VolumePreferenceEx.PrivateAccess aspectOf() {
            if (ajc$perSingletonInstance == null) {
                throw new NoAspectBoundException("com_lge_preference_VolumePreferenceEx$PrivateAccess", initFailureCause);
            }
            return ajc$perSingletonInstance;
        }

        /**
         * Tests for the singleton without triggering the exception that aspectOf throws.
         */
        public static boolean hasAspect() {
            return ajc$perSingletonInstance != null;
        }

        /**
         * Holds whatever postClinit threw, so the failure shows up at the first aspectOf call
         * rather than as a class-initialisation error.
         */
        private static Throwable initFailureCause;

        /**
         * The single aspect instance; it stays null if creation failed.
         */
        public static com.lge.preference.VolumePreferenceEx.PrivateAccess ajc$perSingletonInstance;

        static {
            // Catching every Throwable keeps loading of the class from failing; callers learn of
            // the failure through aspectOf.
            try {
                postClinit();
            } catch (Throwable e) {
                initFailureCause = e;
            }
        }

        private static void postClinit() {
            ajc$perSingletonInstance = new PrivateAccess();
        }

    }

    /**
     * Singleton aspect whose after advice swaps the framework volumizer for a SeekBarVolumizerEx
     * each time the dialog view is bound. It uses the same deferred-failure singleton pattern as
     * PrivateAccess.
     */
    @ajcPrivileged
    @Aspect
    public static class MethodOverride {
        public MethodOverride() {
        }

        /**
         * Runs from onBindDialogView's finally block, so it runs whether the bind returns or
         * throws. It finds the seek bar, stops the framework volumizer, builds a replacement on
         * the same bar with the preference as callback, starts it, and stores it in
         * mSeekBarVolumizer.
         */
        @After(argNames = "obj,view", value = "(target(obj) && (args(view) && execution(protected void VolumePreferenceEx.onBindDialogView(View))))")
        public void ajc$after$com_lge_preference_VolumePreferenceEx$MethodOverride$1$99bb3ec8(VolumePreferenceEx obj, View view) {
            // The view parameter is reused to hold the seek bar found by its internal id; if no
            // such view exists, null is passed into the new volumizer.
            view = view.findViewById(com.android.internal.R.id.seekbar);
            // The framework volumizer that onBindDialogView started lets go of the seek bar first;
            // Android 15 volumizers act only between start() and stop().
            ((SeekBarVolumizer) frameworkField(VolumePreference.class, "mSeekBarVolumizer", obj)).stop();
            // Built as an inner instance of obj, so it shares obj's AudioManager and saved modes;
            // the stream type comes from the framework field through streamTypeAdvice1.
            SeekBarVolumizerEx volumizer = obj.new SeekBarVolumizerEx(obj.getContext(),
                    ((android.widget.SeekBar) view), streamTypeAdvice1(this, obj,
                            PrivateAccess.aspectOf(), obj, null), obj);
            // Started before it takes the stopped framework volumizer's place in the field.
            volumizer.start();
            // From here on, code in VolumePreference that reads mSeekBarVolumizer gets this
            // subclass instance.
            setFrameworkField(VolumePreference.class, "mSeekBarVolumizer", obj, volumizer);
        }

        /**
         * Reads the preference's own mStreamType through the dispatcher; streamTypeAdvice1 below
         * reads the framework field instead.
         */
        private static final int streamTypeBody0(com.lge.preference.VolumePreferenceEx.MethodOverride override,
                VolumePreferenceEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$mStreamType(obj);
        }

        /**
         * Reads VolumePreference's private mStreamType by reflection; the aspect and closure
         * parameters are passed in but not consulted.
         */
        private static final int streamTypeAdvice1(com.lge.preference.VolumePreferenceEx.MethodOverride ajc$this_,
                VolumePreferenceEx ajc$target, PrivateAccess aspectPrivateAccess,
                VolumePreferenceEx obj, AroundClosure ajc$aroundClosure) {
            return (int) frameworkField(VolumePreference.class, "mStreamType", obj);
        }

        /**
         * Same singleton lookup and failure reporting as PrivateAccess.aspectOf.
         */
        public static com.lge.preference.VolumePreferenceEx.MethodOverride aspectOf() {
            if (ajc$perSingletonInstance == null) {
                throw new NoAspectBoundException("com_lge_preference_VolumePreferenceEx$MethodOverride", initFailureCause);
            }
            return ajc$perSingletonInstance;
        }

        public static boolean hasAspect() {
            return ajc$perSingletonInstance != null;
        }

        /**
         * Cause of a failed postClinit, reported by aspectOf.
         */
        private static Throwable initFailureCause;

        public static com.lge.preference.VolumePreferenceEx.MethodOverride ajc$perSingletonInstance;

        static {
            try {
                postClinit();
            } catch (Throwable e) {
                initFailureCause = e;
            }
        }

        private static void postClinit() {
            ajc$perSingletonInstance = new MethodOverride();
        }

    }

    /**
     * Binds the framework view, then captures the current ringer mode and global zen mode so that
     * a later revertVolume can restore them. If super or the capture throws, the finally block
     * still runs the volumizer swap and the exception then propagates.
     */
    @Override
    protected void onBindDialogView(View view) {
        try {
            super.onBindDialogView(view);
            // Read after super returns, so each bind overwrites the values saved by the previous
            // one.
            mOriginalRingerMode = mAudioManager.getRingerMode();
            mOriginalZenMode = Settings.Global.getInt(getContext().getContentResolver(),
                    Settings.Global.ZEN_MODE, Settings.Global.ZEN_MODE_OFF);

        } finally {
            com.lge.preference.VolumePreferenceEx.MethodOverride
                    .aspectOf().ajc$after$com_lge_preference_VolumePreferenceEx$MethodOverride$1$99bb3ec8(VolumePreferenceEx.this, view);
        }
    }

    /**
     * Volumizer that keeps its own stream type and the volume to restore, and listens through its
     * receiver for headset, phone-state and ringer broadcasts. It reads framework-private state
     * only through PrivateAccess. As an inner class it uses the enclosing preference's
     * mAudioManager, mOriginalRingerMode and mOriginalZenMode.
     */
    public class SeekBarVolumizerEx extends SeekBarVolumizer {

        private static final String TAG = "SeekBarVolumizerEx";

        private final Context mContext;
        /**
         * Registered in the constructor and unregistered in stop(); setListening ignores repeated
         * calls with the same value.
         */
        private final LGVolumePreferenceReceiver mReceiver;
        /**
         * Reads of mRingtone in startSample go through ringtoneAdvice9, which returns the
         * framework's mRingtone.
         */
        private Ringtone mRingtone;

        /**
         * The onStopTrackingTouch reads go through the lastProgressAdvice methods to the
         * framework's mLastProgress.
         */
        private int mLastProgress;
        /**
         * Shadows the preference's mStreamType; it is set once from the constructor argument.
         */
        private final int mStreamType;
        /**
         * The volume that revertVolume restores. It is taken at construction and replaced when a
         * headset plug changes the stream volume.
         */
        private int mOriginalStreamVolume;

        /**
         * Static accessors used by PrivateAccess's dispatchers; they read and write this class's
         * fields, not the framework's.
         */
        public static int ajc$get$mLastProgress(SeekBarVolumizerEx obj) {
            return obj.mLastProgress;
        }

        public static void ajc$set$mLastProgress(SeekBarVolumizerEx obj, int value) {
            obj.mLastProgress = value;
        }

        public static android.media.Ringtone ajc$get$mRingtone(SeekBarVolumizerEx obj) {
            return obj.mRingtone;
        }

        public static void ajc$set$mRingtone(SeekBarVolumizerEx obj, android.media.Ringtone value) {
            obj.mRingtone = value;
        }

        /**
         * Middle step of the postStartSample chain; it forwards this volumizer to PrivateAccess.
         */
        public void ajc$interMethodDispatch2$com_lge_preference_VolumePreferenceEx$postStartSample() {
            PrivateAccess.ajc$interMethod$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$postStartSample(this);
        }

        /**
         * Passes everything except the seek bar to the framework constructor and attaches the bar
         * last. mReceiver and mContext must be set before setListening(true), which registers
         * mReceiver with mContext. mStreamType must be set before the volume read.
         */
        public SeekBarVolumizerEx(Context context, SeekBar seekBar, int streamType, Uri defaultUri,
                Callback callback ) {
            super(context, streamType, defaultUri, callback);
            PrivateAccess.ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mRingtone(this);
            PrivateAccess.ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(this);
            // Building the receiver also runs its constructor advice, which links it back to this
            // volumizer through mOuter.
            mReceiver = new LGVolumePreferenceReceiver();
            mContext = context;
            mStreamType = streamType;
            Log.d(TAG, "SeekBarVolumizerEx");

            mReceiver.setListening(true);

            // Saved before setSeekBar runs, so the restore target is the level from before the
            // dialog changes anything.
            mOriginalStreamVolume = mAudioManager.getLastAudibleStreamVolume(mStreamType);
            setSeekBar(seekBar); // will call updateSeekBar() internally
        }

        /**
         * Convenience form with no default URI; null is passed through to the framework
         * constructor.
         */
        public SeekBarVolumizerEx(Context context, SeekBar seekBar, int streamType,
                Callback callback) {
            this(context, seekBar, streamType, null, callback);

        }

        /**
         * Schedules the restore 100 ms later on a Handler bound to the calling thread's Looper, so
         * it must be called on a thread that has one.
         */
        @Override
        public void revertVolume() {
            // Restore the original ringer mode and stream volume after a short delay.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ringer and zen modes are touched only for STREAM_RING; other streams get
                    // their volume restored and nothing else.
                    if (mStreamType == AudioManager.STREAM_RING) {
                        // Only a changed mode is written back. For example, saved NORMAL with live
                        // VIBRATE triggers the restore, while SILENT saved and SILENT live does
                        // nothing.
                        if (mAudioManager.getRingerMode() != mOriginalRingerMode) {
                            if (mOriginalZenMode == Settings.Global.ZEN_MODE_NO_INTERRUPTIONS) {
                                Settings.Global.putInt(mContext.getContentResolver(),
                                        Settings.Global.ZEN_MODE, mOriginalZenMode);

                            } else {
                                mAudioManager.setRingerMode(mOriginalRingerMode);
                            }
                        }
                    }
                    // Runs for every stream type after any ringer or zen restore, using the volume
                    // saved at construction or updated by a headset plug.
                    mAudioManager.setStreamVolume(mStreamType, mOriginalStreamVolume,
                            AudioManager.FLAG_FROM_KEY);
                }
            }, 100);

        }

        /**
         * Broadcast receiver owned by one volumizer. PrivateAccess advice sets its mOuter link
         * during construction, and reads of its mSeekBar return the framework volumizer's seek
         * bar.
         */
        private final class LGVolumePreferenceReceiver extends BroadcastReceiver {
            /**
             * Tracks registration so that registerReceiver and unregisterReceiver each run only
             * when the state actually changes.
             */
            private boolean mListening;
            private SeekBarVolumizerEx mOuter;
            /**
             * Reads of this field in onActionHeadsetPlug go through seekBarAdvice1 and
             * seekBarAdvice3, which return the framework's mSeekBar of mOuter.
             */
            private SeekBar mSeekBar;

            public static SeekBarVolumizerEx ajc$get$mOuter(LGVolumePreferenceReceiver obj) {
                return obj.mOuter;
            }

            public static void ajc$set$mOuter(LGVolumePreferenceReceiver obj, SeekBarVolumizerEx value) {
                obj.mOuter = value;
            }

            /**
             * Starts unregistered; the last call links the receiver to the enclosing volumizer, so
             * seek-bar lookups work once construction ends.
             */
            private LGVolumePreferenceReceiver() {
                super();
                mListening = false;
                PrivateAccess.ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(this);
                PrivateAccess.aspectOf().ajc$after$com_lge_preference_VolumePreferenceEx$PrivateAccess$1$aec90858(SeekBarVolumizerEx.this, this);
            }

            /**
             * Registers for headset-plug, phone-state and ringer-mode broadcasts on true and
             * unregisters on false. A call with the current value only logs, so a second stop()
             * does not unregister twice.
             */
            public void setListening(boolean listening) {
                Log.d(TAG, "setListening() listening = " + listening);
                if (mListening != listening) {
                    mListening = listening;
                    if (listening) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_HEADSET_PLUG);
                        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

                        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                        mContext.registerReceiver(mReceiver, filter);
                    } else {
                        mContext.unregisterReceiver(mReceiver);
                    }
                }
            }

            /**
             * Refreshes the saved volume after a headset change. If the ringer is normal or the
             * stream is music, and a seek bar exists, it moves the bar to the current stream
             * volume and replaces mOriginalStreamVolume. Example: saved 7 and a headset volume of
             * 3 leave the bar at 3, and revertVolume later restores 3.
             */
            private void onActionHeadsetPlug(int state) {

                // Wait briefly after a headset is plugged in before reading the new volume.
                if (state == 1) {
                    try {
                        // Sleeps on the receiving thread; an InterruptedException is swallowed and
                        // the volume is read at once.
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException ex) {
                    }
                }

                int newOriginalvolume = mAudioManager.getStreamVolume(mStreamType);
                // The null check goes through seekBarAdvice1 and the update through
                // seekBarAdvice3; both return the same framework field.
                if (seekBarAdvice1(this, this, PrivateAccess.aspectOf(),
                        this, null) != null
                        && ((mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) || mStreamType == AudioManager.STREAM_MUSIC)) {
                    Log.d(TAG, "ACTION_HEADSET_PLUG: Org vol: " + mOriginalStreamVolume
                            + ", New vol" + newOriginalvolume);
                    seekBarAdvice3(this, this, PrivateAccess.aspectOf(),
                            this, null).setProgress(newOriginalvolume);
                    mOriginalStreamVolume = newOriginalvolume;
                }
            }

            /**
             * Reads the receiver's own mSeekBar directly; the Advice variants read the framework
             * volumizer's field instead.
             */
            private static final android.widget.SeekBar seekBarBody0(LGVolumePreferenceReceiver this_,
                    LGVolumePreferenceReceiver obj) {
                return obj.mSeekBar;
            }

            /**
             * Returns the framework SeekBarVolumizer.mSeekBar of mOuter; a missing field becomes
             * IllegalStateException.
             */
            private static final android.widget.SeekBar seekBarAdvice1(
                    LGVolumePreferenceReceiver ajc$this_,
                    LGVolumePreferenceReceiver ajc$target,
                    PrivateAccess aspectPrivateAccess, LGVolumePreferenceReceiver obj,
                    AroundClosure ajc$aroundClosure) {
                return (SeekBar) frameworkField(SeekBarVolumizer.class, "mSeekBar", PrivateAccess
                        .ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(obj));
            }

            private static final android.widget.SeekBar seekBarBody2(LGVolumePreferenceReceiver this_,
                    LGVolumePreferenceReceiver obj) {
                return obj.mSeekBar;
            }

            private static final android.widget.SeekBar seekBarAdvice3(
                    LGVolumePreferenceReceiver ajc$this_,
                    LGVolumePreferenceReceiver ajc$target,
                    PrivateAccess aspectPrivateAccess, LGVolumePreferenceReceiver obj,
                    AroundClosure ajc$aroundClosure) {
                return (SeekBar) frameworkField(SeekBarVolumizer.class, "mSeekBar", PrivateAccess
                        .ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$LGVolumePreferenceReceiver$mOuter(obj));
            }

            /**
             * Stops the sample only when the phone starts ringing; a null state or any other state
             * is ignored.
             */
            private void onActionPhoneStateChanged(String state) {
                if ((state != null) && (state.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
                    stopSample();

                }
            }

            /**
             * Routes by action. Headset plug passes the integer state extra, 0 when absent. Phone
             * state passes EXTRA_STATE. A ringer-mode change stops a playing sample when the new
             * mode is not NORMAL; a missing extra counts as NORMAL.
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive() action:" + intent.getAction());

                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    int state = intent.getIntExtra(
                            "state", 0
                            );

                    onActionHeadsetPlug(state);

                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED
                        .equals(intent.getAction()))
                {
                    String state = intent.getStringExtra(TelephonyManager
                            .EXTRA_STATE);

                    onActionPhoneStateChanged(state);

                } else if (intent.getAction().equals(
                        AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    int mRingerMode = intent.getIntExtra(
                            AudioManager.EXTRA_RINGER_MODE,
                            AudioManager.RINGER_MODE_NORMAL);
                    // Silent or vibrate modes end a playing sample; switching to NORMAL leaves it
                    // running.
                    if (mRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                        if (isSamplePlaying()) {
                            stopSample();
                        }
                    }
                }

            }

        }

        /**
         * Stops the framework side first, then unregisters the receiver so that no later broadcast
         * reaches the stopped volumizer.
         */
        @Override
        public void stop() {
            super.stop();
            mReceiver.setListening(false);
        }

        /**
         * On release of the bar, acts on the framework's mLastProgress. With no sample playing, a
         * value of 0 or more becomes the stream volume, a positive one also starts a sample, and a
         * negative one writes nothing. With a sample playing, only a release at 0 acts, by
         * stopping it. Example: a release at 5 sets volume 5 and plays; a release at 0 during
         * playback stops it.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!isSamplePlaying()) {

                if (lastProgressAdvice1(
                        this,
                        this,
                        PrivateAccess.aspectOf(),
                        this, null) >= 0) {
                    // Flags 0: AudioManager shows no UI and plays no sound for this change.
                    mAudioManager.setStreamVolume(mStreamType,
                            lastProgressAdvice3(this, this,
                                    PrivateAccess.aspectOf(), this, null), 0);
                }
                if (lastProgressAdvice5(this, this, PrivateAccess.aspectOf(), this,
                                null) > 0) {

                    startSample();
                }

            } else if (isSamplePlaying()) {

                if (lastProgressAdvice7(this, this, PrivateAccess.aspectOf(), this,
                                null) == 0) {

                    stopSample();
                }
            }
        }

        /**
         * The four lastProgressAdvice methods are identical reflective reads of the framework's
         * mLastProgress, one for each use in onStopTrackingTouch.
         */
        private static final int lastProgressAdvice1(com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx ajc$this_, SeekBarVolumizerEx ajc$target, PrivateAccess aspectPrivateAccess, SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure){
            return (int) frameworkField(SeekBarVolumizer.class, "mLastProgress", obj);
        }

        private static final int lastProgressAdvice3(com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx ajc$this_, SeekBarVolumizerEx ajc$target, PrivateAccess aspectPrivateAccess, SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure){
            return (int) frameworkField(SeekBarVolumizer.class, "mLastProgress", obj);
        }

        private static final int lastProgressAdvice5(com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx ajc$this_, SeekBarVolumizerEx ajc$target, PrivateAccess aspectPrivateAccess, SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure){
            return (int) frameworkField(SeekBarVolumizer.class, "mLastProgress", obj);
        }

        /**
         * The lastProgressBody methods read this class's own mLastProgress through the dispatcher
         * instead of the framework's.
         */
        private static final int lastProgressBody0(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx this_,
                SeekBarVolumizerEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(obj);
        }

        private static final int lastProgressBody2(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx this_,
                SeekBarVolumizerEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(obj);
        }

        private static final int lastProgressBody4(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx this_,
                SeekBarVolumizerEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(obj);
        }

        private static final int lastProgressBody6(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx this_,
                SeekBarVolumizerEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mLastProgress(obj);
        }

        private static final int lastProgressAdvice7( com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx ajc$this_, SeekBarVolumizerEx ajc$target, PrivateAccess aspectPrivateAccess, SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure)
        {
            return (int) frameworkField(SeekBarVolumizer.class, "mLastProgress", obj);
        }

        /**
         * Announces the start through onSampleStarting, then plays only if the framework's
         * mRingtone is set. On the music stream while music is active it calls stopSample instead.
         * Otherwise it takes the postStartSample chain, which ends in a reflective call of the
         * framework's private method.
         */
        @Override
        public void startSample() {
            onSampleStarting(this);

            if (ringtoneAdvice9(this, this, PrivateAccess.aspectOf(), this, null) != null) {


                // Both conditions must hold; other streams post the sample even while music plays.
                if (mAudioManager.isMusicActive() && (mStreamType == AudioManager.STREAM_MUSIC)) {
                    stopSample();
                } else {
                    PrivateAccess.ajc$interMethodDispatch1$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$postStartSample(this);
                }
            }
        }

        /**
         * Reads this class's own mRingtone through the dispatcher; ringtoneAdvice9 reads the
         * framework's field.
         */
        private final static android.media.Ringtone ringtoneBody8(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx this_,
                SeekBarVolumizerEx obj) {
            return PrivateAccess.ajc$interFieldGetDispatch$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$SeekBarVolumizerEx$mRingtone(obj);
        }

        private static final android.media.Ringtone ringtoneAdvice9(
                com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx ajc$this_,
                SeekBarVolumizerEx ajc$target, PrivateAccess aspectPrivateAccess,
                SeekBarVolumizerEx obj, AroundClosure ajc$aroundClosure) {
            return (Ringtone) frameworkField(SeekBarVolumizer.class, "mRingtone", obj);
        }

    }

    /**
     * Caches the audio service after the framework constructor. Volumizers read this manager, so
     * it must exist before any dialog view is bound.
     */
    public VolumePreferenceEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        PrivateAccess.ajc$interFieldInit$com_lge_preference_VolumePreferenceEx$PrivateAccess$com_lge_preference_VolumePreferenceEx$mStreamType(this);
        Log.d(TAG, "CTOR");
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Static accessors for mStreamType, used by PrivateAccess's dispatchers.
     */
    public static int ajc$get$mStreamType(VolumePreferenceEx obj) {
        return obj.mStreamType;
    }

    public static void ajc$set$mStreamType(VolumePreferenceEx obj, int value) {
        obj.mStreamType = value;
    }

    /**
     * The framework's private members that LG's woven framework opened to these aspects; Android's
     * own framework is reached by reflection.
     */
    static Object frameworkField(Class<?> type, String name, Object owner) {
        // Looks the field up on the exact class passed in, because getDeclaredField searches
        // neither superclasses nor subclasses. For example, SeekBarVolumizer.class finds the
        // framework's mLastProgress even though the owner is a SeekBarVolumizerEx with a private
        // field of the same name. Missing fields and access failures are rethrown as
        // IllegalStateException.
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a field in the same way; used to put the replacement volumizer into
     * VolumePreference.mSeekBarVolumizer.
     */
    static void setFrameworkField(Class<?> type, String name, Object owner, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Invokes a parameterless declared method on owner. An exception thrown by the method itself
     * arrives as InvocationTargetException, which is a ReflectiveOperationException, so it is also
     * rethrown as IllegalStateException.
     */
    static void callFramework(Class<?> type, String name, Object owner) {
        try {
            java.lang.reflect.Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
