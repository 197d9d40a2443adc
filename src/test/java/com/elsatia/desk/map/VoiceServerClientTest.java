/*
 * Checks that map commands sent over kryonet by VoiceServerStandIn move the running program's
 * camera, and that an unknown place leaves the camera where it is. It also checks that the client
 * connects again when a new server starts after the first one has stopped, and that commands are
 * carried out on the render thread.
 */
package com.elsatia.desk.map;

import static com.elsatia.desk.RunningApp.onRenderThread;
import static com.elsatia.desk.RunningApp.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.elsatia.desk.RunningApp;
import com.elsatia.desk.map.service.MapLoader;
import com.elsatia.deskl.VoiceServerStandIn;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class VoiceServerClientTest {

    @Test
    void voiceServerCommandsFocusAPlaceOrTheWholeMapAcrossReconnects() throws Exception {
        // The program, and so its client, starts before the server.
        MapScreen screen = RunningApp.start();
        MapLoader.MapDataDto map = new MapLoader().load("map.json");
        MapLoader.PointDto harbor = map.points().get(0);
        OrthographicCamera camera = screen.getCamera();
        onRenderThread(() -> {
            stage().clear();
            screen.focusOnMap();
            return null;
        });

        VoiceServerStandIn server = new VoiceServerStandIn();
        server.start();
        try {
            // command returns how many clients got the line, so a count above zero means the
            // client is connected and has the command.
            waitFor(() -> server.command("place " + harbor.title()) > 0);
            waitFor(() -> camera.zoom == 0.5f);
            // A point coordinate in -1..1 maps to world space as (c + 1) / 2 * size, so -1 gives 0
            // and 1 gives the full width or height.
            assertEquals((harbor.x() + 1f) / 2f * map.width(), camera.position.x, 0.01f);
            assertEquals((harbor.y() + 1f) / 2f * map.height(), camera.position.y, 0.01f);
            // The place command also adds one actor to the stage that was cleared above.
            assertTrue(onRenderThread(() -> stage().getActors().size == 1));

            server.command("place Nowhere");
            Thread.sleep(500);
            assertEquals(0.5f, onRenderThread(() -> camera.zoom));
            assertEquals((harbor.x() + 1f) / 2f * map.width(), camera.position.x, 0.01f);
        } finally {
            server.stop();
        }

        VoiceServerStandIn restarted = new VoiceServerStandIn();
        restarted.start();
        try {
            // "place Nowhere" changes nothing, so it is safe to send again and again while waiting
            // for the reconnect.
            waitFor(() -> restarted.command("place Nowhere") > 0);
            // Obeyed on the render thread, so the camera stays as it is while that thread is held.
            assertEquals(0.5f, onRenderThread(() -> {
                restarted.command("map");
                Thread.sleep(500);
                return camera.zoom;
            }));
            // "map" shows the whole map: zoom 1, centred on the middle of the map.
            waitFor(() -> camera.zoom == 1f);
            assertEquals(map.width() / 2f, camera.position.x, 0.01f);
            assertEquals(map.height() / 2f, camera.position.y, 0.01f);
        } finally {
            restarted.stop();
        }
    }

    /**
     * The client tries to connect every 3 seconds, the first time 5 seconds after the start.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 15 seconds covers the first attempt at 5 seconds and a few 3-second retries after it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(200);
        }
    }
}
