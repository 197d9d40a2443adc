/*
 * Dagger factory for ArticlePopup. get asks the provider for a ResourseManager and passes it to
 * newInstance, which builds a new ArticlePopup on every call. The factory does not cache anything
 * itself, so single-instance reuse depends on the singleton scope recorded in its metadata being
 * applied where the factory is used.
 */
package com.elsatia.desk.map.ui;

import com.elsatia.desk.ui.services.ResourseManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ArticlePopup_Factory implements Factory<ArticlePopup> {
  private final Provider<ResourseManager> rmProvider;

  public ArticlePopup_Factory(Provider<ResourseManager> rmProvider) {
    this.rmProvider = rmProvider;
  }

  @Override
  public ArticlePopup get() {
    return newInstance(rmProvider.get());
  }

  public static ArticlePopup_Factory create(Provider<ResourseManager> rmProvider) {
    return new ArticlePopup_Factory(rmProvider);
  }

  public static ArticlePopup newInstance(ResourseManager rm) {
    return new ArticlePopup(rm);
  }
}
