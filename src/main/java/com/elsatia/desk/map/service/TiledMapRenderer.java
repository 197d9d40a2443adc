/*
 * Draws the tiled map, its point icons and optional debug overlays for one frame. render
 * intersects the camera's view with the map rectangle, turns that into a range of tile columns and
 * rows, and draws only those tiles, then every point, through the shared SpriteBatch. In debug
 * mode it then outlines the grid and the view edges with the ShapeRenderer and shows the computed
 * bounds in an ImGui window. Tile row 0 is the top of the map while world y grows upward, so rows
 * are flipped when placed.
 */
package com.elsatia.desk.map.service;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.elsatia.desk.ui.services.ResourseManager;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FI: Giga Map piirto try
 */
@Singleton
public class TiledMapRenderer {

    private static final Logger log = LoggerFactory.getLogger(TiledMapRenderer.class);

    private final SpriteBatch batch;
    private final ShapeRenderer shapeRenderer;// debug-piirtoon
    private final ResourseManager resourseManager;
    private final BitmapFont font;// debug-tekstit

    @Inject
    public TiledMapRenderer(SpriteBatch batch, ShapeRenderer shapeRenderer, ResourseManager resourseManager) {
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
        this.resourseManager = resourseManager;
        // getData().scale changes the font's shared data, so the 5x size also applies wherever
        // this skin font is used.
        this.font = resourseManager.skin().getFont("medium");
        this.font.getData().scale(5f);
    }

