/*
 * Registers PrivacyViewModel with Hilt's view model maps through two Dagger modules sharing one
 * lazy class key. BindsModule maps the class to its instance, and KeyModule adds the class to the
 * key set.
 */
package com.im.halochat.ui.compose.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class PrivacyViewModel_HiltModules {
  private PrivacyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PrivacyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrivacyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PrivacyViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; only the key set entry matters.
      return true;
    }
  }
}
