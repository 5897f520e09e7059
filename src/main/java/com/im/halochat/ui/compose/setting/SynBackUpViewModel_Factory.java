/*
 * Builds SynBackUpViewModel instances for Dagger from a MeUserRepository provider; create wraps
 * the provider once, and each get call builds a new view model.
 */
package com.im.halochat.ui.compose.setting;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SynBackUpViewModel_Factory implements Factory<SynBackUpViewModel> {
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private SynBackUpViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public SynBackUpViewModel get() {
    // The provider is asked again on every call, so whether repositories are shared depends on
    // that provider's scoping.
    return newInstance(meUserRepositoryProvider.get());
  }

  public static SynBackUpViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new SynBackUpViewModel_Factory(meUserRepositoryProvider);
  }

  public static SynBackUpViewModel newInstance(MeUserRepository meUserRepository) {
    return new SynBackUpViewModel(meUserRepository);
  }
}
