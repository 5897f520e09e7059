/*
 * Lists the analytics backends that AnalysisEventUtils can register and switch.
 */
package com.im.halochat.utils.analytics

enum class AnalyticsPlatform { SENSORS_DATA, FIREBASE }
