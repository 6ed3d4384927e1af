// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.q, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class q {
    public static Object b;  // TODO type: q.b.a(waveAnimator);

    public static void a(FileInputStream a0) {
    }

    public static void a(InputStreamReader a0) {
    }

    public static void a(BufferedReader a0) {
    }

    public static void a(FileOutputStream a0) {
    }

    public static void a(OutputStreamWriter a0) {
    }

    public static void a(RandomAccessFile a0) {
    }
}
