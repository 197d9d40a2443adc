/*
 * Event holding a Screen class, delivered through EBus like any other EbusEvent.
 */
package com.elsatia.desk.ui.events;

import com.badlogic.gdx.Screen;

public class SetScreenEvent implements EbusEvent{

    public Class<? extends Screen> clazz;

    public SetScreenEvent(Class<? extends Screen> clazz) {
        this.clazz = clazz;
    }
}
