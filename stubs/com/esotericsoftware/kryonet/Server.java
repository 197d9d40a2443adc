// Stand-in for the KryoNet fork that no registry here serves: the server side that the voice
// server stand-in calls, over the same TCP links and Kryo as Client.
package com.esotericsoftware.kryonet;

import com.esotericsoftware.kryo.Kryo;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds on this machine only. The UDP port is held but nothing is sent on it.
 */
public class Server {
    private static final int BUFFER_SIZE = 16384;

    private final Kryo kryo = new Kryo();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private DatagramSocket udpSocket;
    private Thread acceptThread;

    public Kryo getKryo() {
        return kryo;
    }

    public void bind(int tcpPort, int udpPort) throws IOException {
        // KryoNet binds the wildcard address; this stub takes loopback only.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = new ServerSocket();
        // A restarted server binds again while the last one's links are still closing.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(loopback, tcpPort));
        udpSocket = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
    }

    /**
     * Accepts links on a thread of its own and serves each on another until it closes.
     */
    public void start() {
        acceptThread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Connection connection = new Connection(kryo, socket, BUFFER_SIZE, BUFFER_SIZE);
                    connections.add(connection);
                    Thread serveThread = new Thread(() -> {
                        // Objects from clients reach no listener and are dropped, unlike KryoNet,
                        // which hands them to server listeners.
                        connection.serve(List.of());
                        connections.remove(connection);
                    }, "Server connection");
                    serveThread.setDaemon(true);
                    serveThread.start();
                } catch (IOException e) {
                    // Closed by stop, or one failed accept.
                }
            }
        }, "Server");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Returns how many connections took the object.
     */
    public int sendToAllTCP(Object object) {
        int sent = 0;
        for (Connection connection : connections) {
            try {
                connection.sendTCP(object);
                sent++;
            } catch (IOException e) {
                connection.close();
            }
        }
        return sent;
    }

    /**
     * Returns once the accept thread has left accept, as until then the port stays taken.
     */
    public void stop() {
        connections.forEach(Connection::close);
        udpSocket.close();
        try {
            serverSocket.close();
            acceptThread.join();
        } catch (IOException | InterruptedException ignored) {
            // Already closed, or no longer waiting.
        }
    }
}
