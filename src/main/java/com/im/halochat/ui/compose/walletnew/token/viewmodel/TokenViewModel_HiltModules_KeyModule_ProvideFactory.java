/*
 * Exposes TokenViewModel's key-set entry as a Provider of Boolean. create returns one shared
 * factory, and get boxes the true from the key module.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TokenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Same value as KeyModule.provide, so it is always true.
   */
  public static boolean provide() {
    return TokenViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TokenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TokenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
