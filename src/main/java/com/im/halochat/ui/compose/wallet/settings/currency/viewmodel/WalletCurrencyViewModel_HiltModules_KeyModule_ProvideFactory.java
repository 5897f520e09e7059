/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>: get() boxes its result, which is always
 * true, and create() returns one shared instance kept in a holder class.
 */
package com.im.halochat.ui.compose.wallet.settings.currency.viewmodel;

import dagger.internal.Factory;

public final class WalletCurrencyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WalletCurrencyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to the module so the key-set value is defined in one place only.
   */
  public static boolean provide() {
    return WalletCurrencyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WalletCurrencyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WalletCurrencyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
