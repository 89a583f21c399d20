/*
 * Shows an AlertDialogEx with a message and three buttons of very different label lengths, then
 * inspects each button's LinearLayout params. Under
 * com.lge.R.style.Theme_LGE_Default_Dialog_Alert, the longest (negative) label gets width 0 and
 * weight 1, and the other two get fixed positive widths and weight 0, all in one horizontal row
 * with every button wider than zero. Under the Material alert theme, all three keep WRAP_CONTENT.
 * The second test also checks that MethodOverride.replaceBuilder yields an AlertDialogEx.
 */
package com.lge.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertDialogExTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** A dialog with three long labels, shown and focused as the window manager would. */
    private AlertDialogEx shown(AlertDialogEx dialog) {
        dialog.setMessage("Delete all the downloaded maps?");
        // The cast picks the OnClickListener overload of setButton over the Message one, which a
        // bare null would leave ambiguous.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Keep the maps on this phone for later", (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ask me again tomorrow", (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", (DialogInterface.OnClickListener) null);
        dialog.show();
        // Posted work from show runs first; focus is delivered only after the main looper has been
        // idled.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    private static LinearLayout.LayoutParams params(AlertDialog dialog, int button) {
        // The cast assumes every button sits directly in a LinearLayout.
        return (LinearLayout.LayoutParams) dialog.getButton(button).getLayoutParams();
    }

    @Test
    public void theLgAlertThemeBalancesTheButtonWidths() {
        AlertDialogEx dialog = shown(new AlertDialogEx(activity, com.lge.R.style.Theme_LGE_Default_Dialog_Alert));

        // the longest label takes what the others leave in one row, and every label shows
        assertEquals(0, params(dialog, DialogInterface.BUTTON_NEGATIVE).width);
        // Weights are compared with a zero tolerance, so only exactly 1 passes.
        assertEquals(1f, params(dialog, DialogInterface.BUTTON_NEGATIVE).weight, 0f);
        assertTrue(params(dialog, DialogInterface.BUTTON_NEUTRAL).width > 0);
        assertTrue(params(dialog, DialogInterface.BUTTON_POSITIVE).width > 0);
        assertEquals(0f, params(dialog, DialogInterface.BUTTON_POSITIVE).weight, 0f);
        // The looper is idled again so the layout pass after the params change runs before
        // getWidth is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LinearLayout row = (LinearLayout) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
        // A horizontal parent means the three buttons were kept in one row rather than stacked.
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(dialog.getButton(button).getWidth() > 0);
        }
    }

    @Test
    public void anotherThemeKeepsTheButtonsAndTheBuilderAdviceGivesAnAlertDialogEx() {
        AlertDialogEx dialog = shown(new AlertDialogEx(activity, android.R.style.Theme_Material_Dialog_Alert));

        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params(dialog, button).width);
        }
        // Even with null as the second argument, the builder replacement must produce an
        // AlertDialogEx.
        assertTrue(new AlertDialogEx.MethodOverride().replaceBuilder(activity, null) instanceof AlertDialogEx);
    }
}
