/*
 * Holds GroupJoinViewModel's fully qualified name as the lazy key string, plus a field of that
 * type.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

public final class GroupJoinViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static GroupJoinViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.review.GroupJoinViewModel";
}
