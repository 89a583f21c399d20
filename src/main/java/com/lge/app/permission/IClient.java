/*
 * Binder interface with one call, connected(), by which a service tells its client that
 * permissions were granted. Stub is the receiving side: onTransact checks the interface token,
 * then calls connected(). Proxy is the sending side: it wraps a remote IBinder, blocks until the
 * reply arrives and rethrows any exception the far end wrote.
 */
package com.lge.app.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a bound service whose permissions are missing: told once they are granted.
 */
public interface IClient extends IInterface
{
  public abstract void connected()
    throws RemoteException;

  public static abstract class Stub extends Binder implements IClient
  {
    private static final String DESCRIPTOR = "com.lge.app.permission.IClient";
    static final int TRANSACTION_connected = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IClient asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // In the same process queryLocalInterface returns the Stub itself, so calls skip parceling;
      // only a binder from another process gets a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IClient)))
        return (IClient)iin;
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
      case TRANSACTION_connected:
        // Rejects a parcel whose token is not DESCRIPTOR, which the Proxy always writes first.
        data.enforceInterface(DESCRIPTOR);
        connected();
        reply.writeNoException();
        return true;
      case INTERFACE_TRANSACTION:
        // Answers a query for the name of the interface this binder implements.
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IClient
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

      public void connected()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_connected, data, reply, 0);
          // Rethrows an exception the Stub recorded in the reply; writeNoException on that side
          // lets this pass.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
