/*
 * Client-side proxy that packs requestUpdate into a one-way binder transaction with code 2.
 */
package appupdate.protocol;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppUpdateServiceProxy extends ServiceProxyBase implements AppUpdateService
{
  AppUpdateServiceProxy(IBinder binder)
  {
    super(binder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
  }

  @Override
  public final void requestUpdate(String packageName, Bundle args, AppUpdateCallback callback)
    throws RemoteException
  {
    // The interface token comes first, then the package name, Bundle and callback binder; the
    // receiving side must read them in that order.
    Parcel data = newRequestParcel();
    data.writeString(packageName);
    ParcelUtils.writeBundle(data, args);
    // The callback must itself be an IBinder, such as a CallbackStub subclass; any other object
    // throws ClassCastException here.
    data.writeStrongBinder((IBinder) callback);
    // transact recycles the parcel, so data must not be used after this call.
    transact(2, data);
  }
}
