/*
 * Creates TokenHistoryViewModel instances for injection. The shared factory is reached through
 * create, and both get and newInstance construct a new view model per call with the no-argument
 * constructor.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenHistoryViewModel_Factory implements Factory<TokenHistoryViewModel> {
  @Override
  public TokenHistoryViewModel get() {
    return newInstance();
  }

  public static TokenHistoryViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenHistoryViewModel newInstance() {
    return new TokenHistoryViewModel();
  }

  /**
   * Lazily initialized singleton that the JVM builds once, on first access.
   */
  private static final class InstanceHolder {
    static final TokenHistoryViewModel_Factory INSTANCE = new TokenHistoryViewModel_Factory();
  }
}
