package com.garvorix.zombie_apocalypse_minecraft;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Runs the promo backend stand-in (stubs/promo-backend) beside the app, serving one folder. Its log
 * of requests goes to target/promo-backend.log.
 */
final class PromoBackendProcess {

    static final File TEST_FOLDER = new File("target/promo-backend");
    /**
     * Null while none runs; start and stop are synchronized on the class, so only one process is
     * launched at a time.
     */
    private static Process process;

    static synchronized void start(File folder) throws Exception {
        if (process != null) {
            return;
        }
        // Both output streams are appended to one log file, so repeated runs keep adding to it.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/promo-backend/PromoBackend.java", folder.getPath(), "target/promo-backend.p12")
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/promo-backend.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Tries every 100 ms; fails when the process has exited or on the 301st failed connection,
        // about 30 s, with the last connection error as cause.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception notYet) {
                if (!process.isAlive() || tries == 300) {
                    throw new IllegalStateException("the promo backend stand-in did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    /** Has the stand-in answer /lk/ with these lines from now on. */
    static void respond(String... lines) throws Exception {
        TEST_FOLDER.mkdirs();
        Files.write(new File(TEST_FOLDER, "response.txt").toPath(), Arrays.asList(lines));
        start(TEST_FOLDER);
    }

    static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Starts MainActivity and waits until its request to the promo backend has been answered and handled. */
    static MainActivity startMainActivity() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Joins each live thread whose stack shows a frame from a nested or anonymous class of
        // MainActivity, so the request it started has finished before the idle.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    thread.getKey().join();
                    break;
                }
            }
        }
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
