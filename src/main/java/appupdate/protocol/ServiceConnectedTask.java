/*
 * Runs once the service connects. It stores the service interface built from the binder, notifies
 * the connector, runs every queued task in list order, and then empties the queue.
 */
package appupdate.protocol;

import android.os.IBinder;

import java.util.List;

final class ServiceConnectedTask extends ServiceTask
{
  final ServiceConnectionImpl outer;
  final IBinder binder;

  ServiceConnectedTask(ServiceConnectionImpl outer, IBinder binder)
  {
    super();
    this.outer = outer;
    this.binder = binder;
  }

  @Override
  public final void execute()
  {
    // asInterface returns null for a null binder, so the stored service can end up null.
    ServiceConnector.setService(outer.connector,AppUpdateServiceStub.asInterface(binder));
    ServiceConnector.onConnected(outer.connector);

    ServiceConnector.setBound(outer.connector, false);
    // The tasks run after the service is stored, so they can use it.
    for (Runnable task : (List<Runnable>) ServiceConnector.getPendingTasks(outer.connector))
    {
      task.run();
    }
    ServiceConnector.getPendingTasks(outer.connector).clear();
  }
}
