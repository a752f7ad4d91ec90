package com.torteren.caller.id;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Brings up the stand-in lookup server (stubs/StandInServer.java) as its own process, once, and
 * waits for the answers that reach the main looper.
 */
public final class StandIn {

    /**
     * Set only by start when it spawns a process, and kept across tests in the same JVM.
     */
    private static Process server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // Checks the port rather than the server field, so a server left over from an earlier test
        // class is reused, and so is any other process on port 443.
        if (listening()) {
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/StandInServer.java", "target/stand-in.p12", "stand-in", "stubs/directory.txt")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stand-in.log"))).start();
        // Kills the server when the test JVM exits, because no test tears it down between classes.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 300 times at 100 ms, about 30 seconds, and each failed connect can add up to
        // 500 ms more.
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stand-in server did not start", listening());
    }

    /** Takes the server down, as a network that fails; the next start brings it back. */
    public static synchronized void stop() throws Exception {
        server.destroy();
        // Waits for the process to exit so the port is already closed when the test continues.
        server.waitFor();
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // A connect within 500 ms counts as up; any IOException, refused or timed out, counts
            // as down.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs every task already posted to the main looper, where the app's reply
            // callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The deadline is checked only after done has failed, so a condition met on the last
            // poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The text of a view in row position of the list, as its adapter binds it. */
    public static String rowText(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds a fresh holder of view type 0 instead of reading laid-out children, so it works on
        // a list that was never measured; every row is read as type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }
}
