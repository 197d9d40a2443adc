// Stand-in for the KryoNet fork that no registry here serves: one TCP link whose objects are
// written and read by Kryo. Written from the calls in this project, not from the fork's source.
package com.esotericsoftware.kryonet;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * Each object goes as its length and then its Kryo bytes, so reading a frame never holds the Kryo
 * that the other direction writes with.
 */
public class Connection {
    private final Kryo kryo;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final int objectBufferSize;

    Connection(Kryo kryo, Socket socket, int writeBufferSize, int objectBufferSize) throws IOException {
        this.kryo = kryo;
        this.socket = socket;
        this.objectBufferSize = objectBufferSize;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), writeBufferSize));
    }

    /**
     * This throws IOException, unlike KryoNet, whose sendTCP returns the bytes sent and closes the
     * link on failure.
     */
    public void sendTCP(Object object) throws IOException {
        byte[] bytes;
        synchronized (kryo) {
            Output output = new Output(256, objectBufferSize);
            kryo.writeClassAndObject(output, object);
            bytes = output.toBytes();
        }
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    public boolean isConnected() {
        return !socket.isClosed();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already gone.
        }
    }

    /**
     * Tells the listeners of this connection, hands them each object read, and returns when the
     * link is closed from either side.
     */
    void serve(List<Listener> listeners) {
        listeners.forEach(l -> l.connected(this));
        try {
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > objectBufferSize) {
                    throw new IOException("Object of " + length + " bytes is over the buffer size");
                }
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                Object object;
                synchronized (kryo) {
                    object = kryo.readClassAndObject(new Input(bytes));
                }
                listeners.forEach(l -> l.received(this, object));
            }
        } catch (Exception e) {
            close();
        }
        listeners.forEach(l -> l.disconnected(this));
    }
}
