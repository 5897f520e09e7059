/*
 * Registers ReceiveViewModel with Hilt through two Dagger modules. BindsModule puts the view model
 * instance into the view model map. KeyModule puts an entry under the same class key into the key
 * set.
 */
package com.im.halochat.ui.compose.walletnew.receive;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ReceiveViewModel_HiltModules {
  /**
   * Private because the class only groups the two nested modules and is never instantiated.
   */
  private ReceiveViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps ReceiveViewModel by class name, so the class is not loaded until the entry is looked
     * up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ReceiveViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ReceiveViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ReceiveViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true is only the entry's value. What the key set records is the ReceiveViewModel key.
      return true;
    }
  }
}
