/*
 * Drives a report form whose UI state lives in uiStateFlow and is changed only through sendUiState
 * in response to intents: choosing a type, editing a description capped at 1000 characters, and
 * adding or removing up to three images. On submit, the description must be at least 20
 * characters. Then the images are uploaded, the payload is posted, and the server's codes are
 * turned into toast and navigation events on the effect flow. The caller sets userInfoBean,
 * groupData or reportLink first, to choose what is reported. cardStatus and isStrangerGroup decide
 * whether a successful report also quits the group.
 */
package com.im.halochat.ui.compose.setting.report

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModelV2
import com.im.halochat.base.IUiIntent
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.ReportBean
import com.im.halochat.ui.compose.repository.ChatRepository
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ReportViewModel @Inject constructor() :
    BaseViewModelV2<ReportIntent, ReportUiState>() {

    /**
     * Zero means a successful report only navigates back; any other value hands the choice to
     * isStrangerGroup.
     */
    var cardStatus = 0
    /**
     * Read only when cardStatus is non-zero; true makes a successful report quit the group, and
     * navigation waits for that quit to succeed.
     */
    var isStrangerGroup = false
    /**
     * Submit targets the first of userInfoBean, groupData and reportLink that is set, in that
     * order.
     */
    var groupData: GroupInfoBean? by mutableStateOf(null)
    var userInfoBean: UserInfoBean? by mutableStateOf(null)
    var reportLink: String? by mutableStateOf(null)
    /**
     * Lazy, so the account lookup happens on the first clearChatHistory call rather than at
     * construction.
     */
    private val messageManager: MessageManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).getMessageManager()
    }

    /**
     * Built with no replay or buffer, so an event emitted while nothing collects is dropped rather
     * than queued for a later collector.
     */
    private val _effect = MutableSharedFlow<ReportEffect>()
    val effect: SharedFlow<ReportEffect> = _effect
    override fun initUIState(): ReportUiState {
       return ReportUiState()
    }

    override fun handIntent(intent: IUiIntent) {
        when (intent) {
            is ReportIntent.SelectType -> {
                sendUiState {
                    copy(selectedType = intent.type)
                }
            }

            is ReportIntent.UpdateDescription -> {
                // A 1005-character paste keeps only its first 1000 characters.
                val value = if (intent.description.length > 1000)
                    intent.description.substring(0, 1000)
                else
                    intent.description
                // This only clears the error once the text reaches 20 characters; only
                // submitReport sets it.
                sendUiState {
                    copy(
                        description = value,
                        showDescriptionError = if (value.length >= 20) false else showDescriptionError
                    )
                }
            }

            is ReportIntent.AddImages -> {
                val currentList = uiStateFlow.value.images.toMutableList()
                // With 2 images held and 3 picked, remaining is 1, so only the first pick is
                // added; at 3 held, the intent is ignored.
                val remaining = 3 - currentList.size
                if (remaining > 0) {
                    currentList.addAll(intent.uris.take(remaining))
                    sendUiState {
                        copy(
                            images = currentList
                        )
                    }
                }
            }

            is ReportIntent.RemoveImage -> {
                val oldList = uiStateFlow.value.images.toMutableList()
                // Removes only the first entry equal to the uri.
                oldList.remove(intent.uri)
                sendUiState {
                    copy(images = oldList)
                }
            }

            is ReportIntent.Submit -> submitReport()
            else -> {}
        }
    }

    private fun submitReport() {
        val state = uiStateFlow.value
        // Same 20-character threshold that clears the error in UpdateDescription.
        if (state.description.length < 20) {
            sendUiState { copy(showDescriptionError = true) }
            return
        }

        // 显示加载
        LoadingUtils.getInstance().showLoading()

        // Loading is dismissed on the main thread in both the response path and the exception
        // path.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val imgUrls = HttpUtils.upLoadImages(state.images, "report")
                // Object code is 1 for a user, 2 for a group and 3 for a link. For example, with
                // both a user and a group set, the report goes out as object 1 with the user id.
                val object_ = if (userInfoBean?.user_id != null) 1
                else if (groupData?.gid != null) 2 else 3
                val id = if (userInfoBean?.user_id != null) userInfoBean?.user_id
                else if (groupData?.gid != null) groupData?.gid
                else reportLink
                // Link reasons are numbered from 100 and other reasons from 1, by list position.
                // The second reportTypes entry gives 2; a selection missing from the list gives
                // indexOf -1, so 99 or 0.
                val type = if (reportLink != null) {
                    100 + state.reportLinkTypes.indexOf(state.selectedType)
                } else {
                    1 + state.reportTypes.indexOf(state.selectedType)
                }
                val data = mapOf(
                    "object" to object_,
                    "id" to id,
                    "type" to type,
                    "desc" to state.description,
                    "img" to imgUrls
                )
                val jData = GsonTools.toJson(data)
                Log.d("TAG", "submitReport: ++++++++++++++++++++++++++++ 00 ${jData} uid :${HaloUtils.getUserId()}")
                // The body is the JSON of the map above, as bytes.
                val response = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
                    "/api/v1/user/illegal-report",
                    "",
                    jData.toByteArray()
                )
                Log.d("TAG", "submitReport: ++++++++++++++++++++++++++++ 001 $response")
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                    // Success needs two checks: transport code 0, then body code 1. Body code
                    // 16001 means already reported, 16002 means the daily limit was reached, and
                    // any other outcome shows the generic failure toast.
                    if (response.code == 0) {
                        // A body that fails to parse becomes null and falls through to the generic
                        // failure toast.
                        val result = try {
                            val type = object : TypeToken<CommonResult<ReportBean>>() {}.type
                            JSONUtil.toBean<CommonResult<ReportBean>>(response.data, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        // 补充其他错误码判断
                        if (result != null && result.code == 1) {
                            _effect.emit(ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_submitted_successfully)))
                            if (cardStatus == 0) {
                                _effect.emit(ReportEffect.NavigateBack)
                            }else{
                                if (isStrangerGroup) {
                                    // 退群
                                    quitGroup()
                                } else {
                                    _effect.emit(ReportEffect.NavigateBack)
                                }
                            }

                        } else if (result != null && result.code == 16001) {
                            _effect.emit(ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_you_have_already_reported_it)))

                        } else if (result != null && result.code == 16002) {
                            _effect.emit(ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_you_have_reached_the_daily_limit_for_reports)))
                        } else {
                            _effect.emit(ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_submitted_failed)))
                        }
                    } else {
                        _effect.emit(
                            ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(
                                R.string.a_submitted_failed
                            )))
                    }
                }
            } catch (e: Exception) {
                // This also catches exceptions thrown inside the main-thread block above, so
                // dismissLoading can run twice.
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                   _effect.emit(ReportEffect.ShowToast(LanguageUtils.getUiStringCommon(
                       R.string.a_submitted_failed)))
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Quits the group in groupData, passing an empty id when none is set. onComplete runs before
     * NavigateBack, and only on code 0.
     */
    fun quitGroup(onComplete: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.quitGroup(
                groupData?.gid?:""
            )
            if (result.code == 0) {
                withContext(Dispatchers.Main) {
                    onComplete()
                    _effect.emit(ReportEffect.NavigateBack)
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                }
            }
        }
    }

    fun clearChatHistory(onComplete: () -> Unit = {}) {
        // The id is read before the coroutine starts, so later changes to groupData do not affect
        // this call.
        val chatId = groupData?.gid?:""
        viewModelScope.launch(Dispatchers.IO) {
            val result = messageManager.clearMessages(chatId)
            // On success, chat observers are notified and the session is hidden before the toast
            // and onComplete; a non-zero code ends silently.
            if (result.code == 0) {
                ChatRepository.notifyChatHistoryCleared(chatId)
                SessionRepository.hideSession(chatId, true)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_chat_history_cleared))
                    onComplete()
                }
            }
        }
    }

}
