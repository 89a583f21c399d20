/*
 * Calls the keypad aspect's advice methods by hand on a service that Robolectric built. The aim is
 * to check two things: the keypad show and hide broadcasts, and bubble popups closing when the
 * selection changes. One advice call links the service to its wrapped impl, and later calls depend
 * on that link. A static build flag turns on the bubble branch, so tearDown clears it.
 */
package com.lge.inputmethodservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.widget.BubblePopupHelper;

import com.lge.config.ConfigBuildFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputMethodServiceAOTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The aspect's shared instance, which holds whatever the first advice records about the
     * service and impl pair.
     */
    private final InputMethodServiceAO aspect = InputMethodServiceAO.aspectOf();

    /**
     * An empty concrete subclass, so that Robolectric has a declared service class to build.
     */
    public static class Keyboard extends InputMethodService {
    }

    @After
    public void tearDown() {
        // The flag is static and outlives the test, so it is reset here to keep the bubble branch
        // off in later tests.
        ConfigBuildFlags.CAPP_BUBBLE_POPUP = false;
    }

    /**
     * Keeps only the soft-keypad actions, in the order they were sent, so other broadcasts the app
     * sends cannot change the compared list.
     */
    private List<String> keypadBroadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith("com.lge.softkeypad.intent.")) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    @Test
    public void showingAndHidingTheKeypadIsBroadcastAndACollapsedSelectionClosesBubbles() {
        Keyboard ims = Robolectric.buildService(Keyboard.class).create().get();
        InputMethodService.InputMethodImpl wrapped = (InputMethodService.InputMethodImpl) ims.onCreateInputMethodInterface();
        InputMethodService.InputMethodImpl unwrapped = (InputMethodService.InputMethodImpl) ims.onCreateInputMethodInterface();
        // the framework wraps the first impl for the system, as IInputMethodWrapper's constructor
        aspect.ajc$before$com_lge_inputmethodservice_InputMethodServiceAO$1$7b811da8(ims, wrapped);

        // The same advice runs for both impls, yet the expected list holds a single SHOW. So only
        // one of the two calls may broadcast.
        aspect.ajc$after$com_lge_inputmethodservice_InputMethodServiceAO$2$5d575276(unwrapped);
        aspect.ajc$after$com_lge_inputmethodservice_InputMethodServiceAO$2$5d575276(wrapped);
        // The advice that takes only the service produces the HIDE that follows.
        aspect.ajc$before$com_lge_inputmethodservice_InputMethodServiceAO$4$29fd02f2(ims);
        assertEquals("[com.lge.softkeypad.intent.SHOW, com.lge.softkeypad.intent.HIDE]", keypadBroadcasts().toString());

        // Bubble handling runs only while this flag is set, and a popup is marked showing so its
        // closing can be seen.
        ConfigBuildFlags.CAPP_BUBBLE_POPUP = true;
        BubblePopupHelper.setShowingAnyBubblePopup(true);
        // The first call passes a range from 4 to 9, and the second passes equal values, 5 and 5,
        // which is the collapsed case the test name refers to. The assertion checks only the state
        // after both calls.
        aspect.ajc$afterReturning$com_lge_inputmethodservice_InputMethodServiceAO$3$4c583dd3(ims, 4, 9);
        aspect.ajc$afterReturning$com_lge_inputmethodservice_InputMethodServiceAO$3$4c583dd3(ims, 5, 5);
        assertFalse(BubblePopupHelper.isShowingAnyBubblePopup());
    }
}
