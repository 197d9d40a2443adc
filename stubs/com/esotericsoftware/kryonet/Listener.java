// Stand-in for the KryoNet fork that no registry here serves: the listener API that this project
// calls, with Listener as an interface.
package com.esotericsoftware.kryonet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public interface Listener {

    default void connected(Connection connection) {
    }

    default void disconnected(Connection connection) {
    }

    default void received(Connection connection, Object object) {
    }

    /**
     * Hands each received object to the handler of its exact class; other objects are dropped.
     */
    class TypeListener implements Listener {
        private final Map<Class<?>, BiConsumer<Connection, Object>> handlers = new ConcurrentHashMap<>();

        public <T> void addTypeHandler(Class<T> type, BiConsumer<Connection, T> handler) {
            handlers.put(type, (connection, object) -> handler.accept(connection, type.cast(object)));
        }

        @Override
        public void received(Connection connection, Object object) {
            BiConsumer<Connection, Object> handler = handlers.get(object.getClass());
            if (handler != null) handler.accept(connection, object);
        }
    }

    abstract class ConnectionListener implements Listener {
        @Override
        public abstract void connected(Connection connection);

        @Override
        public abstract void disconnected(Connection connection);
    }
}
