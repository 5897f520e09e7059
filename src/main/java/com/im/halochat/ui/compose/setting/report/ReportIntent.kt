/*
 * Lists the user actions on the report form as IUiIntent values: picking a type string, editing
 * the description, adding or removing image URIs, and submitting.
 */
package com.im.halochat.ui.compose.setting.report

import android.net.Uri
import com.im.halochat.base.IUiIntent

sealed class ReportIntent : IUiIntent {
    data class SelectType(val type: String) : ReportIntent()
    data class UpdateDescription(val description: String) : ReportIntent()
    data class AddImages(val uris: List<Uri>) : ReportIntent()
    data class RemoveImage(val uri: Uri) : ReportIntent()
    object Submit : ReportIntent()
}
