/*
 * Draws the tiled map with its points, reacts to taps and to outside focus commands, and offers an
 * in-app editor that writes the points back to JSON. show() loads mapData and sizes the camera, so
 * it must run before render, resize or either tap or focus handler, all of which read mapData.
 * Points are stored in normalized -1..1 coordinates and mapped to world units (map width and
 * height) each time they are used. Pressing Q toggles debug mode, where a tap selects a point for
 * the ImGui editor instead of opening its article popup.
 */
package com.elsatia.desk.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.elsatia.desk.map.service.MapLoader;
import com.elsatia.desk.map.service.TiledMapRenderer;
import com.elsatia.desk.map.ui.ArticlePopup;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class MapScreen extends ScreenAdapter {
    /**
     * Capacities given to each ImString in the editor; they bound how much text the title,
     * description and image fields can hold.
     */
    private static final int TITLE_BUF_SIZE = 256;
    private static final int DESC_BUF_SIZE = 8192;
    private static final int IMG_BUF_SIZE = 512;

    private static final Logger LOGGER = LoggerFactory.getLogger(MapScreen.class);
    /**
     * Tap radius in world units at zoom 1; handleTap multiplies it by camera.zoom, so at zoom 0.5
     * the radius is 200.
     */
    private static final float HIT_RADIUS = 400f;
    /**
     * Local file that savePoints overwrites in full.
     */
    private static final String SAVE_PATH = "../assets/map.json";

    private final TiledMapRenderer mapRenderer;
    private final MapLoader mapLoader;
    private final OrthographicCamera camera;
    private final Stage stage;
    /**
     * Reused by every handleTap call so a tap does not allocate a new vector.
     */
    private final Vector3 unprojectPos = new Vector3();
    private final ArticlePopup articlePopup;

    private MapLoader.MapDataDto mapData;
    private boolean isDebug = false;
    /**
     * Non-null only while in debug mode; render draws the editor for it each frame.
     */
    private MapLoader.PointDto selectedPointForEdit = null;

    @Inject
    public MapScreen(TiledMapRenderer mapRenderer,
                     MapLoader mapLoader,
                     ArticlePopup articlePopup) {
        this.mapRenderer = mapRenderer;
        this.mapLoader = mapLoader;
        this.articlePopup = articlePopup;
        this.camera = new OrthographicCamera();
        this.stage = new Stage(new ScreenViewport());
    }

    public void show() {
        // Loaded first because the camera sizing below needs the map's width and height.
        this.mapData = mapLoader.load("map.json");

        // Expand horizontal FOV by the screen aspect.
        float aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        camera.setToOrtho(false, mapData.width() * aspect, mapData.height());
        camera.position.set(mapData.width() / 2f, mapData.height() / 2f, 0);
        camera.update();

        // The stage comes first so popup widgets get input before the gesture handler pans or taps
        // the map.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, new MapGestureHandler(this)));
    }

    public void render(float delta) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.Q)) {
            isDebug = !isDebug;
            // Leaving debug mode also closes the editor.
            if (!isDebug) selectedPointForEdit = null;
            LOGGER.info("Debug mode: {}", isDebug);
        }
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();

        mapRenderer.render(camera, mapData, isDebug);

        stage.act(delta);
        stage.draw();

        if (selectedPointForEdit != null) {
            drawEditor(selectedPointForEdit);
        }
    }

    /**
     * Runs before the first render, so it depends on mapData already being loaded by show().
     */
    public void resize(int w, int h) {
        stage.getViewport().update(w, h, true);
        float aspect = (float) w / h;
        // Keeps the full map height visible and widens the view by the aspect; e.g. a map height
        // of 2000 on a 1920x1080 window gives a viewport width of about 3556.
        camera.viewportWidth = mapData.height() * aspect;
        camera.viewportHeight = mapData.height();
        // Resizing re-centres the camera, discarding any pan.
        camera.position.set(mapData.width() / 2f, mapData.height() / 2f, 0);
        camera.update();
    }

    public void dispose() {
        stage.dispose();
    }

    public OrthographicCamera getCamera() { return camera; }

    public void focusOnPlace(String placeName) {
        for (MapLoader.PointDto p : mapData.points()) {
            if (p.title().equals(placeName)) {
                // Maps -1..1 to 0..width; e.g. x = 0.5 on a width of 4000 gives (1.5 / 2) * 4000 =
                // 3000.
                float px = (p.x() + 1f) / 2f * mapData.width();
                float py = (p.y() + 1f) / 2f * mapData.height();
                camera.position.set(px, py, 0);
                // Zoom 0.5 shows half the usual width and height, a 2x magnification.
                camera.zoom = 0.5f;
                camera.update();
                // Titles are compared case-sensitively and the first match wins, so a duplicate
                // title is never focused.
                articlePopup.show(stage, p);
                return;
            }
        }
        LOGGER.warn("Place not found on map: {}", placeName);
    }

    /**
     * Returns true when a point was hit so the caller can treat the tap as consumed; the first
     * point in list order within the radius wins, not the nearest.
     */
    public boolean handleTap(float screenX, float screenY) {
        unprojectPos.set(screenX, screenY, 0);
        // Converts screen coordinates, with y pointing down, into world coordinates.
        camera.unproject(unprojectPos);
        float wx = unprojectPos.x;
        float wy = unprojectPos.y;
        for (MapLoader.PointDto p : mapData.points()) {
            float px = (p.x() + 1f) / 2f * mapData.width();
            float py = (p.y() + 1f) / 2f * mapData.height();
            float dist = (float) Math.sqrt((wx - px) * (wx - px) + (wy - py) * (wy - py));
            // E.g. at zoom 1 a point at (3000, 1000) is hit by a tap at (3300, 1000), since 300 <
            // 400.
            if (dist < HIT_RADIUS * camera.zoom) {
                if (isDebug) {
                    selectedPointForEdit = p;
                } else {
                    articlePopup.show(stage, p);
                }
                return true;
            }
        }
        return false;
    }

    public void focusOnMap() {
        camera.position.set(mapData.width() / 2f, mapData.height() / 2f, 0);
        camera.update();
        camera.zoom = 1f;
    }

    private void drawEditor(MapLoader.PointDto p) {
        ImGui.begin("Point Editor", ImGuiWindowFlags.None);

        // ImGui writes the slider value back into a one-element array, and the point is updated
        // only when the slider reports a change.
        float[] xVal = {p.x()};
        if (ImGui.sliderFloat("x", xVal, -1f, 1f)) p.setX(xVal[0]);
        float[] yVal = {p.y()};
        if (ImGui.sliderFloat("y", yVal, -1f, 1f)) p.setY(yVal[0]);

        // The buffer is rebuilt from the point every frame, so the point itself holds the edited
        // text between frames.
        ImString titleStr = new ImString(p.title(), TITLE_BUF_SIZE);
        if (ImGui.inputText("Title", titleStr)) {
            String newTitle = titleStr.get().trim();
            // The title is trimmed and a blank title is ignored, so the point keeps its old one.
            if (!newTitle.isEmpty()) p.setTitle(newTitle);
        }

        ImString descStr = new ImString(p.description(), DESC_BUF_SIZE);
        if (ImGui.inputTextMultiline("Description", descStr)) {
            // The description is stored as typed and may be empty.
            p.setDescription(descStr.get());
        }

        ImGui.separator();

        if (ImGui.button("Save to file")) {
            // Writes every point in mapData, not only the one being edited.
            savePoints();
        }

        ImGui.end();
    }

    private void savePoints() {
        FileHandle file = Gdx.files.local(SAVE_PATH);
        // writer(false, ...) truncates the file; try-with-resources closes the writer, and any
        // IOException is only logged.
        try (JsonWriter w = new JsonWriter(file.writer(false, "UTF-8"))) {
            w.object();
            w.object("tiles");
            // The tile block is written back from the loaded values, so only the points change.
            w.set("size", mapData.tiles().size());
            w.set("dir", mapData.tiles().dir());
            w.set("prefix", mapData.tiles().prefix());
            w.set("rows", mapData.tiles().rows());
            w.set("cols", mapData.tiles().cols());
            w.pop();

            w.array("points");
            for (MapLoader.PointDto p : mapData.points()) {
                w.object();
                w.set("x", p.x());
                w.set("y", p.y());
                w.set("title", p.title());
                w.set("description", p.description());
                w.set("iconPath", p.iconPath());
                // The images key is omitted when the list is null or empty.
                if (p.images() != null && !p.images().isEmpty()) {
                    w.array("images");
                    for (String img : p.images()) w.value(img);
                    w.pop();
                }
                w.pop();
            }
            w.pop(); // array
            w.pop(); // object
            LOGGER.info("Saved {} points to {}", mapData.points().size(), SAVE_PATH);
        } catch (IOException e) {
            LOGGER.error("Failed to save map data", e);
        }
    }
}
