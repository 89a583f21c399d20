/*
 * Stand-in for LG's interface com.lge.wifi.extension.IWifiServiceExtension (not served by any
 * registry): what LgWifiManager hands out as the Wi-Fi service extension.
 */
package com.lge.wifi.extension;

public interface IWifiServiceExtension {
}
