/*
 * Provides the key-set value for TransferWebViewModel by delegating to KeyModule.provide(), which
 * returns true, boxed into a Boolean by get().
 */
package com.im.halochat.ui.compose.walletnew.web;

import dagger.internal.Factory;

public final class TransferWebViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TransferWebViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TransferWebViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized when create() first runs, so one factory serves all callers.
   */
  private static final class InstanceHolder {
    static final TransferWebViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TransferWebViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
