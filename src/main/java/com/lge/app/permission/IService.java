/*
 * Binder interface through which a client fetches three things from a service: the list of missing
 * permissions, the activity that requests them, and the ui provider packed in a Bundle. Stub
 * answers each code by calling the matching method and writing its result after writeNoException.
 * Proxy sends each call with only the interface token through call(), then reads the result from
 * the reply, so each write in onTransact and the read in the matching Proxy method must stay in
 * step.
 */
package com.lge.app.permission;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * What a bound service missing permissions returns from onBind: the permissions, the activity
 * that requests them and the ui provider. Its descriptor is this interface's class name, which
 * RequestPermissionsHelper checks.
 */
public interface IService extends IInterface
{
  public abstract List<String> getPermissions()
    throws RemoteException;

  public abstract ComponentName getRequestPermissionActivityName()
    throws RemoteException;

  public abstract Bundle getUiProviderAsBundle()
    throws RemoteException;

  public static abstract class Stub extends Binder implements IService
  {
    private static final String DESCRIPTOR = "com.lge.app.permission.IService";
    /**
     * Codes 1 to 3 must be the same on the Stub and the Proxy side; changing one breaks callers
     * built against the other.
     */
    static final int TRANSACTION_getPermissions = 1;
    static final int TRANSACTION_getRequestPermissionActivityName = 2;
    static final int TRANSACTION_getUiProviderAsBundle = 3;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IService)))
        return (IService)iin;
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
      case TRANSACTION_getPermissions:
        data.enforceInterface(DESCRIPTOR);
        List<String> permissions = getPermissions();
        reply.writeNoException();
        // Pairs with createStringArrayList in the Proxy; a null list comes back as null.
        reply.writeStringList(permissions);
        return true;
      case TRANSACTION_getRequestPermissionActivityName:
        data.enforceInterface(DESCRIPTOR);
        ComponentName name = getRequestPermissionActivityName();
        reply.writeNoException();
        // The static writeToParcel accepts a null name, and readFromParcel in the Proxy returns
        // null for it.
        ComponentName.writeToParcel(name, reply);
        return true;
      case TRANSACTION_getUiProviderAsBundle:
        data.enforceInterface(DESCRIPTOR);
        Bundle bundle = getUiProviderAsBundle();
        reply.writeNoException();
        reply.writeBundle(bundle);
        return true;
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IService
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

      public List<String> getPermissions()
        throws RemoteException
      {
        Parcel reply = call(TRANSACTION_getPermissions);
        try
        {
          return reply.createStringArrayList();
        }
        finally
        {
          reply.recycle();
        }
      }

      public ComponentName getRequestPermissionActivityName()
        throws RemoteException
      {
        Parcel reply = call(TRANSACTION_getRequestPermissionActivityName);
        try
        {
          return ComponentName.readFromParcel(reply);
        }
        finally
        {
          reply.recycle();
        }
      }

      public Bundle getUiProviderAsBundle()
        throws RemoteException
      {
        Parcel reply = call(TRANSACTION_getUiProviderAsBundle);
        try
        {
          // The Bundle keeps the Proxy's class loader and uses it when its values are unparceled,
          // so the ui provider's class must be loadable from it.
          return reply.readBundle(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
        }
      }

      /** Sends a call without arguments and returns its checked reply, which the caller recycles. */
      private Parcel call(int code)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
          return reply;
        }
        catch (RuntimeException | RemoteException e)
        {
          // On failure the reply is recycled here, since the caller never receives it; on success
          // it goes back unrecycled and the caller's finally recycles it, while data is recycled
          // in both cases.
          reply.recycle();
          throw e;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
