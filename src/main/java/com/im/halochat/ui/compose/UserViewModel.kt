/*
 * Keeps the signed-in user's profile state and the list of messages prepared from content shared
 * into the app. All profile state lives in MeUserRepository: the flows are read straight from it,
 * and every update call is passed through to it. The class registers itself with the account's
 * message manager when created and unregisters when cleared. While registered, pushed profile
 * changes arrive in userProfile and change only the fields they name. Shared URIs are turned into
 * text, file or batched image messages, and each new build replaces the whole shareMsgList.
 */
package com.im.halochat.ui.compose

import java.io.File
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.androidcompose.ui.theme.FilePathUtil
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MixMsgContent
import com.im.halochat.sdk.bean.MixMsgItemBean
import com.im.halochat.sdk.bean.UploadMediaFile
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SendingMediaInfo
import com.im.halochat.utils.ShareManager
import com.im.halochat.utils.UriUtils
import com.im.halochat.utils.UserUtils
import com.quick.base.utils.GsonUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Hilt injects the repository. Implementing ChatUserEvent lets the message manager call back into
 * this instance once init has registered it.
 */
@HiltViewModel
class UserViewModel @Inject constructor(
    private val meUserRepository: MeUserRepository
) : ViewModel(),
    ChatUserEvent {

    private val TAG = "UserViewModel"

    /**
     * These are the repository's own flows and are not copied, so writes made through any update
     * method below show up here.
     */
    val user: StateFlow<UserInfoBean?> = meUserRepository.user
    val isConnected = meUserRepository.isConnected
    val isGoogleDriveError = meUserRepository.isGoogleDriveError
    val allUnreadNum = meUserRepository.allUnreadNum

    /**
     * Held as Compose state, so replacing the list recomposes readers of shareMsgList.
     */
    private val shareMsgListState: MutableState<List<MessageItemBean>> =
        mutableStateOf(emptyList())


    /**
     * The list is always replaced as a whole and never changed in place. Compose only sees a
     * change when the state value itself is set.
     */
    private fun setShareMsgList(list: List<MessageItemBean>) {
        shareMsgListState.value = list
    }

    /**
     * Reading this inside a composable subscribes it to shareMsgListState.
     */
    val shareMsgList: List<MessageItemBean>
        get() = shareMsgListState.value

    /**
     * Registration happens before collection starts, so profile pushes can arrive while shared
     * content is still pending.
     */
    init {
        AccountHelper.getInstance(HaloUtils.userId).messageManager.setUserEvent(this)
        getShareMsgList_2()
    }

    /**
     * Unregisters from the AccountHelper instance for the current HaloUtils.userId, so the message
     * manager stops calling a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.userId).messageManager.removeUserEvent(this)
    }

    fun updateIsConnected(isConnected: Boolean) {
        meUserRepository.updateIsConnected(isConnected)
    }

    fun updateAllUnreadNum(unreadNum: Int) {
        meUserRepository.updateAllUnreadNum(unreadNum)
    }

    fun updateUser(newUser: UserInfoBean) {
        meUserRepository.updateUser(newUser)
    }

    fun updateNickname(firstName: String, lastName: String) {
        meUserRepository.updateNickname(firstName, lastName)
    }

    fun updateNick(name: String) {
        meUserRepository.updateNick(name)
    }

    fun updateFirstName(first_name: String) {
        meUserRepository.updateFirstName(first_name)
    }

    fun updateLastName(last_name: String) {
        meUserRepository.updateLastName(last_name)
    }

    fun updateUsername(username: String) {
        meUserRepository.updateUsername(username)
    }

    fun updateAvatar(newAvatarUrl: String) {
        meUserRepository.updateAvatar(newAvatarUrl)
    }

    fun updateAvatarColor(newAvatarUrl: String) {
        meUserRepository.updateAvatarColor(newAvatarUrl)
    }

    fun updateGender(gender: String) {
        meUserRepository.updateGender(gender)
    }

    fun updateBirthday(birthday: Long?) {
        meUserRepository.updateBirthday(birthday)
    }

    fun updateVoiceBioUrl(url: String) {
        meUserRepository.updateVoiceBioUrl(url)
    }

    fun updateVoiceBioDuration(duration: Int) {
        meUserRepository.updateVoiceBioDuration(duration)
    }

    fun updateLocation(location: String) {
        meUserRepository.updateLocation(location)
    }

    fun updateHometown(location: String) {
        meUserRepository.updateHometown(location)
    }

    fun updateBioText(bioText: String) {
        meUserRepository.updateBioText(bioText)
    }

    fun updateExtend(userExtend: UserExtend) {
        meUserRepository.updateExtend(userExtend)
    }

    /**
     * When isFirst is true, the repository is first filled from the locally cached name, avatar
     * and short name, so the UI has values before the network replies. After that, two independent
     * IO coroutines run: one fetches the share URL and one fetches the full profile.
     */
    fun getUserInfo(isFirst: Boolean = false) {
        if (isFirst) {
            val userBean = UserInfoBean(
                user_id = HaloUtils.userId,
                avatar = HaloUtils.avatar,
                name = HaloUtils.name,
                short_name = HaloUtils.shortName
            )
            updateUser(userBean)
        }

        // If the account is not initialised on a first call, this coroutine waits one second and
        // calls getUserInfo(true) again. That call seeds the user again and launches both
        // coroutines fresh, so the retry does the fetching.
        viewModelScope.launch(Dispatchers.IO) {
            //获取公开url
            if (isFirst && !AccountHelper.getInstance(HaloUtils.userId).isInit()) {
                delay(1000)
                getUserInfo(true)
                return@launch
            }

            val jsonMap = mutableMapOf<String, Any?>()
            jsonMap["user_id"] = HaloUtils.userId
            val toJson =
                GsonTools.toJson(jsonMap)
            val httpResultBean = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.haloPost(
                "/api/v1/user/share",
                body = toJson.toByteArray()
            )
            // There are two success checks. The transport result must have code 0 and the parsed
            // CommonResult must have code 1. A parse failure becomes null, so nothing is stored.
            if (httpResultBean.code == 0) {
                val commonResult: CommonResult<ShareUrlBean>? =
                    try {
                        JSONUtil.toBean(
                            httpResultBean.data,
                            object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                if (commonResult != null) {
                    if (commonResult.code == 1) {
                        commonResult.data?.let {
                            // The share URL is stored locally under the key "userId_flag" and is
                            // not put into the repository.
                            LocalDataHelper.getInstance(Constance.context)
                                .putString("userId_flag", it.url)
                        }
                    }
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // This coroutine gives up under the same condition that makes the first coroutine
            // retry. The retried getUserInfo(true) launches a new copy of it.
            if (isFirst && !AccountHelper.getInstance(HaloUtils.userId).isInit()) {
                return@launch
            }

            LogUtil.e("fetchUserInfo", "--> start", true)
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            val fetchUserInfo = connectionsManager.fetchUserInfo(
                HaloUtils.userId, true
            )
            if (fetchUserInfo.code == 0) {
                LogUtil.e("fetchUserInfo", "--> end:" + fetchUserInfo.data, true)
                val userInfoBean: UserInfoBean? = JSONUtil.toBean(
                    fetchUserInfo.data,
                    object : TypeToken<UserInfoBean>() {}.type
                )
                // The response is dropped if it is for another user id or if the username is
                // empty, so an incomplete profile never replaces the current one.
                if (userInfoBean == null || userInfoBean.user_id != HaloUtils.userId) {
                    return@launch
                }
                if (userInfoBean.username.isNullOrEmpty()) {
                    return@launch
                }
                updateUser(userInfoBean)
                // Name, display avatar and username are written locally every time. The avatar
                // color is written only when it is non-empty, so an empty value keeps the stored
                // color.
                LocalDataHelper.getInstance(Constance.context).putString(
                    "user_name", UserUtils.getRealName(userInfoBean)
                )
                LocalDataHelper.getInstance(Constance.context)
                    .putString(
                        "user_avatar",
                        UserUtils.getDisPlayAvatar(userInfoBean)
                    )
                if (!userInfoBean.avatar_color.isNullOrEmpty()) {
                    LocalDataHelper.getInstance(Constance.context).putString(
                        "user_avatar_color", userInfoBean.avatar_color ?: ""
                    )
                }
                LocalDataHelper.getInstance(Constance.context)
                    .putString("user_short_name", userInfoBean.username)

            }
        }
    }

    /**
     * Pushed profile change. It applies only when the map's user_id equals the current user id.
     * The map goes through JSON into a UserInfoBean to get typed fields, and then only the keys
     * present in the map are applied. For example, {user_id, bio:"hi"} calls just
     * updateBioText("hi") and leaves every other field as it is. Unknown keys are ignored.
     */
    override fun userProfile(map: Map<String, Any>) {
        LogUtil.e("fetchUserInfo-notify", "--> end:" + JSONUtil.toJson(map) + "}", true)
        if (map.containsKey("user_id")) {
            if (map["user_id"] == HaloUtils.userId) {
                //个人相关的信息
                val userInfoBean: UserInfoBean? =
                    JSONUtil.toBean(
                        JSONUtil.toJson(map),
                        object : TypeToken<UserInfoBean>() {}.type
                    )
                if (userInfoBean != null) {
                    for (entry in map) {
                        val key = entry.key
                        // A null value leaves that field unchanged instead of clearing it.
                        entry.value ?: continue
                        when (key) {
                            "first_name" -> updateFirstName(userInfoBean.first_name ?: "")

                            "last_name" -> updateLastName(userInfoBean.last_name ?: "")

                            "username" -> updateUsername(userInfoBean.username ?: "")

                            "name" -> updateNick(userInfoBean.name ?: "")

                            "gender" -> userInfoBean.gender?.let { updateGender(it) }

                            "bio" -> updateBioText(userInfoBean.bio)

                            "location" -> updateLocation(userInfoBean.location)

                            "hometown" -> updateHometown(userInfoBean.hometown)

                            "birthday" -> updateBirthday(userInfoBean.birthday)

                            "voice_bio_url" -> {
                                updateVoiceBioUrl(userInfoBean.voice_bio_url)
                            }

                            "voice_bio_duration" -> {
                                updateVoiceBioDuration(userInfoBean.voice_bio_duration)
                            }

                            "avatar_color" -> {
                                updateAvatarColor(userInfoBean.avatar_color ?: "")
                                // The same local key that getUserInfo writes, so the cached color
                                // follows pushes too.
                                LocalDataHelper.getInstance(Constance.context).putString(
                                    "user_avatar_color",
                                    userInfoBean.avatar_color ?: ""
                                )
                            }

                            "avatar" -> {
                                updateAvatar(userInfoBean.avatar ?: "")
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the list by publishing a new empty list.
     */
    fun clearShareMsgList() {
        setShareMsgList(emptyList())
    }

    /**
     * This override and the three below only call the interface's default behaviour.
     */
    override fun blockUserListUpdate(restrictList: List<String>) {
        super.blockUserListUpdate(restrictList)
    }

    override fun groupMembers(groupMembers: GroupMembersList) {
        super.groupMembers(groupMembers)
    }

    override fun userListNew(userList: List<UserInfo>) {
        super.userListNew(userList)
    }

    override fun userStateChanged(state: UserState) {
        super.userStateChanged(state)
    }

    /**
     * Checks once a second, each time through a new coroutine, until the account is initialised,
     * and then collects shared URIs. collectLatest cancels a build still running for older content
     * when a new share arrives, so only the newest share ends up in the list.
     */
    fun getShareMsgList_2() {
        viewModelScope.launch {
            // Wait until the account is initialised before collecting shared content
            if (!AccountHelper.getInstance(HaloUtils.userId).isInit()) {
                delay(1000)
                getShareMsgList_2()
                return@launch
            }
            ShareManager.shareUris
                .collectLatest {
                    buildShareMsgList(it)
                }
        }
    }

    /**
     * Drops everything up to the last '/' or '\'. For example, "a/b\c.pdf" becomes "c.pdf", so the
     * file name has no directory part.
     */
    private fun lastPathSegment(name: String): String =
        name.substringAfterLast('/').substringAfterLast('\\')

    /**
     * The list is cleared first, so stale items are not shown during a slow build. Text takes
     * priority: the first item with text becomes a single payload_type 1 message, and all other
     * items are ignored.
     */
    suspend fun buildShareMsgList(
        infoList: List<SendingMediaInfo>
    ) {
        setShareMsgList(emptyList())
        val sendingTextInfo =
            infoList.find { it.text != null }
        if (sendingTextInfo != null) {
            sendingTextInfo.text?.let {
                val messageItemBean = MessageItemBean()
                val payloadJson = GsonTools.toJson(ChatPayloadHelper.buildPayLoad(it))
                messageItemBean.payload = payloadJson
                messageItemBean.payload_type = 1
                setShareMsgList(listOf(messageItemBean))
                return
            }
        }
        // True when at least one item is not an image. Such lists go down the file path only if
        // some item is also a file. Otherwise the list stays empty from the clear above.
        val isImage = infoList.any { !it.isImage }
        if (isImage) {
            val isFile = infoList.any { it.isFile }
            if (isFile) {
                val mutableListOf = mutableListOf<MessageItemBean>()
                for (mediaInfo in infoList) {
                    try {
                        val uri = mediaInfo.uri ?: continue
                        val length = UriUtils.getFileSize(
                            Constance.context,
                            uri
                        )
                        val fileAbsolutePath = UriUtils.getFileAbsolutePath(
                            Constance.context,
                            uri
                        )
                        // Items whose path cannot be resolved are skipped. The path itself is only
                        // used for this check.
                        if (fileAbsolutePath.isNullOrEmpty()) continue
                        val type = UriUtils.getType(Constance.context, uri) ?: ""
                        //判断文件是否存在，存在直接创建新的
                        var realName = lastPathSegment(
                            UriUtils.getFileRealName(Constance.context, uri) ?: ""
                        )
                        // "." or ".." would point at the folder or its parent, so those items are
                        // skipped.
                        if (realName == "." || realName == "..") continue
                        var fileTarget =
                            File(FilePathUtil.downloadAttachFolder, realName)
                        val localPath = FilePathUtil.downloadAttachFolder.path
                        // If a non-empty file with the same name exists, a unique name is
                        // generated and that name is also used in the payload. An existing empty
                        // file is reused as it is, and a missing file is created.
                        if (fileTarget.exists() && fileTarget.length() > 0) {
                            val generateUniqueFileName =
                                FileUtils.generateUniqueFileName(localPath, realName)
                            realName = generateUniqueFileName
                            fileTarget = FileUtils.createFile(localPath, generateUniqueFileName)
                        } else if (!fileTarget.exists()) {
                            fileTarget = FileUtils.createFile(localPath, realName)
                        }
                        UriUtils.copyFile(
                            Constance.context,
                            uri, fileTarget
                        )
                        // With no dot, lastIndexOf returns -1, so the whole name becomes the
                        // extension. For example, "report.pdf" gives "pdf" and "README" gives
                        // "README".
                        val suffix = realName.substring(realName.lastIndexOf(".") + 1)
                        val messageItemBean = MessageItemBean()
                        val fileSendBean =
                            FileSendBean(
                                name = realName,
                                size = length,
                                type = type,
                                ext = suffix,
                                width = 0,
                                height = 0
                            )
                        val payloadJson = GsonTools.toJson(fileSendBean)
                        messageItemBean.payload = payloadJson
                        // A file message with width and height 0. Any error thrown for one item
                        // drops only that item, and the rest of the list is still published.
                        messageItemBean.payload_type = 5
                        mutableListOf.add(messageItemBean)
                    } catch (e: Throwable) {
                    }
                }
                setShareMsgList(mutableListOf)
            }
        } else {
            //图片情况下
            val newList = mutableListOf<MessageItemBean>()
            val localList = mutableListOf<MixMsgItemBean>()
            // Wraps the pending images into one payload_type 7 mixed message. The batch is
            // serialised before being cleared, so the JSON keeps its items.
            fun flushMix() {
                val payloadContent = MixMsgContent(null, localList)
                val messageItemBean = MessageItemBean()
                messageItemBean.payload = GsonUtil.toJson(payloadContent)
                messageItemBean.payload_type = 7
                newList.add(messageItemBean)
                localList.clear()
            }
            infoList.forEachIndexed { _, it ->
                val uri = it.uri ?: return@forEachIndexed
                try {
                    val fileAbsolutePath = UriUtils.getFileAbsolutePath(Constance.context, uri)
                        ?: return@forEachIndexed
                    val mimeType = UriUtils.getType(Constance.context, uri) ?: ""
                    // The name is taken after the last '/' of the resolved absolute path.
                    val fileName = fileAbsolutePath.substring(
                        fileAbsolutePath.lastIndexOf("/") + 1
                    )
                    if (fileName == "." || fileName == "..") return@forEachIndexed
                    //保存原图
                    val file = FileUtils.createFile(FilePathUtil.downloadPictureFolder.path, fileName)
                    UriUtils.copyFile(
                        Constance.context, uri,
                        file
                    )

                    val suffix = file.extension
                    // The bitmap is decoded only to read its dimensions and is recycled right
                    // after.
                    val bitmap = UriUtils.uriToBitmap(Constance.context, uri) ?: return@forEachIndexed
                    val width = bitmap.width
                    val height = bitmap.height
                    bitmap.recycle()

                    val thumbnailBase64 = BitmapUtils.getThumbnailBase64FromUri(Constance.context, uri)
                    val messageManager = AccountHelper.getInstance(HaloUtils.userId).messageManager
                    // The upload runs now, while the list is being built, with a Base64 thumbnail
                    // when one can be made. The resulting file id is what the message payload
                    // refers to.
                    val mediaFileUpload = messageManager.mediaFileUpload(
                        listOf(
                            UploadMediaFile(
                                file_type = 1,
                                file_name = fileName,
                                file_path = file.path,
                                thumbnail = thumbnailBase64 ?: ""
                            )
                        )
                    )
                    val uploadInfo =
                        mediaFileUpload.data?.firstOrNull()
                            ?: return@forEachIndexed//无完成状态
                    // Items with no upload result or no file id are dropped. Progress 2f is
                    // recorded for the uploaded id.
                    val fileEntityId = uploadInfo.file_id ?: return@forEachIndexed
                    FileTransferProgressManager.update(
                        fileEntityId,
                        2f,
                        isUpload = true
                    )
                    val mixMsgItemBean = MixMsgItemBean(
                        payload_type = 2,
                        payload = GsonUtil.toJson(
                            FileSendBean(
                                name = fileName,
                                size = file.length(),
                                type = mimeType,
                                ext = suffix,
                                file_id = fileEntityId,
                                width = width,
                                height = height
                            )
                        ),
                    )
                    // With 20 images, batches of 9, 9 and 2 are produced, giving three mixed
                    // messages in order.
                    localList.add(mixMsgItemBean)
                    // At most 9 images per mixed message
                    if (localList.size == 9) flushMix()
                } catch (e: Throwable) {
                }
            }
            // The rest, also when the last image was skipped
            if (localList.isNotEmpty()) flushMix()
            // Published once, after all uploads have finished.
            setShareMsgList(newList)
        }
    }
}
