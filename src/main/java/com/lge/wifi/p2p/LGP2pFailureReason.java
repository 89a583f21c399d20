package com.lge.wifi.p2p;

/**
 * Why an LGP2pManager action failed. Its members belong to the LGP2pManager service, which this
 * project does not hold.
 */
public enum LGP2pFailureReason {
}
