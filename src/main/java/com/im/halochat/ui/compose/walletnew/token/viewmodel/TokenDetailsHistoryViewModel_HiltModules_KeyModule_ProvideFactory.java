/*
 * Turns the key module's boolean for TokenDetailsHistoryViewModel into a Provider of Boolean.
 * create returns one lazily built shared factory, and get calls provide, which forwards to
 * KeyModule.provide and so yields true.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenDetailsHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TokenDetailsHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static entry point that bypasses the factory object.
   */
  public static boolean provide() {
    return TokenDetailsHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TokenDetailsHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TokenDetailsHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
