/*
 * Callback that receives a scene2d input event and its x and y coordinates.
 */
package com.elsatia.desk.ui.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface SimpleCicker {
    void clicked(InputEvent event, float x, float y);
}
