/*
 * Runnable base for connector work. run calls the subclass's execute and turns any Exception into
 * a failure on the optional completion source.
 */
package appupdate.protocol;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ServiceTask implements Runnable
{
  private final TaskCompletionSource completionSource;

  ServiceTask()
  {
    // Tasks built this way have no completion source, so fail does nothing for them.
    this.completionSource = null;
  }

  public ServiceTask(TaskCompletionSource completionSource)
  {
    this.completionSource = completionSource;
  }

  protected abstract void execute();

  final TaskCompletionSource getCompletionSource()
  {
    return completionSource;
  }

  public final void fail(Exception exception)
  {
    // trySetException leaves an already-completed source unchanged instead of throwing.
    if (completionSource != null)
    {
      completionSource.trySetException(exception);
    }
  }

  @Override
  public final void run()
  {
    try
    {
      execute();
    }
    catch (Exception exception)
    {
      // Only Exception is caught; Errors propagate to whoever called run.
      fail(exception);
    }
  }
}
