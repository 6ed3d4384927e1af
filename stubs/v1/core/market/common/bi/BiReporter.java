// Stands in for the app framework under a shrunk package (v1.core.market.common.bi): BiReporter, which
// reports analytics events; they are kept in memory (there is no report server here).
package v1.core.market.common.bi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BiReporter {
    private static final List<Object[]> EVENTS = new ArrayList<>();

    public static synchronized void report(String eventId, LinkedHashMap<String, String> values) {
        EVENTS.add(new Object[] {eventId, values == null ? null : new LinkedHashMap<>(values)});
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
