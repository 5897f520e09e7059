/*
 * Registers ChainViewModel with Hilt's view-model lookup in two halves. BindsModule puts the
 * injected instance into the view-model map under its class key, and KeyModule adds the same key
 * to the key set.
 */
package com.im.halochat.ui.compose.walletnew.chain;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ChainViewModel_HiltModules {
  private ChainViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The method has no body; Dagger treats it as an alias, so a request for this map entry yields
     * the ChainViewModel binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ChainViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChainViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returning true records this class key as present in the key set.
      return true;
    }
  }
}
