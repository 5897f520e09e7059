/*
 * Builds GroupApprovalViewModel instances for Dagger. The private constructor means create() is
 * the only way to get a factory, and it stores the SavedStateHandle provider. Each get() then
 * pulls a handle from that provider and passes it to newInstance, which calls the view model's
 * constructor.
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
public final class GroupApprovalViewModel_Factory implements Factory<GroupApprovalViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private GroupApprovalViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GroupApprovalViewModel get() {
    // A fresh SavedStateHandle is requested and a new view model is built on every call, since
    // nothing is cached here.
    return newInstance(savedStateHandleProvider.get());
  }

  public static GroupApprovalViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GroupApprovalViewModel_Factory(savedStateHandleProvider);
  }

  // Static so callers can build the view model directly with a handle they already hold, bypassing
  // the provider.
  public static GroupApprovalViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GroupApprovalViewModel(savedStateHandle);
  }
}
