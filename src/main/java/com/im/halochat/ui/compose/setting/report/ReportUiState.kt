/*
 * Holds the immutable report-form state: the report and link type choices, the picked type, the
 * description text, the attached image URIs, a loading flag and a flag for showing a description
 * error.
 */
package com.im.halochat.ui.compose.setting.report

import android.net.Uri
import com.im.halochat.R
import com.im.halochat.base.IUiState
import com.im.halochat.launage.LanguageUtils

/**
 * Both type lists are filled from getUiStringCommon each time an instance is built without them,
 * so they hold whatever text it returns at that moment. copy() carries over the strings already
 * resolved. Text fields start empty and images start as an empty list.
 */
data class ReportUiState(
    val reportTypes: List<String> = listOf(
        LanguageUtils.getUiStringCommon(R.string.a_spam_harassment),
        LanguageUtils.getUiStringCommon(R.string.a_illegal_goods_and_services),
        LanguageUtils.getUiStringCommon(R.string.a_scam_or_fraud),
        LanguageUtils.getUiStringCommon(R.string.a_inappropriate_content),
        LanguageUtils.getUiStringCommon(R.string.a_others)
    ),
    val reportLinkTypes: List<String> = listOf(
        LanguageUtils.getUiStringCommon(R.string.a_spam),
        LanguageUtils.getUiStringCommon(R.string.a_phishing),
        LanguageUtils.getUiStringCommon(R.string.a_malware_virus),
        LanguageUtils.getUiStringCommon(R.string.a_false_or_misleading_information),
        LanguageUtils.getUiStringCommon(R.string.a_offensive_or_disturbing_content)
    ),
    val selectedType: String = "",
    val description: String = "",
    val images: List<Uri> = emptyList(),
    val isLoading: Boolean = false,
    val showDescriptionError: Boolean = false
) : IUiState
