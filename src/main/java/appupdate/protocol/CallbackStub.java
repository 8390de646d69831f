/*
 * Base for binder objects that receive calls. It attaches itself under the callback descriptor,
 * checks the interface token on ordinary transactions, and then hands each call to the subclass's
 * dispatchTransact.
 */
package appupdate.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackStub extends Binder implements IInterface
{
  protected CallbackStub(String descriptor)
  {
    // Registers this object under the callback descriptor, which queryLocalInterface matches and
    // getInterfaceDescriptor returns for the token check in onTransact.
    attachInterface(this, "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
  }

  @Override
  public final IBinder asBinder()
  {
    return this;
  }

  /**
   * Returns true when the code was handled, and false for codes the subclass does not know.
   */
  protected abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // codes above the user range are handled by Binder itself
    if (code > 0xFFFFFF)
    {
      // Binder handles system transactions itself; if Binder returns false, the call still falls
      // through to dispatchTransact.
      if (super.onTransact(code, data, reply, flags))
      {
        return true;
      }
    }
    else
    {
      // Ordinary calls must start with the matching interface token; on a mismatch
      // enforceInterface throws SecurityException before any dispatch.
      data.enforceInterface(getInterfaceDescriptor());
    }

    return dispatchTransact(code, data, reply, flags);
  }
}
