// Stand-in for the KryoNet fork that no registry here serves: a client over TCP only, with Kryo
// from Maven Central. The UDP port is taken but not used.
package com.esotericsoftware.kryonet;

import com.esotericsoftware.kryo.Kryo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * connect opens the link; the thread from start serves each opened link until it closes.
 */
public class Client {
    private final Kryo kryo = new Kryo();
    private final int writeBufferSize;
    private final int objectBufferSize;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Connection> opened = new LinkedBlockingQueue<>();
    private volatile Connection connection;
    private Thread updateThread;

    public Client(int writeBufferSize, int objectBufferSize) {
        this.writeBufferSize = writeBufferSize;
        this.objectBufferSize = objectBufferSize;
    }

    public Kryo getKryo() {
        return kryo;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void start() {
        updateThread = new Thread(() -> {
            try {
                while (true) opened.take().serve(listeners);
            } catch (InterruptedException e) {
                // Stopped.
            }
        }, "Client");
        updateThread.setDaemon(true);
        updateThread.start();
    }

    public boolean isConnected() {
        Connection current = connection;
        return current != null && current.isConnected();
    }

    public void connect(int timeout, String host, int tcpPort, int udpPort) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, tcpPort), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        connection = new Connection(kryo, socket, writeBufferSize, objectBufferSize);
        opened.add(connection);
    }

    public void stop() {
        if (connection != null) connection.close();
        if (updateThread != null) updateThread.interrupt();
    }

    /**
     * This only stops, unlike KryoNet, whose dispose also closes the client's selector for good.
     */
    public void dispose() throws IOException {
        stop();
    }
}
