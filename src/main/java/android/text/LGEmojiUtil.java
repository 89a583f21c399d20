/*
 * Shifts text offsets and cursor positions around characters found in EmojiUtil's emoji,
 * country-code and diacritical-mark tables, filters emoji out for editors that ask for it, and
 * tests text for emoji. Every method except hasEmoji first checks ConfigBuildFlags.CAPP_EMOJI and,
 * when it is off, returns its input unchanged or false.
 */
package android.text;

import com.lge.config.ConfigBuildFlags;
import com.lge.emoji.EmojiUtil;

public class LGEmojiUtil {
    public static final String NO_EMOJI_PRIVATE_IME_OPTION = "com.lge.android.editmode.noEmoji";

    /**
     * Only the first matching branch applies. A country-code entry starting 1, 2 or 3 chars back
     * adds 3, 2 or 1, so in each of those cases the offset ends at the entry start plus 4: an
     * entry at 5 gives 9 from offset 6 and also from offset 7. Null input, or an offset outside
     * both length and the array, is returned unchanged.
     */
    public static int addOffsetEmoji(int offset, char[] characters, int length) {
        if (ConfigBuildFlags.CAPP_EMOJI && characters != null && offset>=0 && offset<length && offset < characters.length) {
            if (offset-1 < length && EmojiUtil.isInCountryCodeTable(characters,offset-1)) {
                offset +=3;
            } else if (offset-2 < length && EmojiUtil.isInCountryCodeTable(characters,offset-2)) {
                offset +=2;
            } else if (offset-3 < length && EmojiUtil.isInCountryCodeTable(characters,offset-3)) {
                offset +=1;
            } else if (offset-1 >= 0 && EmojiUtil.isDiacriticalMark(characters,offset-1)) {
                offset +=1;
            } else if (offset-1 >=0 && characters[offset] >= Character.MIN_LOW_SURROGATE && characters[offset] <= Character.MAX_LOW_SURROGATE) {
                int c = Character.codePointAt(characters,offset-1);
                if (EmojiUtil.isInEmojiUnicodeTable(c)) {
                    offset +=1;
                }
            } else if (EmojiUtil.isInEmojiUnicodeTable(characters[offset])) {
                offset+=1;
            }
        }
        return offset;
    }

    /**
     * cursorOpt 2 pulls offset back 2 when a country-code entry starts two chars earlier;
     * cursorOpt 0 pushes it forward 2 when one starts two chars later. For example, cursorOpt 2,
     * offset 10 and an entry at 8 give 8. The CharSequence overload below follows the same rules.
     */
    public static int adjustTextRunCursor(char[] context, int contextStart, int contextLen, int offset, int cursorOpt) {
        if (ConfigBuildFlags.CAPP_EMOJI && context != null) {
            if (cursorOpt == 2 && offset -2 >= contextStart && offset < contextLen
                    && EmojiUtil.isInCountryCodeTable(context, offset -2)) {
                offset -= 2;
            } else if (cursorOpt == 0 && offset >= contextStart && offset +2 < contextLen
                    && EmojiUtil.isInCountryCodeTable(context, offset +2)) {
                offset += 2;
            }
        }
        return offset;
    }

    public static int adjustTextRunCursor(CharSequence context, int contextStart, int contextLen, int offset, int cursorOpt) {
        if (ConfigBuildFlags.CAPP_EMOJI && context != null) {
            if (cursorOpt == 2 && offset -2 >= contextStart && offset < contextLen
                    && EmojiUtil.isInCountryCodeTable(context, offset -2)) {
                offset -= 2;
            } else if (cursorOpt == 0 && offset >= contextStart && offset +2 < contextLen
                    && EmojiUtil.isInCountryCodeTable(context, offset +2)) {
                offset += 2;
            }
        }
        return offset;
    }

    public static CharSequence filterEmojiIfNeeded(CharSequence context, boolean noEmojiEditMode) {
        if(ConfigBuildFlags.CAPP_EMOJI && noEmojiEditMode) {
            return EmojiUtil.filterEmoji(context);
        } else {
            return context;
        }
    }

    /**
     * Returns a position, not a flag: offset-2 when a country-code entry starts there and not
     * before spaceOffset, otherwise offset. With spaceOffset 0, offset 5 and an entry at 3, the
     * result is 3.
     */
    public static int isInCountryCodeTable(CharSequence context, int spaceOffset,int offset) {
        return (ConfigBuildFlags.CAPP_EMOJI && offset -2 >= spaceOffset
                && EmojiUtil.isInCountryCodeTable(context, offset -2)) ? offset -2 : offset;
    }

    public static boolean hasNoEmojiEditModeOption(String inputType) {
        return (ConfigBuildFlags.CAPP_EMOJI && inputType != null && inputType.contains(NO_EMOJI_PRIVATE_IME_OPTION));
    }

    public static boolean hasEmoji(CharSequence emoji) {
        return EmojiUtil.hasEmoji(emoji);
    }

    public static boolean isEmoji(char[] text, int position) {
        if (ConfigBuildFlags.CAPP_EMOJI && position >= 0 && position < text.length) {
            int codept = Character.codePointAt(text, position);
            // The char table is tried only for a basic-plane code point, which the char cast keeps
            // whole; the full code point table is tried for every code point.
            return ((codept == (char) codept && EmojiUtil.isInEmojiUnicodeTable((char) codept))
                    || EmojiUtil.isInEmojiUnicodeTable(codept)
                    || EmojiUtil.isInCountryCodeTable(text, position)
                    || EmojiUtil.isDiacriticalMark(text, position));
        } else {
            return false;
        }
    }
}
