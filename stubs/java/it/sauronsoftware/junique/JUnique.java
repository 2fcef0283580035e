/*
 * Stand-in for the JUnique library, which Maven Central does not serve. A lock id is a file lock
 * under the temp folder, held by one process at a time; its holder listens on the loopback
 * interface, and the port is written beside the lock for sendMessage to find.
 */
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class JUnique {

    /** Held for the life of the process: a lock whose file is collected is let go. */
    private static final Map<String, FileLock> LOCKS = new HashMap<>();

    private static File file(String id, String suffix) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "junique");
        dir.mkdirs();
        return new File(dir, id + suffix);
    }

    public static void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
        FileLock lock;
        try {
            lock = new RandomAccessFile(file(id, ".lock"), "rw").getChannel().tryLock();
        } catch (IOException | OverlappingFileLockException ex) {
            lock = null;
        }
        if (lock == null) {
            throw new AlreadyLockedException(id);
        }
        LOCKS.put(id, lock);
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Files.write(file(id, ".port").toPath(), String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
            Thread listener = new Thread(() -> serve(server, handler), "JUnique " + id);
            listener.setDaemon(true);
            listener.start();
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot listen for messages to " + id, ex);
        }
    }

    private static void serve(ServerSocket server, MessageHandler handler) {
        while (true) {
            try (Socket socket = server.accept()) {
                String reply = handler.handle(new DataInputStream(socket.getInputStream()).readUTF());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeBoolean(reply != null);
                out.writeUTF(reply == null ? "" : reply);
                out.flush();
            } catch (IOException ex) {
                System.err.println("JUnique: " + ex);
            }
        }
    }

    /** Returns the holder's reply, or null when it replied null or no holder can be reached. */
    public static String sendMessage(String id, String message) {
        try {
            int port = Integer.parseInt(new String(Files.readAllBytes(file(id, ".port").toPath()), StandardCharsets.UTF_8).trim());
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                new DataOutputStream(socket.getOutputStream()).writeUTF(message);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                boolean hasReply = in.readBoolean();
                String reply = in.readUTF();
                return hasReply ? reply : null;
            }
        } catch (IOException | NumberFormatException ex) {
            System.err.println("JUnique: " + ex);
            return null;
        }
    }
}
