/*
 * Runs "ping -c 5" against the inherited host through ShellExecutor and returns the command line
 * followed by the command's output. It returns an empty string when the host is rejected or
 * running the command throws.
 */
package com.huawei.fastapp;

/**
 * ping任务
 *
 */
public class PingDiagnoser extends UrlTask {
    /**
     * 构造函数
     */
    public PingDiagnoser() {
        logTag = "PingDiagnoseLogger";
    }

    @Override
    public String execute2() {
        if (!isValidHost(host)) {
            AppLogger.verboseLog(logTag, "diagnose error: invalid host");
            return "";
        }
        ShellExecutor executor = new ShellExecutor();
        try {
            String command = "ping -c 5 " + host;
            ShellExecutor.CommandResult commandResult = executor.runCommand(command);
            // Error output is only logged, and the success output is still returned.
            if (!StringCheckUtils.isEmpty(commandResult.getErrorMsg())) {
                AppLogger.verboseLog(logTag, "diagnose error:" + commandResult.getErrorMsg());
            }
            return command + "\n" + commandResult.getSuccessMsg();
        } catch (Exception e) {
            AppLogger.verboseLog(logTag, "diagnose exception:" + e.toString());
            return "";
        }
    }

    private static boolean isValidHost(String value) {
        if (value == null || value.isEmpty() || value.startsWith("-")) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only letters, digits and . - _ : pass, so a space or a shell symbol rejects the
            // host.
            if (!Character.isLetterOrDigit(c) && ".-_:".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
