package com.lge.upnp.uda.device;

/**
 * The application's listener of a host device, handed to the UPnP library when the device is
 * created.
 */
public interface IHostDeviceListener {
}
