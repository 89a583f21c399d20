/*
 * Stand-in for LG's com.lge.emoji.EmojiUtil (not served by any registry): the Unicode tests this
 * project calls. A country code is a flag, two regional indicators (four UTF-16 units) that spell
 * an ISO 3166 code; an index outside the text answers false.
 */
package com.lge.emoji;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EmojiUtil {
    private static final int REGIONAL_INDICATOR_A = 0x1F1E6;
    private static final int REGIONAL_INDICATOR_Z = 0x1F1FF;
    private static final Set<String> COUNTRY_CODES = new HashSet<>(Arrays.asList(Locale.getISOCountries()));

    private static boolean isRegionalIndicator(CharSequence text, int index) {
        if (index < 0 || index + 1 >= text.length()) {
            return false;
        }
        int cp = Character.codePointAt(text, index);
        return cp >= REGIONAL_INDICATOR_A && cp <= REGIONAL_INDICATOR_Z;
    }

    private static char letter(CharSequence text, int index) {
        return (char) ('A' + Character.codePointAt(text, index) - REGIONAL_INDICATOR_A);
    }

    /** A flag starts at index: two regional indicators that spell an ISO 3166 country code. */
    public static boolean isInCountryCodeTable(CharSequence text, int index) {
        return isRegionalIndicator(text, index) && isRegionalIndicator(text, index + 2)
                && COUNTRY_CODES.contains("" + letter(text, index) + letter(text, index + 2));
    }

    public static boolean isInCountryCodeTable(char[] text, int index) {
        return isInCountryCodeTable(new String(text), index);
    }

    /** A combining mark (a variation selector, a keycap, an accent) at index. */
    public static boolean isDiacriticalMark(char[] text, int index) {
        if (index < 0 || index >= text.length) {
            return false;
        }
        int type = Character.getType(text[index]);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    /** A pictographic emoji code point. */
    public static boolean isInEmojiUnicodeTable(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B05 && cp <= 0x2B55)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }

    private static boolean isEmojiPart(int cp) {
        // emoji, zero-width joiner, variation selector 16, keycap
        return isInEmojiUnicodeTable(cp) || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }

    /** The text without its emoji, flags and the joiners and selectors that belong to them. */
    public static CharSequence filterEmoji(CharSequence text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            if (!isEmojiPart(cp)) {
                out.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    public static boolean hasEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            if (isInEmojiUnicodeTable(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
