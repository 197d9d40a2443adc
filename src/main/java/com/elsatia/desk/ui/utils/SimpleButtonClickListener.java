/*
 * Lets a SimpleCicker receive each click that ClickListener detects, with the event and local
 * coordinates passed unchanged.
 */
package com.elsatia.desk.ui.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * ClickListener that hands each click on to a SimpleCicker.
 */
public class SimpleButtonClickListener extends ClickListener {

    private final SimpleCicker cicker;

    public SimpleButtonClickListener(SimpleCicker cicker) {
        this.cicker = cicker;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        cicker.clicked(event, x, y);
    }
}
