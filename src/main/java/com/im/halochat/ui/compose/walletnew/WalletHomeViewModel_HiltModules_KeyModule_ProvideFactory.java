/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>: get() boxes its result, which is always
 * true, and create() returns one shared instance from a holder.
 */
package com.im.halochat.ui.compose.walletnew;

import dagger.internal.Factory;

public final class WalletHomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WalletHomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to the module so the key-set value is defined in one place only.
   */
  public static boolean provide() {
    return WalletHomeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WalletHomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WalletHomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
