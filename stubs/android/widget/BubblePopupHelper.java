/*
 * Stand-in for LG's framework class android.widget.BubblePopupHelper (not served by any
 * registry): whether any text-selection bubble popup is showing.
 */
package android.widget;

public class BubblePopupHelper {
    private static volatile boolean sShowingAnyBubblePopup;

    public static void setShowingAnyBubblePopup(boolean showing) {
        sShowingAnyBubblePopup = showing;
    }

    public static boolean isShowingAnyBubblePopup() {
        return sShowingAnyBubblePopup;
    }
}
