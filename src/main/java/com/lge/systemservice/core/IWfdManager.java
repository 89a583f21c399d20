/*
 * Defines a Binder interface for a Wi-Fi Display service, with calls that turn display and sink
 * modes on or off, discover and connect to peers, cancel connections, read mode and state codes,
 * and register a media command listener. A client passes the service's IBinder to asInterface. In
 * another process it gets a Proxy, which writes an interface token and the arguments into a
 * Parcel, sends a numbered transaction and reads back an exception marker and any result. The
 * service side extends Stub, whose onTransact reads the same arguments in the same order, calls
 * the matching abstract method and writes the reply. Booleans cross the boundary as ints, 1 for
 * true and 0 for false.
 */
package com.lge.systemservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method can throw RemoteException when the call crosses processes and the transport fails. A
 * local implementation returned by asInterface is invoked directly, with no Parcel in between.
 */
public interface IWfdManager extends IInterface
{
  /**
   * Listener parameters travel as Binder objects, so the service can call back into the caller's
   * process through them.
   */
  public abstract void cancelP2pConnect(IWfdServiceListener listener)
    throws RemoteException;

  public abstract boolean cancelWifiDisplayConnect()
    throws RemoteException;

  public abstract boolean checkIfInSavedList(String addr)
    throws RemoteException;

  public abstract void discoverWfdPeers(IWfdServiceListener listener)
    throws RemoteException;

  public abstract int getRtspState()
    throws RemoteException;

  public abstract int getWfdMode()
    throws RemoteException;

  public abstract int getWfdState()
    throws RemoteException;

  public abstract void informConnectionRequstedUdn(String reqUdn)
    throws RemoteException;

  public abstract boolean registerWfdMediaController(IWfdMediaCmdListener listener)
    throws RemoteException;

  public abstract void releaseWfdMediaController()
    throws RemoteException;

  /**
   * peerAddr and wpsMethod are passed through unchanged as a String and an int. Their meaning is
   * left to the implementation.
   */
  public abstract void requestConnect(String peerAddr, int wpsMethod, IWfdServiceListener listener)
    throws RemoteException;

  public abstract boolean setTransportType(int transportType)
    throws RemoteException;

  public abstract void setUiStateOff(int id)
    throws RemoteException;

  public abstract int setUiStateOn()
    throws RemoteException;

  public abstract boolean setWfdSinkEnabled(boolean enabled)
    throws RemoteException;

  public abstract boolean setWifiDisplayEnabled(boolean enabled)
    throws RemoteException;

  public abstract boolean setWifiDisplayEnabledWithPopUp(boolean enabled)
    throws RemoteException;

  /**
   * Receiving side of the interface. A service subclasses Stub and implements the abstract
   * methods, and Binder delivers each incoming call to onTransact, which decodes it.
   */
  public static abstract class Stub extends Binder
    implements IWfdManager
  {
    private static final String DESCRIPTOR = "com.lge.systemservice.core.IWfdManager";
    /**
     * Transaction codes, one per method, numbered 1 to 17. The Proxy sends these numbers as
     * literals and onTransact switches on the same literals, so any change here must be mirrored
     * in both places, or calls will reach the wrong method.
     */
    static final int TRANSACTION_cancelP2pConnect = 8;
    static final int TRANSACTION_cancelWifiDisplayConnect = 4;
    static final int TRANSACTION_checkIfInSavedList = 11;
    static final int TRANSACTION_discoverWfdPeers = 6;
    static final int TRANSACTION_getRtspState = 15;
    static final int TRANSACTION_getWfdMode = 13;
    static final int TRANSACTION_getWfdState = 14;
    static final int TRANSACTION_informConnectionRequstedUdn = 5;
    static final int TRANSACTION_registerWfdMediaController = 16;
    static final int TRANSACTION_releaseWfdMediaController = 17;
    static final int TRANSACTION_requestConnect = 7;
    static final int TRANSACTION_setTransportType = 12;
    static final int TRANSACTION_setUiStateOff = 10;
    static final int TRANSACTION_setUiStateOn = 9;
    static final int TRANSACTION_setWfdSinkEnabled = 3;
    static final int TRANSACTION_setWifiDisplayEnabled = 1;
    static final int TRANSACTION_setWifiDisplayEnabledWithPopUp = 2;

    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface in the same process
      // return it, so asInterface can skip the Proxy.
      attachInterface(this, "com.lge.systemservice.core.IWfdManager");
    }

