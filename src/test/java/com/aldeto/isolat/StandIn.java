package com.aldeto.isolat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the server stand-in of stubs/server in its own JVM, bound to the given loopback addresses. */
class StandIn implements AutoCloseable {

    private final Process process;

    StandIn(File data, String... addresses) throws Exception {
        data.mkdirs();
        File log = new File(data, "server.log");
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/server/Server.java", data.getPath(), "target/stub-tls/server.p12"));
        command.addAll(Arrays.asList(addresses));
        // Output and errors both go to server.log, which is what the start-up loop reads.
        process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        long deadline = System.currentTimeMillis() + 30000;
        while (!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("stand-in listening")) {
            // A dead process, or 30 seconds without the marker, fails with the whole log in the
            // message.
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stand-in did not start: " + new String(Files.readAllBytes(log.toPath())));
            }
            Thread.sleep(100);
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        // Blocks until the process has exited, so close returns only after the server is gone.
        process.waitFor();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
