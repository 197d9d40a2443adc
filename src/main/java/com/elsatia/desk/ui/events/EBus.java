/*
 * Queues events from any thread and delivers them later, when update is called, to runners
 * registered for the event's exact runtime class. fire only logs the event and adds it to a
 * concurrent queue. update drains that queue and runs each matching runner in the order it was
 * registered. Runners registered for a supertype are not found.
 */
package com.elsatia.desk.ui.events;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EBus {

    private final Queue<EbusEvent> events;
    private final Map<Class<? extends EbusEvent>, List<EbusEventRunner>> runners;

    public EBus() {
        this.events = new ConcurrentLinkedQueue<>();
        this.runners = new HashMap<>();
    }

    /**
     * Duplicates are not checked, so a runner added twice runs twice for each event.
     */
    public <T extends EbusEvent> void addRunner(Class<T> clazz, EbusEventRunner<T> runner) {
        runners.computeIfAbsent(clazz, i -> new ArrayList<>())
            .add(runner);
    }

    public void fire(EbusEvent event) {
        Gdx.app.log("EBUS", "fired event: " + event.toString());
        events.add(event);
    }

    public void update() {
        while (!events.isEmpty()) {
            // Events fired by a runner during update are handled in the same loop.
            EbusEvent e = events.poll();
            var list = runners.get(e.getClass());

            if (list != null) {
                list.forEach(it -> it.run(e));
            }
        }
    }

}
