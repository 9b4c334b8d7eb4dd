package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * Runs the platform stand-in (PlatServer) in its own JVM for the tests and the run (an HTTPS
 * server can't run in the Robolectric JVM, whose Conscrypt breaks the JDK's TLS server), and
 * points this JVM's HTTPS calls at its tunnel (https.proxyHost/https.proxyPort). Its key store
 * and class path come from the -Dstandin.* settings of app/pom.xml; its log goes to
 * target/standin-plat.log. Use it as a JUnit rule or start()/stop() it.
 */
public class PlatServerProcess extends ExternalResource {
    private Process process;
    private BufferedReader out;
    private Writer in;
    private File received;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public PlatServerProcess start() throws IOException {
        received = new File(System.getProperty("standin.received"), String.valueOf(System.nanoTime()));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("standin.classes"), PlatServer.class.getName(),
                System.getProperty("standin.keystore"), System.getProperty("standin.keystorePassword"),
                received.getPath());
        File log = new File(new File(System.getProperty("standin.classes")).getParentFile(), "standin-plat.log");
        pb.redirectError(ProcessBuilder.Redirect.appendTo(log));
        process = pb.start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        String ready = out.readLine();
        if (ready == null || !ready.startsWith("READY ")) {
            throw new IOException("PlatServer did not start, see " + log);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", ready.substring(6).trim());
        return this;
    }

    public void stop() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Sends one command line (see PlatServer) and returns its answer after "OK ". */
    public synchronized String command(String line) throws IOException {
        in.write(line + "\n");
        in.flush();
        String reply = out.readLine();
        if (reply == null || !reply.startsWith("OK ")) {
            throw new IOException("PlatServer: " + line + " -> " + reply);
        }
        return reply.substring(3);
    }

    /** The folder where the server keeps the files uploaded to path. */
    public File received(String path) {
        return new File(received, path);
    }
}
