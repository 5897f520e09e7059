/*
 * Builds SettingViewModel objects for Dagger. Each get() pulls a MeUserRepository from the stored
 * provider and passes it to newInstance(), which calls the constructor. create() wraps a provider
 * in a new factory.
 */
package com.im.halochat.ui.compose.setting;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  /**
   * Queried on every get(), so each view model receives the repository the provider returns at
   * that time.
   */
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private SettingViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public SettingViewModel get() {
    return newInstance(meUserRepositoryProvider.get());
  }

  public static SettingViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new SettingViewModel_Factory(meUserRepositoryProvider);
  }

  public static SettingViewModel newInstance(MeUserRepository meUserRepository) {
    return new SettingViewModel(meUserRepository);
  }
}
