/*
 * Builds UserViewModel for Dagger from a MeUserRepository provider; create wraps the provider
 * once, and each get asks it for a repository and passes that to newInstance.
 */
package com.im.halochat.ui.compose;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserViewModel_Factory implements Factory<UserViewModel> {
  /**
   * This provider is queried on every get, so the repository's scoping decides whether view models
   * share one repository instance.
   */
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private UserViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public UserViewModel get() {
    return newInstance(meUserRepositoryProvider.get());
  }

  public static UserViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new UserViewModel_Factory(meUserRepositoryProvider);
  }

  public static UserViewModel newInstance(MeUserRepository meUserRepository) {
    return new UserViewModel(meUserRepository);
  }
}
