package com.lge.hardware.sensors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// libhook_jni binds to one class loader: this shares the sandbox of AlertDialogExTest, which loads it too
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SensorUserCalTest {

    @Test
    public void calibrationReachesTheSensorLibrary() {
        assertEquals(0, SensorUserCal.performUserCal((byte) 1, (byte) 0));
    }
}
