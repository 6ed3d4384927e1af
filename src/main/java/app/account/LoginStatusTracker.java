/*
 * Thread-safe, process-wide log of login status steps. Each addRecord appends a code/sub-code
 * pair, keeps its text as the latest summary and replaces the extra text. flushRecords drains the
 * list into one string, while getSummary only reads the last entry, so the summary outlives a
 * flush.
 */
package app.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusTracker {

    /**
     * Any int is accepted by addRecord; these codes are not checked against.
     */
    public static final int STATUS_PENDING = 10;
    public static final int STATUS_RUNNING = 11;
    public static final int STATUS_WAITING = 12;
    public static final int STATUS_SUCCESS = 20;
    public static final int STATUS_FAILED = 30;
    public static final int STATUS_CANCELLED = 40;

    private static final LoginStatusTracker INSTANCE = new LoginStatusTracker();

    @NonNull
    public static LoginStatusTracker getInstance() {
        return INSTANCE;
    }

    private final Object lock = new Object();

    private final List<StatusRecord> records = new ArrayList<>();
    private String recordSummary;
    private String extraInfo;

    public void addRecord(int paramInt1, int paramInt2, @Nullable String extraInfo) {
        synchronized(this.lock) {
            StatusRecord record = new StatusRecord(paramInt1, paramInt2);
            records.add(record);
            // Only the newest record becomes the summary, and extraInfo is overwritten even with
            // null.
            recordSummary = record.format();
            this.extraInfo = extraInfo;
        }
    }

    @NonNull
    public String flushRecords() {
        synchronized(this.lock) {
            StringBuilder builer = new StringBuilder();
            int size = records.size();
            for (int i = 0; i < size; ++i) {
                StatusRecord record = records.get(i);
                builer.append(record.format());
                builer.append(';');
            }
            records.clear();

            // Example: records (11,0) and (20,5) with extra "x" give "110;205;x"; the list is then
            // empty but extraInfo is kept.
            builer.append((extraInfo == null ? "" : extraInfo));
            return builer.toString();
        }
    }

    @NonNull
    public String getSummary() {
        synchronized(this.lock) {
            return (recordSummary == null? "" : recordSummary);
        }
    }

    private static class StatusRecord {
        int code;
        int subCode;

        StatusRecord(int code, int subCode) {
            this.code = code;
            this.subCode = subCode;
        }

        public String format() {
            // The digits of code are followed by those of subCode with no separator, e.g. 30 and
            // 12 give "3012".
            return String.valueOf(code) + String.valueOf(subCode);
        }
    }

}
