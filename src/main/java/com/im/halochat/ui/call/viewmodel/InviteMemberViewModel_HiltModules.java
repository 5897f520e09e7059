/*
 * Registers InviteMemberViewModel with Hilt's view-model maps: BindsModule maps its class key to
 * the instance as a ViewModel, and KeyModule adds the same key to the key set.
 */
package com.im.halochat.ui.call.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class InviteMemberViewModel_HiltModules {
  private InviteMemberViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This binding only aliases; Dagger supplies the argument from the view model's own factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(InviteMemberViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(InviteMemberViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InviteMemberViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a marker, and only the key's presence in the set matters.
      return true;
    }
  }
}
