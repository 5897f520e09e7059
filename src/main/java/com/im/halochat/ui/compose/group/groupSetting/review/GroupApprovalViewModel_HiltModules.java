/*
 * Registers GroupApprovalViewModel with Hilt's view-model map through two Dagger modules that
 * share one lazy class key. BindsModule maps that key to the view model bound as a ViewModel.
 * KeyModule adds the same key to the key set with the value true.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class GroupApprovalViewModel_HiltModules {
  private GroupApprovalViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupApprovalViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupApprovalViewModel viewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupApprovalViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
