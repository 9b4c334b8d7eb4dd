package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Starts the calvero server stand-in {@link PlatServer} in its own JVM (TLS breaks inside
 * Robolectric's) and points this JVM's HTTPS at it by settings: https.proxyHost/https.proxyPort name
 * its CONNECT tunnel; the trust store with its certificate comes from surefire's argLine, as do
 * platserver.classes, platserver.keystore and platserver.password. One server a class loader, on
 * free ports; it ends with this JVM (it exits when its stdin closes).
 */
public final class PlatServerProcess {
    private static Writer commands;
    private static BufferedReader replies;

    private PlatServerProcess() {
    }

    public static synchronized void start() throws IOException {
        if (commands != null) {
            return;
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("platserver.classes"), PlatServer.class.getName(),
                System.getProperty("platserver.keystore"), System.getProperty("platserver.password"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        replies = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String ready = replies.readLine();
        if (ready == null || !ready.startsWith("READY ")) {
            process.destroy();
            throw new IOException("the calvero server stand-in did not start: " + ready);
        }
        commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", ready.split(" ")[2]);
    }

    /** Runs a control command line of the server (see PlatServer); its reply line. */
    public static synchronized String command(String line) throws IOException {
        start();
        commands.write(line + "\n");
        commands.flush();
        return replies.readLine();
    }
}
