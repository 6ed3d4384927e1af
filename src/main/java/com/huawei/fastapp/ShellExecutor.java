/*
 * Runs shell commands by starting one sh process, writing each command to its stdin followed by
 * exit, and gathering stdout text, stderr text and the exit code into a CommandResult. An optional
 * progress listener gets every stdout line as it is read, along with the start time, and the whole
 * stdout once the process is done. Failures never throw: they are logged and reported as result -1
 * with whatever output was gathered.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {
    public static final String NEWLINE = "\n";
    public static final String EXIT = "exit\n";
    public static final String CHMOD = "chmod";
    public static final String SU = "su";
    public static final String SH = "sh";
    private static final String TAG = "DiagnoseUtil";
    /**
     * Null when built with the no-arg constructor; every listener call is guarded by a null check.
     */
    private SearchSession.ProgressListener listener;

    public ShellExecutor() {
    }

    public ShellExecutor(SearchSession.ProgressListener progressListener) {
        this.listener = progressListener;
    }

    private CommandResult runCommands(String[] commands) {
        // A null or empty array never starts a process and returns -1 with null outputs, unlike a
        // failed run, whose outputs are strings.
        if ((commands == null) || (commands.length == 0)) {
            AppLogger.verboseLog("DiagnoseUtil", "commands is null or length is 0");
            return new CommandResult(-1, null, null);
        }
        // Taken before the process starts and passed with each output line, so the listener can
        // measure time from launch.
        long cmdStartTime = System.nanoTime();
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        int result = -1;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(SH);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; the rest are sent as UTF-8 bytes, each followed by a
                // newline and flushed.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes("UTF-8"));
                os.writeBytes(NEWLINE);
                os.flush();
            }
            // Sending exit lets the shell end, which closes its stdout so the read loop below
            // reaches end of stream.
            os.writeBytes(EXIT);
            os.flush();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            String successLine;
            while ((successLine = successResult.readLine()) != null) {
                successMsg.append(successLine).append(NEWLINE);
                if (listener != null) {
                    listener.onPingTime(successLine, cmdStartTime);
                }
            }
            String errorLine;
            while ((errorLine = errorResult.readLine()) != null) {
                errorMsg.append(errorLine).append(NEWLINE);
            }
            // Reached only after both streams hit end of stream; any exception before this leaves
            // result at -1.
            result = process.waitFor();
        } catch (IOException e) {
            AppLogger.verboseLog("DiagnoseUtil", ((" begin to silent process IOException :" + e.toString())));
        } catch (Exception e) {
            AppLogger.verboseLog("DiagnoseUtil", ((" begin to silent process Exception :" + e.toString())));
        } finally {
            // Streams are closed and the process destroyed on every path, including after an
            // exception.
            FileHelper.closeQuietly(os);
            FileHelper.closeQuietly(successResult);
            FileHelper.closeQuietly(errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // Called even after a failure, with the partial or empty stdout.
        if (listener != null) {
            listener.onPingLine(successMsg.toString());
        }
        return new CommandResult(result, successMsg.toString(), errorMsg.toString());
    }

    /**
     * Wraps one command in a single-element array; a null command is skipped, so the shell
     * receives only exit.
     */
    public CommandResult runCommand(String command) {
        return runCommands(new String[]{command});
    }


    /**
     * Holder of an exit code and captured output; the no-arg constructor leaves result 0 and both
     * messages null, and toString prints all three.
     */
    public static class CommandResult {

        private int result;

        private String errorMsg;

        private String successMsg;


        public CommandResult() {
        }

        public CommandResult(int result) {
            this.result = result;
        }

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return this.errorMsg;
        }

        public int getResult() {
            return this.result;
        }

        public String getSuccessMsg() {
            return this.successMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setSuccessMsg(String successMsg) {
            this.successMsg = successMsg;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append("CommandResult [");
            builder.append("result=");
            builder.append(this.result);
            builder.append(", ");
            builder.append("successMsg=");
            builder.append(this.successMsg);
            builder.append(", ");
            builder.append("errorMsg=");
            builder.append(this.errorMsg);
            builder.append("]");
            return builder.toString();
        }
    }
}
