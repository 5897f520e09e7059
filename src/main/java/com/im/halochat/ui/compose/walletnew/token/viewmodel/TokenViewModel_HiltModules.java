/*
 * Registers TokenViewModel with Hilt's view-model lookup. The binds module maps its class key to
 * the injected instance, and the key module adds the same key to the key set.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class TokenViewModel_HiltModules {
  private TokenViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the implementation of this binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TokenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TokenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TokenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence is checked.
      return true;
    }
  }
}
