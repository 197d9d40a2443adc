/*
 * Loads the UI skin and textures from internal assets and builds fonts from TTF files. Textures
 * are cached by path in one map, which also holds a 64x64 magenta texture under "fail". A missing
 * file is logged on its first request, and the fail object is then cached under that path, so
 * later calls return it without logging again.
 */
package com.elsatia.desk.ui.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skin, textures and fonts from the assets. Each texture is loaded once and kept for the life of
 * the program.
 */
@Singleton
public class ResourseManager {

    private static final Logger log = LoggerFactory.getLogger(ResourseManager.class);
    private static final String FAIL = "fail";

    private final Skin skin;
    private final Map<String, Texture> textures = new HashMap<>();
    private final Texture fail;

    @Inject
    public ResourseManager() {
        this.skin = new Skin(Gdx.files.internal("uiskin.json"));
        // The pixmap is only the source for the fail texture; the Texture takes its pixels, so the
        // pixmap can be disposed right after.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.MAGENTA);
        pixmap.fill();
        this.fail = new Texture(pixmap);
        pixmap.dispose();
        textures.put(FAIL, fail);
    }

    public Skin skin() {
        return skin;
    }

    /**
     * A path with no file gives the "fail" texture, the same object that loadTexture("fail")
     * returns.
     */
    public Texture loadTexture(String path) {
        // computeIfAbsent loads each path at most once; the same Texture object is returned to
        // every caller, so callers must not dispose it.
        return textures.computeIfAbsent(path, p -> {
            FileHandle file = Gdx.files.internal(p);
            if (file.exists()) return new Texture(file);
            log.warn("Texture not found: {}", p);
            return fail;
        });
    }

    /**
     * Each call builds a new BitmapFont that the caller owns; the generator is disposed as soon as
     * the font exists.
     */
    public BitmapFont generateFont(String ttf, int size) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(ttf));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        return font;
    }
}