    /**
     * Returns null for a null binder. It returns the local object itself when the binder lives in
     * this process and implements IWfdManager. Otherwise it wraps the binder in a new Proxy, and
     * each such call makes a fresh Proxy.
     */
    public static IWfdManager asInterface(IBinder obj) {
      if (obj == null) {
        return null; }
      IInterface iin = obj.queryLocalInterface("com.lge.systemservice.core.IWfdManager");
      if ((iin != null) && (iin instanceof IWfdManager)) {
        return (IWfdManager)iin;
      }
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Every case first calls enforceInterface, which checks the token the Proxy wrote with
     * writeInterfaceToken and throws if it differs. It then reads arguments in the order the Proxy
     * wrote them. writeNoException must precede any result, because the Proxy's readException
     * consumes that marker before it reads the value.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // Cases appear out of numeric order, but dispatch depends only on the code value, not on the
      // position of the case.
      case 17:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        releaseWfdMediaController();
        reply.writeNoException();
        break;
      case 1:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // Any nonzero int reads as true, which matches the 1 or 0 the Proxy writes. For example, 1
        // gives true and 0 gives false.
        boolean displayEnabled = data.readInt() != 0;
        boolean displayResult = setWifiDisplayEnabled(displayEnabled);
        reply.writeNoException();
        // The boolean result goes back as 1 for true and 0 for false. The Proxy turns it back into
        // a boolean with value != 0.
        int displayReply = 0;
        if (displayResult)
          displayReply = 1;
        reply.writeInt(displayReply);
        break;
      case 2:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        boolean popUpEnabled = data.readInt() != 0;
        boolean popUpResult = setWifiDisplayEnabledWithPopUp(popUpEnabled);
        reply.writeNoException();
        int popUpReply = 0;
        if (popUpResult)
          popUpReply = 1;
        reply.writeInt(popUpReply);
        break;
      case 3:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // The argument is decoded inline with the same nonzero-is-true rule as the other boolean
        // setters.
        boolean sinkResult = setWfdSinkEnabled(data.readInt() != 0);
        reply.writeNoException();
        int sinkReply = 0;
        if (sinkResult)
          sinkReply = 1;
        reply.writeInt(sinkReply);
        break;
      case 4:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        boolean cancelResult = cancelWifiDisplayConnect();
        reply.writeNoException();
        int cancelReply = 0;
        if (cancelResult)
          cancelReply = 1;
        reply.writeInt(cancelReply);
        break;
      case 5:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // The string is handed to the implementation exactly as read. The caller may have written
        // null.
        String reqUdn = data.readString();
        informConnectionRequstedUdn(reqUdn);
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // The listener is rebuilt from the binder the Proxy wrote. The Proxy writes a null binder
        // when the caller passed no listener.
        IWfdServiceListener discoverListener = com.lge.systemservice.core.IWfdServiceListener.Stub.asInterface(data.readStrongBinder());
        discoverWfdPeers(discoverListener);
        reply.writeNoException();
        break;
      case 7:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // The read order (string, then int, then binder) must match the writes in
        // Proxy.requestConnect. Reading in another order would pair the wrong data with each
        // parameter.
        String peerAddr = data.readString();
        int wpsMethod = data.readInt();
        IWfdServiceListener connectListener = com.lge.systemservice.core.IWfdServiceListener.Stub.asInterface(data.readStrongBinder());
        requestConnect(peerAddr, wpsMethod, connectListener);
        reply.writeNoException();
        break;
      case 8:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        IWfdServiceListener cancelListener = com.lge.systemservice.core.IWfdServiceListener.Stub.asInterface(data.readStrongBinder());
        cancelP2pConnect(cancelListener);
        reply.writeNoException();
        break;
      case 9:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // Unlike the boolean calls, this int result is written unchanged, so whatever value the
        // implementation returns reaches the caller as is.
        int uiStateOnResult = setUiStateOn();
        reply.writeNoException();
        reply.writeInt(uiStateOnResult);
        break;
      case 10:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // The id is read as a plain int and passed straight to setUiStateOff. No reply value
        // follows the exception marker.
        int uiStateId = data.readInt();
        setUiStateOff(uiStateId);
        reply.writeNoException();
        break;
      case 11:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        String addr = data.readString();
        boolean savedResult = checkIfInSavedList(addr);
        reply.writeNoException();
        int savedReply = 0;
        if (savedResult)
          savedReply = 1;
        reply.writeInt(savedReply);
        break;
      case 12:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        int transportType = data.readInt();
        boolean transportResult = setTransportType(transportType);
        reply.writeNoException();
        int transportReply = 0;
        if (transportResult)
          transportReply = 1;
        reply.writeInt(transportReply);
        break;
      case 13:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // getWfdMode, getWfdState and getRtspState each return a raw int code. The code is copied
        // into the reply without translation.
        int wfdMode = getWfdMode();
        reply.writeNoException();
        reply.writeInt(wfdMode);
        break;
      case 14:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        int wfdState = getWfdState();
        reply.writeNoException();
        reply.writeInt(wfdState);
        break;
      case 15:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        int rtspState = this.getRtspState();
        reply.writeNoException();
        reply.writeInt(rtspState);
        break;
      case 16:
        data.enforceInterface("com.lge.systemservice.core.IWfdManager");
        // Same binder-to-listener conversion as the peer calls, but for the media command listener
        // type.
        IWfdMediaCmdListener mediaCmdListener = com.lge.systemservice.core.IWfdMediaCmdListener.Stub.asInterface(data.readStrongBinder());
        boolean registerResult = registerWfdMediaController(mediaCmdListener);
        reply.writeNoException();
        int registerReply = 0;
        if (registerResult)
          registerReply = 1;
        reply.writeInt(registerReply);
        break;
      // This is the framework's interface query code. It is answered with the descriptor string
      // alone, with no enforceInterface call and no exception marker.
      case 1598968902:
        reply.writeString("com.lge.systemservice.core.IWfdManager");
        break;
      default:
        // Unknown codes fall through to Binder's own onTransact, and its return value is passed
        // back to the transport.
        handled = super.onTransact(code, data, reply, flags);
      }return handled;
    }

    /**
     * Client side, used when the service lives in another process. Every method obtains two
     * Parcels, writes the token and arguments, and makes a blocking transact with flags 0. It then
     * calls readException to rethrow any exception the service reported, and only after that reads
     * a result.
     */
    private static class Proxy
      implements IWfdManager
    {
      /**
       * Binder handle to the remote Stub. All transactions go through it, and asBinder returns it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public void cancelP2pConnect(IWfdServiceListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // A null listener is sent as a null binder rather than rejected here. The service side
          // decides how to handle it.
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          _data.writeStrongBinder(binder);
          // Code 8 must equal the case 8 that calls cancelP2pConnect in onTransact.
          this.mRemote.transact(8, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          // The finally block recycles both Parcels on every path, including when transact or
          // readException throws, so pooled Parcels are not leaked.
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean cancelWifiDisplayConnect()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // The result stays false unless the reply int is nonzero. For example, a reply of 1 yields
        // true and a reply of 0 yields false.
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          this.mRemote.transact(4, _data, _reply, 0);
          _reply.readException();
          // readInt has to come after readException, because the Stub writes the no-exception
          // marker before the result.
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean checkIfInSavedList(String addr)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // The address is written as given, and null is written as a null string. On the other
          // side, case 11 reads it back with readString.
          _data.writeString(addr);
          this.mRemote.transact(11, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Returns the remote binder, not this Proxy, so passing the result to asInterface in this
       * process yields a new Proxy over the same handle.
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void discoverWfdPeers(IWfdServiceListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          _data.writeStrongBinder(binder);
          this.mRemote.transact(6, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int getRtspState()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          this.mRemote.transact(15, _data, _reply, 0);
          _reply.readException();
          // The int is returned as sent, with no range check, so callers see exactly the code the
          // service produced.
          int result = _reply.readInt();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int getWfdMode()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          this.mRemote.transact(13, _data, _reply, 0);
          _reply.readException();
          int result = _reply.readInt();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int getWfdState()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          this.mRemote.transact(14, _data, _reply, 0);
          _reply.readException();
          int result = _reply.readInt();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Returns the same descriptor that the Stub registers and checks in enforceInterface.
       */
      public String getInterfaceDescriptor()
      {
        return "com.lge.systemservice.core.IWfdManager";
      }

      public void informConnectionRequstedUdn(String reqUdn)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          _data.writeString(reqUdn);
          // The reply holds only the exception marker, because informConnectionRequstedUdn has no
          // return value.
          this.mRemote.transact(5, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean registerWfdMediaController(IWfdMediaCmdListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          _data.writeStrongBinder(binder);
          // Code 16 pairs with the case that rebuilds an IWfdMediaCmdListener from the binder
          // written just above.
          this.mRemote.transact(16, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void releaseWfdMediaController()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // Sends no arguments. The call is still two-way, so it blocks until the service has run
          // releaseWfdMediaController.
          this.mRemote.transact(17, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void requestConnect(String peerAddr, int wpsMethod, IWfdServiceListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // The write order (string, int, binder) is the contract with case 7. Reordering these
          // lines without changing the Stub would corrupt every argument.
          _data.writeString(peerAddr);
          _data.writeInt(wpsMethod);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          _data.writeStrongBinder(binder);
          this.mRemote.transact(7, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int setUiStateOn()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // Code 9 carries no arguments, and the int result is read straight back.
          this.mRemote.transact(9, _data, _reply, 0);
          _reply.readException();
          int result = _reply.readInt();
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setUiStateOff(int id)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // The id is the only argument. Case 10 reads it back with readInt and sends no result.
          _data.writeInt(id);
          this.mRemote.transact(10, _data, _reply, 0);
          _reply.readException();
          return;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean setTransportType(int transportType)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // The transport type goes as a raw int, and the boolean outcome comes back as 0 or 1.
          _data.writeInt(transportType);
          this.mRemote.transact(12, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean setWfdSinkEnabled(boolean enabled)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // Sends the flag as 1 for true and 0 for false, the encoding that case 3 reads with
          // readInt() != 0.
          _data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(3, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean setWifiDisplayEnabled(boolean enabled)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // The flag is encoded the same way for code 1. Case 1 decodes it and replies with the
          // implementation's boolean as an int.
          _data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(1, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean setWifiDisplayEnabledWithPopUp(boolean enabled)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;
        try
        {
          _data.writeInterfaceToken("com.lge.systemservice.core.IWfdManager");
          // Code 2 uses the same flag and reply encoding as setWifiDisplayEnabled but reaches
          // setWifiDisplayEnabledWithPopUp on the service side.
          _data.writeInt(enabled ? 1 : 0);
          this.mRemote.transact(2, _data, _reply, 0);
          _reply.readException();
          int value = _reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
