/*
 * Keeps GroupApprovalViewModel's fully qualified name as the lazy key string, beside a field typed
 * as that view model.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

public final class GroupApprovalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static GroupApprovalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.review.GroupApprovalViewModel";
}
