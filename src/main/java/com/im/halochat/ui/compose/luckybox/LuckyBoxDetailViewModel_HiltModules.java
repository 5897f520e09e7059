/*
 * Enters LuckyBoxDetailViewModel into Hilt's view-model map by way of two Dagger modules using one
 * lazy class key. BindsModule binds the view model as a ViewModel under that key. KeyModule adds
 * the key to the key set with the value true.
 */
package com.im.halochat.ui.compose.luckybox;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class LuckyBoxDetailViewModel_HiltModules {
  private LuckyBoxDetailViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LuckyBoxDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LuckyBoxDetailViewModel viewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LuckyBoxDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
