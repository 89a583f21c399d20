/*
 * Binder interface for a callback that carries a package name and a success flag. Stub is the
 * receiving side: asInterface returns the local object when it lives in the same process, and
 * otherwise wraps the binder in Proxy. Proxy writes the descriptor token, the name and the flag as
 * an int, then sends transaction 1 with no reply parcel. Stub.onTransact checks the token, reads
 * the same fields in the same order and calls onRemoveCompleted, so the write and read order must
 * stay matched.
 */
package com.lge.lginstallservies.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILGPackageDataObserver extends IInterface
{
  public abstract void onRemoveCompleted(String packageName, boolean succeeded)
    throws RemoteException;

  public static abstract class Stub extends Binder implements ILGPackageDataObserver
  {
    private static final String DESCRIPTOR = "com.lge.lginstallservies.aidl.ILGPackageDataObserver";
    static final int TRANSACTION_onRemoveCompleted = 1;

    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it in the same process.
      attachInterface(this, "com.lge.lginstallservies.aidl.ILGPackageDataObserver");
    }

    public static ILGPackageDataObserver asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.lge.lginstallservies.aidl.ILGPackageDataObserver");
      if ((iin != null) && ((iin instanceof ILGPackageDataObserver)))
        return (ILGPackageDataObserver)iin;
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
        data.enforceInterface("com.lge.lginstallservies.aidl.ILGPackageDataObserver");
        String packageName = data.readString();
        // The flag travels as an int, and any nonzero value reads as true, matching Proxy's 1 or
        // 0.
        boolean succeeded = data.readInt() != 0;
        onRemoveCompleted(packageName, succeeded);
        return true;
      }
      // Answers a descriptor query by writing the interface name into the reply.
      case 1598968902:
        reply.writeString("com.lge.lginstallservies.aidl.ILGPackageDataObserver");
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ILGPackageDataObserver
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
        return "com.lge.lginstallservies.aidl.ILGPackageDataObserver";
      }

      public void onRemoveCompleted(String packageName, boolean succeeded)
        throws RemoteException
      {
        // Starts at 1 and drops to 0 for false, so the receiver's != 0 test restores the boolean.
        int value = 1;
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lge.lginstallservies.aidl.ILGPackageDataObserver");
          data.writeString(packageName);
          if (!succeeded)
            value = 0;
          data.writeInt(value);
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
