/*
 * Binder callback interface that delivers a PackageStats result and a success flag. asInterface
 * hands back the local Stub in the same process, or a Proxy around a remote binder. Proxy marshals
 * the token, then a presence int followed by the stats when they are non-null, then the flag, and
 * sends transaction 1 with no reply parcel. Stub.onTransact reads the fields in that order and
 * rebuilds the stats through PackageStats.CREATOR or passes null, so both sides must keep the
 * layout identical.
 */
package com.lge.lginstallservies.aidl;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ILGPackageSizeObserver extends IInterface
{
  public abstract void onGetStatsCompleted(PackageStats stats, boolean succeeded)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ILGPackageSizeObserver
  {
    private static final String DESCRIPTOR = "com.lge.lginstallservies.aidl.ILGPackageSizeObserver";
    static final int TRANSACTION_onGetStatsCompleted = 1;

    public Stub()
    {
      // Registers this object under the descriptor so that asInterface can return it directly for
      // in-process callers.
      attachInterface(this, "com.lge.lginstallservies.aidl.ILGPackageSizeObserver");
    }

    public static ILGPackageSizeObserver asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.lge.lginstallservies.aidl.ILGPackageSizeObserver");
      if ((iin != null) && ((iin instanceof ILGPackageSizeObserver)))
        return (ILGPackageSizeObserver)iin;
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
      case 1:
      {
        data.enforceInterface("com.lge.lginstallservies.aidl.ILGPackageSizeObserver");
        PackageStats stats;
        // A 0 marker means no stats were written, so null is passed on instead of parsing a
        // PackageStats that is not there.
        if (data.readInt() != 0)
          stats = PackageStats.CREATOR.createFromParcel(data);
        else
          stats = null;
        // Read after the stats, matching Proxy's write order; reading it first would misparse the
        // parcel.
        boolean succeeded = data.readInt() != 0;
        onGetStatsCompleted(stats, succeeded);
        return true;
      }
      case 1598968902:
        // Answers a descriptor query by writing the interface name into the reply.
        reply.writeString("com.lge.lginstallservies.aidl.ILGPackageSizeObserver");
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ILGPackageSizeObserver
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

      public String getInterfaceDescriptor()
      {
        return "com.lge.lginstallservies.aidl.ILGPackageSizeObserver";
      }

      public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lge.lginstallservies.aidl.ILGPackageSizeObserver");
          // A null stats object is sent as a single 0 so the receiver can tell absence from a
          // present object.
          if (stats != null)
          {
            data.writeInt(1);
            stats.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeInt(succeeded ? 1 : 0);
          // one-way call
          this.mRemote.transact(1, data, null, 1);
        }
        finally
        {
          // Recycled in finally so the obtained parcel is returned even if transact throws.
          data.recycle();
        }
      }
    }
  }
}
