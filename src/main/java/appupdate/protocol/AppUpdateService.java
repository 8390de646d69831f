/*
 * Declares the one remote call that asks the update service about a package; results come back
 * later through the given callback.
 */
package appupdate.protocol;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AppUpdateService extends IInterface
{
  void requestUpdate(String packageName, Bundle args, AppUpdateCallback callback)
    throws RemoteException;
}
