/*
 * Stores GroupJoinViewModel's fully qualified name for the lazy class key, with a field typed as
 * that view model.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

public final class GroupJoinViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static GroupJoinViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.review.GroupJoinViewModel";
}
