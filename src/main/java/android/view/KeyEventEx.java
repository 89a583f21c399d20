/*
 * Adds named key codes on top of KeyEvent's own constants; the constructor hands action and code
 * straight to KeyEvent.
 */
package android.view;

public class KeyEventEx extends KeyEvent {
    public static final int KEYCODE_HOT_KEY = 165; // 0xa5
    public static final int KEYCODE_DUAL_WINDOW = 172;
    public static final int KEYCODE_QMEMO = 171;
    public static final int KEYCODE_SIM_SWITCH = 166; // 0x00a6
    public static final int KEYCODE_QSLIDE = 167; // 0x00a7
    public static final int KEYCODE_ROTATION = 170;
    public static final int KEYCODE_MESSAGE = 173;

    public KeyEventEx(int action, int code) {
        super(action, code);
    }
}
