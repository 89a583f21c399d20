/*
 * Defines a Binder interface for driving a video provider (callbacks, capture, alternative image,
 * camera brightness and power, display layout, background and audio), together with the Stub and
 * Proxy pair that carries each call between processes. A caller gets an implementation through
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel and sends it one-way under a fixed transaction code. On the receiving
 * side, Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching abstract method. No method returns data, and no branch writes a reply for these codes.
 */
package com.android.internal.telecom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is void and may throw RemoteException; because the proxy sends each call one-way,
 * the caller never sees a remote implementation's result or exception.
 */
public abstract interface IVideoProviderEx
  extends IInterface
{
  public abstract void addVideoCallbackEx(IBinder callback)
    throws RemoteException;
  
  public abstract void captureVideo(String file, int display)
    throws RemoteException;
  
  public abstract void clearAlternativeImage()
    throws RemoteException;
  
  public abstract void removeVideoCallbackEx(IBinder callback)
    throws RemoteException;
  
  public abstract void setAlternativeImage(String file)
    throws RemoteException;
  
  public abstract void setCameraBrightness(int brightness)
    throws RemoteException;
  
  public abstract void setCameraOnOff(int onOff)
    throws RemoteException;
  
  public abstract void setDisplayOrientation(int display, int orientation)
    throws RemoteException;
  
  public abstract void setDisplaySize(int display, int size)
    throws RemoteException;
  
  public abstract void setMultitaskingState(int state)
    throws RemoteException;
  
  public abstract void startBackground()
    throws RemoteException;
  
  public abstract void stopAudio()
    throws RemoteException;
  
  public abstract void stopBackground()
    throws RemoteException;
  
  public abstract void swapDisplay()
    throws RemoteException;
  
  public abstract void updateDisplay(int display)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IVideoProviderEx
  {
    /**
     * Interface token that every Proxy call writes first and every onTransact branch checks, and
     * also the key used by attachInterface and queryLocalInterface; the code repeats this value as
     * string literals instead of using the constant, so a change must reach every copy.
     */
    private static final String DESCRIPTOR = "com.android.internal.telecom.IVideoProviderEx";
    /**
     * Transaction codes shared by Proxy and onTransact, which both use the literal numbers; they
     * do not follow declaration order (stopAudio is 3 while captureVideo is 4), so match them by
     * name, not by position.
     */
    static final int TRANSACTION_addVideoCallbackEx = 1;
    static final int TRANSACTION_captureVideo = 4;
    static final int TRANSACTION_clearAlternativeImage = 9;
    static final int TRANSACTION_removeVideoCallbackEx = 2;
    static final int TRANSACTION_setAlternativeImage = 8;
    static final int TRANSACTION_setCameraBrightness = 10;
    static final int TRANSACTION_setCameraOnOff = 11;
    static final int TRANSACTION_setDisplayOrientation = 15;
    static final int TRANSACTION_setDisplaySize = 14;
    static final int TRANSACTION_setMultitaskingState = 5;
    static final int TRANSACTION_startBackground = 6;
    static final int TRANSACTION_stopAudio = 3;
    static final int TRANSACTION_stopBackground = 7;
    static final int TRANSACTION_swapDisplay = 12;
    static final int TRANSACTION_updateDisplay = 13;
    
    /**
     * Registering this object under the descriptor lets asInterface, when given this binder in the
     * same process, return it directly instead of a Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.android.internal.telecom.IVideoProviderEx");
    }
    
    public static IVideoProviderEx asInterface(IBinder binder)
    {
      // A null binder yields null rather than a Proxy.
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.android.internal.telecom.IVideoProviderEx");
      // A local object is used directly only when it really implements this interface; otherwise
      // the binder is treated as remote.
      if ((localInterface != null) && ((localInterface instanceof IVideoProviderEx))) {
        return (IVideoProviderEx)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Dispatches an incoming transaction by its code; any code not listed falls through to
     * Binder.onTransact, and that result is returned.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // This is Binder.INTERFACE_TRANSACTION: the caller asks which interface the binder
      // implements, and the descriptor is written into the reply.
      case 1598968902: 
        reply.writeString("com.android.internal.telecom.IVideoProviderEx");
        return true;
      case 1: 
        // enforceInterface reads the leading token and throws if it is not this descriptor, so a
        // parcel built for another interface never reaches the method; every branch below makes
        // the same check before reading its arguments.
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        addVideoCallbackEx(data.readStrongBinder());
        // Returning true marks the code as handled; nothing is written to reply because the proxy
        // sent the call one-way.
        return true;
      case 2: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        removeVideoCallbackEx(data.readStrongBinder());
        return true;
      case 3: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        stopAudio();
        return true;
      case 4: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        // Java evaluates arguments left to right, so the string is read before the int, matching
        // the proxy's writeString then writeInt.
        captureVideo(data.readString(), data.readInt());
        return true;
      case 5: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        setMultitaskingState(data.readInt());
        return true;
      case 6: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        startBackground();
        return true;
      case 7: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        stopBackground();
        return true;
      case 8: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        setAlternativeImage(data.readString());
        return true;
      case 9: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        clearAlternativeImage();
        return true;
      case 10: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        setCameraBrightness(data.readInt());
        return true;
      case 11: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        setCameraOnOff(data.readInt());
        return true;
      case 12: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        swapDisplay();
        return true;
      case 13: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        updateDisplay(data.readInt());
        return true;
      case 14: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        // The reads follow the proxy's write order, display then size; reversing them would
        // silently exchange the values, so setDisplaySize(1, 320) would arrive as display 320 and
        // size 1.
        setDisplaySize(data.readInt(), data.readInt());
        return true;
      case 15: 
        data.enforceInterface("com.android.internal.telecom.IVideoProviderEx");
        // Same ordering rule: display first, then orientation.
        setDisplayOrientation(data.readInt(), data.readInt());
        return true;
      }
    }
    
    /**
     * Client-side implementation for a remote object; it holds only the remote binder and turns
     * each method into a one-way transaction.
     */
    private static class Proxy
      implements IVideoProviderEx
    {
      /**
       * Binder of the remote Stub, returned by asBinder so the proxy can be passed on or compared
       * as that binder.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void addVideoCallbackEx(IBinder callback)
        throws RemoteException
      {
        // A pooled Parcel is taken for each call, and the finally block returns it to the pool
        // whether transact succeeds or throws.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          data.writeStrongBinder(callback);
          // A null reply and flag 1 (FLAG_ONEWAY) make transact return without waiting for the
          // remote method, so failures inside that method are not reported back here.
          this.mRemote.transact(1, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void captureVideo(String file, int display)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // String before int, the order in which onTransact reads them for code 4.
          data.writeString(file);
          data.writeInt(display);
          this.mRemote.transact(4, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void clearAlternativeImage()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          this.mRemote.transact(9, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      /**
       * Not declared by IVideoProviderEx; it returns the same descriptor that the Stub checks.
       */
      public String getInterfaceDescriptor()
      {
        return "com.android.internal.telecom.IVideoProviderEx";
      }
      
      public void removeVideoCallbackEx(IBinder callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          data.writeStrongBinder(callback);
          // Code 2 maps to removeVideoCallbackEx in onTransact; sending code 1 here would add the
          // callback instead of removing it.
          this.mRemote.transact(2, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setAlternativeImage(String file)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // Parcel writes a null string as null, and readString on the other side reads it back as
          // null.
          data.writeString(file);
          this.mRemote.transact(8, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setCameraBrightness(int brightness)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // The int crosses unchanged; neither the proxy nor the stub checks its range.
          data.writeInt(brightness);
          this.mRemote.transact(10, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setCameraOnOff(int onOff)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // onOff is sent as a raw int, and the implementation decides what its values mean.
          data.writeInt(onOff);
          this.mRemote.transact(11, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setDisplayOrientation(int display, int orientation)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // Display then orientation, matching the reads for code 15.
          data.writeInt(display);
          data.writeInt(orientation);
          this.mRemote.transact(15, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setDisplaySize(int display, int size)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // Display then size, matching the reads for code 14.
          data.writeInt(display);
          data.writeInt(size);
          this.mRemote.transact(14, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void setMultitaskingState(int state)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          data.writeInt(state);
          this.mRemote.transact(5, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void startBackground()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // A call without arguments sends only the interface token, and onTransact still checks
          // it.
          this.mRemote.transact(6, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void stopAudio()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          this.mRemote.transact(3, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void stopBackground()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          this.mRemote.transact(7, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void swapDisplay()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          // No display index is sent; the implementation decides which displays are swapped.
          this.mRemote.transact(12, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
      
      public void updateDisplay(int display)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.android.internal.telecom.IVideoProviderEx");
          data.writeInt(display);
          this.mRemote.transact(13, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
