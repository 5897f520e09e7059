/*
 * Registers SynBackUpViewModel with Hilt's view-model multibindings through two Dagger modules:
 * one binds the instance into a class-keyed ViewModel map, the other adds a matching key-set
 * entry.
 */
package com.im.halochat.ui.compose.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SynBackUpViewModel_HiltModules {
  private SynBackUpViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(SynBackUpViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(SynBackUpViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(SynBackUpViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key carries meaning here, so the value is the constant true.
      return true;
    }
  }
}
