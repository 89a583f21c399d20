/*
 * Abstract base over the AIDL Stub that callback implementations extend.
 */
package com.lge.lginstallservies.updateproxy.support;

public abstract class ISelfUpdateServiceCallback extends ISelfUpdateServiceCallbackAIDL.Stub{
}
