/*
 * Stand-in for LG's android.net.ePDGStateListener (not served by any registry): an app's listener
 * for ePDG state, whose callback binder hands each event to the method an app overrides.
 */
package android.net;

/**
 * Each call arriving on the callback binder is passed to the same-named method of this listener,
 * whose empty bodies do nothing until a subclass overrides them.
 */
public class ePDGStateListener {

    public final IePDGStateListener callback = new IePDGStateListener.Stub() {
        @Override
        public void onPDPStateChanged(int[] state) {
            ePDGStateListener.this.onPDPStateChanged(state);
        }

        @Override
        public void onWiFiStatusChanged(boolean wifi) {
            ePDGStateListener.this.onWiFiStatusChanged(wifi);
        }

        @Override
        public void onErrorStatusChanged(int reason) {
            ePDGStateListener.this.onErrorStatusChanged(reason);
        }

        @Override
        public void onConnectionParamStatus(String[] params) {
            ePDGStateListener.this.onConnectionParamStatus(params);
        }

        @Override
        public void onCBSErrorStatusChanged(int reason) {
            ePDGStateListener.this.onCBSErrorStatusChanged(reason);
        }

        @Override
        public void onePDGBlockStatusChanged(int status) {
            ePDGStateListener.this.onePDGBlockStatusChanged(status);
        }
    };

    public void onPDPStateChanged(int[] state) {
    }

    public void onWiFiStatusChanged(boolean wifi) {
    }

    public void onErrorStatusChanged(int reason) {
    }

    public void onConnectionParamStatus(String[] params) {
    }

    public void onCBSErrorStatusChanged(int reason) {
    }

    public void onePDGBlockStatusChanged(int status) {
    }
}
