/*
 * Runs a batch of commands through one "sh" process and returns its exit code with the captured
 * stdout and stderr in a ShellResult. Commands go to the shell's stdin one per line, followed by
 * "exit". Both output streams are then read to the end before waiting for the exit code. Streams
 * are closed and the process destroyed in the finally block. A single shared instance is reached
 * through getInstance.
 */
package com.calvero.common.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * Class the wraps up the return of an executed command
     */
    public class ShellResult {

        private int returnCode;
        private String successMsg;
        private String errorMsg;

        public ShellResult(int returnCode, String successMsg, String errorMsg) {
            super();
            this.returnCode = returnCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getSuccessMsg() {
            return successMsg;
        }

        @Override
        public String toString() {
            return "ShellResult [returnCode=" + returnCode + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg
                    + "]";
        }

    }

    private ShellUtils() {
    }

    private static ShellUtils INSTANCE = new ShellUtils();

    /**
     * Null entries are skipped, and a failing close is printed without stopping the rest.
     */
    private void closeQuietly(Closeable[] closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }

            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ShellUtils getInstance() {
        return INSTANCE;
    }

    public ShellResult execCommands(String[] commands) {
        // -1 is kept when the list is empty, when an IOException occurs before waitFor, or when
        // the wait is interrupted.
        int returnCode = -1;
        if (commands == null || commands.length < 1) {
            return new ShellResult(returnCode, null, null);
        }

        Process process = null;
        DataOutputStream stdin = null;
        InputStreamReader stdout = null;
        InputStreamReader stderr = null;
        BufferedReader inputBuffered = null;
        BufferedReader errorBuffered = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            stdin = new DataOutputStream(process.getOutputStream());

            // execute every command
            for (String command : commands) {
                // Null commands are skipped. getBytes uses the platform default charset.
                if (command != null) {
                    NtsLog.info("exec, command is " + command);
                    stdin.write(command.getBytes());
                    stdin.writeBytes("\n");
                    stdin.flush();
                }
            }

            // The trailing exit makes the shell terminate after the batch, which lets the readLine
            // loops below reach end of stream.
            stdin.writeBytes("exit\n");
            stdin.flush();

            // The builders are created only after the commands are written. An IOException before
            // this point leaves them null, so the result then carries null messages rather than
            // empty strings.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();

            stdout = new InputStreamReader(process.getInputStream());
            stderr = new InputStreamReader(process.getErrorStream());

            inputBuffered = new BufferedReader(stdout);
            errorBuffered = new BufferedReader(stderr);
            String tmp;
            while ((tmp = inputBuffered.readLine()) != null) {
                // Each line is re-terminated with "\n", so output "a\nb" is stored as "a\nb\n".
                successMsg.append(tmp + "\n");
            }

            while ((tmp = errorBuffered.readLine()) != null) {
                errorMsg.append(tmp + "\n");
            }

            try {
                // With a bare exit, sh exits with the status of the last command it ran, so the
                // code reflects the final command, not earlier ones.
                returnCode = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                returnCode = -1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(new Closeable[] {stdin, stdout, inputBuffered, stderr, errorBuffered });

            if (process != null) {
                process.destroy();
            }
        }

        return new ShellResult(returnCode, successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());

    }
}
