/*
 * Adds soft keyboard broadcasts and bubble popup handling to Android's input method service. When
 * an IInputMethodWrapper is constructed, the service is recorded against its InputMethodImpl in
 * the sIms weak map, which acts as an mIms field. After showSoftInput calls setImeWindowStatus,
 * that recorded service broadcasts a SHOW intent, so the recording must come first or nothing is
 * sent. Before doHideWindow calls hideWindow, a HIDE intent is broadcast, and after
 * onUpdateSelection returns, the new selection drives the BubblePopupHelper state.
 */
package com.lge.inputmethodservice;

import android.content.Intent;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.InputMethodService.InputMethodImpl;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.BubblePopupHelper;

import com.lge.config.ConfigBuildFlags;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@ajcPrivileged @Aspect
public class InputMethodServiceAO {
    static final String TAG = "InputMethodServiceAO";
    /**
     * Keeps the static initializer's failure so aspectOf can report it.
     */
    private static Throwable ajc$initFailureCause;

    public static InputMethodServiceAO ajc$perSingletonInstance = null;

    public static void ajc$interFieldInit$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(
            InputMethodImpl inImpl) {
    }
    static {
        // A failure is caught and stored, leaving no instance, so hasAspect returns false and
        // aspectOf throws.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    /**
     * Matches construction of IInputMethodWrapper and binds the service and InputMethod passed to
     * its constructor.
     */
    @Pointcut(argNames = "aims,im", value = "(call(android.inputmethodservice.IInputMethodWrapper.new(android.inputmethodservice.AbstractInputMethodService, android.view.inputmethod.InputMethod)) && args(aims, im))")
    void inputMethodServiceInitPC(AbstractInputMethodService aims, InputMethod im) {
    }

    @Before(argNames = "aims,im", value = "inputMethodServiceInitPC(aims, im)")
    public void ajc$before$com_lge_inputmethodservice_InputMethodServiceAO$1$7b811da8(AbstractInputMethodService aims, InputMethod im) {
        // Assumes im is an InputMethodImpl and aims is an InputMethodService. Any other
        // implementation makes these casts throw ClassCastException before the wrapper is built.
        InputMethodImpl inputMethodImpl = (InputMethodImpl) im;
        // Stores the service as the impl's mIms, replacing any service recorded earlier for the
        // same impl.
        ajc$interFieldSetDispatch$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(inputMethodImpl,
                (InputMethodService) aims);
    }

    /**
     * Matches only the setImeWindowStatus call made inside InputMethodImpl.showSoftInput, and
     * binds the executing impl as imi.
     */
    @Pointcut(argNames = "imi", value = "(this(imi) && (withincode(public void android.inputmethodservice.InputMethodService$InputMethodImpl.showSoftInput(int, android.os.ResultReceiver)) && call(public void android.view.inputmethod.InputMethodManager.setImeWindowStatus(android.os.IBinder, int, int))))")
    void showSoftInputPC(InputMethodImpl imi) {
    }

    @After(argNames = "imi", value = "showSoftInputPC(imi)")
    public void ajc$after$com_lge_inputmethodservice_InputMethodServiceAO$2$5d575276(InputMethodImpl imi) {
        // An impl whose wrapper construction was never advised has no recorded service, and then
        // no SHOW broadcast is sent.
        if (ajc$interFieldGetDispatch$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(imi) != null) {
            Intent intent = new Intent("com.lge.softkeypad.intent.SHOW");
            ajc$interFieldGetDispatch$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(imi).sendBroadcastAsUser(intent, UserHandle.CURRENT_OR_SELF);
        }
    }

    /**
     * Binds the service and the new selection bounds, which are the third and fourth arguments of
     * onUpdateSelection. The old selection and candidate bounds are ignored.
     */
    @Pointcut(argNames = "ims,newSelStart,newSelEnd", value = "(this(ims) && (args(int, int, newSelStart, newSelEnd, int, int) && execution(public void android.inputmethodservice.InputMethodService.onUpdateSelection(int, int, int, int, int, int))))")
    void updateSelectionPC(InputMethodService ims, int newSelStart, int newSelEnd) {
    }

    @AfterReturning(argNames = "ims,newSelStart,newSelEnd", pointcut = "updateSelectionPC(ims, newSelStart, newSelEnd)", returning = "")
    public void ajc$afterReturning$com_lge_inputmethodservice_InputMethodServiceAO$3$4c583dd3(InputMethodService ims, int newSelStart, int newSelEnd) {
        if (ConfigBuildFlags.CAPP_BUBBLE_POPUP) {
            // A collapsed selection, such as start 5 and end 5, clears the popup flag. A range
            // such as 3 to 8 leaves the flag alone and, if a popup is showing, notifies the
            // editor.
            if (newSelStart == newSelEnd) {
                BubblePopupHelper.setShowingAnyBubblePopup(false);
            } else if (BubblePopupHelper.isShowingAnyBubblePopup()) {
                final InputConnection ic = ims.getCurrentInputConnection();
                // getCurrentInputConnection returns null when no editor is bound, and in that case
                // the private command is skipped.
                if (ic != null) {
                    ic.performPrivateCommand("ACTION_SHOWING_BUBBLE_POPUP", Bundle.EMPTY);
                }
            }
        }
    }

    /**
     * Matches hideWindow calls made from within a private doHideWindow method, and binds the
     * calling service.
     */
    @Pointcut(argNames = "ims", value = "(this(ims) && (withincode(private void doHideWindow()) && call(public void android.inputmethodservice.InputMethodService.hideWindow())))")
    void doHideWindowPC(InputMethodService ims) {
    }

    @Before(argNames = "ims", value = "doHideWindowPC(ims)")
    public void ajc$before$com_lge_inputmethodservice_InputMethodServiceAO$4$29fd02f2(InputMethodService ims) {
        // Because this runs before hideWindow, the HIDE broadcast is already sent even if
        // hideWindow then throws.
        Intent intent = new Intent("com.lge.softkeypad.intent.HIDE");
        ims.sendBroadcastAsUser(intent, UserHandle.CURRENT_OR_SELF);
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new InputMethodServiceAO();
    }

    /**
     * Returns the sole instance, or throws NoAspectBoundException carrying the stored init
     * failure.
     */
    public static InputMethodServiceAO aspectOf() {
        if (ajc$perSingletonInstance != null) {
            return ajc$perSingletonInstance;
        }
        throw new NoAspectBoundException("com_lge_inputmethodservice_InputMethodServiceAO",
                ajc$initFailureCause);
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    InputMethodServiceAO() {
    }

    /**
     * Matches setExtractedText calls on an ExtractEditText made inside startExtractingText, and
     * binds both the service and that edit text.
     */
    @Pointcut(argNames = "ims,eet", value = "(this(ims) && (target(eet) && (withincode(void android.inputmethodservice.InputMethodService.startExtractingText(boolean)) && call(public void android.inputmethodservice.ExtractEditText.setExtractedText(android.view.inputmethod.ExtractedText)))))")
    void startExtractingTextPC(InputMethodService ims, ExtractEditText eet) {
    }

    /**
     * The mIms field introduced into InputMethodImpl, kept beside each impl since Android's own
     * class has no such field.
     */
    private static final Map<InputMethodImpl, InputMethodService> sIms = Collections.synchronizedMap(new WeakHashMap<InputMethodImpl, InputMethodService>());

    /**
     * Returns null for an impl that was never recorded, or whose entry was dropped because the
     * WeakHashMap key is no longer strongly reachable. The synchronized wrapper lets threads read
     * and write without extra locking.
     */
    public static InputMethodService ajc$interFieldGetDispatch$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(
            InputMethodImpl inImpl) {
        return sIms.get(inImpl);
    }
    public static void ajc$interFieldSetDispatch$com_lge_inputmethodservice_InputMethodServiceAO$android_inputmethodservice_InputMethodService$InputMethodImpl$mIms(
            InputMethodImpl inImpl, InputMethodService value) {
        // The impl is held weakly as the key, while the service value is held strongly for as long
        // as the entry exists.
        sIms.put(inImpl, value);
    }
}
