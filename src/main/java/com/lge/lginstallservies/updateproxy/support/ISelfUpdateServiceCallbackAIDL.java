/*
 * Binder interface the install service uses to report back to a client: the Stub, on the client
 * side, turns each transaction into onReceiveAppList, onDownloadStatus or onInstallStatus, and the
 * Proxy, on the service side, sends them. Every call is one-way: the Proxy passes a null reply
 * with FLAG_ONEWAY, so transact returns without waiting for the client, and the Stub writes
 * nothing back, not even writeNoException. An exception thrown by a client method therefore never
 * reaches the sender.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback binder of the install service: the app list, then download and install statuses.
 * Download codes are -1 (cancel), 1, 2, 4 (pending, running, paused), 8 (done) and 16 (failed);
 * install codes are 10000 (start), 10001 (done) and 10002 (failed).
 */
public interface ISelfUpdateServiceCallbackAIDL extends IInterface
{
  public abstract void onReceiveAppList(AppList appList)
    throws RemoteException;

  public abstract void onDownloadStatus(String appId, int resultCode, int reasonCode, long progress, long total)
    throws RemoteException;

  public abstract void onInstallStatus(String appId, int resultCode, int reasonCode)
    throws RemoteException;

  public static abstract class Stub extends Binder implements ISelfUpdateServiceCallbackAIDL
  {
    private static final String DESCRIPTOR = "com.lge.lginstallservies.updateproxy.support.ISelfUpdateServiceCallbackAIDL";
    static final int TRANSACTION_onReceiveAppList = 1;
    static final int TRANSACTION_onDownloadStatus = 2;
    static final int TRANSACTION_onInstallStatus = 3;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static ISelfUpdateServiceCallbackAIDL asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof ISelfUpdateServiceCallbackAIDL)))
        return (ISelfUpdateServiceCallbackAIDL)iin;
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
      case TRANSACTION_onReceiveAppList:
        data.enforceInterface(DESCRIPTOR);
        // A flag of 0 means a null AppList; any other value means CREATOR reads the list's fields
        // that follow.
        onReceiveAppList(data.readInt() != 0 ? AppList.CREATOR.createFromParcel(data) : null);
        return true;
      case TRANSACTION_onDownloadStatus:
        data.enforceInterface(DESCRIPTOR);
        // Java evaluates arguments left to right, so the reads take appId, resultCode, reasonCode,
        // progress and total in the order the Proxy writes them.
        onDownloadStatus(data.readString(), data.readInt(), data.readInt(), data.readLong(), data.readLong());
        return true;
      case TRANSACTION_onInstallStatus:
        data.enforceInterface(DESCRIPTOR);
        onInstallStatus(data.readString(), data.readInt(), data.readInt());
        return true;
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ISelfUpdateServiceCallbackAIDL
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

      public void onReceiveAppList(AppList appList)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (appList != null)
          {
            data.writeInt(1);
            // Flag 1 and then the list's fields, or flag 0 alone for null, matching the Stub's
            // check.
            appList.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // one-way call
          this.mRemote.transact(TRANSACTION_onReceiveAppList, data, null, FLAG_ONEWAY);
        }
        finally
        {
          // Only data needs recycling, since a one-way call has no reply parcel.
          data.recycle();
        }
      }

      public void onDownloadStatus(String appId, int resultCode, int reasonCode, long progress, long total)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeInt(resultCode);
          data.writeInt(reasonCode);
          data.writeLong(progress);
          data.writeLong(total);
          // progress and total travel as 64-bit values, and the Stub reads both with readLong in
          // the same order.
          this.mRemote.transact(TRANSACTION_onDownloadStatus, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      public void onInstallStatus(String appId, int resultCode, int reasonCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appId);
          data.writeInt(resultCode);
          data.writeInt(reasonCode);
          // Like the other two calls, returns without waiting for the client to handle the status.
          this.mRemote.transact(TRANSACTION_onInstallStatus, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
