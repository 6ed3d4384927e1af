/*
 * Single-observer result stream. Producers push signals under one lock: cancellable handles, any
 * number of results, then one completion or failure. Once an observer is attached, drain hands
 * each queued signal to the observer's executor. Signals raised before subscription wait in the
 * queue and are then submitted in the order they arrived. cancel closes the stream, drops pending
 * signals and detaches the observer, and the CancelHandle returned by the callback helpers ties
 * that cancel to whatever Cancellable the stream reported through onSubscribe.
 */
package tasks.internal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import v1.sdk.concurrent.executors.TaskExecutors;
import tasks.Cancellable;
import tasks.Dispatchable;
import tasks.Task;
import tasks.TaskObserver;
import tasks.ThrowingConsumer;

public class TaskStream<TResult> implements Task<TResult> {
	
	/**
	 * Set by complete, setException or cancel; once it is true, setResult, complete and
	 * setException return without queuing anything.
	 */
	private boolean completed;
	/**
	 * Set only by cancel; after that, addCancellable disposes new cancellables at once instead of
	 * queuing them.
	 */
	private boolean cancelled;
	private final Object lock = new Object();
	/**
	 * At most one observer: subscribe rejects a different one, and cancel clears it.
	 */
	private TaskObserver observer;
	private Deque<Dispatchable> queue;
	/**
	 * The last handle created by onSuccess or onSuccessOrFailure; addCancellable also hands new
	 * cancellables to it.
	 */
	private CancelHandle cancelHandle;
  private Executor executor;
	
	public TaskStream() {
		queue = new ArrayDeque<Dispatchable>();
	}
	
	// Delivers queued signals once an observer is attached.
	private void drain() {
		synchronized(lock) {
			if(observer == null)
        return;

			for(;;) {
        // Each signal is removed before it goes to the executor, so if execute throws, that signal
        // is lost, the exception leaves drain, and the later signals stay queued until the next
        // drain.
        Dispatchable signal = queue.poll();
				if(signal==null) {
					break;
				}
        try {
  				dispatchTo(this, signal, executor);
        }
        catch(RuntimeException e) {
          throw e;
        }
        catch(Exception e) {
          throw new RuntimeException(e);
        }
			}
		}
	}

  public final void complete() {
		synchronized(lock) {
			if(this.completed) return;
			this.completed = true;
			queue.add(new CompleteNotifier());
			lock.notifyAll();
			drain();
		}
	}

	/**
	 * Does not set completed, so several results can be queued. For example, setResult(a),
	 * setResult(b), complete() delivers onSuccess(a), onSuccess(b), onComplete, and results after
	 * complete or setException are dropped.
	 */
	public final void setResult(TResult obj) {
		synchronized(lock) {
			if(this.completed) return;
			queue.add(new ResultNotifier<>(obj));
			lock.notifyAll();
			drain();
		}
	}

  public TaskObserver getObserver() {
    synchronized (lock){
      return observer;
    }
  }

  /**
   * After cancel the new cancellable is disposed immediately; otherwise it is linked to the
   * current handle and queued as an onSubscribe signal.
   */
  public final void addCancellable(Cancellable cancellable) {
    synchronized (lock) {
        if(cancelled) {
            cancellable.dispose();
            return;
        }
        if(cancelHandle != null){
            cancelHandle.setCancellable(cancellable);
        }
        queue.add(new CancelNotifier(cancellable));
        lock.notifyAll();
        drain();
    }
  }

	public final void setException(Exception ex) {
		synchronized(lock) {
			if(this.completed) return;
			this.completed = true;
			queue.add(new FailureNotifier<>(ex));
			lock.notifyAll();
			drain();
		}
	}

	/**
	 * The observer is looked up when the runnable runs, not when it is queued, so a signal that
	 * runs after cancel sees null and each notifier skips it; on another thread, getObserver also
	 * waits until drain releases the lock.
	 */
	private void dispatchTo(final TaskStream stream, final Dispatchable dispatchable, Executor executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				dispatchable.dispatch(stream.getObserver());
			}
		});
	}

	@Override
	public void addObserver(TaskObserver<TResult> observer) {
    subscribe(observer, TaskExecutors.defaultExecutor());
	}

  @Override
  public void addObserver(Executor executor, TaskObserver<TResult> observer) {
      subscribe(observer, executor);
  }

	/**
	 * Subscribing the same observer again does nothing. On the first subscription, drain sends out
	 * whatever was queued before, such as a result set earlier.
	 */
	private void subscribe(TaskObserver<TResult> observer, Executor executor) {
		synchronized(lock) {
			if(this.observer != null) {
				if (observer != this.observer) {
					throw new IllegalStateException("An observer has already been subscribed on this TaskStream");
				}
				return;
			}
			this.observer = observer;
			this.executor = executor;
			lock.notifyAll();
			drain();
		}
	}

	@Override
	public Cancellable onSuccess(final ThrowingConsumer<TResult> onSuccess) {
		// The handle exists before addObserver, so the onSubscribe signal queued for this observer
		// can store the stream's cancellable in it; callback exceptions are swallowed, and failure
		// and completion are ignored here.
		cancelHandle = new CancelHandle();
		this.addObserver(new TaskObserver<TResult>() {
			@Override
			public void onSubscribe(Cancellable cancellable) {
				cancelHandle.setCancellable(cancellable);
			}

			@Override
			public void onSuccess(TResult obj) {
				try {
					onSuccess.accept(obj);
				} catch (Exception e) {
					// callback errors are ignored
				}
			}

			@Override
			public void onFailure(Exception ex) {

			}

			@Override
			public void onComplete() {
			}
		});
		return cancelHandle;
	}

	@Override
	public Cancellable onSuccessOrFailure(final ThrowingConsumer<TResult> onSuccess, final ThrowingConsumer<? super Exception> onFailure) {
		cancelHandle = new CancelHandle();
		this.addObserver(new TaskObserver<TResult>() {
			@Override
			public void onSubscribe(Cancellable cancellable) {
			  cancelHandle.setCancellable(cancellable);
			}

			@Override
			public void onSuccess(TResult obj) {
				try {
					onSuccess.accept(obj);
				} catch (Exception e) {
					// callback errors are ignored
				}
			}

			@Override
			public void onFailure(Exception ex) {
				try {
					onFailure.accept(ex);
				} catch (Exception e) {
					// callback errors are ignored
				}
			}

			@Override
			public void onComplete() {
			}
		});
		return cancelHandle;
	}

  /**
   * Calling it more than once has no extra effect. It marks the stream completed so later results
   * are dropped, and it clears the queue so signals not yet handed to the executor are never
   * delivered.
   */
  public void cancel() {
    synchronized (lock) {
      if(!cancelled) {
        completed = true;
        cancelled = true;
        queue.clear();
        observer = null;
        executor = null;
        lock.notifyAll();
      }
    }
  }

	class CancelHandle implements Cancellable  {
    private Cancellable cancellable;

    public CancelHandle() {

    }
    
    public void setCancellable(Cancellable cancellable) {
      synchronized(TaskStream.this.lock) {
        this.cancellable = cancellable;
      }
    }

		@Override
		public void dispose() {
		  TaskStream.this.cancel();
      synchronized(TaskStream.this.lock) {
        if(cancellable != null) {
          cancellable.dispose();
        }
      }
		}
	}	
}
