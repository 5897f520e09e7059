/*
 * Dagger factory for KeyModule's boolean. Both get() and provide() delegate to the module's static
 * method, and create() returns one shared instance.
 */
package com.im.halochat.ui.compose.walletnew.receive;

import dagger.internal.Factory;

public final class ReceiveViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReceiveViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReceiveViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE once, on the first create(), when this holder class is initialized.
   */
  private static final class InstanceHolder {
    static final ReceiveViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReceiveViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
