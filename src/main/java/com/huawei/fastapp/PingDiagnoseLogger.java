/*
 * Traces the route to host by running a single-packet ping with TTL 1, 2 and so on up to 30
 * through ShellExecutor, recording one TracerouteContainer per hop. execute2 starts the first
 * PingHopProbe. Each probe parses its output, appends a hop and, unless it stops, creates the next
 * probe, so all probes share the outer ttl, targetIp, lastRtt and traces. The listener callbacks
 * record the target address on the first hop and the round-trip time. At the hop limit,
 * buildResult joins the hops into the string that execute2 returns.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PingDiagnoseLogger extends UrlTask {
    private static final int MAX_HOPS = 30;
    private static final String PING_TOKEN = "PING";
    private static final String FROM_TOKEN = "From";
    private static final String LOWER_FROM_TOKEN = "from";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String TIME_TOKEN = "time=";
    private static final String EXCEED_TOKEN = "exceed";
    private static final String FULL_LOSS_TOKEN = "100%";
    /**
     * Allows only letters, digits and the characters . _ : %, which covers host names and IP
     * literals with a zone suffix. isValidHost also rejects a leading '-' or '.', because ping
     * would read a leading '-' as an option.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9._:%]+");

    private int ttl = 1;

    private List<TracerouteContainer> traces = new ArrayList<TracerouteContainer>();

    private String result2 = "";

    private float lastRtt;

    private String targetIp;

    public PingDiagnoseLogger() {
        this.logTag = "TraceDiagnoseLogger";
    }

    private static boolean isValidHost(String value) {
        return value != null && HOST_PATTERN.matcher(value).matches()
                && !value.startsWith("-") && !value.startsWith(".");
    }

    /**
     * Writes each hop's IP and host on separate lines, with a newline between hops and none after
     * the last; for example, two hops give ip1, host1, ip2, host2 on four lines.
     */
    private void buildResult(List<TracerouteContainer> traces) {
        int size = traces.size();
        AppLogger.traceLog(logTag, "showResultInLog traces size=" + size);
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (TracerouteContainer traceRouteInfo : traces) {
            i++;
            stringBuilder.append(traceRouteInfo.getIp());
            stringBuilder.append("\n");
            stringBuilder.append(traceRouteInfo.getHost());
            if (i < size) {
                stringBuilder.append("\n");
            }
        }
        result2 = stringBuilder.toString();
    }

    @Override
    public String execute2() {
        PingHopProbe pinghop = new PingHopProbe(MAX_HOPS);
        pinghop.probe();
        return result2;
    }

    private class PingHopProbe implements SearchSession.ProgressListener {
        private int hopLimit;

        public PingHopProbe(int hopLimit) {
            this.hopLimit = hopLimit;
        }

        /**
         * With From present, i.b gets the position one past From and its following character. If
         * the result contains (, i.c gets the positions after ( and at ); otherwise it gets an end
         * at the newline, then at the first : or space. Without From, the first ( and ) supply the
         * positions. On StringIndexOutOfBoundsException, the value assigned so far is returned.
         */
        private String parseIpFromPing(String pingoutput) {
            String ip = "";
            try {
                if (pingoutput.contains(FROM_TOKEN)) {
                    ip = com.huawei.secure.android.common.util.i.b(pingoutput,
                            pingoutput.indexOf(FROM_TOKEN) + FROM_TOKEN.length() + 1);
                    if (ip.contains(OPEN_PAREN)) {
                        ip = com.huawei.secure.android.common.util.i.c(ip, ip.indexOf(OPEN_PAREN) + 1,
                                ip.indexOf(CLOSE_PAREN));
                    } else {
                        ip = com.huawei.secure.android.common.util.i.c(ip, 0, ip.indexOf("\n"));
                        final int len = ip.contains(":") ? ip.indexOf(":")
                                : ip.indexOf(" ");
                        ip = com.huawei.secure.android.common.util.i.c(ip, 0, len);
                    }
                } else {
                    ip = com.huawei.secure.android.common.util.i.c(pingoutput,
                            pingoutput.indexOf(OPEN_PAREN) + 1,
                            pingoutput.indexOf(CLOSE_PAREN));
                }
            } catch (StringIndexOutOfBoundsException e) {
                AppLogger.verboseLog(logTag, "parseIpFromPing StringIndexOutOfBoundsException=" + e.toString());
            }
            return ip;
        }

        private String parseHostFromPing(String pingoutput) {
            if (pingoutput.contains(PING_TOKEN)) {
                return com.huawei.secure.android.common.util.i.c(pingoutput,
                        pingoutput.indexOf(OPEN_PAREN) + 1,
                        pingoutput.indexOf(CLOSE_PAREN));
            }
            return "";
        }

        private String parseTimeFromPing(String pingoutput) {
            String time = "";
            if (pingoutput.contains(TIME_TOKEN)) {
                time = com.huawei.secure.android.common.util.i.b(pingoutput,
                        pingoutput.indexOf(TIME_TOKEN) + TIME_TOKEN
                                .length());
                final int len = time.contains(" ") ? time.indexOf(" ")
                        : time.indexOf(" ");
                time = com.huawei.secure.android.common.util.i.c(time, 0, len);
            }

            return time;
        }

        @Override
        public void onPingLine(String line) {
            // Only the first hop's output is used; its PING line yields targetIp, which is later
            // compared with each hop's domain.
            if (PingDiagnoseLogger.this.ttl == 1) {
                PingDiagnoseLogger.this.targetIp = parseHostFromPing(line);
                return;
            }
        }

        @Override
        public void onPingTime(String line, long start) {
            if (line.contains(FROM_TOKEN) || line.contains(LOWER_FROM_TOKEN)) {
                // Elapsed time in milliseconds since start; for example, 25,000,000 ns becomes
                // 25.0.
                PingDiagnoseLogger.this.lastRtt = (System.nanoTime() - start) / 1000000f;
            }
        }


        protected void probe() {
            String traceInfo = "";
            String cmdStr = "";
            try {
                // Locale.ENGLISH keeps %d in ASCII digits. host is appended unquoted, and the
                // command runs only when isValidHost accepts it.
                cmdStr = String.format(Locale.ENGLISH, "ping -c 1 -t %d ", PingDiagnoseLogger.this.ttl) + host;
                if (isValidHost(host)) {
                    traceInfo = new ShellExecutor(this).runCommand(cmdStr).getSuccessMsg();
                } else {
                    // An invalid host leaves traceInfo empty, so this hop is recorded and probing
                    // stops below.
                    AppLogger.verboseLog(logTag, "excute invalid host");
                }
            } catch (Exception e) {
                AppLogger.verboseLog(logTag, "excute Exception = " + e.toString());
            }
            TracerouteContainer hop;
            // Output with 100% loss and no exceed text keeps the last measured RTT.
            if (traceInfo.contains(FULL_LOSS_TOKEN) && !traceInfo.contains(EXCEED_TOKEN)) {
                hop = new TracerouteContainer(cmdStr, traceInfo, parseIpFromPing(traceInfo), PingDiagnoseLogger.this.lastRtt);
            } else {
                // At the hop limit the time is parsed from the output. If no "time=" value is
                // present, the last measured RTT is kept.
                hop = new TracerouteContainer(cmdStr, traceInfo, parseIpFromPing(traceInfo), PingDiagnoseLogger.this.ttl == hopLimit && !TextUtils.isEmpty(parseTimeFromPing(traceInfo)) ? Float.parseFloat(parseTimeFromPing(traceInfo)) : PingDiagnoseLogger.this.lastRtt);
            }
            try {
                // Every hop's domain is the resolved address of the target host, not of the hop.
                hop.setDomain(InetAddress.getByName(PingDiagnoseLogger.this.host).getHostAddress());
            } catch (UnknownHostException e) {
                AppLogger.verboseLog(logTag, "excute UnknownHostException = " + e.toString());
            }
            PingDiagnoseLogger.this.traces.add(hop);
            // Empty output ends the trace here without building a result.
            if (TextUtils.isEmpty(traceInfo)) {
                return;
            }

            final int size = PingDiagnoseLogger.this.traces.size();
            final TracerouteContainer lastHop = PingDiagnoseLogger.this.traces.get(size - 1);
            // When the domain equals targetIp before the limit, this hop is dropped and one last
            // probe runs at TTL 30, which then builds the result.
            if (lastHop.getDomain()
                    .equals(PingDiagnoseLogger.this.targetIp)
                    && PingDiagnoseLogger.this.ttl < hopLimit) {
                PingDiagnoseLogger.this.ttl = hopLimit;
                PingDiagnoseLogger.this.traces.remove(size - 1);
                final PingHopProbe ph = new PingHopProbe(
                        hopLimit);
                ph.probe();
            } else if (PingDiagnoseLogger.this.ttl < hopLimit) {
                PingDiagnoseLogger.this.ttl = PingDiagnoseLogger.this.ttl + 1;
                final PingHopProbe ph = new PingHopProbe(
                        hopLimit);
                ph.probe();
            } else {
                buildResult(PingDiagnoseLogger.this.traces);
            }
        }
    }
}
