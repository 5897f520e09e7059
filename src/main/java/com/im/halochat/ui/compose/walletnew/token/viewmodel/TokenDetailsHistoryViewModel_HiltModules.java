/*
 * Enters TokenDetailsHistoryViewModel into Hilt's view-model lookup. BindsModule supplies the map
 * value, which is the injected instance keyed by class. KeyModule supplies the key-set entry for
 * the same class key, so both maps agree on which view model the key names.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class TokenDetailsHistoryViewModel_HiltModules {
  private TokenDetailsHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding that Dagger fills in, so this class is never instantiated.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TokenDetailsHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TokenDetailsHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TokenDetailsHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Marks the key as present in the key set.
      return true;
    }
  }
}
