package com.elsatia.desk;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    /**
     * Singleton: every injection point gets this one batch, made on first request, on the GL
     * thread.
     */
    @Provides
    @Singleton
    static SpriteBatch spriteBatch() {
        return new SpriteBatch();
    }

    /**
     * Auto shape type on, because TiledMapRenderer begins with no shape type and then calls set.
     */
    @Provides
    @Singleton
    static ShapeRenderer shapeRenderer() {
        ShapeRenderer shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        return shapeRenderer;
    }
}
