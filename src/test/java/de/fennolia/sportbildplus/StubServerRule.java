/*
 * A JUnit rule that makes sure a local server answers on a fixed port for the tests. Before the
 * tests it reuses whatever already listens there, or else starts a separate java process on a
 * source file with the port and a data folder and waits for it. After the tests it stops only a
 * process that it started itself.
 */
package de.fennolia.sportbildplus;

import java.io.File;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in (stubs/LibraryServer.java) on port 8765 unless something answers there. */
public class StubServerRule extends ExternalResource {
    public static final int PORT = 8765;
    private Process _process;

    @Override
    protected void before() throws Throwable {
        // If something already answers, _process stays null, so after() leaves that server
        // running.
        if (answers()) {
            return;
        }
        _process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/LibraryServer.java", String.valueOf(PORT), "stubs/data").inheritIO().start();
        // Polls up to 300 times at 100 ms, which is about 30 s.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            // Stops the started process before throwing, so a failed start leaves no child process
            // behind.
            after();
            throw new IllegalStateException("The server stand-in did not start");
        }
    }

    @Override
    protected void after() {
        if (_process != null) {
            _process.destroy();
            try {
                _process.waitFor();
            } catch (InterruptedException ignored) {
            }
            _process = null;
        }
    }

    /**
     * Treats a successful TCP connect on localhost as "answering"; any exception means no.
     */
    private static boolean answers() {
        try {
            new Socket("localhost", PORT).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
