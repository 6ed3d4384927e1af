/*
 * A single shared instance collects the timestamps and sizes of a loading sequence in public
 * fields that callers write directly. The sequence covers the service start, the first pack
 * download, the wait, the prefetch and the stream fetch. describe and toCompactString show these
 * values as offsets from startTime. The is...Recorded checks treat zero as not recorded, and they
 * answer false while enabled is off. Only the instance reference is volatile, and the metric
 * fields have no locking.
 */
package com.huawei.fastapp;

import android.util.Log;

public class LoadProfiler {
    /**
     * This field is volatile so that the double-checked read in getInstance sees a fully
     * constructed object.
     */
    private static volatile LoadProfiler instance;

    /**
     * This monitor is held only while the single instance is being created.
     */
    private static final Object lock = new Object();

    /**
     * startTime is the base that almost every reported offset is measured from. Zero in any of
     * these fields means the value has not been written.
     */
    public long startTime = 0;

    public long onStartCommandTime = 0;

    public long downloadStartTime = 0;

    public long downloadResponseTime = 0;

    public long downloadEndTime = 0;

    public long packSize = 0;

    public long activityReceiveTime = 0;

    public long prefetchStartTime = 0;

    public long prefetchResponseTime = 0;

    public long prefetchEndTime = 0;

    public long activityReceivePrefetchTime = 0;

    public long waitStartTime = 0;

    public long waitEndTime = 0;

    public long streamFetchStartTime = 0;

    public long streamFetchResponseTime = 0;

    public long streamFetchEndTime = 0;

    public long fetchDataSize = 0;

    /**
     * This flag gates only the four is...Recorded checks. Fields can still be written and rendered
     * while it is false.
     */
    public boolean enabled = false;

    /**
     * return the load profiler instance. if not exists, it will be created.
     *
     * @return load profiler
     */
    public static LoadProfiler getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LoadProfiler();
                }
            }
        }
        return instance;
    }

    /**
     * describe all recorded metrics on the LoadProfiler instance
     */
    public String describe() {
        // Most lines are offsets from startTime. The download response and download usage lines
        // are measured from downloadStartTime instead, and the two sizes are printed raw. For
        // example, startTime 1000, downloadStartTime 1200 and downloadEndTime 1700 print 200 and
        // 500. A field that was never written prints as minus startTime.
        StringBuilder compiler = new StringBuilder();
        compiler.append(System.getProperty("line.separator"));
        // This line is a constant 0 because startTime is the base itself.
        compiler.append(" startHbsService:            0").append(System.getProperty("line.separator"));
        compiler.append(" onStartCommand:           ").append(onStartCommandTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append(" 1stPackDownloadStart:     ").append(downloadStartTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append(" 1stPackDownloadResponseUsage: ").append(downloadResponseTime - downloadStartTime)
                .append(System.getProperty("line.separator"));
        compiler.append(" 1stPackDownloadUsage:     ").append(downloadEndTime - downloadStartTime)
                .append(System.getProperty("line.separator"));
        compiler.append(" 1stPackActivityReceive:   ").append(activityReceiveTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append(" 1stPackSize:              ").append(packSize).append(System.getProperty("line.separator"));
        compiler.append("  waitStart:               ").append(waitStartTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("  waitEnd:                 ").append(waitEndTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("    prefetchStart:          ").append(prefetchStartTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("    prefetchResponse:       ").append(prefetchResponseTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("    prefetchEnd:            ").append(prefetchEndTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("    ActivityReceivePrefetch:").append(activityReceivePrefetchTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("        Stream.fetch Start: ").append(streamFetchStartTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("        Stream.fetch Respo: ").append(streamFetchResponseTime - startTime)
                .append(System.getProperty("line.separator"));
        compiler.append("        Stream.fetch End:   ").append(streamFetchEndTime - startTime)
                .append(System.getProperty("line.separator"));
        // The last line gets no trailing line separator.
        compiler.append("        fetchDataSize:      ").append(fetchDataSize);

        return compiler.toString();
    }

    /**
     * toCompactString
     *
     * @return instance metrics, separated by '#'
     */
    public String toCompactString() {
        // Writes 17 values in a fixed order that parsers depend on. Unlike describe, the download
        // response and download end values here are offsets from startTime. For example, startTime
        // 1000 and downloadEndTime 1700 make the fifth value 700.
        String separator = "#";
        StringBuilder compiler = new StringBuilder();
        compiler.append("0").append(separator).append(onStartCommandTime - startTime).append(separator)
                .append(downloadStartTime - startTime).append(separator).append(downloadResponseTime - startTime)
                .append(separator).append(downloadEndTime - startTime).append(separator)
                .append(activityReceiveTime - startTime).append(separator).append(packSize).append(separator)
                .append(waitStartTime - startTime).append(separator).append(waitEndTime - startTime).append(separator)
                .append(prefetchStartTime - startTime).append(separator).append(prefetchResponseTime - startTime)
                .append(separator).append(prefetchEndTime - startTime).append(separator)
                .append(activityReceivePrefetchTime - startTime).append(separator)
                .append(streamFetchStartTime - startTime).append(separator)
                .append(streamFetchResponseTime - startTime).append(separator)
                .append(streamFetchEndTime - startTime).append(separator).append(fetchDataSize);

        return compiler.toString();
    }

    /**
     * is stream fetch end recorded
     */
    public boolean isStreamFetchEndRecorded() {
        // While the profiler is disabled this returns false, even if the field holds a value.
        if (!enabled) {
            return false;
        }

        // Zero is the "not written" marker, so a real timestamp of 0 would read as not recorded.
        return streamFetchEndTime != 0;
    }

    /**
     * is stream fetch response recorded
     */
    public boolean isStreamFetchResponseRecorded() {
        if (!enabled) {
            return false;
        }

        return streamFetchResponseTime != 0;
    }

    /**
     * is stream fetch start recorded
     */
    public boolean isStreamFetchStartRecorded() {
        if (!enabled) {
            return false;
        }

        return streamFetchStartTime != 0;
    }

    /**
     * is fetch data size recorded
     */
    public boolean isFetchDataSizeRecorded() {
        if (!enabled) {
            return false;
        }

        // A fetch size of zero cannot be told apart from a size that was never recorded.
        return fetchDataSize != 0;
    }

    /**
     * log hbs error
     */
    public void logHbsError(String trace) {
        // Logs at error level under a fixed tag. It does not depend on enabled.
        Log.e("HbsFastLoad", trace);
    }

    /**
     * log load profile error
     */
    public void logLoadProfileError(String trace) {
        Log.e("LoadProfile", trace);
    }

    /**
     * Does nothing; recorded metrics are left unchanged.
     */
    public void reset() {
    }
}
