/*
 * Stand-in for LG's framework class android.telephony.PhoneNumberUtilsEx (not served by any
 * registry): the loose number comparison with a chosen number of matching digits.
 */
package android.telephony;

public class PhoneNumberUtilsEx {

    public static boolean isReallyDialable(char c) {
        return PhoneNumberUtils.isReallyDialable(c);
    }

    /**
     * Whether the numbers end in the same digits, at least minMatch of them (or all of both
     * numbers when they are shorter); with minMatch of 0 or less, Android's loose comparison.
     */
    public static boolean compareLoosely(String a, String b, int minMatch) {
        if (minMatch <= 0) {
            return PhoneNumberUtils.compare(a, b);
        }
        String da = digits(a);
        String db = digits(b);
        int i = da.length() - 1;
        int j = db.length() - 1;
        int matched = 0;
        while (i >= 0 && j >= 0 && da.charAt(i) == db.charAt(j)) {
            i--;
            j--;
            matched++;
        }
        return matched >= minMatch || (i < 0 && j < 0 && matched > 0);
    }

    private static String digits(String number) {
        StringBuilder out = new StringBuilder();
        for (int k = 0; number != null && k < number.length(); k++) {
            if (Character.isDigit(number.charAt(k))) {
                out.append(number.charAt(k));
            }
        }
        return out.toString();
    }
}
