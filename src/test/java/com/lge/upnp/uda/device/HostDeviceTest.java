/*
 * Runs HostDevice through its life. Start fails until the device and service descriptions are
 * loaded. While running, the device announces, sends event notifications, and sets its server name
 * and source port range. After byebye, stop and destroy, it no longer announces or starts.
 * Throughout, result code 0 means success and -1 means failure.
 */
package com.lge.upnp.uda.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lge.upnp.uda.http.IHttpHeader;
import com.lge.upnp.uda.service.IStateVarInfo;
import com.lge.upnp.uda.service.ServiceInfo;
import com.lge.upnp.uda.service.StateVarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HostDeviceTest {

    @Test
    public void aHostDeviceRunsAnnouncesAndNotifiesOnlyOnceDescribedAndStarted() {
        // An anonymous class with no overrides compiles only because IHostDeviceListener has no
        // abstract methods.
        HostDevice device = new HostDevice(new IHostDeviceListener() {});
        // Starting before any description is loaded gives -1.
        assertEquals(-1, device.start(0, true).getResultCode());
        assertEquals(0, device.loadDeviceDescription("/description.xml", "<root><device/></root>").getResultCode());
        assertEquals(0, device.loadServiceDescription("ContentDirectory", "<scpd/>").getResultCode());
        // Once both descriptions are loaded, the same start call succeeds.
        assertEquals(0, device.start(0, true).getResultCode());
        assertTrue(device.isRunning());

        // announce returns the addresses it could not announce on: the unparsable one, not the
        // loopback.
        assertEquals(Collections.singletonList("not-an-address"),
                device.announce(Arrays.asList("127.0.0.1", "not-an-address"), 0, 1800));
        // The overload taking HTTP headers accepts an empty array, and with one good address
        // nothing fails.
        assertEquals(Collections.emptyList(), device.announce(Arrays.asList("127.0.0.1"), new IHttpHeader[0], 1800));
        // An empty address list gives null rather than an empty list, so results need a null
        // check.
        assertNull(device.announce(Collections.<String>emptyList(), 0, 1800));
        assertEquals(0, device.sendEventNotification(new ServiceInfo(7),
                new IStateVarInfo[] {new StateVarInfo(8)}, null).getResultCode());

        device.setServerName("Test UPnP Host Device");
        assertEquals("Test UPnP Host Device", device.getServerName());
        // Resizing a port range fails before any range is set. It succeeds after
        // setSourcePortRange from 50000 with size 8, and a size of 256 is refused.
        assertEquals(-1, device.changePortRangeSize("127.0.0.1", true, 4).getResultCode());
        assertEquals(0, device.setSourcePortRange("127.0.0.1", true, 50000, 8).getResultCode());
        assertEquals(0, device.changePortRangeSize("127.0.0.1", true, 4).getResultCode());
        assertEquals(-1, device.setSourcePortRange("127.0.0.1", true, 50000, 256).getResultCode());

        assertEquals(0, device.byebye(Arrays.asList("127.0.0.1")).getResultCode());
        assertEquals(0, device.stop().getResultCode());
        assertFalse(device.isRunning());
        // After stop, every given address comes back as not announced.
        assertEquals(Arrays.asList("127.0.0.1"), device.announce(Arrays.asList("127.0.0.1"), 0, 1800));
        device.destroy();
        // destroy clears the server name, and the no-argument start then fails.
        assertNull(device.getServerName());
        assertEquals(-1, device.start().getResultCode());
    }

    @Test
    public void whatIsNotDoneIsNoSuccess() {
        HostDevice device = new HostDevice(new IHostDeviceListener() {});
        // An empty description path is refused.
        assertEquals(-1, device.loadDeviceDescription("", "<root><device/></root>").getResultCode());
        // A null listener makes start, stop and description loading all fail.
        HostDevice unbound = new HostDevice(null);
        assertEquals(-1, unbound.start(8080, false).getResultCode());
        assertEquals(-1, unbound.stop().getResultCode());
        assertEquals(-1, unbound.loadDeviceDescription("/description.xml", "<root><device/></root>").getResultCode());
    }
}
