/*
 * Gathers memory figures for running processes through `ActivityManager`, and the device total
 * from /proc/meminfo. Lookups by process name, over all running processes, or for the calling
 * process each query one pid and copy the first `Debug.MemoryInfo`'s total private dirty and PSS
 * into a `ProcessMemory`. The calling-process lookup runs on the global concurrent queue and hands
 * its result to a callback on the main dispatcher. `ProcessMemory` stores the raw totals and
 * offers megabyte views by dividing by 1024.
 */
package app.memory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Memory Collect
 */
@SuppressWarnings("unused")
public class MemoryCollector {

    private static final String TAG = "MemoryCollectUtil";

    /**
     * Returns null when no processes are reported, when none has a matching name, or when the
     * matched process yields no memory info. Only the first process with that name is measured.
     */
    public static ProcessMemory getProcessMemory(final String processName, final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos =
                activityManager.getRunningAppProcesses();
        if (ListUtils.isEmpty(processInfos)) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            String name = info.processName;
            if (processName.equals(name)) {
                ProcessMemory memory = new ProcessMemory();
                memory.setName(name);
                // A single-pid query, so `infos[0]` describes exactly this process.
                Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (ArrayUtils.isEmpty(infos)) {
                    return null;
                }
                memory.setPrivateDirty(infos[0].getTotalPrivateDirty());
                memory.setPss(infos[0].getTotalPss());
                return memory;
            }
        }
        return null;
    }

    /**
     * Measures the calling process off the caller's thread. The callback is invoked on the main
     * dispatcher only when memory info was returned and a callback was given; otherwise nothing is
     * reported at all.
     */
    public static void reportMemoryAsync(final Context context, final MemoryCallback callback) {
        GlobalDispatch.globalQueue.async(ExecutionMode.CONCURRENT, new DispatchTask() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE
                );
                ActivityManager.RunningAppProcessInfo info =
                        new ActivityManager.RunningAppProcessInfo();
                // Fills `info` for the current process, which supplies the pid queried next.
                ActivityManager.getMyMemoryState(info);
                Debug.MemoryInfo[] infos =
                        activityManager.getProcessMemoryInfo(new int[]{info.pid});
                if (!ArrayUtils.isEmpty(infos) && callback != null) {
                    // Name is never set here, so `getName()` on this result returns null.
                    final ProcessMemory memory = new ProcessMemory();
                    memory.setPrivateDirty(infos[0].getTotalPrivateDirty());
                    memory.setPss(infos[0].getTotalPss());

                    GlobalDispatch.mainDispatcher.post(new DispatchTask() {
                        @Override
                        public void run() {
                            callback.onResult(memory);
                        }
                    });
                }
            }
        });
    }

    /**
     * Never returns null; an empty list means no processes were reported. Processes whose memory
     * info comes back empty are skipped, so the list can be shorter than the process list.
     */
    public static List<ProcessMemory> listProcessMemory(final Context context) {
        List<ProcessMemory> memories = new ArrayList<ProcessMemory>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos =
                activityManager.getRunningAppProcesses();
        if (ListUtils.isEmpty(processInfos)) {
            return memories;
        }
        for (ActivityManager.RunningAppProcessInfo i : processInfos) {
            ProcessMemory memory = new ProcessMemory();
            memory.setName(i.processName);
            Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{i.pid});
            if (ArrayUtils.isEmpty(infos)) {
                continue;
            }
            memory.setPrivateDirty(infos[0].getTotalPrivateDirty());
            memory.setPss(infos[0].getTotalPss());
            memories.add(memory);
        }
        return memories;
    }

    /**
     * read the total memory.
     *
     * @return Total memory.
     */
    public static long getTotalMemory() {
        // Both handles start null so the finally block can close whatever was opened before a
        // failure.
        BufferedReader reader = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File("/proc/meminfo"));
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            // Only the first line is parsed, and every digit on it is kept. For example,
            // "MemTotal: 3881364 kB" gives 3881364.
            final String readLine = reader.readLine();
            char[] chars = readLine == null ? new char[0] : readLine.toCharArray();
            StringBuilder builder = new StringBuilder();
            for (char c : chars) {
                if (c >= '0' && c <= '9') {
                    builder.append(c);
                }
            }

            // A missing or digitless line leaves the builder empty. `parseLong` then throws
            // `NumberFormatException`, which the `RuntimeException` handler turns into a 0 result.
            return Long.parseLong(builder.toString());
        } catch (UnsupportedEncodingException e) {
            HiAppLogger.info2(TAG,
                    "getRunningPhoneTotalMeminfo UnsupportedEncodingException:" + e.toString());
        } catch (FileNotFoundException e) {
            HiAppLogger.info2(TAG, "getRunningPhoneTotalMeminfo FileNotFoundException:");
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "getRunningPhoneTotalMeminfo IOException:" + e.toString());
        } catch (RuntimeException e) {
            HiAppLogger.info2(TAG, "getRunningPhoneTotalMeminfo RuntimeException:" + e.toString());
        } finally {
            // Runs on every path, so the file is released whether parsing succeeded or failed.
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(in);
        }
        // Reached only after one of the handled exceptions; 0 signals that the total could not be
        // read.
        return 0;
    }

    /**
     * ProcessMemory.
     */
    public static class ProcessMemory {
        private String name;
        /**
         * Raw total from `Debug.MemoryInfo`, in kilobytes; the Mb getters divide it by 1024.
         */
        private long privateDirty;
        private long pss;

        public String getName() {
            return name;
        }

        public void setPss(long pss) {
            this.pss = pss;
        }

        /**
         * Integer division truncates, e.g. 2047 gives 1.
         */
        public long getPrivateDirtyMb() {
            return (getPrivateDirty() / 1024);
        }

        public long getPss() {
            return pss;
        }

        public long getPssMb() {
            return (getPss() / 1024);
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getPrivateDirty() {
            return privateDirty;
        }

        public void setPrivateDirty(long privateDirty) {
            this.privateDirty = privateDirty;
        }
    }

    public interface MemoryCallback {
        void onResult(ProcessMemory result);
    }
}
