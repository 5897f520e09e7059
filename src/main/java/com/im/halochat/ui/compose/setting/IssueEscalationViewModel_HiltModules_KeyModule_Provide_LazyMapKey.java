/*
 * Holds IssueEscalationViewModel's name as the key set's lazy map key, plus a typed field.
 */
package com.im.halochat.ui.compose.setting;

public final class IssueEscalationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.IssueEscalationViewModel";

  static IssueEscalationViewModel keepFieldType;
}
