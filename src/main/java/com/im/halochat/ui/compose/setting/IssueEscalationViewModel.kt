/*
 * Drives an issue-report screen in which UI actions update an immutable Content state holding the
 * chosen type, the description, up to three images and a log toggle. Submit checks the form, then
 * starts an IO coroutine. That coroutine uploads images that have no URL yet, uploads logs if
 * needed, posts a JSON report and answers with toast effects. Image URLs and the log URL are saved
 * into state as soon as they arrive, so a retry after a partial failure reuses them. The loading
 * dialog shown before launch is dismissed on every exit path of the coroutine.
 */
package com.im.halochat.ui.compose.setting

import androidx.lifecycle.viewModelScope
import com.example.androidcompose.ui.theme.FilePathUtil
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 问题上报 ViewModel
 */
class IssueEscalationViewModel @Inject constructor() : 
    BaseViewModle<IssueEscalationAction, IssueEscalationState, IssueEscalationEffect>() {

    /**
     * LoadData does not read issueTypes, which is only initialized after this block runs, so any
     * action handled at this point must not use it.
     */
    init {
        // 初始化时加载 Content 状态
        sendAction(IssueEscalationAction.LoadData)
    }

    // 问题类型对应的国际化列表
    val issueTypes = listOf(
        LanguageUtils.getUiStringCommon(R.string.a_msg_issues),
        LanguageUtils.getUiStringCommon(R.string.a_call_issues),
        LanguageUtils.getUiStringCommon(R.string.a_media_issues),
        LanguageUtils.getUiStringCommon(R.string.a_wallet_issues),
        LanguageUtils.getUiStringCommon(R.string.a_app_crash),
        LanguageUtils.getUiStringCommon(R.string.a_others)
    )

    /**
     * Each branch builds its new state by copying currentContent, so fields a branch doesn't touch
     * carry over unchanged.
     */
    override fun onAction(action: IssueEscalationAction, currentState: IssueEscalationState?) {
        // Any non-Content state, including null, is treated as a blank form.
        val currentContent = currentState as? IssueEscalationState.Content ?: IssueEscalationState.Content()
        when (action) {
            is IssueEscalationAction.LoadData -> {
                emitState { IssueEscalationState.Content() }
            }
            is IssueEscalationAction.SelectType -> {
                emitState { currentContent.copy(selectedType = action.type) }
            }
            is IssueEscalationAction.UpdateDescription -> {
                // Text longer than 1000 characters is rejected outright and the previous
                // description stays; it is not cut down to length.
                if (action.description.length <= 1000) {
                    emitState { currentContent.copy(description = action.description) }
                }
            }
            is IssueEscalationAction.ToggleLogReporting -> {
                emitState { currentContent.copy(logReportingEnabled = action.enabled) }
            }
            is IssueEscalationAction.AddImages -> {
                val currentImages = currentContent.selectedImages
                // The limit is three images, e.g. with 2 selected and 3 picked, remain is 1 and
                // only the first new uri is added; with 3 selected the action is ignored.
                val remain = 3 - currentImages.size
                if (remain > 0) {
                    val newFiles = action.uris.take(remain)
                    emitState { currentContent.copy(selectedImages = currentImages + newFiles) }
                }
            }
            is IssueEscalationAction.RemoveImage -> {
                val currentImages = currentContent.selectedImages
                // Out-of-range indices are ignored. The removed image's uploaded URL is dropped as
                // well, because submitIssue builds the sent URL list from uploadedImageUrls.
                if (action.index in currentImages.indices) {
                    val uri = currentImages[action.index]
                    val newImages = currentImages.toMutableList()
                    newImages.removeAt(action.index)
                    val newUploaded = currentContent.uploadedImageUrls.toMutableMap()
                    newUploaded.remove(uri)
                    emitState {
                        currentContent.copy(
                            selectedImages = newImages,
                            uploadedImageUrls = newUploaded
                        )
                    }
                }
            }
            is IssueEscalationAction.Submit -> {
                // Type is checked before description, so only the first missing field is reported.
                if (currentContent.selectedType.isEmpty()) {
                    emitEffect { IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_please_select_type)) }
                    return
                }
                if (currentContent.description.isEmpty()) {
                    emitEffect { IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_please_input_description)) }
                    return
                }
                submitIssue(currentContent)
            }
        }
    }

    private fun submitIssue(currentContent: IssueEscalationState.Content) {
        LoadingUtils.getInstance().showLoading()
        // isSubmitting is set on the calling thread before the coroutine starts.
        emitState { currentContent.copy(isSubmitting = true) }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1. 上传截图
                val imagesToUpload = currentContent.selectedImages.filter { !currentContent.uploadedImageUrls.containsKey(it) }
                // Only images whose local uri has no entry in uploadedImageUrls are sent; the
                // returned map is keyed by that same uri, and the completeness check below depends
                // on this.
                val newUrls = if (imagesToUpload.isNotEmpty()) {
                    HttpUtils.upLoadImagesMap(imagesToUpload, "log")
                } else {
                    emptyMap()
                }

                // On duplicate keys the freshly uploaded URL wins.
                val finalImageUrls = currentContent.uploadedImageUrls + newUrls
                // Reads replayState rather than currentContent so that edits made during the
                // upload survive. Saving now means a retry skips these images even if a later step
                // fails.
                emitState { (replayState as? IssueEscalationState.Content)?.copy(uploadedImageUrls = finalImageUrls) }

                // 2. 校验截图结果
                val isImagesUploadedSuccess = currentContent.selectedImages.all { finalImageUrls.containsKey(it) }

                // 3. 上传日志（仅在开启日志上报且尚无日志地址时才校验日志结果）
                var logFileUrl = currentContent.uploadedLogUrl
                // Starts true so that a disabled log toggle or an already stored log URL never
                // blocks submission.
                var isLogUploadedSuccess = true
                if (currentContent.logReportingEnabled && logFileUrl.isNullOrEmpty()) {
                    // An exception from uploadLogs is only printed; logFileUrl then stays empty
                    // and counts as a failed upload below.
                    try {
                        val url = LogUtil.uploadLogs()
                        logFileUrl = url
                        if (!url.isNullOrEmpty()) {
                            emitState { (replayState as? IssueEscalationState.Content)?.copy(uploadedLogUrl = url) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    isLogUploadedSuccess = !logFileUrl.isNullOrEmpty()
                }

                // A missing image URL or a missing required log URL aborts before anything is
                // posted, and the URLs gathered so far stay in state.
                if (!isImagesUploadedSuccess || !isLogUploadedSuccess) {
                    withContext(Dispatchers.Main) {
                        LoadingUtils.getInstance().dismissLoading()
                        emitState { (replayState as? IssueEscalationState.Content)?.copy(isSubmitting = false) }
                        emitEffect { IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_network_error)) }
                    }
                    return@launch
                }

                // 4. 提交后台
                val postDataMap = mapOf(
                    "client_platform" to "Android",
                    "app_version" to Tools.getPackageVersionName(Constance.context),
                    "problem_type" to (issueTypes.indexOf(currentContent.selectedType) + 1),
                    "problem_description" to currentContent.description,
                    "log_file_url" to (logFileUrl ?: ""),
                    "image_urls" to finalImageUrls.values.toList()
                )
                // problem_type is the 1-based position of the selected label in issueTypes, e.g.
                // the sixth label gives 6, and a label not in the list gives 0. log_file_url is
                // sent as an empty string when there is none.
                val jsonPayload = GsonTools.toJson(postDataMap)
                val bytes = jsonPayload.toByteArray(Charsets.UTF_8)
                // The JSON bytes are posted as the request body to the log-report path through the
                // current user's connection manager.
                val response = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/user/log-report", "", bytes)

                // Code 0 is treated as success. Only then are the local imsdk log folder and the
                // all-log.zip temp file deleted, still on the IO thread.
                if (response.code == 0) {
                    FileUtils.deleteDir(File(FilePathUtil.getDownloadLogFolder(), "Logs/imsdk"))
                    FileUtils.deleteDir(File(FilePathUtil.getTempFolder(), "all-log.zip"))
                }

                // Loading and effects are switched to Main; the loading dialog is dismissed on
                // both outcomes.
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                    // On failure isSubmitting is reset so the user can retry. On success it stays
                    // true.
                    if (response.code != 0) {
                        emitState { (replayState as? IssueEscalationState.Content)?.copy(isSubmitting = false) }
                        emitEffect { IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_submitted_failed)) }
                    } else {
                        emitEffect(IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_submitted_successfully)))
                        // The 200 ms pause puts a gap between the success toast and the
                        // SubmitSuccess effect.
                        delay(200)
                        emitEffect(IssueEscalationEffect.SubmitSuccess)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown on this path, including from the image upload or the post,
                // ends here with a failure toast and isSubmitting reset.
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                    emitState { (replayState as? IssueEscalationState.Content)?.copy(isSubmitting = false) }
                    emitEffect { IssueEscalationEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_submitted_failed)) }
                }
                e.printStackTrace()
            }
        }
    }
}
