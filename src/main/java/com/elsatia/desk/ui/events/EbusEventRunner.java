/*
 * Callback that EBus calls with each dispatched event of type T.
 */
package com.elsatia.desk.ui.events;

public interface EbusEventRunner<T extends EbusEvent> {

    void run(T event);

}
