/*
 * Dagger factory for MapLoader: create hands out one shared factory held in a lazily loaded holder
 * class, and each get builds a new MapLoader, so reusing one instance relies on the component's
 * scoping.
 */
package com.elsatia.desk.map.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class MapLoader_Factory implements Factory<MapLoader> {
  @Override
  public MapLoader get() {
    return newInstance();
  }

  public static MapLoader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapLoader newInstance() {
    return new MapLoader();
  }

  private static final class InstanceHolder {
    private static final MapLoader_Factory INSTANCE = new MapLoader_Factory();
  }
}