    /**
     * FI: Piirtää vain näkyvän alueen
     */
    public void render(OrthographicCamera camera, MapLoader.MapDataDto map, boolean isDebug) {
        // FI: laskee kameran näkymän (Frustum)
        float halfVw = camera.viewportWidth * camera.zoom / 2f;
        float halfVh = camera.viewportHeight * camera.zoom / 2f;
        float left = camera.position.x - halfVw;
        float right = camera.position.x + halfVw;
        float bottom = camera.position.y - halfVh;
        float top = camera.position.y + halfVh;

        // FI: rajaa kameran MapDatan mukaan
        left = Math.max(left, 0f);
        right = Math.min(right, map.width());
        bottom = Math.max(bottom, 0f);
        top = Math.min(top, map.height());

        // FI: Jos kamera ei näe karttaa, ei piirretä
        if (left >= right || bottom >= top) {
            return;
        }

        // FI: näkyvät sarakkeet ja rivit
        int minCol = (int) (left / map.tiles().size());
        // Subtracting 1 keeps an edge lying exactly on a tile boundary from selecting the next
        // tile: with size 2048, right 4096 gives column 1, not 2.
        int maxCol = (int) ((right - 1) / map.tiles().size());

        int rawBotRow = (int) (bottom / map.tiles().size());
        int rawTopRow = (int) ((top - 1) / map.tiles().size());

        // FI: clamp
        minCol = MathUtils.clamp(minCol, 0, map.tiles().cols() - 1);
        maxCol = MathUtils.clamp(maxCol, 0, map.tiles().cols() - 1);
        // Raw rows from world y are flipped into top-based rows: with 4 rows, a top of 8192 gives
        // raw row 3 and minRow 0, and a bottom of 0 gives maxRow 3.
        int minRow = (map.tiles().rows() - 1) - MathUtils.clamp(rawTopRow, 0, map.tiles().rows() - 1);
        int maxRow = (map.tiles().rows() - 1) - MathUtils.clamp(rawBotRow, 0, map.tiles().rows() - 1);

        
        // Reset every frame because the point labels below leave the font yellow.
        font.setColor(Color.RED);
        // Render
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        for (int row = minRow; row <= maxRow; row++) {
            for (int col = minCol; col <= maxCol; col++) {
                Texture tex = loadTile(col, row, map.tiles());
                // Tiles whose texture equals the one loaded for "fail" are left undrawn.
                if (!tex.equals(resourseManager.loadTexture("fail"))) {

                    // FI: laskee oikean paikan Mapilla.
                    float x = col * map.tiles().size();
                    // h and w cut a tile at the map's top or right edge. y puts row 0 at the top:
                    // with 4 rows of 2048, row 0 lands at y 6144 and row 3 at y 0.
                    float h = Math.min(map.tiles().size(), map.height() - row * map.tiles().size());
                    float y = map.height() - (row * map.tiles().size()) - h;
                    float w = Math.min(map.tiles().size(), map.width() - x);

                    batch.draw(tex, x, y, w, h);

                    if (isDebug) {
                        String label = "col " + col + " row " + row + " \n x " + x + " y " + y + " glTarget: " + tex.glTarget;
                        font.draw(batch, label, x + 2, y + h - 2);
                    }
                }
            }
        }
        // Piirrä assetit/PointOfInterest
        float labelOffset = 40f * camera.zoom;

        for (MapLoader.PointDto p : map.points()) {
            
            // Maps -1..1 onto the map, e.g. x 0 on an 8192 wide map gives px 4096.
            float px = ((p.x() + 1f) / 2f) * map.width();
            float py = ((p.y() + 1f) / 2f) * map.height();

            // Piirretään ikoni
            Texture icon = resourseManager.loadTexture(p.iconPath());
            float scale = camera.zoom * 1.5f;
            float w = icon.getWidth() * scale;
            float h = icon.getHeight() * scale;
            // Shifting by w / 5 and h / 3.3 puts px, py near the icon's lower part instead of its
            // corner; a 64 pixel icon at zoom 1 is 96 wide and starts 19.2 left of px.
            float x = px - w / 5f;
            float y = py - h / (3.3f); // bottom focus
            batch.draw(icon, x, y, w, h);

            if (isDebug) {
            font.setColor(Color.YELLOW);
            font.draw(batch, p.title(), px, py + labelOffset);
            }
        }
        // The batch is ended before the shape renderer begins, since the two must not be active
        // together.
        batch.end();

        if (!isDebug) {
            return;
        }

        shapeRenderer.setColor(Color.RED);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin();
        
        // Outlines every tile, not only the visible range, with the same placement as the tiles
        // above.
        for (int row = 0; row < map.tiles().rows(); row++) {
            for (int col = 0; col < map.tiles().cols(); col++) {
                // sama paikan laskenta kuin tileillä
                float x = col * map.tiles().size();
                float h = Math.min(map.tiles().size(), map.height() - row * map.tiles().size());
                float y = map.height() - (row * map.tiles().size()) - h;
                float w = Math.min(map.tiles().size(), map.width() - x);
                shapeRenderer.rect(x, y, w, h);
            }
        }

        shapeRenderer.set(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.BLUE);
        // Three lines one unit apart make a band 20 units inside the top of the clamped view; the
        // pink band does the same at the bottom.
        shapeRenderer.line(left, top - 20, right, top - 20);
        shapeRenderer.line(left, top - 21, right, top - 21);
        shapeRenderer.line(left, top - 22, right, top - 22);
        
        shapeRenderer.setColor(Color.PINK);
        shapeRenderer.line(left, bottom + 20, right, bottom + 20);
        shapeRenderer.line(left, bottom + 21, right, bottom + 21);
        shapeRenderer.line(left, bottom + 22, right, bottom + 22);

        
        shapeRenderer.end();
        
        
        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(600, 1000);
        
        ImGui.begin("Segment Editor", ImGuiWindowFlags.None);
        ImGui.text("Camera zoom: " + camera.zoom);
        ImGui.text("Font: " + font);
        ImGui.text("Left: " + left + " right: " + right + "bot: " + bottom + " top: " + top);
        ImGui.text("MinCol: " + minCol + " MaxCol: " + maxCol);
        ImGui.text("MinRow: " + minRow + " MaxRow: " + maxRow);

        ImGui.end();
    }

    private Texture loadTile(int col, int row, MapLoader.TileConfig config) {
        // With the default dir and prefix, col 2 and row 1 give tiles/tile_2_1.png.
        String path = config.dir() + config.prefix() + col + "_" + row + ".png";
        return resourseManager.loadTexture(path);

    }

}
