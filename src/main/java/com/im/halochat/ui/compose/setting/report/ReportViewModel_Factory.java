/*
 * Supplies ReportViewModel instances for Dagger; it has no dependencies, so one shared factory
 * serves all requests.
 */
package com.im.halochat.ui.compose.setting.report;

import dagger.internal.Factory;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  @Override
  public ReportViewModel get() {
    // Each call builds a fresh view model.
    return newInstance();
  }

  public static ReportViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReportViewModel newInstance() {
    return new ReportViewModel();
  }

  private static final class InstanceHolder {
    static final ReportViewModel_Factory INSTANCE = new ReportViewModel_Factory();
  }
}
