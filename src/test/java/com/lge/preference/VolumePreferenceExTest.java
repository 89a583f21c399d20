/*
 * Tests the volume slider preference. It opens the preference's dialog, drives the seek bar's
 * listener as a user drag would, and then cancels the dialog. setUp installs an audio service that
 * answers the strategy and last-audible-volume queries the slider makes, and gives the
 * notification service a do-not-disturb policy. tearDown removes that audio service again.
 */
package com.lge.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.audiopolicy.AudioProductStrategy;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VolumePreferenceExTest {
    private Activity activity;
    private AudioManager audio;

    @Before
    public void setUp() {
        // the platform's audio service answers the volume sliders' strategy query (Robolectric's
        // has no answer at all)
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", new IAudioService.Default() {
            @Override
            public List<AudioProductStrategy> getAudioProductStrategies() {
                return new ArrayList<>();
            }

            @Override
            public int getLastAudibleStreamVolume(int streamType) {
                // The field audio is read when this method is called, not when the service is
                // created, so assigning audio a few lines later is enough, as long as nothing asks
                // before then.
                return audio.getStreamVolume(streamType);
            }
        });
        activity = Robolectric.setupActivity(Activity.class);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // and the notification service its do-not-disturb policy
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setConsolidatedNotificationPolicy(new NotificationManager.Policy(0, 0, 0));
    }

    @After
    public void tearDown() {
        // Clears the static service, so later tests do not get a service holding this test's
        // AudioManager.
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", null);
    }

    @Test
    public void theSliderSetsTheVolumeAndCancelRestoresTheRingerModeAndTheVolume() throws Exception {
        // 3 is the volume the cancel must bring back at the end.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // A streamType of 2 is the value of AudioManager.STREAM_RING, so the preference controls
        // the ring stream set above.
        AttributeSet ring = Robolectric.buildAttributeSet().addAttribute(android.R.attr.streamType, "2").build();
        VolumePreferenceEx preference = new VolumePreferenceEx(activity, ring);
        PreferenceScreen screen = new PreferenceManager(activity, 100).createPreferenceScreen(activity);
        screen.addPreference(preference);
        // Clicking opens the dialog, and idling the main looper lets its views be created before
        // the seek bar is looked up.
        preference.performClick(screen);
        ShadowLooper.idleMainLooper();
        SeekBar bar = preference.getDialog().findViewById(com.android.internal.R.id.seekbar);
        // The seek bar keeps its listener in a private field, so the test reads it by reflection
        // to call it directly.
        SeekBar.OnSeekBarChangeListener slider = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");

        // the user drags to 5 and lets go
        slider.onStartTrackingTouch(bar);
        slider.onProgressChanged(bar, 5, true);
        slider.onStopTrackingTouch(bar);
        // The volume is checked only after 100 ms of looper time, which lets any work the listener
        // posted with a delay run first.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

        // The ringer is switched to silent after the drag, so the cancel has a ringer change to
        // undo as well as the volume.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        preference.getDialog().cancel();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After the cancel, the ringer is back to normal and the ring volume is back to 3, not 5.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
