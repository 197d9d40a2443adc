/*
 * Dagger factory for TiledMapRenderer that keeps one provider per constructor argument and builds
 * a renderer from them when asked.
 */
package com.elsatia.desk.map.service;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.elsatia.desk.ui.services.ResourseManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class TiledMapRenderer_Factory implements Factory<TiledMapRenderer> {
  /**
   * Providers are stored instead of their values, so each get resolves the batch, shape renderer
   * and resource manager again.
   */
  private final Provider<SpriteBatch> batchProvider;

  private final Provider<ShapeRenderer> shapeRendererProvider;

  private final Provider<ResourseManager> resourseManagerProvider;

  public TiledMapRenderer_Factory(Provider<SpriteBatch> batchProvider,
      Provider<ShapeRenderer> shapeRendererProvider,
      Provider<ResourseManager> resourseManagerProvider) {
    this.batchProvider = batchProvider;
    this.shapeRendererProvider = shapeRendererProvider;
    this.resourseManagerProvider = resourseManagerProvider;
  }

  @Override
  public TiledMapRenderer get() {
    // Each call builds a new renderer; reusing one instance relies on the component's singleton
    // scoping, recorded in the annotation above.
    return newInstance(batchProvider.get(), shapeRendererProvider.get(), resourseManagerProvider.get());
  }

  public static TiledMapRenderer_Factory create(Provider<SpriteBatch> batchProvider,
      Provider<ShapeRenderer> shapeRendererProvider,
      Provider<ResourseManager> resourseManagerProvider) {
    return new TiledMapRenderer_Factory(batchProvider, shapeRendererProvider, resourseManagerProvider);
  }

  /**
   * Takes the dependencies in the constructor's order, for callers that already hold them.
   */
  public static TiledMapRenderer newInstance(SpriteBatch batch, ShapeRenderer shapeRenderer,
      ResourseManager resourseManager) {
    return new TiledMapRenderer(batch, shapeRenderer, resourseManager);
  }
}
