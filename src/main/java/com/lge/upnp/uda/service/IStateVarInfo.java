package com.lge.upnp.uda.service;

/**
 * A state variable of a service.
 */
public interface IStateVarInfo {
}
