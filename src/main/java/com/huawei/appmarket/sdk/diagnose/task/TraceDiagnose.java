/*
 * Traces the route to the host by running single-packet pings with a growing TTL. Each TraceStep
 * runs one ping, stores a TracerouteResult in traces, then starts a fresh TraceStep for the next
 * TTL. The ttl, lastRtt, lastHop and traces fields live in the outer object and are shared by
 * every step. Stepping stops on empty ping output or when ttl reaches maxHops, and in the second
 * case formatResult writes output. diagnose returns output after the whole chain has finished.
 */
package com.huawei.appmarket.sdk.diagnose.task;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.diagnose.core.Diagnose;
import com.huawei.appmarket.sdk.foundation.diagnose.exec.CommandExecutor;
import com.huawei.appmarket.sdk.diagnose.model.TracerouteResult;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.secure.android.common.util.h;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * traceroute diagnose
 */
public class TraceDiagnose extends AbstractDiagnose {
    /**
     * ping大写From
     */
    private static final String TAG_FROM = "From";
    /**
     * 小写from
     */
    private static final String TAG_FROM_MINISCULE = "from";
    /**
     * 开括号
     */
    private static final String BRACKET_BEGIN = "(";
    /**
     * 闭括号
     */
    private static final String BRACKET_END = ")";
    /**
     * time标签
     */
    private static final String TAG_TIME = "time=";
    /**
     * A 100% loss reply that also contains this word is not treated as plain total loss.
     */
    private static final String TAG_EXCEED = "exceed";
    /**
     * 100%丢包
     */
    private static final String FULL_PACKAGE_LOSS = "100%";
    /**
     * ping头标签
     */
    private static final String PING_HEAD = "PING";
    /**
     * 最大跳数
     */
    private static final int maxHops = 30;
    /**
     * This starts at 1 and is shared across every TraceStep; it only grows, either by one per step
     * or by a jump to maxHops.
     */
    private int ttl = 1;
    /**
     * 相邻探测点的延时
     */
    private float lastRtt;
    /**
     * 目标host的ip地址
     */
    private String lastHop;
    /**
     * Holds one entry per completed step, in TTL order; the entry for a step that reached the
     * target is removed before the final step.
     */
    private List<TracerouteResult> traces = new ArrayList<>();

    /**
     * 构造输出结果
     */
    private String output = "";

    public TraceDiagnose() {
        tag = "TraceDiagnoseLogger";
    }

    /**
     * 探测实现
     */
    @Override
    public String diagnose() {
        //loop and ttl++ to get traceroute result
        TraceStep traceStep = new TraceStep(maxHops);
        // The step chain runs synchronously here, so output holds its final text, or is still ""
        // if the chain ended on empty output.
        traceStep.runStep();

        return output;
    }

    /**
     * 构造诊断结果
     *
     * @param traces 结果
     */
    private void formatResult(List<TracerouteResult> traces) {
        int hops = traces.size();
        HiAppLogger.error(tag, "showResultInLog traces size=" + hops);

        StringBuilder output = new StringBuilder();
        int index = 0;
        for (TracerouteResult result : traces) {
            index++;
            // Each hop adds its command line and then its raw ping output, with newlines only
            // between hops; two hops give "cmd1\nout1\ncmd2\nout2".
            output.append(result.getAddress())
                .append("\n")
                .append(result.getHostname());
            if (index < hops) {
                output.append("\n");
            }
        }
        this.output = output.toString();
    }

    /** trace step:(internal)*/

    private class TraceStep implements Diagnose.ProgressListener {
        /**
         * This always equals the outer constant of 30, because every step is built with maxHops.
         */
        private int maxHops;

        public TraceStep(int maxHops) {
            this.maxHops = maxHops;
        }

        /**
         * 解析ping后的ip地址
         *
         * @param str ip结果
         * @return ip地址
         */
        private String parseIp(String str) {
            // Lines containing "From" are handled from five characters past that word. The address
            // is then read from inside brackets when a bracket is present, or else from the text
            // up to the first newline and then up to a colon or a space. Other lines use the first
            // bracket pair.
            String ip = "";
            try {
                if (str.contains(TAG_FROM)) {
                    ip = h.a(str, str.indexOf(TAG_FROM) + 5);
                    if (ip.contains(BRACKET_BEGIN)) {
                        ip = h.a(ip, ip.indexOf(BRACKET_BEGIN) + 1, ip.indexOf((BRACKET_END)));
                    } else {
                        ip = h.a(ip, 0, ip.indexOf("\n"));
                        ip = h.a(ip, 0, ip.contains(":") ? ip.indexOf(":") : ip.indexOf(" "));
                    }
                } else {
                    ip = h.a(str, str.indexOf(BRACKET_BEGIN) + 1, str.indexOf((BRACKET_END)));
                }
            } catch (StringIndexOutOfBoundsException e) {
                HiAppLogger.info2(tag, "parseIpFromPing StringIndexOutOfBoundsException=" + e.toString());
            }
            return ip;
        }

