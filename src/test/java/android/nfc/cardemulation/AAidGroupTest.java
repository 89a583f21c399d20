/*
 * Checks that the AAidGroup aspect keeps an AidGroup's description through a Parcel round trip and
 * an XML round trip, by calling its advice methods directly. Each woven call site is rebuilt by
 * hand. A dynamic proxy answers as the ProceedingJoinPoint. Further proxies wrap the XmlSerializer
 * and XmlPullParser: they route the attribute calls through the advice and pass every other call
 * to the real object. The description is then read back by reflection from the group's private
 * field.
 */
package android.nfc.cardemulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.Xml;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AAidGroupTest {
    private final AAidGroup aspect = new AAidGroup();

    /** The join point's own code, run on the arguments it is given. */
    private static ProceedingJoinPoint proceed(final Function<Object[], Object> body) {
        // Every method invoked on this proxy is handled as proceed(Object[]): its first argument
        // is cast to the argument array and given to body, and body's result becomes the return
        // value.
        return (ProceedingJoinPoint) Proxy.newProxyInstance(ProceedingJoinPoint.class.getClassLoader(),
                new Class<?>[] {ProceedingJoinPoint.class}, (proxy, method, args) -> body.apply((Object[]) args[0]));
    }

    private static String description(AidGroup group) {
        // The field is private, so reflection is the only way the test reads it back.
        return ReflectionHelpers.getField(group, "mDescription");
    }

    @Test
    public void theDescriptionTravelsThroughParcelAndXml() throws Exception {
        AidGroup group = new AidGroup("payment", "Transit card");
        group.getAids().addAll(Arrays.asList("A0000000041010", "A0000000031010"));

        Parcel parcel = Parcel.obtain();
        // The before advice runs first and the plain write second, the order a woven writeToParcel
        // would run them in.
        aspect.beforeWriteToParcel(group, parcel, 0);
        group.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first byte written, not at the end.
        parcel.setDataPosition(0);
        AidGroup copy = aspect.aroundCreateFromParcel(parcel, proceed(a -> AidGroup.CREATOR.createFromParcel((Parcel) a[0])));
        assertEquals("Transit card", description(copy));
        assertEquals("payment", copy.getCategory());
        assertEquals(group.getAids(), copy.getAids());

        // writeAsXml and createFromXml, with the advice at their serializer and parser calls
        final XmlSerializer serializer = Xml.newSerializer();
        StringWriter xml = new StringWriter();
        serializer.setOutput(xml);
        // Only attribute calls go through aroundAttribute; the proceed handed to it reads the
        // namespace, name and value from slots 2 to 4 of the arguments the advice passes on.
        XmlSerializer wovenOut = (XmlSerializer) Proxy.newProxyInstance(XmlSerializer.class.getClassLoader(),
                new Class<?>[] {XmlSerializer.class}, (proxy, method, args) -> method.getName().equals("attribute")
                        ? aspect.aroundAttribute(group, serializer, (String) args[0], (String) args[1], (String) args[2],
                                proceed(a -> attribute(serializer, a)))
                        : method.invoke(serializer, args));
        group.writeAsXml(wovenOut);
        // Flushes buffered output so the StringWriter holds the whole document before it is
        // searched and parsed.
        serializer.flush();
        assertTrue(xml.toString().contains("description=\"Transit card\""));

        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml.toString()));
        // Moves the parser off the document start to its first event before it is wrapped and
        // handed to createFromXml.
        parser.next();
        // The length check picks the two-argument getAttributeValue(namespace, name), so the
        // index-based overload passes straight through; proceed takes namespace and name from
        // slots 1 and 2 of the advice's argument array.
        XmlPullParser wovenIn = (XmlPullParser) Proxy.newProxyInstance(XmlPullParser.class.getClassLoader(),
                new Class<?>[] {XmlPullParser.class}, (proxy, method, args) -> method.getName().equals("getAttributeValue")
                        && args.length == 2
                        ? aspect.aroundGetAttributeValue(parser, (String) args[0], (String) args[1],
                                proceed(a -> parser.getAttributeValue((String) a[1], (String) a[2])))
                        : method.invoke(parser, args));
        AidGroup parsed = aspect.aroundCreateFromXml(wovenIn, proceed(a -> {
            // createFromXml declares checked exceptions that a Function cannot throw, so any
            // failure is rethrown as an AssertionError and fails the test.
            try {
                return AidGroup.createFromXml((XmlPullParser) a[0]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("Transit card", description(parsed));
        assertEquals(group.getAids(), parsed.getAids());
    }

    private static Object attribute(XmlSerializer serializer, Object[] args) {
        // Same wrapping as above: attribute declares IOException, which the proxy's Function
        // cannot throw.
        try {
            return serializer.attribute((String) args[2], (String) args[3], (String) args[4]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
