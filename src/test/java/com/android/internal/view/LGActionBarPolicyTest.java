/*
 * Tests for LGActionBarPolicy. On a Material-themed wrapper around an activity, with the static
 * build flag CAPP_OPTIMUSUI on, it must report embedded tabs and take its stacked tab width from
 * the action_bar_stacked_tab_expanded_max_width dimension. It must show the overflow button unless
 * the app's meta-data sets forceHideOverflowButton. Built on the application context, it must
 * agree with the stock ActionBarPolicy and hide the overflow button.
 */
package com.android.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.lge.config.ConfigBuildFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGActionBarPolicyTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @After
    public void tearDown() {
        // The flag is a static field, so it is reset after every test to keep it from leaking into
        // the next one.
        ConfigBuildFlags.CAPP_OPTIMUSUI = false;
    }

    /** The policy for the action bar's themed context around the activity, as the framework makes it. */
    private LGActionBarPolicy policy(boolean forceHideOverflowButton) {
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.lge.app.forceHideOverflowButton", forceHideOverflowButton);
        // The Bundle is written onto the package info the shadow package manager holds, before the
        // policy is built; each call replaces the previous Bundle.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        return new LGActionBarPolicy(new ContextThemeWrapper(activity, android.R.style.Theme_Material));
    }

    @Test
    public void theAppsResourcesAndMetaDataShapeItsActionBar() {
        ConfigBuildFlags.CAPP_OPTIMUSUI = true;
        LGActionBarPolicy policy = policy(false);

        assertTrue(policy.hasEmbeddedTabs());
        assertEquals(activity.getResources().getDimensionPixelSize(com.lge.internal.R$dimen.action_bar_stacked_tab_expanded_max_width),
                policy.getStackedTabMaxWidth());
        assertTrue(policy.showsOverflowMenuButton());
        // A second policy on the same activity, built after the meta-data is replaced with true,
        // must hide the button.
        assertFalse(policy(true).showsOverflowMenuButton());
    }

    @Test
    public void anotherContextKeepsTheStockPolicy() {
        // This test never sets CAPP_OPTIMUSUI, and the policy gets the application rather than a
        // themed activity wrapper.
        ActionBarPolicy stock = ActionBarPolicy.get(activity.getApplication());
        LGActionBarPolicy policy = new LGActionBarPolicy(activity.getApplication());

        assertEquals(stock.hasEmbeddedTabs(), policy.hasEmbeddedTabs());
        assertEquals(stock.getStackedTabMaxWidth(), policy.getStackedTabMaxWidth());
        assertFalse(policy.showsOverflowMenuButton());
    }
}
