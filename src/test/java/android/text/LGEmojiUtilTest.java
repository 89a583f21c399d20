/*
 * Checks LGEmojiUtil and the Paint cursor advice with the static CAPP_EMOJI flag on and off. With
 * it on, offsets and cursors that fall inside an emoji move to its edge, and filtering removes
 * emoji. With it off, the calls checked return their input unchanged or answer false.
 */
package android.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lge.config.ConfigBuildFlags;
import com.lge.graphics.PaintAO;

import org.aspectj.runtime.internal.AroundClosure;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGEmojiUtilTest {
    /** A flag: two regional indicators, four UTF-16 units. */
    private static final String FLAG = "\uD83C\uDDF0\uD83C\uDDF7";
    /**
     * A surrogate pair, two UTF-16 units.
     */
    private static final String SMILE = "\uD83D\uDE00";

    @After
    public void tearDown() {
        // The flag is static, so it is reset after each test to keep one test's setting from
        // reaching the next.
        ConfigBuildFlags.CAPP_EMOJI = false;
    }

    /** Paint's native text-run cursor, as woven code calls it, answering nativeCursor. */
    private static int paintCursor(String text, int cursorOpt, final int nativeCursor) {
        // Calls the around advice directly with a null paint and the whole text as its context;
        // proceeding returns nativeCursor, so any other result comes from the advice.
        return PaintAO.aspectOf().ajc$around$com_lge_graphics_PaintAO$1$753f66d8(null, 0L, text.toCharArray(), 0,
                text.length(), 0, nativeCursor, cursorOpt, new AroundClosure(new Object[0]) {
                    @Override
                    public Object run(Object[] args) {
                        return nativeCursor;
                    }
                });
    }

    @Test
    public void withEmojiOnOffsetsAndCursorsSkipWholeEmojiAndFiltersDropThem() {
        ConfigBuildFlags.CAPP_EMOJI = true;
        char[] flag = (FLAG + "a").toCharArray();
        // Offsets 1, 2 and 3 fall inside the flag's four units and move to its end at 4; offset 0
        // is already at its start and stays.
        assertEquals(4, LGEmojiUtil.addOffsetEmoji(1, flag, flag.length));
        assertEquals(4, LGEmojiUtil.addOffsetEmoji(2, flag, flag.length));
        assertEquals(4, LGEmojiUtil.addOffsetEmoji(3, flag, flag.length));
        assertEquals(0, LGEmojiUtil.addOffsetEmoji(0, flag, flag.length));
        char[] smile = (SMILE + "a").toCharArray();
        // Offset 1 would split the surrogate pair, so it moves to 2, after the pair.
        assertEquals(2, LGEmojiUtil.addOffsetEmoji(1, smile, smile.length));
        char[] keycap = "1\u20E3a".toCharArray();
        assertEquals(3, LGEmojiUtil.addOffsetEmoji(2, keycap, keycap.length));

        // a cursor moving back from the end of a flag lands before it, not inside it
        assertEquals(0, paintCursor(FLAG, 2, 2));
        assertEquals(2, LGEmojiUtil.adjustTextRunCursor("ab" + FLAG + "c", 0, 7, 0, 0));
        assertEquals(1, LGEmojiUtil.isInCountryCodeTable("a" + FLAG + "b", 0, 3));

        // Both the emoji and the flag are dropped, leaving "Hi " followed by "!".
        assertEquals("Hi !", LGEmojiUtil.filterEmojiIfNeeded("Hi " + SMILE + FLAG + "!", true).toString());
        assertTrue(LGEmojiUtil.hasNoEmojiEditModeOption("a=1,com.lge.android.editmode.noEmoji"));
        assertTrue(LGEmojiUtil.hasEmoji("x" + SMILE));
        assertTrue(LGEmojiUtil.isEmoji(smile, 0));
        // Index 2 is the trailing a, not an emoji.
        assertFalse(LGEmojiUtil.isEmoji(smile, 2));
    }

    @Test
    public void aCursorBetweenTwoFlagsStaysBetweenThem() {
        ConfigBuildFlags.CAPP_EMOJI = true;
        String flags = FLAG + "\uD83C\uDDEF\uD83C\uDDF5";   // KR then JP: "RJ" in the middle is no country
        // Offset 4 sits between the two flags, so neither the offset nor the cursor moves.
        assertEquals(4, LGEmojiUtil.addOffsetEmoji(4, flags.toCharArray(), flags.length()));
        assertEquals(4, paintCursor(flags, 2, 4));
    }

    @Test
    public void withEmojiOffEverythingPassesThrough() {
        char[] flag = FLAG.toCharArray();
        // With the flag off, offset 1 inside the flag is returned as is and the native cursor 2
        // passes through.
        assertEquals(1, LGEmojiUtil.addOffsetEmoji(1, flag, flag.length));
        assertEquals(2, paintCursor(FLAG, 2, 2));
        assertEquals("Hi " + SMILE, LGEmojiUtil.filterEmojiIfNeeded("Hi " + SMILE, true).toString());
        assertFalse(LGEmojiUtil.hasNoEmojiEditModeOption("com.lge.android.editmode.noEmoji"));
        assertFalse(LGEmojiUtil.isEmoji(SMILE.toCharArray(), 0));
    }
}
