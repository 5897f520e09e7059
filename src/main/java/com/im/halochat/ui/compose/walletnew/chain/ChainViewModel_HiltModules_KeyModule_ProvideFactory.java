/*
 * Exposes ChainViewModel's key-set entry as an injectable provider: create returns one shared
 * factory, and get boxes the true returned by the key module.
 */
package com.im.halochat.ui.compose.walletnew.chain;

import dagger.internal.Factory;

public final class ChainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to the key module, so both always give the same value, true.
   */
  public static boolean provide() {
    return ChainViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ChainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
