/*
 * Reads a map description from an internal JSON asset and turns it into the DTOs that the renderer
 * consumes each frame. load parses the tiles block into a TileConfig with defaults and copies each
 * entry of points into a PointDto. It then derives the map's size from the tile grid. Tile size,
 * counts and point coordinates must match the tile images on disk.
 */
package com.elsatia.desk.map.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * FI: Lukee karttadatan JSON:sta -> DTO:t.
 */
@Singleton
public class MapLoader {

    /**
     * Tile grid settings: size is the edge of one square tile in map units, and rows times cols is
     * the grid that the renderer draws.
     */
    public record TileConfig(int size, String dir, String prefix, int rows, int cols) {}
    
            
    /**
     * Point of interest whose x and y are kept as read from JSON; the renderer treats them as
     * -1..1 positions across the map. Unlike the records it is mutable, though images has no
     * setter.
     */
    public static class PointDto {
        public float x;
        public float y; 
        public String title;
        public String description;
        public String iconPath;
        public List<String> images;
        
        public PointDto(float x, float y, String title, String description, String iconPath, List<String> images) {
            this.x = x;
            this.y = y;
            this.title = title;
            this.description = description;
            this.iconPath = iconPath;
            this.images = images;
        }
        
        // Record-tyyliset getterit
        public float x() { return x; }
        public float y() { return y; }
        public String title() { return title; }
        public String description() { return description; }
        public String iconPath() { return iconPath; }
        public List<String> images() { return images; }
        
        // Setterit
        public void setX(float x) { this.x = x; }
        public void setY(float y) { this.y = y; }
        public void setTitle(String t) { this.title = t; }
        public void setDescription(String d) { this.description = d; }
        public void setIconPath(String p) { this.iconPath = p; }
    }
            
            
    public record MapDataDto(TileConfig tiles, List<PointDto> points, int width, int height) {
    }


    @Inject
    public MapLoader() {
    }

    /**
     * Throws a RuntimeException before parsing if the asset is missing, while a missing points
     * array just gives an empty list.
     */
    public MapDataDto load(String jsonPath) {
        FileHandle file = Gdx.files.internal(jsonPath);
        if (!file.exists()) {
            throw new RuntimeException("Map data not found: " + jsonPath);
        }

        JsonValue root = new JsonReader().parse(file);

        // FI: parsitaan tiles
        JsonValue tilesNode = root.get("tiles");
        // When keys are absent, tiles default to 2048 units and the grid to 0 by 0, so the map
        // comes out 0 wide and 0 high.
        TileConfig tileConfig = new TileConfig(
                tilesNode.getInt("size", 2048),
                tilesNode.getString("dir", "tiles/"),
                tilesNode.getString("prefix", "tile_"),
                tilesNode.getInt("rows", 0),
                tilesNode.getInt("cols", 0)
        );

        //paserointi points
        JsonValue pointsArr = root.get("points");
        List<PointDto> points = new ArrayList<>();
        if (pointsArr != null) {
            for (JsonValue p : pointsArr) {
                // x, y and title are read without defaults, unlike the optional description, icon
                // and images below.
                float x = p.getFloat("x");
                float y = p.getFloat("y");
                String title = p.getString("title");
                String desc = p.getString("description", "");
                String icon = p.getString("iconPath", "debug.png");

                List<String> images = new ArrayList<>();
                JsonValue imagesNode = p.get("images");
                if (imagesNode != null) {
                    for (JsonValue img : imagesNode) {
                        images.add(img.asString());
                    }
                }
                points.add(new PointDto(x, y, title, desc, icon, images));
            }
        }

        // FI: arv map-D
        int mapW = tileConfig.cols() * tileConfig.size();
        int mapH = tileConfig.rows() * tileConfig.size();


        return new MapDataDto(tileConfig, points, mapW, mapH);
    }

}
