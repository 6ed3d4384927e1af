/*
 * Starts one shell process and sends it the command followed by exit on standard input. It then
 * reads standard output to the end, then standard error, and waits for the exit code. The whole
 * output also goes to the listener once more after the run ends. The streams and the process are
 * released in finally, whether or not the run succeeded.
 */
package com.huawei.appmarket.sdk.foundation.diagnose.exec;

import com.huawei.appmarket.sdk.diagnose.core.Diagnose;
import com.huawei.appmarket.sdk.foundation.utils.IoUtils;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs a shell command line (ping and the like, for network diagnosis) in one "sh" process and
 * collects its output. Each output line goes to the listener as it is read, with the start time.
 */
public class CommandExecutor {
    private static final String TAG = "CommandExecutor";

    private static final String NEWLINE = "\n";

    /**
     * Sent after the command so the shell ends once the command finishes; without it, standard
     * output would never close and the first read loop would not end.
     */
    private static final String EXIT = "exit\n";

    private static final String SH = "sh";

    private Diagnose.ProgressListener listener;

    public CommandExecutor() {
    }

    public CommandExecutor(Diagnose.ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the command and waits for it to end. Failures are logged; the result then holds exit
     * code -1 and whatever output was read.
     */
    public Result execute(String command) {
        // Taken once before the process starts, so every onTime call gets the same nanoTime start
        // point; it is only useful for measuring elapsed time against another nanoTime reading.
        long startTime = System.nanoTime();
        Process process = null;
        DataOutputStream os = null;
        BufferedReader out = null;
        BufferedReader err = null;
        StringBuilder output = new StringBuilder();
        StringBuilder error = new StringBuilder();
        int exitCode = -1;
        try {
            process = Runtime.getRuntime().exec(SH);
            os = new DataOutputStream(process.getOutputStream());
            // A null command still sends exit, so the shell quits at once and the output is empty.
            if (command != null) {
                os.write(command.getBytes(StandardCharsets.UTF_8));
                os.writeBytes(NEWLINE);
            }
            os.writeBytes(EXIT);
            os.flush();
            out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            err = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
            String line;
            // Reads until the shell closes standard output, which happens when it exits.
            while ((line = out.readLine()) != null) {
                output.append(line).append(NEWLINE);
                if (listener != null) {
                    listener.onTime(line, startTime);
                }
            }
            while ((line = err.readLine()) != null) {
                error.append(line).append(NEWLINE);
            }
            // Reached only after both streams have ended. Any exception before this line leaves
            // exitCode at -1.
            exitCode = process.waitFor();
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "execute IOException: " + e.toString());
        } catch (InterruptedException e) {
            HiAppLogger.info2(TAG, "execute interrupted");
            // Restores the interrupt flag so the calling thread still sees the interrupt after
            // this method returns its result.
            Thread.currentThread().interrupt();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(err);
            if (process != null) {
                process.destroy();
            }
        }
        // Also runs after a logged failure, so the listener gets whatever output was collected,
        // possibly none.
        if (listener != null) {
            listener.onProgress(output.toString());
        }
        return new Result(exitCode, output.toString(), error.toString());
    }

    /**
     * Exit code and the collected standard and error output.
     */
    public static class Result {
        private final int exitCode;

        private final String output;

        private final String error;

        public Result(int exitCode, String output, String error) {
            this.exitCode = exitCode;
            this.output = output;
            this.error = error;
        }

        public int getExitCode() {
            return exitCode;
        }

        public String getOutput() {
            return output;
        }

        public String getError() {
            return error;
        }
    }
}
