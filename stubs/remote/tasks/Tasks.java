// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): tasks.Tasks, waiting for a task.
package remote.tasks;

import com.huawei.fastapp.Task3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task3<TResult> task) throws ExecutionException, InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(com.huawei.fastapp.TaskExecutors.immediate(),
            new com.huawei.fastapp.OnTaskCompleteListener<TResult>() {
                @Override
                public void onComplete(Task3<TResult> done) {
                    latch.countDown();
                }
            });
        latch.await();
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
