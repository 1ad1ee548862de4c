/*
 * Carries listener callbacks across a binder. Stub.asInterface gives a caller a Proxy for a remote
 * IBinder. Each Proxy call packs its arguments into a Parcel and sends it one-way under a numeric
 * transaction code. In the receiving process, Stub.onTransact matches that code, checks the
 * interface token, reads the arguments back in the same order and calls the matching abstract
 * method. A nullable IpcResult travels as an int flag, followed by the object's own parcel data
 * only when the flag is nonzero, so writer and reader must keep the same order of values.
 */
package com.alibaba.android.dingtalk.userbase.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;

public abstract interface IApiEventListener
  extends IInterface
{
  public abstract void onDataReceived(IpcResult result)
    throws RemoteException;
  
  public abstract void onException(String code, String message)
    throws RemoteException;
  
  public abstract void onProgress(IpcResult result, int progress)
    throws RemoteException;
  
  /**
   * Receiving side: a subclass implements the three callbacks, and onTransact turns each incoming
   * parcel into one call on them.
   */
  public static abstract class Stub
    extends Binder
    implements IApiEventListener
  {
    private static final String DESCRIPTOR = "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener";
    /**
     * Proxy and Stub both switch on these codes, so the numbers, not the declaration order, define
     * the contract and must match on both ends of the binder.
     */
    static final int TRANSACTION_onDataReceived = 1;
    static final int TRANSACTION_onException = 3;
    static final int TRANSACTION_onProgress = 2;
    
    public Stub()
    {
      // Registering under the descriptor lets queryLocalInterface find this object, so asInterface
      // in the same process skips the Proxy.
      attachInterface(this, "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
    }
    
    /**
     * A null binder gives null, and a binder from this process yields its own listener object
     * directly. Any other binder is wrapped in a new Proxy.
     */
    public static IApiEventListener asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
      if ((localInterface != null) && ((localInterface instanceof IApiEventListener))) {
        return (IApiEventListener)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for the three callbacks and the descriptor query; any other code falls through
     * to the default Binder handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // interface descriptor query
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        return true;
      case TRANSACTION_onDataReceived: 
        data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        IpcResult receivedResult;
        // A zero flag means the sender passed null and no IpcResult data follows.
        if (data.readInt() != 0) {
          receivedResult = IpcResult.CREATOR.createFromParcel(data);
        } else {
          receivedResult = null;
        }
        onDataReceived(receivedResult);
        return true;
      case TRANSACTION_onProgress: 
        data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        IpcResult progressResult;
        if (data.readInt() != 0) {
          progressResult = IpcResult.CREATOR.createFromParcel(data);
        } else {
          progressResult = null;
        }
        // The progress int is read after the result data, the order in which Proxy.onProgress
        // writes it; reading it first would misalign the parcel.
        onProgress(progressResult, data.readInt());
        return true;
      case TRANSACTION_onException: 
        data.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        // The code is read before the message, the same order in which Proxy.onException writes
        // them.
        String errorCode = data.readString();
        String errorMessage = data.readString();
        onException(errorCode, errorMessage);
        return true;
      }
    }
    
    /**
     * Sending side wrapping a remote binder; each call sends one parcel and does not wait for the
     * receiver to run.
     */
    static class Proxy
      implements IApiEventListener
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
        return "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener";
      }
      
      public void onDataReceived(IpcResult result)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          // Written before any argument because Stub.onTransact calls enforceInterface on it
          // before reading anything else.
          parcel.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
          if (result != null)
          {
            parcel.writeInt(1);
            result.writeToParcel(parcel, 0);
          }
          else
          {
            parcel.writeInt(0);
          }
          // FLAG_ONEWAY sends with no reply parcel, so this returns without waiting for the
          // listener.
          this.mRemote.transact(TRANSACTION_onDataReceived, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycling in finally returns the parcel to the pool even when transact throws
          // RemoteException.
          parcel.recycle();
        }
      }
      
      public void onException(String code, String message)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
          parcel.writeString(code);
          parcel.writeString(message);
          this.mRemote.transact(TRANSACTION_onException, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          parcel.recycle();
        }
      }
      
      public void onProgress(IpcResult result, int progress)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
          if (result != null)
          {
            parcel.writeInt(1);
            result.writeToParcel(parcel, 0);
          }
          else
          {
            parcel.writeInt(0);
          }
          // Placed after the result so that Stub reads it last.
          parcel.writeInt(progress);
          this.mRemote.transact(TRANSACTION_onProgress, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          parcel.recycle();
        }
      }
    }
  }
}
