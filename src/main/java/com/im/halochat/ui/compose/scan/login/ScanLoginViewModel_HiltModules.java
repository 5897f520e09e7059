/*
 * Registers ScanLoginViewModel in Hilt's view model maps using two Dagger modules keyed by the
 * same lazy class key. BindsModule adds the instance binding as a ViewModel, and KeyModule records
 * the class in the key set.
 */
package com.im.halochat.ui.compose.scan.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ScanLoginViewModel_HiltModules {
  private ScanLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScanLoginViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ScanLoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScanLoginViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; Hilt relies on the key's presence, not on this value.
      return true;
    }
  }
}
