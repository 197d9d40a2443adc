/*
 * Drives the running program through RunningApp on its render thread and checks the map by reading
 * back-buffer pixels and scene2d actors. The program starts once for the class. Before each test,
 * map.json is read again, the stage is cleared and the camera is reset with focusOnMap, so tests
 * don't depend on one another's camera or popups. The ImGui tests call assumeTrue and are skipped
 * where ImGui's native library does not load. The point editor test also needs xdotool, since it
 * clicks through the X server.
 */
package com.elsatia.desk.map;

import static com.elsatia.desk.RunningApp.NO_IMGUI;
import static com.elsatia.desk.RunningApp.click;
import static com.elsatia.desk.RunningApp.frame;
import static com.elsatia.desk.RunningApp.imGuiLoads;
import static com.elsatia.desk.RunningApp.input;
import static com.elsatia.desk.RunningApp.onRenderThread;
import static com.elsatia.desk.RunningApp.onScreen;
import static com.elsatia.desk.RunningApp.pixel;
import static com.elsatia.desk.RunningApp.pressQ;
import static com.elsatia.desk.RunningApp.stage;
import static com.elsatia.desk.RunningApp.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.elsatia.desk.RunningApp;
import com.elsatia.desk.map.service.MapLoader;
import com.elsatia.desk.map.ui.ArticlePopup;
import com.github.tommyettinger.textra.TextraLabel;

