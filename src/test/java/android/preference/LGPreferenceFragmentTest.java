/*
 * Attaches an LGPreferenceFragment, given a package context, to a plain activity. It checks that
 * preferences inflated from a resource, and the fragment's inflater, use that context. It also
 * checks that the fragment adds a view to, and removes it from, a breadcrumb layout found by tag.
 */
package android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.friendsmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGPreferenceFragmentTest {

    @Test
    public void preferencesComeFromTheOtherPackageAndTheBreadcrumbTakesOneExtraView() {
        Activity settings = Robolectric.setupActivity(Activity.class);
        RelativeLayout breadcrumb = new RelativeLayout(settings);
        // The assertions below show the extra view landing in this layout, so the tag is what ties
        // it to the fragment's breadcrumb calls.
        breadcrumb.setTag("tag_settings_breadcrumb_extra");
        ((ViewGroup) settings.findViewById(android.R.id.content)).addView(breadcrumb);
        LGPreferenceFragment fragment = new LGPreferenceFragment();
        // the app's own package stands in for the other one
        fragment.setPackageContext(settings, "com.lge.friendsmanager", null);
        // commitNow attaches the fragment at once, so it is in place before preferences are added
        // from the resource.
        settings.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.addPreferencesFromResource(R.xml.search_setting);

        assertTrue(fragment.isRemoteFragment());
        assertSame(fragment.getPackageContext(), fragment.getPreferenceScreen().getContext());
        assertSame(fragment.getPackageContext(), fragment.getLayoutInflater().getContext());
        assertEquals("com.lge.friendsmanager", fragment.getPackageContext().getPackageName());

        TextView extra = new TextView(settings);
        fragment.addViewToBreadCrumb(extra);
        assertSame(breadcrumb, extra.getParent());
        // Adding a view makes the breadcrumb layout visible; removing it empties the layout and
        // hides it with GONE.
        assertEquals(View.VISIBLE, breadcrumb.getVisibility());
        fragment.removeViewFromBreadCrumb();
        assertEquals(0, breadcrumb.getChildCount());
        assertEquals(View.GONE, breadcrumb.getVisibility());
    }
}
