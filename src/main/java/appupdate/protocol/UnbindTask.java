/*
 * Under the connector's lock, releases one user of the shared connection and unbinds only when no
 * users remain.
 */
package appupdate.protocol;

final class UnbindTask extends ServiceTask
{
  final ServiceConnector outer;

  UnbindTask(ServiceConnector outer)
  {
    this.outer = outer;
  }

  @Override
  public final void execute()
  {
    synchronized (ServiceConnector.getLock(outer))
    {
      // The count is decremented only when positive, so it never drops below zero. For example, 2
      // becomes 1 and the connection stays open; 1 becomes 0 and unbinding proceeds; 0 stays 0 and
      // also proceeds.
      if (ServiceConnector.getConnectionCount(outer).get() <= 0 || ServiceConnector.getConnectionCount(outer).decrementAndGet() <= 0)
      {
        // With no stored service, unbindService is skipped, but cleanUp still runs.
        if (ServiceConnector.getService(outer) != null)
        {
          ServiceConnector.getLogger(outer).log("Unbind from service.");
          ServiceConnector.getContext(outer).unbindService(ServiceConnector.getConnection(outer));
          ServiceConnector.setBound(outer,false);
          ServiceConnector.setService(outer, null);
          // The connection is cleared only after unbindService has used it.
          ServiceConnector.setConnection(outer, null);
        }
        ServiceConnector.cleanUp(outer);
      }
      else
      {
        ServiceConnector.getLogger(outer).log("Leaving the connection open for other ongoing calls.");
      }
    }
  }
}
