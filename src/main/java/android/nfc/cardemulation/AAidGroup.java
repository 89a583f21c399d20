/*
 * An AspectJ aspect that adds a description to the parcel and XML forms of AidGroup. When a group
 * is written to a parcel, a presence int and, if set, the description are placed before the
 * group's own fields. When a group is read back, the around advice first reads these, lets the
 * original creator read the rest, and then rebuilds the group with the description. In XML,
 * reading the category attribute also reads a description attribute into the aspect field
 * mDescription, which the createFromXml advice clears before parsing and uses afterwards. Writing
 * the category attribute also writes the description.
 */
package android.nfc.cardemulation;

import android.os.Parcel;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@Aspect
public class AAidGroup {

    private static boolean DBG = false;
    private static String TAG = AAidGroup.class.getSimpleName() + ".aj";

    /**
     * Passes the description parsed in aroundGetAttributeValue to aroundCreateFromXml, within one
     * createFromXml call.
     */
    String mDescription = null;

    @Pointcut("execution(void AidGroup.writeToParcel(Parcel, int)) && args(dest, flags) && target(aidGroup)")
    public void writeToParcel(AidGroup aidGroup, Parcel dest, int flags) {}
    /**
     * Before advice runs ahead of the original body, so the parcel starts with a flag (1 or 0),
     * then the description string only when the flag is 1, then AidGroup's own fields.
     */
    @Before("writeToParcel(aidGroup, dest, flags)")
    public void beforeWriteToParcel(AidGroup aidGroup, Parcel dest, int flags) {
        if (description(aidGroup) != null) {
            dest.writeInt(1);
            dest.writeString(description(aidGroup));
        } else {
            dest.writeInt(0);
        }
    }
    @Pointcut(value = "execution(* Parcelable.Creator+.createFromParcel(Parcel)) && args(source) && within(AidGroup+)")
    public void createFromParcel(Parcel source) {}
    @Around(value="createFromParcel(source)")
    public AidGroup aroundCreateFromParcel(Parcel source, ProceedingJoinPoint pjp) {
        AidGroup ag;
        String description = null;
        // This must be read before proceeding, because the description was written ahead of the
        // group's own fields.
        int descriptionExists = source.readInt();

        if (descriptionExists == 1) {
            description = source.readString();
        }
        try {
            // The creator gets the same parcel, which is now positioned past the description.
            ag = (AidGroup) pjp.proceed(new Object[]{source});
            // Builds a new group so the description can be passed to the constructor; only the
            // aids and the category are copied from the parsed group.
            ag = createAidGroup(ag.getAids(), ag.getCategory(), description);
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
        return ag;
    }

    @Pointcut("execution(AidGroup AidGroup.createFromXml(XmlPullParser)) && args(parser)")
    public void createFromXml(XmlPullParser parser) {}
    @Around("createFromXml(parser)")
    public AidGroup aroundCreateFromXml(XmlPullParser parser, ProceedingJoinPoint pjp) {
        // Cleared so that a description from an earlier parse is not used when this XML never
        // reads a category.
        mDescription = null;
        AidGroup ag = null;
        try {
            ag = (AidGroup) pjp.proceed(new Object[]{parser});
            ag = createAidGroup(ag.getAids(), ag.getCategory(), mDescription);
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
        return ag;
    }

    /**
     * Matches only calls made from AidGroup's own code, so the aspect's own getAttributeValue call
     * below is not intercepted again.
     */
    @Pointcut("call(* XmlPullParser.getAttributeValue(String, String)) && target(parser) && args(namespace, name) && within(AidGroup)")
    public void getAttributeValue(XmlPullParser parser, String namespace, String name) {}

    @Around("getAttributeValue(parser, namespace, name)")
    public String aroundGetAttributeValue(XmlPullParser parser, String namespace, String name, ProceedingJoinPoint pjp) {
        String ret = null;
        try {
            ret = (String) pjp.proceed(new Object[] {parser, namespace, name});
            // Get the description
            if (name.equals("category") && ret != null) {
                // A second read on the same element fetches the description as soon as a category
                // value is found.
                mDescription = parser.getAttributeValue(null, "description");
                // Check for a valid description
                if (mDescription == null) {
                    // Only logged; the group is still built, with a null description.
                    Log.e(TAG, "Ignoring <aid-group> tag without valid description");
                }
            }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
        return ret;
    }

    @Pointcut("call(* XmlSerializer.attribute(String, String, String)) && target(out) && args(namespace, name, value) && this(aidGroup) && within(AidGroup)")
    public void attribute(AidGroup aidGroup, XmlSerializer out, String namespace, String name, String value) {}
    @Around("attribute(aidGroup, out, namespace, name, value)")
    public XmlSerializer aroundAttribute(AidGroup aidGroup, XmlSerializer out, String namespace, String name, String value, ProceedingJoinPoint pjp) throws IOException {
        XmlSerializer ret = null;
        try {
            ret = (XmlSerializer) pjp.proceed(new Object[] {aidGroup, out, namespace, name, value});
            // The description is written straight after the category attribute and only when one
            // is set. The call comes from the aspect, so it is not intercepted again.
            if (name.equals("category") && description(aidGroup) != null) {
                // The result of the description write replaces the result returned by the category
                // write.
                ret = out.attribute(null, "description", description(aidGroup));
            }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
        return ret;
    }

    /** Android 15's AidGroup keeps its description private, with no getter. */
    private static String description(AidGroup aidGroup) {
        try {
            // Looks the field up by name on every call; if it is missing or unreadable, an
            // IllegalStateException wrapping the cause is thrown.
            Field field = AidGroup.class.getDeclaredField("mDescription");
            field.setAccessible(true);
            return (String) field.get(aidGroup);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private AidGroup createAidGroup(List<String> aids, String category, String description) {
        // Sets category and description through the constructor, then adds the aids through the
        // list that getAids returns.
        AidGroup ret = new AidGroup(category, description);
        ret.getAids().addAll(aids);
        return ret;
    }

    // Rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable is thrown without
        // wrapping. The declared RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }

}
