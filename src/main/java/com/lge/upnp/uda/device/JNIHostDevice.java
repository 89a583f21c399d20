/*
 * Declares the native calls of a host device in liblgupnp. Initialize takes the app's listener and
 * returns a handle, and every other call takes that handle as objId, so Initialize has to come
 * first. Most calls answer with a Result whose code is 0 on success and negative on failure.
 */
package com.lge.upnp.uda.device;

import com.lge.upnp.uda.http.IHttpHeader;
import com.lge.upnp.uda.service.IDeviceInfo;
import com.lge.upnp.uda.service.Result;

/**
 * The native host device of the UPnP library liblgupnp, which HostDevice loads. Each device is
 * named by the handle that Initialize returns.
 */
class JNIHostDevice {
    static native long Initialize(IHostDeviceListener listener);

    /**
     * Starts the device on serverPort; reuseTCPPort is passed through to the library unchanged.
     */
    static native Result Start(long objId, int serverPort, boolean reuseTCPPort);

    static native Result Start(long objId);

    static native Result Stop(long objId);

    /**
     * Announces on each given address with this bootID. The overload below sends the additional
     * headers instead of a bootID.
     */
    static native String[] Announce(long objId, String[] ipAddresses, int bootID, int maxAge);

    static native String[] Announce(long objId, String[] ipAddresses, IHttpHeader[] additional, int maxAge);

    static native Result ByeBye(long objId, String[] ipAddresses);

    static native Result SendEventNotification(long objId, long serviceObjId, long[] stateVarObjIds, Object appData);

    static native Result loadDeviceDescription(long objId, String fileURI, String description);

    static native Result loadServiceDescription(long objId, String serviceName, String description);

    static native IDeviceInfo GetDeviceInfo(long objId);

    static native boolean IsMediaTransferInProgress(long objId);

    static native boolean IsRunning(long objId);

    static native void SetServerName(long objId, String serverName);

    static native String GetServerName(long objId);

    static native void destroy(long objId);

    /**
     * numberOfPorts is a short, so a range holds at most 32767 ports.
     */
    static native Result setSourcePortRange(long objId, String ipAddress, boolean isUDP, int start, short numberOfPorts);

    static native Result changePortRangeSize(long objId, String ipAddress, boolean isUDP, short numberOfPorts);
}
