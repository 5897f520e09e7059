/*
 * Builds ChatListViewModel objects for Dagger. Each get() asks the held provider for a
 * MeUserRepository and passes it to newInstance(). create() wraps a provider in a new factory.
 */
package com.im.halochat.ui.compose.message.viewmodel;

import com.im.halochat.ui.compose.repository.MeUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatListViewModel_Factory implements Factory<ChatListViewModel> {
  /**
   * This provider is queried on every get() call, so each view model gets whatever repository the
   * provider returns at that moment.
   */
  private final Provider<MeUserRepository> meUserRepositoryProvider;

  private ChatListViewModel_Factory(Provider<MeUserRepository> meUserRepositoryProvider) {
    this.meUserRepositoryProvider = meUserRepositoryProvider;
  }

  @Override
  public ChatListViewModel get() {
    return newInstance(meUserRepositoryProvider.get());
  }

  public static ChatListViewModel_Factory create(
      Provider<MeUserRepository> meUserRepositoryProvider) {
    return new ChatListViewModel_Factory(meUserRepositoryProvider);
  }

  public static ChatListViewModel newInstance(MeUserRepository meUserRepository) {
    return new ChatListViewModel(meUserRepository);
  }
}
