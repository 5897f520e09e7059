/*
 * Builds GroupJoinViewModel instances for Dagger. The constructor is private, so a factory comes
 * only from create(), which holds the SavedStateHandle provider. Each get() asks that provider for
 * a handle and hands it to newInstance, which invokes the constructor.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupJoinViewModel_Factory implements Factory<GroupJoinViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private GroupJoinViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GroupJoinViewModel get() {
    // A new handle is fetched and a new view model is made per call; no instance is reused.
    return newInstance(savedStateHandleProvider.get());
  }

  public static GroupJoinViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GroupJoinViewModel_Factory(savedStateHandleProvider);
  }

  // Callers that already have a handle can use this static method directly instead of going
  // through a provider.
  public static GroupJoinViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GroupJoinViewModel(savedStateHandle);
  }
}
