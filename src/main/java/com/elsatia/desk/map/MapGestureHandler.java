package com.elsatia.desk.map;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;

/**
 * Map input after the stage: a tap goes to MapScreen.handleTap, a drag pans the camera, and a
 * pinch or the mouse wheel zooms it.
 */
public class MapGestureHandler extends GestureDetector {
    /**
     * Zoom factor of one wheel step; scrolling down zooms out.
     */
    private static final float WHEEL_STEP = 1.1f;

    private final OrthographicCamera camera;

    public MapGestureHandler(MapScreen mapScreen) {
        super(new MapGestures(mapScreen));
        this.camera = mapScreen.getCamera();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // amountY 1 multiplies zoom by 1.1; amountY -2 divides it by 1.21.
        camera.zoom *= (float) Math.pow(WHEEL_STEP, amountY);
        return true;
    }

    private static class MapGestures extends GestureAdapter {
        private final MapScreen mapScreen;
        private final OrthographicCamera camera;
        /**
         * The world point under the pointer at touch down, kept under it while dragging.
         */
        private final Vector3 grab = new Vector3();
        private final Vector3 under = new Vector3();
        private float initialZoom;

        MapGestures(MapScreen mapScreen) {
            this.mapScreen = mapScreen;
            this.camera = mapScreen.getCamera();
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // Pinch zoom scales from the zoom at touch down, not from the last zoom event.
            initialZoom = camera.zoom;
            // Update first, so that unproject uses the current position and zoom.
            camera.update();
            camera.unproject(grab.set(x, y, 0));
            // false lets the touch reach the input processors after this one.
            return false;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return mapScreen.handleTap(x, y);
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            camera.unproject(under.set(x, y, 0));
            // Moves the camera by the gap, so grab sits under the pointer again.
            camera.position.add(grab.x - under.x, grab.y - under.y, 0);
            camera.update();
            return true;
        }

        @Override
        public boolean zoom(float initialDistance, float distance) {
            // Fingers going from 100 to 200 apart halve the zoom.
            camera.zoom = initialZoom * initialDistance / distance;
            return true;
        }
    }
}
