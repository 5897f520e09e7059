/*
 * Stores the view model's fully qualified name as a string for the lazy class key, next to a field
 * typed as that class.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

public final class GroupApprovalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static GroupApprovalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.review.GroupApprovalViewModel";
}
