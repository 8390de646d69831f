/*
 * Turns a raw binder into an AppUpdateService. It returns the in-process object when one is
 * attached under the service descriptor; otherwise it wraps the binder in a proxy.
 */
package appupdate.protocol;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppUpdateServiceStub extends CallbackStub implements AppUpdateService
{
  public static AppUpdateService asInterface(IBinder binder)
  {
    // A null binder yields null rather than a proxy.
    if (binder == null)
    {
      return null;
    }
    IInterface local = binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
    if (local instanceof AppUpdateService)
    {
      return (AppUpdateService) local;
    }
    return new AppUpdateServiceProxy(binder);
  }

  protected AppUpdateServiceStub()
  {
    super(null);
  }
}
