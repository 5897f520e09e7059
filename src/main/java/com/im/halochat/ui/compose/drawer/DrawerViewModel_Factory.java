/*
 * Builds DrawerViewModel instances for injection: each get call pulls a MeUserRepository from the
 * stored provider and passes it to the view model constructor through newInstance.
 */
package com.im.halochat.ui.compose.drawer;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DrawerViewModel_Factory implements Factory<DrawerViewModel> {
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private DrawerViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public DrawerViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on that provider's scoping.
    return newInstance(meUserRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the holder-based factories of the view models that
   * take no arguments.
   */
  public static DrawerViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new DrawerViewModel_Factory(meUserRepositoryProvider);
  }

  public static DrawerViewModel newInstance(MeUserRepository meUserRepository) {
    return new DrawerViewModel(meUserRepository);
  }
}
