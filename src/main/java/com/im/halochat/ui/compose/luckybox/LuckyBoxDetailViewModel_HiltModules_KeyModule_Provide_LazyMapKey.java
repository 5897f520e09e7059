/*
 * Keeps LuckyBoxDetailViewModel's fully qualified name for the lazy class key, beside a field
 * typed as that view model.
 */
package com.im.halochat.ui.compose.luckybox;

public final class LuckyBoxDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static LuckyBoxDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.luckybox.LuckyBoxDetailViewModel";
}
