/*
 * Keeps a KryoNet client connected to a local server and turns incoming MapCommandDto packets into
 * camera moves on the map screen. init() schedules connect() every 3 seconds; the first successful
 * run registers the packet classes, adds listeners and starts the client, and later runs only
 * reconnect when the link is down. setMapScreen must be called before any command arrives, because
 * the handlers call mapScreen.
 */
package com.elsatia.desk.map;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.elsatia.deskl.common.RegisterPackets;
import com.elsatia.deskl.common.packets.MapCommandDto;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class VoiceServerClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(VoiceServerClient.class);

    private final Client client;
    private final ScheduledExecutorService connector = Executors.newSingleThreadScheduledExecutor();
    /**
     * Read and written only by the single connector thread, so no synchronization is used.
     */
    private boolean initialized = false;

    @Inject
    public VoiceServerClient() {
        // The two sizes are the write buffer and object buffer sizes in bytes.
        this.client = new Client(16384, 16384);
    }

    private MapScreen mapScreen;

    public void setMapScreen(MapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    public void init() {
        // The first attempt is after 5 seconds; with a fixed delay each later run starts 3 seconds
        // after the previous one ends, so a slow connect never overlaps the next.
        connector.scheduleWithFixedDelay(this::connect, 5, 3, TimeUnit.SECONDS);
    }

    private void connect() {
        if (!initialized) {
            try {
                // Classes must be registered before the client starts so both ends serialize the
                // same packet types; if setup throws, initialized stays false and the next run
                // tries setup again.
                RegisterPackets.register(client.getKryo());
                Listener.TypeListener typeListener = new Listener.TypeListener();
                typeListener.addTypeHandler(MapCommandDto.class, (c, cmd) -> {
                    LOGGER.info("Received MapCommandDto: action={}, placeName={}", cmd.action, cmd.placeName);
                    // Any other action is ignored.
                    switch (cmd.action) {
                        // The handler runs on the network thread, so the camera and stage are
                        // changed on the libGDX render thread through postRunnable.
                        case OPEN_PLACE -> Gdx.app.postRunnable(() -> mapScreen.focusOnPlace(cmd.placeName));
                        case OPEN_MAP -> Gdx.app.postRunnable(() -> mapScreen.focusOnMap());
                    }
                });
                client.addListener(typeListener);
                client.addListener(new Listener.ConnectionListener() {
                    @Override
                    public void connected(Connection connection) {
                        LOGGER.info("Map client connected to voice server");
                    }

                    @Override
                    public void disconnected(Connection connection) {
                        LOGGER.info("Map client disconnected from voice server");
                    }
                });
                client.start();
                initialized = true;
            } catch (Exception e) {
                LOGGER.error("Failed to init map KryoNet client", e);
            }
        }

        if (client.isConnected()) return;

        try {
            // Blocks for up to 1000 ms, using TCP port 4000 and UDP port 4001.
            client.connect(1000, "127.0.0.1", 4000, 4001);
        } catch (IOException e) {
            // Logged at info because failures are expected until the server is up, and the next
            // scheduled run retries.
            LOGGER.info("Map client failed to connect, retrying...");
        }
    }

    public void dispose() {
        LOGGER.info("Stopping map client...");
        // Stops any further scheduled attempts; a run already in progress may still finish.
        connector.shutdown();
        client.stop();
        try {
            client.dispose();
        } catch (IOException e) {
            LOGGER.error("Error disposing map client", e);
        }
    }
}
