/*
 * Hands the KeyModule's constant key-set value to Dagger as a Factory of Boolean by delegating to
 * KeyModule.provide.
 */
package com.im.halochat.ui.compose.shorts;

import dagger.internal.Factory;

public final class ShortsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShortsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShortsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access, so the shared instance is built when
   * create first runs.
   */
  private static final class InstanceHolder {
    static final ShortsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShortsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
