/*
 * Stand-in for LG's framework interface android.telecom.LGVideoCall (not served by any registry):
 * the extended video-call requests of the in-call side, and the callback of the provider's
 * extended events.
 */
package android.telecom;

import android.os.Handler;

import com.android.ims.LGImsCallMediaDebugInfo;

public interface LGVideoCall {

    void registerCallbackEx(Callback callback);

    void registerCallbackEx(Callback callback, Handler handler);

    void unregisterCallbackEx(Callback callback);

    void setMultitaskingState(int state);

    void startBackground();

    void stopBackground();

    void captureVideo(String file, int display);

    void setCameraOnOff(int onOff);

    void swapDisplay();

    void updateDisplay(int display);

    void setDisplaySize(int display, int size);

    abstract class Callback {
        public void onMediaDebugInfoChanged(LGImsCallMediaDebugInfo info) {
        }

        public void onPeerDisplayOrientationChanged(int orientation) {
        }

        public void onCallSessionEventEx(int event) {
        }

        public void onCallSessionResultEvent(int event, int result) {
        }
    }
}
