package com.im.halochat.ui.compose.setting.report;

/**
 * A class to be used as a key in a {@code Map} when it is not easy to use a class literal.
 */
public final class ReportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal ReportViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.report.ReportViewModel";

  static ReportViewModel keepFieldType;
}
