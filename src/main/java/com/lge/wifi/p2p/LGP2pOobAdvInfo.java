package com.lge.wifi.p2p;

/**
 * What LGP2pManager advertises out of band. Its members belong to the LGP2pManager service, which
 * this project does not hold.
 */
public class LGP2pOobAdvInfo {
}
