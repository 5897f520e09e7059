/*
 * Makes TokenHistoryViewModel available through Hilt's view-model lookup. The binds module maps
 * its class key to the injected instance, and the key module adds that key to the set used to
 * recognize the class, so the two modules must use the same key.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class TokenHistoryViewModel_HiltModules {
  private TokenHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The abstract method only declares the binding; Dagger generates its use.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TokenHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TokenHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TokenHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The returned true just registers the key.
      return true;
    }
  }
}
