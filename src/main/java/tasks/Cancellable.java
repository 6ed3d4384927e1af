/*
 * Handle for releasing a subscription or a task through dispose.
 */
package tasks;

import com.huawei.hmf.annotation.NamedMethod;

public interface Cancellable {
    @NamedMethod("dispose")
    public void dispose();
}
