/*
 * Declares the event operations: a void grow by an increment, and task-returning lists of all
 * events or of the given ids.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.event.Event;

import java.util.List;

public interface EventsClient extends HuaweiApiInterface {
    void grow(String eventId, int increment);

    Task3<List<Event>> getEventList(boolean forceReload);

    Task3<List<Event>> getEventListByIds(boolean forceReload, String... eventIds);
}
