package com.lge.wifi.p2p;

import android.content.Context;
import android.os.Looper;

/**
 * LG Wi-Fi P2p manager
 *
 */
public abstract class LGP2pManager {
    /** @hide */
    public static final int SERVICE_ID_UNKNOWN      = 0;
    /** @hide */
    public static final int SERVICE_ID_WFDS_SEND    = 1;

    /** @hide */
    public static final String FEATURE_NAME = "com.lge.wifi.lgp2p";
    /** @hide */
    public static final String SERVICE_NAME = "LGP2pService";

    /**
     * @hide
     * Broadcast intent action indicating that the P2P advertise info is changed.
     */
    public static final String LGP2P_ADV_INFO_CHANGED_ACTION = "com.lge.wifi.p2p.ADV_INFO_CHANGED";

    /**
     * @hide
     */
    public static final String serviceIdToName(int serviceId) {
        // Ids without a case, including SERVICE_ID_UNKNOWN, return an empty string rather than
        // null, so the result can be appended or compared without a null check.
        String name = "";
        switch (serviceId) {
            // Only SERVICE_ID_WFDS_SEND has a name. A new service id needs its own case here, or
            // it maps to the empty string.
            case SERVICE_ID_WFDS_SEND :
                name = "org.wi-fi.wfds.send.rx";
                break;
            default :
                break;
        }
        return name;
    }
    //
    // Initialization
    //
    /**
     * Register the application with the LG Wi-Fi P2P framework.
     *
     * @param srcContext is the context of the application
     * @param srcLooper is the looper on which the callbacks are received.
     * @param listener for framework event callbacks.
     *
     * @return a LGP2pChannel instance
     */
    abstract public LGP2pChannel initialize(Context srcContext, Looper srcLooper, LGP2pEventListener listener);

    // LG P2P manager interfaces
    /**
     * @hide
     *
     * Interface for callback invocation on an application action
     */
    public interface LGP2pActionListener {
        /**
         * Called when the requested action completes; it carries no result value.
         */
        void onSuccess();
        /**
         * Reports why the requested action failed.
         */
        void onFailure(LGP2pFailureReason reason);
    }

    /**
     * @hide
     *
     * Interface for callback invocation on an application action that returns an int
     */
    public interface LGP2pRespIntListener {
        /**
         * Like LGP2pActionListener.onSuccess, but the action also hands back an int response code.
         */
        void onSuccess(int responseCode);
        /**
         * Reports why the requested action failed.
         */
        void onFailure(LGP2pFailureReason reason);
    }

    /**
     * @hide
     * A channel that connects the application to the LG Wi-Fi P2P framework. Most p2p operations
     * require a Channel as an argument. An instance of Channel is obtained
     * by doing a call on {@link #initialize}
     */
    public interface LGP2pChannel {
    }

    /**
     * @hide
     * Listener for events from the p2p framework
     */
    public interface LGP2pEventListener {
        /**
         * The channel to the framework has been disconnected.
         */
        public void onChannelDisconnected();

        /**
         * A system service was restarted.
         */
        public void onSystemServiceRestarted();

        /**
         * The peer device sent a p2p service request.
         * @param srcAddr
         * @param serviceInfo
         */
        public void onServiceRequested(String srcAddr, String serviceInfo);

        /**
         * The connection status with a peer device has changed.
         * @param deviceAddress
         * @param status
         * @param info
         */
        public void onConnectStatus(String deviceAddress, LGP2pConnectStatus status, LGP2pConnectionInfo info);

        /**
         * The peer device has been discovered.
         * @param device
         * @param isOob
         */
        public void onDiscoverResult(LGP2pDevice device, boolean isOob);
    }

    /**
     * @hide
     * Get the advertise info of the current p2p device.
     */
    abstract public LGP2pOobAdvInfo getP2pAdvertiseInfo(LGP2pChannel channel);

    /**
     * @hide
     * @param block
     */
    abstract public boolean p2pFindBlock(LGP2pChannel channel, boolean block);

    /**
     * @param timeout
     * @return true if the operation succeeded, otherwise the operation failed
     */
    abstract public boolean p2pFind(LGP2pChannel channel, int timeout);
    
    /**
     * @hide
     * @param timeout
     * @param findType to indicate scanning mode
     * @param finCount
     * @return true if the operation succeeded, otherwise the operation failed
     */
    abstract public boolean p2pFind(LGP2pChannel channel, int timeout,
            LGP2pFindType findType, int finCount);

