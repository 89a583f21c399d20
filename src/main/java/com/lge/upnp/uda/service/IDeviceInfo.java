package com.lge.upnp.uda.service;

/**
 * A host device's information, as the UPnP library reports it.
 */
public interface IDeviceInfo {
}
