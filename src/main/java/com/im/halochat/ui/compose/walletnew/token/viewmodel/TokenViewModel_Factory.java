/*
 * Supplies TokenViewModel instances to dependency injection: create gives one shared factory, and
 * get builds a new view model each time with no arguments.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenViewModel_Factory implements Factory<TokenViewModel> {
  @Override
  public TokenViewModel get() {
    return newInstance();
  }

  public static TokenViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenViewModel newInstance() {
    return new TokenViewModel();
  }

  /**
   * The holder class lazily creates the shared factory exactly once.
   */
  private static final class InstanceHolder {
    static final TokenViewModel_Factory INSTANCE = new TokenViewModel_Factory();
  }
}
