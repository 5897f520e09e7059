/*
 * Builds LuckyBoxDetailViewModel instances for Dagger. Because the view model needs no
 * dependencies, get() just calls newInstance, which invokes the no-argument constructor.
 */
package com.im.halochat.ui.compose.luckybox;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LuckyBoxDetailViewModel_Factory implements Factory<LuckyBoxDetailViewModel> {
  @Override
  public LuckyBoxDetailViewModel get() {
    return newInstance();
  }

  public static LuckyBoxDetailViewModel_Factory create() {
    // Always the same factory instance; only the view model is new on each get().
    return InstanceHolder.INSTANCE;
  }

  public static LuckyBoxDetailViewModel newInstance() {
    return new LuckyBoxDetailViewModel();
  }

  private static final class InstanceHolder {
    static final LuckyBoxDetailViewModel_Factory INSTANCE = new LuckyBoxDetailViewModel_Factory();
  }
}
