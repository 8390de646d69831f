/*
 * Runs when the service disconnects: it notifies the connector first, then clears the stored
 * service and the bound flag.
 */
package appupdate.protocol;

final class ServiceDisconnectedTask extends ServiceTask
{
  final ServiceConnectionImpl outer;

  ServiceDisconnectedTask(ServiceConnectionImpl outer)
  {
    super();
    this.outer = outer;
  }

  @Override
  public final void execute()
  {
    ServiceConnector.onDisconnected(outer.connector);
    ServiceConnector.setService(outer.connector,null);
    ServiceConnector.setBound(outer.connector,false);
  }
}
