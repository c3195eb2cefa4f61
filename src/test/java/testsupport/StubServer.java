/*
 * Makes sure the stub backend answers at BASE and gives tests two helpers: await, which spins
 * Robolectric's main looper so queued callbacks run, and post, which sends raw form data. start
 * checks answers() first and runs npm only when node_modules is missing. It then launches node and
 * polls answers() every 200 ms for up to 20 s. The launched process is held in a static field and
 * destroyed by a shutdown hook when the JVM exits.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub backend (stubs/server) once for the whole test run, unless one already answers,
 * and lets tests wait for Volley's replies on Robolectric's main looper.
 */
public final class StubServer {

    /**
     * Can be overridden through the solbevex.baseUrl property; paths are appended directly, so the
     * value must end with a slash.
     */
    public static final String BASE = System.getProperty("solbevex.baseUrl", "http://127.0.0.1:8090/");
    private static Process process;

    private StubServer() {
    }

    /**
     * Synchronized so that concurrent callers cannot launch two servers.
     */
    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        File dir = new File("stubs/server");
        if (!new File(dir, "node_modules").isDirectory()) {
            run(new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir));
        }
        process = new ProcessBuilder("node", "server.js").directory(dir)
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        // The server is stopped only at JVM exit, so one launch serves every test in the run.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!answers()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("stub server did not start; see stubs/server/server.log");
            }
            Thread.sleep(200);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            // Sleeping gives network threads time to deliver, and idling then runs whatever they
            // posted to the main looper; the condition is checked again before each sleep.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A plain POST of form data to the stub server, for a test's own setup calls. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Status 400 and above has no input stream, so the error body is read instead; either one
        // comes back as text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE).openConnection();
            // Only connecting is limited; any HTTP status, even an error, counts as answering,
            // while a refused connection throws IOException and gives false.
            c.setConnectTimeout(500);
            c.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void run(ProcessBuilder pb) throws Exception {
        // Shares the console so npm's output is visible; a nonzero exit aborts start().
        if (pb.inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("failed: " + pb.command());
        }
    }
}
