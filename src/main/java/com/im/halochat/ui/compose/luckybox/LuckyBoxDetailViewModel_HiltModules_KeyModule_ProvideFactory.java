/*
 * Provides the key-set entry for LuckyBoxDetailViewModel by delegating to KeyModule.provide(),
 * which yields true. get() returns that value boxed as a Boolean.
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
public final class LuckyBoxDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LuckyBoxDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single shared instance, since the factory is stateless.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LuckyBoxDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Initialised on the first create() call, so the instance is built once and lazily, relying on
     * class-initialisation locking.
     */
    static final LuckyBoxDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LuckyBoxDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
