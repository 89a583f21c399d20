/*
 * Binder interface for a self-update service: a caller registers a callback under its package
 * name, asks for the app list, for an app to be downloaded and installed, or for a download to be
 * cancelled, and later unregisters. Stub decodes the five transaction codes and calls the matching
 * method. Proxy writes the interface token and the arguments, and call() sends them, waits for the
 * reply and rethrows the service's exception. A request returns once the service's method has
 * returned; its results come later through the registered ISelfUpdateServiceCallbackAIDL.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the LG install service, bound through Constant.IntentActions.BINDING_ACTION.
 * Every request answers asynchronously through the callback registered for the caller's package.
 */
public interface ISelfUpdateService extends IInterface
{
  public abstract void registeSelfUpdateCallback(String packageName, ISelfUpdateServiceCallbackAIDL callback)
    throws RemoteException;

  public abstract void unregisteSelfUpdateCallback(String packageName)
    throws RemoteException;

  public abstract void retrieveAppListAsync(RequestForm requestForm)
    throws RemoteException;

  public abstract void downloadAndInstallAppAsync(AppInfo appInfo)
    throws RemoteException;

  public abstract void cancelAppDownload(AppInfo appInfo)
    throws RemoteException;

  public static abstract class Stub extends Binder implements ISelfUpdateService
  {
    private static final String DESCRIPTOR = "com.lge.lginstallservies.updateproxy.support.ISelfUpdateService";
    /**
     * Codes 1 to 5 must be the same on the Stub and the Proxy side; the argument layout for each
     * code must match too.
     */
    static final int TRANSACTION_registeSelfUpdateCallback = 1;
    static final int TRANSACTION_unregisteSelfUpdateCallback = 2;
    static final int TRANSACTION_retrieveAppListAsync = 3;
    static final int TRANSACTION_downloadAndInstallAppAsync = 4;
    static final int TRANSACTION_cancelAppDownload = 5;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static ISelfUpdateService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof ISelfUpdateService)))
        return (ISelfUpdateService)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_registeSelfUpdateCallback:
        data.enforceInterface(DESCRIPTOR);
        // The callback arrives as a raw binder: a binder from the same process is used directly,
        // one from another process gets a Proxy, and a null binder gives a null callback.
        registeSelfUpdateCallback(data.readString(), ISelfUpdateServiceCallbackAIDL.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case TRANSACTION_unregisteSelfUpdateCallback:
        data.enforceInterface(DESCRIPTOR);
        unregisteSelfUpdateCallback(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_retrieveAppListAsync:
        data.enforceInterface(DESCRIPTOR);
        // A leading int of 0 means the Proxy sent a null RequestForm; any other value means the
        // object's fields follow and CREATOR rebuilds it from them.
        retrieveAppListAsync(data.readInt() != 0 ? RequestForm.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      case TRANSACTION_downloadAndInstallAppAsync:
        data.enforceInterface(DESCRIPTOR);
        downloadAndInstallAppAsync(data.readInt() != 0 ? AppInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      case TRANSACTION_cancelAppDownload:
        data.enforceInterface(DESCRIPTOR);
        // Same layout as for downloads: a flag int, then the AppInfo's fields when it is 1.
        cancelAppDownload(data.readInt() != 0 ? AppInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ISelfUpdateService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void registeSelfUpdateCallback(String packageName, ISelfUpdateServiceCallbackAIDL callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(packageName);
        // Sends the callback's binder so the service can call back into this process; a null
        // callback is written as a null binder.
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        call(TRANSACTION_registeSelfUpdateCallback, data);
      }

      public void unregisteSelfUpdateCallback(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(packageName);
        call(TRANSACTION_unregisteSelfUpdateCallback, data);
      }

      public void retrieveAppListAsync(RequestForm requestForm)
        throws RemoteException
      {
        call(TRANSACTION_retrieveAppListAsync, withParcelable(requestForm));
      }

      public void downloadAndInstallAppAsync(AppInfo appInfo)
        throws RemoteException
      {
        call(TRANSACTION_downloadAndInstallAppAsync, withParcelable(appInfo));
      }

      public void cancelAppDownload(AppInfo appInfo)
        throws RemoteException
      {
        call(TRANSACTION_cancelAppDownload, withParcelable(appInfo));
      }

      /**
       * Builds the request parcel for the three calls taking one Parcelable: the token, then 1 and
       * the object's fields, or 0 alone for null, the layout the Stub reads back.
       */
      private Parcel withParcelable(Parcelable value)
      {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (value != null)
        {
          data.writeInt(1);
          value.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        return data;
      }

      /** Sends data, waits for the reply and rethrows the service's exception; recycles both. */
      private void call(int code, Parcel data)
        throws RemoteException
      {
        Parcel reply = Parcel.obtain();
        try
        {
          // Flags 0 make this a two-way call, so transact blocks until the service's onTransact
          // returns.
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          // call() owns data once it is passed in and recycles it here, so a caller must not use
          // that parcel after call returns.
          data.recycle();
        }
      }
    }
  }
}
