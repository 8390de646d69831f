/*
 * Base for client proxies. It holds the remote binder, starts each request parcel with the
 * interface token, and sends it as a one-way call, recycling the parcel afterwards.
 */
package appupdate.protocol;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxyBase implements IInterface
{
  private final IBinder binder;
  private final String descriptor;

  protected ServiceProxyBase(IBinder binder, String descriptor)
  {
    this.binder = binder;
    // This token is written into every request and must match the descriptor the receiving side
    // enforces.
    this.descriptor = "com.google.android.play.core.appupdate.protocol.IAppUpdateService";
  }

  @Override
  public final IBinder asBinder()
  {
    return binder;
  }

  protected final Parcel newRequestParcel()
  {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  protected final void transact(int code, Parcel data)
    throws RemoteException
  {
    try
    {
      // FLAG_ONEWAY returns without waiting for the remote side, so no reply parcel is used and
      // results can only come back through a callback.
      binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
    }
    finally
    {
      // Runs even when transact throws, so the parcel is always released.
      data.recycle();
    }
  }
}