    /**
     * @hide
     * @param block
     */
    abstract public boolean p2pStopFind(LGP2pChannel channel,
            boolean block);

    /**
     * @hide
     * @return true if the operation succeeded, otherwise the operation failed
     */
    abstract public boolean p2pStopFind(LGP2pChannel channel);

    /**
     * @hide
     * Perform a service discovery to the peer device for OOB.
     */
    abstract public void discoverService(LGP2pChannel channel,
            String peerMacAddr, boolean isFast, LGP2pRespIntListener listener);

    /**
     * @hide
     * Perform a service discovery to the peer device for OOB.
     */
    abstract public void discoverService(LGP2pChannel channel,
            String peerMacAddr, LGP2pRespIntListener listener);

    /**
     * @hide
     * Stop a service discovery to the peer device for OOB.
     */
    abstract public void stopDiscoverService(LGP2pChannel channel,
            int serviceId, LGP2pActionListener listener);

    /**
     * @hide
     * Set a discovered OOB peer device.
     */
    abstract public boolean setOobDiscoverResult(LGP2pChannel channel,
            LGP2pOobDevice device, boolean clear);

    /**
     * @hide
     * @return discovered OOB type enabled peer devices.
     */
    abstract public LGP2pDeviceList getDiscoverResults(LGP2pChannel channel);

    /**
     * @hide
     * To register a service for OOB interaction with a peer device.
     */
    abstract public void registerService(LGP2pChannel channel,
            String srvInfo, String listenInfo,
            LGP2pRespIntListener listener);

    /**
     * @hide
     * To advertise a service for OOB interaction with a peer device.
     * @param serviceId
     */
    abstract public void advertiseService(LGP2pChannel channel,
            int serviceId, LGP2pActionListener listener);

    /**
     * @hide
     * To advertise a service for OOB interaction with a peer device.
     */
    abstract public void advertiseService(LGP2pChannel channel,
            String srvInfo, LGP2pRespIntListener listener);

    /**
     * @hide
     * To advertise a service for OOB interaction with a peer device.
     */
    abstract public void advertiseService(LGP2pChannel channel,
            String srvInfo, String listenInfo,
            LGP2pRespIntListener listener);

    /**
     * @hide
     * To stop advertising a service.
     * @param serviceId
     */
    abstract public void stopAdvertiseService(LGP2pChannel channel, int serviceId,
            LGP2pActionListener listener);

    /**
     * @hide
     * The P2P connection is established with the OOB type enabled peer device.
     * @param deviceAddress
     * @param serviceId
     * @param ack is flag if the peer device intends to respond to this service request.
     */
    abstract public void connect(LGP2pChannel channel,
            String deviceAddress, int serviceId, boolean ack,
            LGP2pActionListener listener);

    /**
     * @hide
     * The P2P connection with a peer device.
     * @param deviceAddr
     * @param peerSvcInfo
     * @param isInvite
     */
    abstract public void connect(LGP2pChannel channel,
            String deviceAddr, String peerSvcInfo, boolean isInvite,
            LGP2pActionListener listener);

    /**
     * @hide
     * The P2P connection with a peer device would be established.
     * @param deviceAddress
     * @param isInvite
     */
    abstract public void connect(LGP2pChannel channel,
            String deviceAddress, boolean isInvite,
            LGP2pActionListener listener);

    /**
     * @hide
     */
    abstract public void disconnect(LGP2pChannel channel,
            String deviceAddr, LGP2pActionListener listener);

    /**
     * @hide
     */
    abstract public void deregisterService(LGP2pChannel channel,
            int serviceId, LGP2pActionListener listener);

    /**
     * @hide
     */
    abstract public void cancelConnect(LGP2pChannel channel,
            String deviceAddr, LGP2pActionListener listener);

    /**
     * @hide
     * Get the available p2p connection info.
     */
    abstract public LGP2pConnectionInfo getConnectionInfo(LGP2pChannel channel);

    /**
     * @hide
     */
    abstract public void prepareOobConnection(LGP2pChannel channel,
            LGP2pActionListener listener);

    /**
     * @hide
     */
    abstract public void prepareOobConnection(LGP2pChannel channel,
            int serviceId, LGP2pActionListener listener);
}
