package com.lge.wifi.p2p;

/**
 * A peer found out of band, handed to LGP2pManager. Its members belong to the LGP2pManager
 * service, which this project does not hold.
 */
public class LGP2pOobDevice {
}
