/*
 * Robolectric tests for the main screen that Host provides. Each test starts from a reset Host.
 * mainPage() finds the MainFragment in the R.id.main container, and page() searches that
 * fragment's child fragments for one of a given type. The first test checks the two tabs and their
 * pager pages. The second drives the promotion page's WebView: its starting URL, a link that opens
 * outside the app, and the back key.
 */
package com.lge.friendsmanager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.promotion.PromotionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, and mainPage() reads the screen through Host, so no test sees
        // Host state left by an earlier one.
        Host.reset();
    }

    private MainFragment mainPage() {
        // The cast fails with ClassCastException if R.id.main holds some other fragment, and a
        // missing fragment gives null, which fails at the first getView() call.
        return (MainFragment) Host.mainScreen().get().getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /**
     * Returns the first fragment of the given type among those the child manager currently holds.
     * When none matches it throws AssertionError, so the test fails with a message such as "no
     * PromotionFragment" instead of a null dereference.
     */
    private static <T extends Fragment> T page(MainFragment mainPage, Class<T> type) {
        for (Fragment f : mainPage.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void twoTabsShowTheDeviceListAndThePromotion() {
        MainFragment mainPage = mainPage();
        ViewGroup tabs = mainPage.getView().findViewById(R.id.tabs);
        ViewPager pager = mainPage.getView().findViewById(R.id.pager);

        // Exactly two tab views, in pager order: the first carries the first tab's short title and
        // the second carries the second tab's.
        assertEquals(2, tabs.getChildCount());
        assertEquals(app.getString(R.string.friendsmanager_tab_title_first_tab_SHORT),
                ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_text_view)).getText().toString());
        assertEquals(app.getString(R.string.friendsmanager_tab_title_second_tab_2_SHORT),
                ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_text_view)).getText().toString());
        // With no click yet, the first tab is the selected one.
        assertTrue(tabs.getChildAt(0).isSelected());
        // instantiateItem fixes which fragment class sits at each pager position: 0 is the device
        // list and 1 is the promotion.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof SearchListFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof PromotionFragment);

        // A click on the second tab must move the pager to item 1 and mark that tab selected.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void thePromotionLoadsItsPageOpensPlayMoreOutsideAndBackStepsOnce() {
        WebView web = page(mainPage(), PromotionFragment.class).getView().findViewById(R.id.WebView);
        ShadowWebView shadow = shadowOf(web);
        // Creating the promotion page loads this URL into its WebView.
        assertEquals("http://www.promo.example/global/friends", shadow.getLastLoadedUrl());

        // A true return means the WebView does not load the play-more link itself, and the app
        // starts an activity for it instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.promo.example/global/play-more"));
        // getNextStartedActivity takes the next intent the app started, which must be a VIEW
        // intent carrying the same URL.
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.promo.example/global/play-more", outside.getDataString());

        // the WebView under Robolectric has no engine to hand keys to its key listener: call it as View does
        View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // With canGoBack true, the listener can take its go-back branch instead of letting the key
        // fall through.
        shadow.setCanGoBack(true);
        // The key-down and the key-up are both consumed, yet goBack may run only once for the
        // pair: a single back press steps back one page.
        assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
    }
}
