package com.lge.upnp.uda.service;

/**
 * A state variable of a service, named by its object in the UPnP library.
 */
public class StateVarInfo implements IStateVarInfo {
    private final long mObjectId;

    public StateVarInfo(long objectId) {
        mObjectId = objectId;
    }

    public long GetObjectId() {
        return mObjectId;
    }
}
