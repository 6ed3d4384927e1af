// Stands in for the maker's remote module-binding framework: remote.tasks.Tasks, with only the members this project calls.
// AUTOGEN
package remote.tasks;

import com.huawei.appgallery.devicekit.api.Region;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.impl.AsyncCaller;
import com.huawei.appgallery.globalconfig.impl.DefaultCaller;
import com.huawei.appgallery.globalconfig.impl.SyncCaller;
import com.huawei.fastapp.Task;
import com.huawei.fastapp.Task3;
import com.huawei.hms.jos.games.NoOpCallable;
import com.huawei.hms.mlsdk.model.download.T;
import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;
import remote.core.Connection;
import tasks.Task;

public class Tasks {
    public static Object callInBackground(Callable<Region> a0) {
        return null;
    }

    public static Task3<ConfigValues> call(DefaultCaller a0) {
        com.huawei.fastapp.AggregateTask<ConfigValues> task = new com.huawei.fastapp.AggregateTask<>();
        task.setException(new com.huawei.hms.common.ApiException(new com.huawei.hms.support.api.client.Status(907135003, "service not available on this device")));
        return task;
    }

    public static Task3<ConfigValues> callInBackground(AsyncCaller a0) {
        com.huawei.fastapp.AggregateTask<ConfigValues> task = new com.huawei.fastapp.AggregateTask<>();
        task.setException(new com.huawei.hms.common.ApiException(new com.huawei.hms.support.api.client.Status(907135003, "service not available on this device")));
        return task;
    }

    public static Task3<ConfigValues> call(SyncCaller a0) {
        com.huawei.fastapp.AggregateTask<ConfigValues> task = new com.huawei.fastapp.AggregateTask<>();
        task.setException(new com.huawei.hms.common.ApiException(new com.huawei.hms.support.api.client.Status(907135003, "service not available on this device")));
        return task;
    }

    public static Task<String> callInBackground(Callable<String> a0) {
        return null;
    }

    public static Task<Void> callInBackground(NoOpCallable a0) {
        return null;
    }

    public static Task<Boolean> callInBackground(Callable<Boolean> a0) {
        return null;
    }

    public static Task<Void> callInBackground(Callable<Void> a0) {
        return null;
    }

    public static Task<Set<T>> callInBackground(Callable<Set<T>> a0) {
        return null;
    }

    public static Task<File> callInBackground(Callable<File> a0) {
        return null;
    }

    public static Connection await(Task<Connection> a0) {
        return null;
    }
}
