/*
 * Checks how MatchingDigitsHelper compares phone numbers. With no matching SIM it reports no
 * Venezuela and compares numbers ignoring separators. Once the operator numeric property, a
 * default subscription and its active slot are set, it reports Venezuela, a carrier name and
 * operator prefixes, and it matches on trailing digits that must include the operator prefix.
 */
package com.lge.telephony.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MatchingDigitsHelperTest {

    @Test
    public void aVenezuelanSimMatchesOnTheLastDigitsAndElsewhereNumbersCompareAsUsual() {
        // Clearing sMatchingMechanism makes the helper choose it again from the current properties
        // and subscriptions. It is cleared again after the SIM setup below, because otherwise the
        // earlier choice would stand.
        ReflectionHelpers.setStaticField(MatchingDigitsHelper.class, "sMatchingMechanism", null);
        assertFalse(MatchingDigitsHelper.isVenezuela());
        // With no SIM set up, separators are ignored, so "555-1234" and "5551234" match.
        assertTrue(MatchingDigitsHelper.compareForMatching("555-1234", "5551234"));
        assertFalse(MatchingDigitsHelper.compareForMatching("5551234", "5559876"));

        // a Movistar SIM in the first slot, subscription 1
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "73404");
        // The default id 1 matches the id of the active subscription built below, which sits in
        // slot 0.
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ReflectionHelpers.setStaticField(MatchingDigitsHelper.class, "sMatchingMechanism", null);

        assertTrue(MatchingDigitsHelper.isVenezuela());
        assertEquals("Movistar", MatchingDigitsHelper.getCarrierVenezuela());
        // The prefixes come back as one string, joined by semicolons.
        assertEquals("414;424", MatchingDigitsHelper.getOperatorPrefixesVenezuela());
        // The international form with +58 and the national form with a leading 0 match.
        assertTrue(MatchingDigitsHelper.compareForMatching("+58 414-123-4567", "04141234567"));
        assertTrue(MatchingDigitsHelper.compareForMatching("1234567", "1234567"));
        // Both numbers end in the same seven digits, but one lacks the operator prefix, so they
        // don't match. The next line shows that 414 against 424 fails too.
        assertFalse(MatchingDigitsHelper.compareForMatching("4141234567", "1234567"));
        assertFalse(MatchingDigitsHelper.compareForMatching("4141234567", "4241234567"));
    }
}
