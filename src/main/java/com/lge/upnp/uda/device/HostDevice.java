package com.lge.upnp.uda.device;

import com.lge.upnp.uda.http.IHttpHeader;
import com.lge.upnp.uda.service.IDeviceInfo;
import com.lge.upnp.uda.service.IServiceInfo;
import com.lge.upnp.uda.service.IStateVarInfo;
import com.lge.upnp.uda.service.Result;
import com.lge.upnp.uda.service.ServiceInfo;
import com.lge.upnp.uda.service.StateVarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps a native host device identified by m_ObjId. A handle of 0 means not initialised or already
 * destroyed, and every method then skips the native call and returns a default Result, null or
 * false.
 */
public class HostDevice {
    static {
        // Loaded once when the class is initialised; every JNIHostDevice call depends on it.
        System.loadLibrary("lgupnp");
    }

    private AtomicLong m_ObjId = new AtomicLong(0);

    /**
     * Description : 디바이스 객체 생성.
     * @param hdListner
     */
    public HostDevice(IHostDeviceListener hdListner) {
        // With a null listener no native object is created and the instance stays inert.
        if (hdListner != null) {
             m_ObjId.set(JNIHostDevice.Initialize(hdListner));
        }
    }

    /**
     * Description : 디바이스 생성. deviceDescription 에 있는 모든 서비스를 자동으로
     *               Start 시킨 후 디바이스 Description 과 서비스 Desciption을 SSDP에 등록한다.  nServerPort  값은
     *               TCP Port Reusability 값이 true 일때는 YUIT 라이브러리가 내부적으로 할당하게 되는데 이 값을 알기
     *               위해서는 GetDeviceInfo를 호출해야 한다.
     *
     * @param nServerPort
     * @param reuseTCPPort
     * @return
     */
    public Result start(int nServerPort, boolean reuseTCPPort) {
        Result result;

        if (m_ObjId.get() != 0) {
            result = JNIHostDevice.Start(m_ObjId.get(), nServerPort, reuseTCPPort);
        } else {
            result = new Result();
            // Without a native object, asking to reuse the TCP port with port 0 reports -6; any
            // other arguments give a default Result.
            if ((reuseTCPPort == true) && (nServerPort == 0)) {
                result.setResultCode(-6);
            }
        }

        return result;
    }

    /**
     * stop
     * @return result
     */
    public Result stop() {
        return m_ObjId.get() != 0 ? JNIHostDevice.Stop(m_ObjId.get()) : new Result();
    }

    /**
     * Description : announce ip 목록에 있는 아이피 주소로 Notify Alive 패킷을 전송 실패한 ip 를 모아서 반환
     *               실패한 IP 가없으면 빈 리스트를 반환
     *               nBootID는 0, nMaxAge 값은 0~65535 범위이어야 한다.
     * @param ipAddressList
     * @param bootID
     * @param maxAge
     * @return result
     */
    public ArrayList<String> announce(List<String> ipAddressList,
                                      int bootID,
                                      int maxAge) {
        ArrayList<String> list = null;

        // Returns null, not an empty list, when the handle is 0, the list is null or empty, or
        // bootID or maxAge is negative. The 65535 upper bound on maxAge is not checked here.
        if ((m_ObjId.get() != 0) &&
            (ipAddressList != null) && (ipAddressList.size() > 0) &&
            (bootID >= 0) && (maxAge >= 0)) {

            String[] arrIpList = new String[ipAddressList.size()];
            ipAddressList.toArray(arrIpList);

            // The native result replaces arrIpList; the caller's list is not modified.
            arrIpList = JNIHostDevice.Announce(m_ObjId.get(), arrIpList, bootID, maxAge);
            if (arrIpList != null) {
                list = new ArrayList<String>();
                for (String ip : arrIpList) {
                    list.add(ip);
                }
            }
        }

        return list;
    }

