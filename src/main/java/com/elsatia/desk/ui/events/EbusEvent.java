/*
 * Marker type for objects that EBus can queue and dispatch.
 */
package com.elsatia.desk.ui.events;

public interface EbusEvent {
}
