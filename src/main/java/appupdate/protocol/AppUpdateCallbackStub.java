/*
 * Receives incoming binder calls for the callback interface. Code 2 goes to onUpdateInfo and code
 * 3 to onInstallState, each after reading one Bundle and checking that no data is left in the
 * parcel.
 */
package appupdate.protocol;

import android.os.Bundle;
import android.os.Parcel;

public abstract class AppUpdateCallbackStub extends CallbackStub implements AppUpdateCallback
{
  public AppUpdateCallbackStub()
  {
    super("com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
  }

  @Override
  protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags)
  {
    if (code == 2)
    {
      Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
      ParcelUtils.enforceNoDataAvail(data);
      onUpdateInfo(bundle);
    } else if (code == 3)
    {
      Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
      ParcelUtils.enforceNoDataAvail(data);
      onInstallState(bundle);
    } else
    {
      // Unknown codes return false, which onTransact passes on as "not handled".
      return false;
    }
    return true;
  }
}
