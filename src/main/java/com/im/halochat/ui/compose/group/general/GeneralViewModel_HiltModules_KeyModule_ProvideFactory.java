/*
 * Exposes KeyModule.provide as a Factory of Boolean, so the key set entry can be requested like
 * other bindings; get boxes the true that provide returns.
 */
package com.im.halochat.ui.compose.group.general;

import dagger.internal.Factory;

public final class GeneralViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GeneralViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GeneralViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder builds the single factory lazily on the first call to create.
   */
  private static final class InstanceHolder {
    static final GeneralViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GeneralViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
