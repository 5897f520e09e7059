package com.im.halochat.ui.compose.widget.floatbutton;

public final class FloatingButtonViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal FloatingButtonViewModel's qualified name, because lazy map keys match by this string.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.widget.floatbutton.FloatingButtonViewModel";

  static FloatingButtonViewModel keepFieldType;
}
