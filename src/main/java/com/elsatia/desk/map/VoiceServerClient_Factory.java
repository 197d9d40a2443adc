/*
 * Supplies VoiceServerClient objects for Dagger with no dependencies; create() returns one shared
 * factory, while get() and newInstance() build a new client on each call.
 */
package com.elsatia.desk.map;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class VoiceServerClient_Factory implements Factory<VoiceServerClient> {
  @Override
  public VoiceServerClient get() {
    return newInstance();
  }

  public static VoiceServerClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VoiceServerClient newInstance() {
    return new VoiceServerClient();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is loaded on the first create() call, and JVM class initialization makes
     * this a single thread-safe instance.
     */
    private static final VoiceServerClient_Factory INSTANCE = new VoiceServerClient_Factory();
  }
}