import imgui.ImGui;
import imgui.ImGuiStyle;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MapScreenTest {

    /**
     * Packed as 0xRRGGBB, the form pixel returns, so they compare directly with assertEquals.
     */
    private static final int TOP_LEFT_TILE = 0x3c8c3c;
    private static final int TOP_RIGHT_TILE = 0x3c6e8c;
    private static final int BOTTOM_LEFT_TILE = 0x8c7a3c;
    private static final int BOTTOM_RIGHT_TILE = 0x6e3c8c;
    private static final int ICON = 0xf0c020;

    /**
     * Set once in startProgram and shared by every test.
     */
    private static MapScreen screen;
    private static MapLoader.MapDataDto map;

    @BeforeAll
    static void startProgram() throws Exception {
        screen = RunningApp.start();
    }

    @BeforeEach
    void wholeMap() throws Exception {
        // Loaded again, as the point editor test saves its edit.
        map = new MapLoader().load("map.json");
        // Stage and camera are touched only inside onRenderThread, as are all GL and scene2d calls
        // in these tests.
        onRenderThread(() -> {
            stage().clear();
            screen.focusOnMap();
            return null;
        });
    }

    @Test
    void mapShowsTilesAndIconsAndKeepsFullHeightOnResize() throws Exception {
        onRenderThread(() -> {
            // frame renders into the back buffer right before the reads, so pixel sees this state
            // of the map and not an older frame.
            frame();
            int w = Gdx.graphics.getWidth();
            int h = Gdx.graphics.getHeight();
            assertEquals(TOP_LEFT_TILE, pixel(w / 2 - 20, h / 2 - 20));
            assertEquals(TOP_RIGHT_TILE, pixel(w / 2 + 20, h / 2 - 20));
            assertEquals(BOTTOM_LEFT_TILE, pixel(w / 2 - 20, h / 2 + 20));
            assertEquals(BOTTOM_RIGHT_TILE, pixel(w / 2 + 20, h / 2 + 20));
            for (MapLoader.PointDto p : map.points()) {
                Vector3 at = onScreen(screen, map, p);
                // Each point is sampled 2 px right of and 2 px above its projected position, with
                // the point title as the failure message.
                assertEquals(ICON, pixel((int) at.x + 2, (int) at.y - 2), p.title());
            }
            // The resize is only requested here; the task ends and the test sleeps so the
            // program's own loop can apply it before the next checks.
            Gdx.graphics.setWindowedMode(600, 900);
            return null;
        });
        Thread.sleep(500);
        onRenderThread(() -> {
            frame();
            assertEquals(600, Gdx.graphics.getWidth());
            assertEquals(map.height(), screen.getCamera().viewportHeight);
            // The viewport keeps the map's full height and the width follows the window's aspect;
            // for example a map 1000 high gives a width of 1000 * 600 / 900 ≈ 666.67.
            assertEquals(map.height() * 600f / 900f, screen.getCamera().viewportWidth, 0.01f);
            // Corner pixels showing tiles prove the map fills the 600x900 window from top to
            // bottom.
            assertEquals(TOP_LEFT_TILE, pixel(1, 1));
            assertEquals(BOTTOM_RIGHT_TILE, pixel(598, 898));
            // The 1280x720 size is restored for the later tests, with another sleep to let it
            // apply.
            Gdx.graphics.setWindowedMode(1280, 720);
            return null;
        });
        Thread.sleep(500);
    }

    @Test
    void dragPansAndWheelOrPinchZooms() throws Exception {
        onRenderThread(() -> {
            // The world point under (500, 300) at touch down must still be under the pointer after
            // the drag to (650, 400), within half a world unit.
            Vector3 grabbed = screen.getCamera().unproject(new Vector3(500, 300, 0));
            input().touchDown(500, 300, 0, Input.Buttons.LEFT);
            input().touchDragged(560, 330, 0);
            input().touchDragged(650, 400, 0);
            input().touchUp(650, 400, 0, Input.Buttons.LEFT);
            Vector3 under = screen.getCamera().unproject(new Vector3(650, 400, 0));
            assertEquals(grabbed.x, under.x, 0.5f);
            assertEquals(grabbed.y, under.y, 0.5f);

            // One wheel step down takes the zoom from 1 to 1.1; two steps up then give 1.1 *
            // 1.1^-2 = 1/1.1.
            input().scrolled(0, 1);
            assertEquals(1.1f, screen.getCamera().zoom, 1e-4f);
            input().scrolled(0, -2);
            assertEquals(1 / 1.1f, screen.getCamera().zoom, 1e-4f);

            float zoom = screen.getCamera().zoom;
            // The second pointer goes down 100 px from the first and is dragged out to 200 px. The
            // zoom becomes initialZoom * 100 / 200, which is half of what it was.
            input().touchDown(400, 300, 0, Input.Buttons.LEFT);
            input().touchDown(500, 300, 1, Input.Buttons.LEFT);
            input().touchDragged(600, 300, 1);
            input().touchUp(600, 300, 1, Input.Buttons.LEFT);
            input().touchUp(400, 300, 0, Input.Buttons.LEFT);
            assertEquals(zoom / 2, screen.getCamera().zoom, 1e-4f);
            return null;
        });
    }

    @Test
    void clickOnPointOpensItsArticleAndXClosesIt() throws Exception {
        onRenderThread(() -> {
            // The window centre hits no point, so the tap returns false and the stage stays empty.
            assertFalse(tap(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f));
            assertEquals(0, stage().getActors().size);

            MapLoader.PointDto harbor = map.points().get(0);
            Vector3 at = onScreen(screen, map, harbor);
            assertTrue(tap(at.x, at.y));
            // The frame lays out the new popup before its actors are searched.
            frame();
            ArticlePopup popup = (ArticlePopup) stage().getActors().first();
            List<Actor> parts = descendants(popup);
            // The title only has to be contained in a label's text, while the description must
            // match a label exactly.
            assertTrue(parts.stream().anyMatch(a -> a instanceof TextraLabel l && l.storedText.contains(harbor.title())));
            assertTrue(parts.stream().anyMatch(a -> a instanceof TextraLabel l && l.storedText.equals(harbor.description())));
            assertEquals(harbor.images().size(), parts.stream().filter(a -> a instanceof Image).count());

            TextButton close = (TextButton) parts.stream().filter(a -> a instanceof TextButton).findFirst().orElseThrow();
            // The close button's centre is mapped from local to stage to screen coordinates, so
            // the tap goes through the program's input like a click.
            Vector2 x = stage().stageToScreenCoordinates(close.localToStageCoordinates(new Vector2(close.getWidth() / 2, close.getHeight() / 2)));
            tap(x.x, x.y);
            // A null stage means the X button removed the popup.
            assertNull(popup.getStage());

            // An image taller than 800 is shown scaled down to 800 high.
            Pixmap tall = new Pixmap(100, 1600, Pixmap.Format.RGB888);
            // Local files are resolved against the working directory, the assets folder here, so
            // the popup can load the image by the same relative path.
            PixmapIO.writePNG(Gdx.files.local("images/tall.png"), tall);
            tall.dispose();
            popup.show(stage(), new MapLoader.PointDto(0, 0, "Tall", "", null, List.of("images/tall.png")));
            frame();
            Image image = (Image) descendants(popup).stream().filter(a -> a instanceof Image).findFirst().orElseThrow();
            // 1600 high is over 800, so the scale is 800 / 1600 = 0.5, giving 100 * 0.5 = 50 wide
            // and 800 high.
            assertEquals(50, image.getWidth(), 1e-3f);
            assertEquals(800, image.getHeight(), 1e-3f);
            popup.remove();
            return null;
        });
    }

    @Test
    void qTogglesDebugModeWithTileLabelsGridAndSegmentEditor() throws Exception {
        assumeTrue(imGuiLoads(), NO_IMGUI);
        int w = onRenderThread(() -> Gdx.graphics.getWidth());
        int h = onRenderThread(() -> Gdx.graphics.getHeight());
        onRenderThread(() -> {
            // The key is handed to the callback in one task and checked in the next, so the
            // program's loop handles it in between.
            pressQ();
            return null;
        });
        onRenderThread(() -> {
            frame();
            // The grid line between the tile columns, and the label of the top right tile.
            assertTrue(isRed(pixel(w / 2 - 1, h * 3 / 4)) || isRed(pixel(w / 2, h * 3 / 4)));
            assertTrue(anyRed(w / 2 + 2, 2, 200, 40));
            // The Segment Editor window covers the left of the screen.
            assertTrue((pixel(w / 2 - 300, h / 2) & 0xc0c0c0) == 0, Integer.toHexString(pixel(w / 2 - 300, h / 2)));
            // The second Q turns debug mode off again, and the next task checks that the grid,
            // labels and editor are gone.
            pressQ();
            return null;
        });
        onRenderThread(() -> {
            frame();
            assertEquals(BOTTOM_LEFT_TILE, pixel(w / 2 - 1, h * 3 / 4));
            assertFalse(anyRed(w / 2 + 2, 2, 200, 40));
            assertEquals(TOP_LEFT_TILE, pixel(w / 2 - 300, h / 2 - 20));
            return null;
        });
    }

    @Test
    void pointEditorEditsThePointAndSavesTheMapFile() throws Exception {
        assumeTrue(imGuiLoads(), NO_IMGUI);
        MapLoader.PointDto harbor = map.points().get(0);
        onRenderThread(() -> {
            // With debug mode on, tapping a point opens the ImGui Point Editor and adds no popup
            // to the stage, as the next asserts show.
            pressQ();
            return null;
        });
        float[] rows = onRenderThread(() -> {
            Vector3 at = onScreen(screen, map, harbor);
            assertTrue(tap(at.x, at.y));
            assertEquals(0, stage().getActors().size);
            frame();
            frame();
            ImGui.setWindowPos("Point Editor", 700, 60);
            // Rows of the editor with ImGui's default style: slider x, then after slider y, the
            // title and the description, the save button.
            ImGuiStyle style = ImGui.getStyle();
            // Row centres come from ImGui's default style: the title bar is one frame high, then
            // comes window padding and the rows below it. The save button sits below three rows
            // and an eight-line description box with its frame padding.
            float row = ImGui.getFrameHeight();
            float top = 60 + row + style.getWindowPaddingY();
            float button = top + 3 * (row + style.getItemSpacingY())
                + ImGui.getFontSize() * 8 + style.getFramePaddingY() * 2 + style.getItemSpacingY() * 2;
            // x is just inside the window's left padding; the y values are the middles of the
            // first slider row and of the save button row.
            return new float[] {700 + style.getWindowPaddingX() + 2, top + row / 2, button + row / 2};
        });
        try {
            // Clicking the far left of the x slider sets x to its left end, checked as -1 below;
            // the second click presses save.
            click(rows[0], rows[1]);
            click(rows[0] + 10, rows[2]);
        } finally {
            onRenderThread(() -> {
                pressQ();
                return null;
            });
        }
        // The file is read back from disk, so this checks what was saved: only x moved, and y,
        // title and images are unchanged.
        MapLoader.PointDto saved = new MapLoader().load("map.json").points().get(0);
        assertEquals(-1f, saved.x(), 0.05f);
        assertEquals(harbor.y(), saved.y());
        assertEquals(harbor.title(), saved.title());
        assertEquals(harbor.images(), saved.images());
    }

    private static boolean isRed(int rgb) {
        return (rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60;
    }

    private static boolean anyRed(int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // One pixel is read per call, so anyRed may read up to w * h pixels (8000 for
                // 200x40) and stops at the first red one.
                if (isRed(pixel(i, j))) return true;
            }
        }
        return false;
    }

    private static List<Actor> descendants(Group group) {
        List<Actor> all = new ArrayList<>();
        for (Actor child : group.getChildren()) {
            all.add(child);
            // Pre-order, depth first, so nested tables and their labels, images and buttons are
            // all included.
            if (child instanceof Group g) all.addAll(descendants(g));
        }
        return all;
    }
}
