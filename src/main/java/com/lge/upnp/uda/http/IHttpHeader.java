package com.lge.upnp.uda.http;

/**
 * An HTTP header added to the UPnP library's announcements.
 */
public interface IHttpHeader {
}
