/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean through one shared instance. get()
 * returns provide()'s true value, autoboxed to Boolean.
 */
package com.im.halochat.ui.compose.scan.login;

import dagger.internal.Factory;

public final class ScanLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScanLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static route to the module method, so callers can read the value without holding a factory
   * instance.
   */
  public static boolean provide() {
    return ScanLoginViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ScanLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
