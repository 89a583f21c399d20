package com.lge.upnp.uda.service;

/**
 * A service of a host device, named by its object in the UPnP library.
 */
public class ServiceInfo implements IServiceInfo {
    private final long mObjectId;

    public ServiceInfo(long objectId) {
        mObjectId = objectId;
    }

    public long getObjectId() {
        return mObjectId;
    }
}
