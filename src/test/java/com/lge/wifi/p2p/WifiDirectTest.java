/*
 * Parses driver event strings into a P2P device, a connection info and a group, and checks the
 * parsed fields. Each of them, plus the device and type lists, is sent through a Parcel and must
 * read back every byte written, with its fields intact. The tests also cover merging and lookup in
 * the device list by address and OOB type, the type list's handling of duplicates, and the naming
 * of service ids.
 */
package com.lge.wifi.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.net.wifi.p2p.WifiP2pGroupEx;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectTest {
    /**
     * A found-peer event shared by the tests. Its address appears twice, and String.replace swaps
     * both occurrences when the second device is built.
     */
    private static final String FOUND = "LGP2P-DEVICE-FOUND 02:00:00:00:00:01 p2p_dev_addr=02:00:00:00:00:01"
            + " pri_dev_type=10-0050F204-5 name='Tab' config_methods=0x188 dev_capab=0x25 group_capab=0x0"
            + " lgp2p_serv_name=send service_info=ver=2";

    /**
     * Writes the value, rewinds to position 0 and reads a copy back through the creator. The
     * position check fails if the reader consumes fewer or more bytes than were written.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    @Test
    public void aFoundPeerCarriesItsServiceAndComesBackFromAParcel() {
        LGP2pDevice device = new LGP2pDevice(FOUND);
        assertEquals("02:00:00:00:00:01", device.deviceAddress);
        // A parsed found event yields status 3 and the DIRECT OOB type.
        assertEquals(3, device.status);
        assertSame(LGP2pOobType.DIRECT, device.mOobType);
        // The service name comes from lgp2p_serv_name. The service info keeps "ver=2" whole,
        // including its own '='.
        assertEquals("send", device.mServiceInfo.mServiceName);
        assertEquals("ver=2", device.mServiceInfo.mServiceInfo);

        // The IP address is set after parsing, so the round trip checks a field the event line
        // lacks.
        device.mIpAddr = "10.1.2.3";
        LGP2pDevice copy = roundTrip(device, LGP2pDevice.CREATOR);
        assertEquals(device.deviceAddress, copy.deviceAddress);
        assertEquals(device.deviceName, copy.deviceName);
        assertEquals(3, copy.status);
        assertEquals("10.1.2.3", copy.mIpAddr);
        assertSame(LGP2pOobType.DIRECT, copy.mOobType);
        assertEquals("ver=2", copy.mServiceInfo.mServiceInfo);

        // The copy constructor gives the new device its own service info object. update, by
        // contrast, adopts the other device's object itself.
        LGP2pDevice other = new LGP2pDevice(device);
        assertNotSame(device.mServiceInfo, other.mServiceInfo);
        other.update(copy);
        assertSame(copy.mServiceInfo, other.mServiceInfo);
    }

    @Test
    public void theDeviceListMergesByAddressAndTheTypeListKeepsEachTypeOnce() {
        LGP2pDeviceList list = new LGP2pDeviceList();
        LGP2pDevice first = new LGP2pDevice(FOUND);
        LGP2pDevice second = new LGP2pDevice(FOUND.replace("02:00:00:00:00:01", "02:00:00:00:00:07"));
        list.update(first);
        list.update(second);
        // This adds a copy of the first device with the UNKNOWN type. The list still reports two
        // devices, and lookup of the first address by any type finds the UNKNOWN entry.
        list.update(new LGP2pDevice(first, LGP2pOobType.UNKNOWN));
        assertEquals(2, list.getDeviceList().size());
        assertEquals("send", list.get("02:00:00:00:00:07", LGP2pOobType.DIRECT).mServiceInfo.mServiceName);
        // Lookup with a type is exact: the second device was stored as DIRECT only.
        assertNull(list.get("02:00:00:00:00:07", LGP2pOobType.UNKNOWN));
        assertSame(LGP2pOobType.UNKNOWN, list.getAnyType("02:00:00:00:00:01").mOobType);

        LGP2pDeviceList copy = roundTrip(list, LGP2pDeviceList.CREATOR);
        assertEquals(2, copy.getDeviceList().size());
        assertTrue(copy.remove(second));
        assertNull(copy.get("02:00:00:00:00:07"));
        // Removing by address returns every entry removed at that address, one here.
        Collection<LGP2pDevice> removed = copy.remove("02:00:00:00:00:01");
        assertEquals(1, removed.size());
        assertEquals(0, copy.getDeviceList().size());

        // The constructor already holds DIRECT, so adding it again is ignored. Adding UNKNOWN
        // brings the size to 2.
        LGP2pOobTypeList types = new LGP2pOobTypeList(LGP2pOobType.DIRECT);
        types.add(LGP2pOobType.DIRECT);
        types.add(LGP2pOobType.UNKNOWN);
        assertEquals(2, types.size());
        LGP2pOobTypeList typesCopy = roundTrip(types, LGP2pOobTypeList.CREATOR);
        // After the round trip the first element is the same DIRECT instance, and the order is
        // kept.
        assertSame(LGP2pOobType.DIRECT, typesCopy.getList().get(0));
        typesCopy.remove(LGP2pOobType.DIRECT);
        assertFalse(typesCopy.contains(LGP2pOobType.DIRECT));
        assertEquals(1, typesCopy.size());
    }

    @Test
    public void aStartedGroupGivesTheConnectionAndItsAddress() {
        // A client-role GROUP-STARTED line with ip_addr forms a group. Its interface is the token
        // after the event name.
        LGP2pConnectionInfo info = new LGP2pConnectionInfo("P2P-GROUP-STARTED p2p-wlan0-0 client ssid=\"DIRECT-LD\""
                + " freq=2437 go_dev_addr=02:00:00:00:00:01 ip_addr=10.1.2.3");
        assertTrue(info.isGroupFormed());
        assertEquals("p2p-wlan0-0", info.getWifiP2pGroup().getInterface());
        assertTrue(info.getLGP2pIpInfo().toString().contains("10.1.2.3"));

        LGP2pConnectionInfo copy = roundTrip(info, LGP2pConnectionInfo.CREATOR);
        assertTrue(copy.isGroupFormed());
        assertEquals("p2p-wlan0-0", copy.getWifiP2pGroup().getInterface());
        assertEquals(info.getLGP2pIpInfo().toString(), copy.getLGP2pIpInfo().toString());
        // A GROUP-REMOVED line gives no formed group.
        assertFalse(new LGP2pConnectionInfo("P2P-GROUP-REMOVED p2p-wlan0-0 GO").isGroupFormed());
    }

    @Test
    public void aGroupWithAStaticAddressKeepsItThroughAParcel() {
        // The ip_addr field is what turns on the static address. The last assertion shows the same
        // line without it gives false.
        WifiP2pGroupEx group = new WifiP2pGroupEx("P2P-GROUP-STARTED p2p-wlan0-0 GO ssid=\"DIRECT-LD\""
                + " freq=2437 go_dev_addr=02:00:00:00:00:01 ip_addr=10.1.2.3");
        assertTrue(group.getUseStaticIp());
        // The frequency is changed after parsing, so the parcel must carry the new value 5180
        // rather than the parsed 2437.
        group.setFrequency(5180);
        WifiP2pGroupEx copy = roundTrip(group, WifiP2pGroupEx.CREATOR);
        assertTrue(copy.getUseStaticIp());
        assertEquals(5180, copy.getFrequency());
        assertTrue(copy.isGroupOwner());
        assertFalse(new WifiP2pGroupEx("P2P-GROUP-STARTED p2p-wlan0-0 GO ssid=\"DIRECT-LD\"").getUseStaticIp());
    }

    @Test
    public void onlyTheWfdsSendServiceHasAName() {
        // Only the send service id has a name. Id 0 gives an empty string, not null.
        assertEquals("org.wi-fi.wfds.send.rx", LGP2pManager.serviceIdToName(LGP2pManager.SERVICE_ID_WFDS_SEND));
        assertEquals("", LGP2pManager.serviceIdToName(0));
    }
}
