/*
 * Runs the system ping command five times against the parsed host. The result is the command line
 * followed by the command's standard output. Error output is only logged, and an exception gives
 * an empty result.
 */
package com.huawei.appmarket.sdk.diagnose.task;

import com.huawei.appmarket.sdk.foundation.diagnose.exec.CommandExecutor;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

/**
 * ping task
 */
public class PingDiagnose extends AbstractDiagnose {

    public PingDiagnose() {
        tag = "PingDiagnoseLogger";
    }

    @Override
    public String diagnose() {
        CommandExecutor ping = new CommandExecutor();
        try {
            String url = "ping -c 5 " + this.host;
            CommandExecutor.Result container = ping.execute(url);
            // Error output does not stop the run; the standard output is still returned.
            if (!StringUtils.isBlank(container.getError())) {
                HiAppLogger.info2(tag, "diagnose error:" + container.getError());
            }
            // For example, the result reads "ping -c 5 host", a newline, then the ping output.
            url = url + "\n" + container.getOutput();

            return url;
        } catch (Exception e) {
            HiAppLogger.info2(tag, "diagnose exception:" + e.toString());
        }
        return "";
    }

}
