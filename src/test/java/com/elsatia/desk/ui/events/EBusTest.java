/*
 * Checks that events fired on another thread are held until update runs on the calling thread, and
 * that a runner for Base receives a Base but not a Sub.
 */
package com.elsatia.desk.ui.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elsatia.desk.RunningApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EBusTest {

    static class Base implements EbusEvent {
    }

    static class Sub extends Base {
    }

    @Test
    void eventsFromAnyThreadReachRunnersOfTheirExactClassOnlyAtUpdate() throws Exception {
        // fire logs through Gdx.app.
        RunningApp.start();
        EBus bus = new EBus();
        List<EbusEvent> got = new ArrayList<>();
        bus.addRunner(Base.class, got::add);

        Base base = new Base();
        Thread other = new Thread(() -> {
            bus.fire(base);
            bus.fire(new Sub());
        });
        other.start();
        other.join();
        // Nothing arrives before update, even after the firing thread has finished.
        assertTrue(got.isEmpty());

        bus.update();
        assertEquals(List.of(base), got);
    }
}
