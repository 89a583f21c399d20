/*
 * Checks how FriendsHelper.makeAllFriendsInfo fills its static catalogue lists. The first test
 * uses only the app's own catalogue; the second adds a catalogue from an installed friends list
 * package. The lists group entries by how an accessory is found (A2DP profile, USB cable, having
 * an apk). Lookups go by device name, Bluetooth name or package name. The results are read
 * straight from FriendsHelper's static fields after one call.
 */
package com.lge.friendsmanager.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lge.friendsmanager.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FriendsCatalogueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
    }

    private static Set<String> names(List<Friends> friends) {
        // A set ignores list order and duplicates, so only the membership of each list is
        // compared.
        Set<String> names = new HashSet<>();
        for (Friends f : friends) {
            names.add(f.getDevName());
        }
        return names;
    }

    @Test
    public void theAppsCatalogueFillsTheLists() {
        FriendsHelper.makeAllFriendsInfo(app);

        // The app's own catalogue has five entries, and the count of entries with an apk below is
        // also five.
        assertEquals(5, FriendsHelper.friendsList.size());
        assertEquals(new HashSet<>(Arrays.asList("LG Speaker")), names(FriendsHelper.btA2DPFriendsList));
        assertEquals(new HashSet<>(Arrays.asList("LG Speaker", "LG Tag")), new HashSet<>(FriendsHelper.exceptTDSList));
        assertEquals(new HashSet<>(Arrays.asList("LG Dock", "360 VR")), names(FriendsHelper.usbFriendsList));
        assertEquals(5, FriendsHelper.hasApkFriendsList.size());
        assertEquals("dock", FriendsHelper.getFriends("LG Dock").getEquip_key());
        // An advertised Bluetooth name with extra characters after the catalogue name still
        // resolves to that catalogue entry.
        assertEquals("LG Tag", FriendsHelper.getFriendsByBTName("LG Tag 7").getDevName());
        assertEquals("ic_friends_tag", FriendsHelper.getFriendsByPackage("com.lge.friends.tag").getIconId());
    }

    @Test
    public void theFriendsListPackagesCatalogueAddsToTheAppsOwn() throws Exception {
        Host.installFriendsList("<friendsinfo><version>2</version>"
                + "<friends><devname>LG Band</devname><packagename>com.lge.friends.band</packagename><friendstype>3</friendstype><resname>band</resname><ispartnerfriends>true</ispartnerfriends></friends>"
                + "<friends><devname>LG Tag</devname><packagename>com.other.tag</packagename><friendstype>3</friendstype></friends>"
                + "<friends><devname>LG Incomplete</devname><packagename>com.lge.friends.x</packagename></friends>"
                + "</friendsinfo>");

        FriendsHelper.makeAllFriendsInfo(app);

        // Six is the own five plus the band entry. The package's tag shares a name with an
        // existing entry, and the untyped entry is dropped, so neither adds to the count.
        assertEquals(6, FriendsHelper.friendsList.size());
        assertEquals(true, FriendsHelper.getFriends("LG Band").isPartnerFriends());
        // the app's own entry wins over the package's, and an entry without a type is left out
        assertEquals("com.lge.friends.tag", FriendsHelper.getFriends("LG Tag").getPackageName());
        assertNull(FriendsHelper.getFriends("LG Incomplete"));
        // The package's entries leave the except list exactly as the app's own catalogue set it.
        assertEquals(new HashSet<>(Arrays.asList("LG Speaker", "LG Tag")), new HashSet<>(FriendsHelper.exceptTDSList));
    }
}
