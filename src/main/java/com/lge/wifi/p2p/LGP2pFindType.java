package com.lge.wifi.p2p;

/**
 * How LGP2pManager looks for peers. Its members belong to the LGP2pManager service, which this
 * project does not hold.
 */
public enum LGP2pFindType {
}