        /**
         * 解析PING头中括号内的ip地址
         */
        private String parseHost(String str) {
            String host = "";
            // Only the ping header line, which contains "PING", is read; any other line gives "".
            if (str.contains(PING_HEAD)) {
                host = h.a(str, str.indexOf(BRACKET_BEGIN) + 1, str.indexOf((BRACKET_END)));
            }
            return host;
        }

        /**
         * 解析ping结果的时间
         *
         * @param str ping结果提取时间
         * @return msg
         */
        private String parseTime(String str) {
            String time = "";
            if (str.contains(TAG_TIME)) {
                // The offset 5 is the length of "time=", so the value starts right after it and
                // ends at the next space.
                String temp = h.a(str, str.indexOf(TAG_TIME) + 5);
                time = h.a(temp, 0, temp.indexOf(" "));
            }
            return time;
        }

        protected void runStep() {
            String pingMsg = "";
            String url = "";
            try {
                // For example, with ttl 3 the command is "ping -c 1 -t 3 " followed by the host.
                url = String.format(Locale.ENGLISH, "ping -c 1 -t %d ", ttl) + host;
                // This step is passed to the executor as its listener; onTime and onProgress below
                // are where lastRtt and lastHop are set.
                CommandExecutor ping = new CommandExecutor(this);
                pingMsg = ping.execute(url)
                    .getOutput();
            } catch (Exception e) {
                HiAppLogger.info2(tag, "excute Exception = " + e.toString());
            }

            TracerouteResult result;
            // With total loss and no "exceed", the hop keeps the last measured RTT.
            if (pingMsg.contains(FULL_PACKAGE_LOSS) && !pingMsg.contains(TAG_EXCEED)) { // 100%丢包
                result = new TracerouteResult(url, pingMsg, parseIp(pingMsg), lastRtt);
            } else { // 没有100%丢包
                result = new TracerouteResult(url, pingMsg, parseIp(pingMsg),
                    ttl == maxHops ? Float.parseFloat(parseTime(pingMsg)) : lastRtt);
            }
            try {
                // Each hop's parsed ip, when present, is normalised to its resolved address.
                if (!TextUtils.isEmpty(result.getIp())) {
                    result.setIp(InetAddress.getByName(result.getIp())
                        .getHostAddress());
                }
            } catch (UnknownHostException e) {
                HiAppLogger.info2(tag, "excute UnknownHostException = " + e.toString());
            }
            traces.add(result);

            // Empty output ends the chain without calling formatResult, so diagnose returns
            // whatever output already held.
            if (TextUtils.isEmpty(pingMsg)) {
                return;
            }

            String currentIp = traces.get(traces.size() - 1)
                .getIp();
            // The reply came from the target IP taken from the first ping header. If ttl is below
            // maxHops, this entry is dropped, ttl jumps to 30 and one more ping runs at full TTL,
            // and that last entry carries the parsed reply time.
            if (currentIp.equals(lastHop)) {
                if (ttl >= this.maxHops) {
                    formatResult(traces);
                    return;
                }
                ttl = this.maxHops;
                traces.remove(traces.size() - 1);
                new TraceStep(this.maxHops).runStep();
            } else {
                // The target has not been reached yet, so the trace moves one hop further,
                // stopping after at most 30 entries.
                if (ttl >= this.maxHops) {
                    formatResult(traces);
                    return;
                }
                ttl++;
                new TraceStep(this.maxHops).runStep();
            }
        }

        @Override
        public void onTime(String line, long time) {
            if (line.contains(TAG_FROM) || line.contains(TAG_FROM_MINISCULE)) {
                // The division by 1,000,000 turns nanoseconds into milliseconds; for example,
                // 25,000,000 ns gives 25.0.
                lastRtt = (float) (System.nanoTime() - time) / 1000000L;
            }
        }

        @Override
        public void onProgress(String line) {
            // The target IP is taken from the ping header only during the first step; later steps
            // keep that value.
            if (ttl == 1) {
                lastHop = parseHost(line);
            }
        }
    }

}
