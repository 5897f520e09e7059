/*
 * Feeds the key-set marker for TransferStatusViewModel by forwarding to KeyModule.provide(), which
 * returns true; get() returns that value as a boxed Boolean.
 */
package com.im.halochat.ui.compose.walletnew.transfer;

import dagger.internal.Factory;

public final class TransferStatusViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TransferStatusViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TransferStatusViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization on the first create() call builds the one shared factory.
   */
  private static final class InstanceHolder {
    static final TransferStatusViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TransferStatusViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
