/*
 * Producer-side wrapper over a TaskStream: callers hand getTask to consumers and push results,
 * failures and completion through this object, while dispose cancels the stream and runs the
 * optional onCancel action.
 */
package tasks;

import tasks.internal.TaskStream;

public class TaskController<TResult> implements Cancellable {
	
	private TaskStream<TResult> task = new TaskStream<>();
  private Action onCancel;
	
	public TaskController() {
		// Registers itself, so the observer's onSubscribe receives this controller and disposing
		// that handle reaches dispose here.
		subscribeCancellable(this);
	}
	
	public TaskController(Cancellable cancellable) {
    if(cancellable != null)
        subscribeCancellable(cancellable);
  }
  
	public void complete() {
		task.complete();
	}

	public Task<TResult> getTask() {
		return task;
	}
	
  public void setResult(TResult obj) {
		task.setResult(obj);
	}

	public void setException(Exception obj) {
		task.setException(obj);
	}
	
	public void subscribeCancellable(Cancellable obj) {
		task.addCancellable(obj);
	}

	@Override
	public void dispose() {
    this.task.cancel();
    if(this.onCancel != null) {
      this.onCancel.run();
      // Cleared after running, so a second dispose does not run the action again.
      this.onCancel = null;
    }
	}
  
  public void setOnCancel(Action action) {
    this.onCancel = action;
  }
}
