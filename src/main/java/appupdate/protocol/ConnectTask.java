/*
 * Under the connector's lock, records a pending completion source and the task to run next, and
 * counts this caller as one more user of the connection.
 */
package appupdate.protocol;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ConnectTask extends ServiceTask
{
  final ServiceConnector outer;
  /**
   * Stored on the connector as its pending completion; it is separate from the source given to
   * super, which fail uses if execute throws.
   */
  final TaskCompletionSource completionSource2;
  final ServiceTask next;

  ConnectTask(ServiceConnector outer, TaskCompletionSource completionSource, TaskCompletionSource completionSource2, ServiceTask next)
  {
    super(completionSource);
    this.outer = outer;
    this.completionSource2 = completionSource2;
    this.next = next;
  }

  @Override
  public final void execute()
  {
    // UnbindTask takes the same lock, so connecting and unbinding never interleave their count
    // updates.
    synchronized (ServiceConnector.getLock(outer))
    {
      ServiceConnector.setPendingCompletion(outer,completionSource2);
      // getAndIncrement returns the old count, so the message is logged only when another user was
      // already counted; for example, 0 logs nothing and becomes 1.
      if (ServiceConnector.getConnectionCount(outer).getAndIncrement() > 0)
      {
        ServiceConnector.getLogger(outer).log("Already connected to the service.");
      }
      ServiceConnector.setNextTask(outer, next);
    }
  }
}
