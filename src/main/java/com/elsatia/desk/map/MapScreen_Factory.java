/*
 * Builds MapScreen objects for Dagger, keeping a Provider for each of the three constructor
 * dependencies. create() wraps the providers in a factory, and get() pulls a fresh dependency from
 * each provider and passes them to the constructor through newInstance. The Singleton scope is
 * only recorded in the metadata annotation; get() itself makes a new MapScreen on each call.
 */
package com.elsatia.desk.map;

import com.elsatia.desk.map.service.MapLoader;
import com.elsatia.desk.map.service.TiledMapRenderer;
import com.elsatia.desk.map.ui.ArticlePopup;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class MapScreen_Factory implements Factory<MapScreen> {
  private final Provider<TiledMapRenderer> mapRendererProvider;

  private final Provider<MapLoader> mapLoaderProvider;

  private final Provider<ArticlePopup> articlePopupProvider;

  public MapScreen_Factory(Provider<TiledMapRenderer> mapRendererProvider,
      Provider<MapLoader> mapLoaderProvider, Provider<ArticlePopup> articlePopupProvider) {
    this.mapRendererProvider = mapRendererProvider;
    this.mapLoaderProvider = mapLoaderProvider;
    this.articlePopupProvider = articlePopupProvider;
  }

  @Override
  public MapScreen get() {
    // Each call asks every provider again, so the dependencies are whatever those providers return
    // at that moment.
    return newInstance(mapRendererProvider.get(), mapLoaderProvider.get(), articlePopupProvider.get());
  }

  public static MapScreen_Factory create(Provider<TiledMapRenderer> mapRendererProvider,
      Provider<MapLoader> mapLoaderProvider, Provider<ArticlePopup> articlePopupProvider) {
    return new MapScreen_Factory(mapRendererProvider, mapLoaderProvider, articlePopupProvider);
  }

  public static MapScreen newInstance(TiledMapRenderer mapRenderer, MapLoader mapLoader,
      ArticlePopup articlePopup) {
    return new MapScreen(mapRenderer, mapLoader, articlePopup);
  }
}