    /**
     * Description : 추가 ip 목록에 있는 아이피 주소로 Notify Alive 패킷을 전송 실패한 ip 를 모아서 반환
     *               실패한 IP 가 없으면 빈 리스트를 반환
     *               naMaxAge 값은 0~65535 범위이어야 한다.
     * @param ipAddressList
     * @param additional HTTP Header
     * @param maxAge
     * @return result ArrayList
     */
    public ArrayList<String> announce(List<String> ipAddressList,
                                      IHttpHeader[] additional,
                                      int maxAge) {
        ArrayList<String> list = null;

        // The header array must be non-null, but an empty array is passed through.
        if ((m_ObjId.get() != 0) &&
            (ipAddressList != null) && (ipAddressList.size() > 0) &&
            (maxAge >= 0) && (additional != null)) {
            String[] arrIpList = new String[ipAddressList.size()];
            ipAddressList.toArray(arrIpList);

            arrIpList = JNIHostDevice.Announce(m_ObjId.get(), arrIpList, additional, maxAge);
            if (arrIpList != null) {
                list = new ArrayList<String>();
                for (String ip : arrIpList) {
                    list.add(ip);
                }
            }
        }

        return list;
    }

    /**
     * Description : 이 디바이스가 관련된 모든 NT에대해 ip 목록에 있는 아이피 주소로 ByeBye 패킷을 전송한다. 전송 후 POST
     *               상태는 성공, ERROR_STATE 이다. 유니캐스트 IP 주소는 Announce로부터 얻을 수 있다.
     * @param ipAddressList
     * @return
     */
    public Result byebye(List<String> ipAddressList) {
        Result result;

        if ((m_ObjId.get() != 0)
            && (ipAddressList != null) && (ipAddressList.size() > 0)) {
            String[] arrIpList = new String[ipAddressList.size()];
            ipAddressList.toArray(arrIpList);

            result = JNIHostDevice.ByeBye(m_ObjId.get(), arrIpList);
        } else {
            result = new Result();
        }

        return result;
    }

    /**
     * Description : 이 디바이스가 소유한 서비스의 디바이스 상태가 바뀔 경우 그 상태를 유닉스 이벤트로 알리기 위한
     *               함수이다. 구독 상태에 따라서 Notification 메시지 정보는 프로토콜 상태 초기값, 현재 업데이트 된
     *               상태 변수들이 된다.
     * @param serviceInfo
     * @param stateVarInfoList
     * @param AppData
     * @return
     */
    public Result sendEventNotification(IServiceInfo serviceInfo, IStateVarInfo[] stateVarInfoList,
            Object AppData) {
        if (m_ObjId.get() == 0 || serviceInfo == null || stateVarInfoList == null) {
            return new Result();
        }

        int size = stateVarInfoList.length;
        long stVarInfoListObjId[] = new long[size];

        for (int idx=0; idx < size; idx++) {
            // Each element must be a StateVarInfo; any other implementation throws
            // ClassCastException, and a null element throws NullPointerException.
            stVarInfoListObjId[idx] = ((StateVarInfo)stateVarInfoList[idx]).GetObjectId();
        }

        // serviceInfo must likewise be a ServiceInfo.
        return  JNIHostDevice.SendEventNotification(m_ObjId.get(), 
                                                    ((ServiceInfo)serviceInfo).getObjectId(),
                                                    stVarInfoListObjId,
                                                    AppData);
    }

    /**
     * Description : 디바이스 Description을 메모리로부터 읽어 들인다.
     *
     * @param strFileURI
     * @param strDescription
     * @return
     */
    public Result loadDeviceDescription(String strFileURI, String strDescription) {
        // Empty strings are rejected as well as null.
        if (m_ObjId.get() == 0 ||
            strFileURI == null || strFileURI.length() <= 0 ||
            strDescription == null || strDescription.length() <= 0) {
            return new Result();
        }

        return JNIHostDevice.loadDeviceDescription(m_ObjId.get(), strFileURI, strDescription);
    }

