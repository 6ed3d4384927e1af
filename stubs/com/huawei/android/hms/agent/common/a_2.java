// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: a (here a_2) holds its ActivityMgr instances; h.a(app,
// activity) starts following activities and h.e() gives the last resumed one.
package com.huawei.android.hms.agent.common;

import android.app.Activity;
import android.app.Application;

public class a_2 {
    public static final ActivityMgr j = ActivityMgr.INST;

    public static final Tracker h = new Tracker();

    /** The same activity follower, under its other shrunk names. */
    public static final class Tracker {
        public void a(Application app, Activity current) {
            j.j(app, current);
        }

        public Activity e() {
            return j.h();
        }
    }
}
