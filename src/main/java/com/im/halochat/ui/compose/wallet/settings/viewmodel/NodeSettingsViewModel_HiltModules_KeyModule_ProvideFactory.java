/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>: get() boxes its result, which is always
 * true, and create() returns one shared instance from a holder class.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel;

import dagger.internal.Factory;

public final class NodeSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NodeSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to the module so the key-set value is defined in one place only.
   */
  public static boolean provide() {
    return NodeSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NodeSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NodeSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
