/*
 * Declares the two calls a remote service makes back to the app, each carrying its result in a
 * Bundle.
 */
package appupdate.protocol;

import android.os.Bundle;
import android.os.IInterface;

public interface AppUpdateCallback extends IInterface
{
  void onUpdateInfo(Bundle bundle);

  void onInstallState(Bundle bundle);
}
