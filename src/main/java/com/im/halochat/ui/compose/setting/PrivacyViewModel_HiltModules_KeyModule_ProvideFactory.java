/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean through one shared instance. get()
 * boxes the true value that provide() returns.
 */
package com.im.halochat.ui.compose.setting;

import dagger.internal.Factory;

public final class PrivacyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrivacyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static route to the module method, usable without a factory instance.
   */
  public static boolean provide() {
    return PrivacyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PrivacyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrivacyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
