package unnamed;

import com.huawei.skinner.fetcher.ResFetchCall;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Schedules skin resource fetch calls: asynchronous calls run on one background thread, at most
 * maxRequests at a time; synchronous calls are only tracked while they run on the caller's thread.
 */
public class FetchDispatcher {
    private static volatile FetchDispatcher instance;

    private int maxRequests = 64;

    private ExecutorService executor;

    private final Deque<ResFetchCall> readyCalls = new ArrayDeque<>();

    private final Deque<ResFetchCall> runningCalls = new ArrayDeque<>();

    private final Deque<ResFetchCall> syncCalls = new ArrayDeque<>();

    private FetchDispatcher() {
    }

    public static FetchDispatcher getInstance() {
        if (instance == null) {
            synchronized (FetchDispatcher.class) {
                if (instance == null) {
                    instance = new FetchDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the call on the dispatcher thread when below the limit, else queues it.
     */
    public synchronized void enqueue(ResFetchCall call) {
        if (runningCalls.size() < maxRequests) {
            runningCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyCalls.add(call);
        }
    }

    /**
     * Tracks a call that runs synchronously on the caller's thread.
     */
    public synchronized void executed(ResFetchCall call) {
        syncCalls.add(call);
    }

    public void finishedAsync(ResFetchCall call) {
        finish(runningCalls, call, true);
    }

    public void finishedSync(ResFetchCall call) {
        finish(syncCalls, call, false);
    }

    private synchronized void finish(Deque<ResFetchCall> calls, ResFetchCall call, boolean promote) {
        if (!calls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
        if (promote) {
            promoteCalls();
        }
    }

    private synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "HwSkinner Dispatcher"));
        }
        return executor;
    }

    /**
     * Starts waiting calls while below the limit; canceled ones are dropped. Runs with the lock held.
     */
    private void promoteCalls() {
        for (Iterator<ResFetchCall> i = readyCalls.iterator(); i.hasNext() && runningCalls.size() < maxRequests; ) {
            ResFetchCall call = i.next();
            i.remove();
            if (!call.getAttr().isCanceled()) {
                runningCalls.add(call);
                getExecutorService().execute(call);
            }
        }
    }
}
