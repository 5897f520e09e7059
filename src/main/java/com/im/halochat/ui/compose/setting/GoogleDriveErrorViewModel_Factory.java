package com.im.halochat.ui.compose.setting;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds GoogleDriveErrorViewModel objects for Dagger. Each get() fetches a MeUserRepository from
 * the stored provider and hands it to newInstance(), which calls the constructor. create() wraps a
 * given provider in a new factory.
 */
public final class GoogleDriveErrorViewModel_Factory implements Factory<GoogleDriveErrorViewModel> {
  /**
   * Read on every get() call, so each view model gets whichever repository the provider supplies
   * at that time.
   */
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private GoogleDriveErrorViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public GoogleDriveErrorViewModel get() {
    return newInstance(meUserRepositoryProvider.get());
  }

  public static GoogleDriveErrorViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new GoogleDriveErrorViewModel_Factory(meUserRepositoryProvider);
  }

  public static GoogleDriveErrorViewModel newInstance(MeUserRepository meUserRepository) {
    return new GoogleDriveErrorViewModel(meUserRepository);
  }
}
