package com.lge.upnp.uda.service;

/**
 * A service of a host device.
 */
public interface IServiceInfo {
}