     /**
     * Description : 서비스 Description을 메모리로부터 읽어 들인다.
     * @param strServiceName
     * @param strDescription
     * @return
     */
    public Result loadServiceDescription(String strServiceName, String strDescription) {
        if (m_ObjId.get() == 0 ||
            strServiceName == null || strServiceName.length() <= 0 ||
            strDescription == null || strDescription.length() <= 0) {
            return new Result();
        }

        return JNIHostDevice.loadServiceDescription(m_ObjId.get(), strServiceName, strDescription);
    }

    /**
     * Description : 디바이스 정보를 반환한다.
     * @return IDeviceInfo
     */
    public IDeviceInfo getDeviceInfo() {
        return  m_ObjId.get() != 0 ? JNIHostDevice.GetDeviceInfo(m_ObjId.get()) : null;
    }
    
    /**
     * Description : Media Data 전송이 진행중이면 True 를 반환하고 아니면 False를 반환한다. 
     * @return
     */
    public boolean isMediaTransferInProgress(){
        return m_ObjId.get() != 0 ? JNIHostDevice.IsMediaTransferInProgress(m_ObjId.get()) : false;
        
    }
    
    /**
     * Description : Device가 실행상태인지 아닌지를 반환한다.
     * @return true : 실행 false : 정지
     */
    public boolean isRunning() {        
        return  m_ObjId.get() != 0 ? JNIHostDevice.IsRunning(m_ObjId.get()) : false;
    }
    
    /**
     * Description : 디바이스 서버명을 설정한다. 이 이름은 아파치 web 서버 이름  같은것이다. eg. "YUIT UPnP Host Device"
     * @param strServerName
     */
    public void setServerName(String strServerName) {
        if (m_ObjId.get() != 0)
            JNIHostDevice.SetServerName(m_ObjId.get(), strServerName);
    }
    
    /**
     * Description : 디바이스 서버명을 돌려준다.
     * @return ServerName
     */
    public String getServerName(){
        return m_ObjId.get() != 0 ? JNIHostDevice.GetServerName(m_ObjId.get()) : null;
    }
    
    /**
     * The handle is cleared before the native destroy, so a second destroy or a later finalize
     * does nothing.
     */
    public synchronized void destroy() {
        if (m_ObjId.get() != 0) {
            long objId = m_ObjId.get();
            m_ObjId.set(0);
            JNIHostDevice.destroy(objId);
        }
    }

    public Result start() {
        // When uninitialised this returns Result(-1), unlike start(int, boolean), which returns a
        // default Result.
        return m_ObjId.get() != 0 ? JNIHostDevice.Start(m_ObjId.get()) : new Result(-1);
    }
    public Result setSourcePortRange(String ipAddress, boolean isUDP, int start, int numberOfPorts) {
        // start must be 0 to 65535 and numberOfPorts 1 to 255, so the cast to short never
        // truncates.
        return m_ObjId.get() != 0 && 
            ipAddress != null && start >= 0 && start <= 65535 && numberOfPorts >= 1 && numberOfPorts <= 255
            ? JNIHostDevice.setSourcePortRange(m_ObjId.get(), ipAddress, isUDP, start, (short)numberOfPorts) 
            : new Result(-1);
    }
    public Result changePortRangeSize(String ipAddress, boolean isUDP, int numberOfPorts) {
        // Same 1 to 255 bound on numberOfPorts as setSourcePortRange.
        return m_ObjId.get() != 0 && ipAddress != null && numberOfPorts >= 1 && numberOfPorts <= 255
                ? JNIHostDevice.changePortRangeSize(m_ObjId.get(), ipAddress, isUDP, (short)numberOfPorts) 
                : new Result(-1);
    }
    
    /**
     * Releases the native object if destroy was never called, with the same clear-then-destroy
     * order.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (m_ObjId.get() != 0) {
                long objId = m_ObjId.get();
                m_ObjId.set(0);
                JNIHostDevice.destroy(objId);
            }
        } finally {
            super.finalize();
        }
    }
}
