package com.lge.wifi.p2p;

/**
 * The state of an LGP2pManager connection. Its members belong to the LGP2pManager service, which
 * this project does not hold.
 */
public enum LGP2pConnectStatus {
}
