/*
 * Registers IssueEscalationViewModel with Hilt's view model maps through two Dagger modules using
 * the same lazy class key. BindsModule provides the instance as a ViewModel map value, and
 * KeyModule records the class in the key set.
 */
package com.im.halochat.ui.compose.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class IssueEscalationViewModel_HiltModules {
  private IssueEscalationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IssueEscalationViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(IssueEscalationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IssueEscalationViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the entry's key is what counts, not its value.
      return true;
    }
  }
}
