/*
 * Provides the key-set flag for TokenHistoryViewModel. create returns a shared instance built on
 * first use, and get boxes the boolean from KeyModule.provide, so each call gives Boolean.TRUE.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TokenHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Forwards to the module method so the factory never holds state of its own.
   */
  public static boolean provide() {
    return TokenHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TokenHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TokenHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
