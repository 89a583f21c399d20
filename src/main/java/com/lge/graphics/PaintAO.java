/*
 * Intercepts the two native text-run cursor calls that Paint makes: one takes a char array with a
 * context length, the other a String with a context end. Each advice runs the original native call
 * through a static proceed helper, which boxes the arguments for the AroundClosure and unboxes the
 * int cursor. When ConfigBuildFlags.CAPP_EMOJI is set, that cursor is passed through
 * LGEmojiUtil.adjustTextRunCursor before it is returned; otherwise it is returned as is. A single
 * instance is created during static initialization and handed out by aspectOf.
 */
package com.lge.graphics;

import android.graphics.Paint;
import android.text.LGEmojiUtil;

import com.lge.config.ConfigBuildFlags;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@ajcPrivileged @Aspect
public class PaintAO {
    /**
     * Holds whatever the static initializer caught, so aspectOf can attach it to
     * NoAspectBoundException when no instance exists.
     */
    private static Throwable ajc$initFailureCause;

    public static PaintAO ajc$perSingletonInstance = null;
    static {
        // A failure here is stored rather than thrown, which leaves ajc$perSingletonInstance null.
        // Class loading still succeeds, and later aspectOf calls fail instead.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }
    static int ajc$around$com_lge_graphics_PaintAO$1$753f66d8proceed(Paint ajc$this, long mNativePaint, char[] text, int contextStart, int contextLength, int dir, int offset, int cursorOpt, AroundClosure aroundClosure) throws Throwable {
        // The Object array must list the target Paint first and then the native arguments in their
        // declared order, with primitives boxed, because run hands them on to the intercepted
        // call. The returned Object is unboxed back to int.
        return Conversions.intValue(aroundClosure.run(new Object[]{ajc$this, Conversions.longObject(mNativePaint), text, Conversions.intObject(contextStart), Conversions.intObject(contextLength),
                Conversions.intObject(dir), Conversions.intObject(offset), Conversions.intObject(cursorOpt)}));
    }

    /**
     * Matches only calls to the char-array overload made from a Paint instance, and binds that
     * Paint as obj.
     */
    @Around(argNames = "obj,mNativePaint,text,contextStart,contextLength,dir,offset,cursorOpt,ajc$aroundClosure", value = "(this(obj) && (args(mNativePaint, text, contextStart, contextLength, dir, offset, cursorOpt) && call(private native int Paint.native_getTextRunCursor(long, char[], int, int, int, int, int))))")
    public int ajc$around$com_lge_graphics_PaintAO$1$753f66d8(Paint obj, final long mNativePaint, final char[] text, final int contextStart, final int contextLength, final int dir, final int offset, final int cursorOpt, AroundClosure aroundClosure) {
        try {
            // With the flag off, the native cursor is returned untouched, so this advice adds only
            // the boxing round trip.
            if (!ConfigBuildFlags.CAPP_EMOJI) {
                return ajc$around$com_lge_graphics_PaintAO$1$753f66d8proceed(obj, mNativePaint, text, contextStart, contextLength, dir, offset, cursorOpt, aroundClosure);
            }
            // The char-array overload carries a length, while adjustTextRunCursor takes an end, as
            // the String overload passes it. For contextStart 4 and contextLength 6 this gives
            // contextEnd 10.
            final int contextEnd = contextStart + contextLength;
            // The native call runs first. Its cursor then goes to the adjustment together with the
            // text, the context bounds and cursorOpt, and the adjustment's result becomes the
            // return value.
            return LGEmojiUtil.adjustTextRunCursor(text, contextStart, contextEnd, ajc$around$com_lge_graphics_PaintAO$1$753f66d8proceed(obj, mNativePaint, text, contextStart, contextLength, dir,
                    offset, cursorOpt, aroundClosure), cursorOpt);
        } catch (Throwable e) {
            // proceed declares Throwable while this method declares nothing, so rethrow$ passes
            // any exception from the native call or the adjustment on unwrapped.
            throw rethrow$(e);
        }
    }

    static int ajc$around$com_lge_graphics_PaintAO$2$4e0dfc8eproceed(Paint ajc$this, long mNativePaint, String text, int contextStart, int contextEnd, int dir, int offset, int cursorOpt, AroundClosure aroundClosure) throws Throwable {
        return Conversions.intValue(aroundClosure.run(new Object[]{ajc$this, Conversions.longObject(mNativePaint), text, Conversions.intObject(contextStart), Conversions.intObject(contextEnd), Conversions.intObject(
                dir), Conversions.intObject(offset), Conversions.intObject(cursorOpt)}));
    }

    @Around(argNames = "obj,mNativePaint,text,contextStart,contextEnd,dir,offset,cursorOpt,ajc$aroundClosure", value = "(this(obj) && (args(mNativePaint, text, contextStart, contextEnd, dir, offset, cursorOpt) && call(private native int Paint.native_getTextRunCursor(long, String, int, int, int, int, int))))")
    public int ajc$around$com_lge_graphics_PaintAO$2$4e0dfc8e(Paint obj, long mNativePaint, String text, int contextStart, int contextEnd, int dir, int offset, int cursorOpt, AroundClosure aroundClosure) {
        try {
            if (!ConfigBuildFlags.CAPP_EMOJI) {
                return ajc$around$com_lge_graphics_PaintAO$2$4e0dfc8eproceed(obj, mNativePaint, text, contextStart, contextEnd, dir, offset, cursorOpt, aroundClosure);
            }
            // Unlike the char-array advice, this overload receives contextEnd directly, so no
            // conversion is needed before the adjustment.
            return LGEmojiUtil.adjustTextRunCursor(text, contextStart, contextEnd, ajc$around$com_lge_graphics_PaintAO$2$4e0dfc8eproceed(obj, mNativePaint, text, contextStart, contextEnd, dir,
                    offset, cursorOpt, aroundClosure), cursorOpt);
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new PaintAO();
    }

    /**
     * Returns the single instance, or throws NoAspectBoundException carrying the stored init
     * failure when static initialization did not create it.
     */
    public static PaintAO aspectOf() {
        if (ajc$perSingletonInstance != null) {
            return ajc$perSingletonInstance;
        }
        throw new NoAspectBoundException("com_lge_graphics_PaintAO", ajc$initFailureCause);
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    PaintAO() {
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
