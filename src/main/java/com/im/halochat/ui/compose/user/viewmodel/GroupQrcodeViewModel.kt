/*
 * ViewModel behind a group QR-code screen: given a group it publishes a share link (cached value
 * first, then the server's), the member list with up to four members filled in from user profiles,
 * and refreshed group info, all as Compose state. It can also write a rendered bitmap into the
 * device gallery, or share it through a chooser using a cache file exposed by FileProvider. Until
 * getUserShareUrl runs with a valid group, the screen state stays Loading. That method's three IO
 * coroutines run independently and each switches to Main before touching state, so their results
 * may land in any order.
 */
package com.im.halochat.ui.compose.user.viewmodel

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.cache.GroupLinkCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupQrcodeViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    /**
     * Starts empty; it is set from GroupLinkCache right away and overwritten later if the server
     * returns a link.
     */
    private val _groupUrl = mutableStateOf("")
    val groupUrl: State<String> = _groupUrl


    /**
     * Only two actions are handled: LoadData emits Loading, and a button click emits a toast
     * effect built from the clicked id.
     */
    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        when (action) {
            CommonScreenAction.LoadData -> {

                emitState {
                    CommonScreenState.Loading
                }
            }

            is CommonScreenAction.OnButtonClicked -> {
                emitEffect {
                    CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked,action.id))
                }
            }

        }
    }

    /**
     * Runs once per instance, so the state is Loading until getUserShareUrl emits LoadEnd.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
    }



    /**
     * Replaced wholesale on the Main thread once member profiles resolve; the UI reads it through
     * members.
     */
    private val _members = mutableStateListOf<GroupMember>()
    val members: List<GroupMember> = _members

    /**
     * Set synchronously to the group passed in, then possibly replaced by the fetched group info.
     */
    var groupInfoBean by mutableStateOf<GroupInfoBean?>(null)


    fun getUserShareUrl(group: GroupInfoBean?) {
        val gid=group?.gid
        // A null group or a blank gid returns before anything is emitted, leaving the screen in
        // Loading.
        if(group==null||gid.isNullOrBlank()){
            return
        }
        // A cached link is shown at once so the QR code can render before the network reply
        // arrives.
        val cache=GroupLinkCache.get(group.gid)
        if(!cache.isNullOrEmpty()){
            _groupUrl.value=cache
        }
        viewModelScope.launch(Dispatchers.IO) {
            val map = hashMapOf<String, String>()
            map["group_id"] = group.gid?:""
            val sendMsg=GsonTools.toJson(map)
            // The body is the JSON form of a single map entry, group_id set to the gid, sent as
            // UTF-8 bytes.
            val result:ReqResult=AccountHelper.getInstance(HaloUtils.getUserId())
                .connectionsManager
                .haloPost("/api/v1/user/share", "", sendMsg.toByteArray(Charsets.UTF_8))
            // Transport code 0 is success, and the inner CommonResult needs code 1 and non-null
            // data. If parsing fails, or any check fails, the cached link (if any) stays on
            // screen.
            when(result.code){
                0->{
                    val response= result.data
                    val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                    var share: CommonResult<ShareUrlBean>?=null
                    try {
                        share = JSONUtil.toBean(response, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                    }
                    if(share!=null&&share.code==1&&share.data!=null){
                        // Caches the link under the gid so the next open of this screen shows it
                        // immediately.
                        GroupLinkCache.put(group.gid,share.data!!.url.toString())
                        withContext(Dispatchers.Main) {
                            _groupUrl.value=share.data!!.url.toString()
                        }
                    }
                }
                else -> ""
            }
        }

        groupInfoBean=group
        // LoadEnd is emitted immediately, before any of the coroutines finish, so the UI must
        // tolerate empty members and an empty URL.
        emitState {
            CommonScreenState.LoadEnd
        }
        viewModelScope.launch(Dispatchers.IO) {
            //获取头像最近头像
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .fetchGroupMembers(group.gid, false)
            when (result.code) {
                0 -> {
                    // A null or empty member list leaves _members untouched.
                    val members = result.data ?: return@launch
                    if (members.isEmpty()) {
                        return@launch
                    }
                    // 2. 提前排序并截取前4个
                    val topMembers = members.sortedBy { it.role }
                        .take(4)
                        .map { it.user_id ?: "" }

                    // 3. 统一请求用户信息
                    val userInfo = AccountHelper.getInstance(HaloUtils.getUserId())
                        .connectionsManager
                        .resolveUsersInfo(topMembers, false)

                    // Only the first four members after sorting by ascending role are resolved.
                    // For example, in a 10-member group 4 get profile fields and 6 keep what
                    // fetchGroupMembers returned. _members keeps the server's original order, not
                    // the sorted one.
                    if (userInfo.code == 0) {
                        // If two profiles share a user_id, associateBy keeps the last one.
                        val infoMap = userInfo.data?.associateBy { it.user_id } ?: emptyMap()


                        // Members are mutated in place on the IO thread before being published, so
                        // only the finished objects reach the UI list.
                        members.forEach { member ->
                            infoMap[member.user_id]?.let { user ->
                                member.avatar = user.avatar ?: ""
                                member.name = user.name ?: ""
                                member.avatar_color = user.avatar_color ?: ""
                                member.first_name = user.first_name ?: ""
                                member.last_name = user.last_name ?: ""
                                member.username = user.username ?: ""
                                member.remark_first_name = user.remark_first_name ?: ""
                                member.remark_last_name = user.remark_last_name ?: ""//备注
                                // A missing state falls back to 0, and missing strings fall back
                                // to empty.
                                member.state = user.state ?: 0
                            }
                        }

                        // The snapshot list is changed on Main so Compose observes a single
                        // clear-then-add update.
                        withContext(Dispatchers.Main) {
                            _members.clear()
                            _members.addAll(members)
                        }
                    }
                }

                else -> return@launch
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // A null result keeps the group that was passed in.
            val gifInfo = GroupUtils.getGroupInfoAsync(group.gid)
            if(gifInfo!=null){
                withContext(Dispatchers.Main) {
                    groupInfoBean=gifInfo
                }
            }
        }
    }

    /**
     * Inserts a MediaStore row and then writes the bitmap into it as JPEG at quality 90. From
     * Android Q on, the image is placed under Pictures; on older versions no relative path is set.
     * Returns the new Uri, or null if the insert fails or an IOException occurs. The bitmap is
     * recycled after saving, so callers must not draw or reuse it afterwards.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String): Uri? {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        return try {
            uri?.let {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    // 压缩质量：0-100，100为无损
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                }
               ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_save_successfully),ToastType.Save)
                bitmap.recycle() // 释放Bitmap
                uri
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes the bitmap to a cache file, wraps it in a content Uri, and opens a chooser with the
     * given title. Any exception is shown as a toast containing its message.
     */
    suspend fun shareBitmap(context: Context, bitmap: Bitmap, title: String = "分享图片") {
        try {
            // 创建临时文件
            val tempFile =
               createTempImageFile(context, bitmap)

            // 获取URI
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.HaloProvider",
                tempFile
            )

            // 创建分享Intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg" // 设置MIME类型
                putExtra(Intent.EXTRA_STREAM, uri)
                // This flag lets the receiving app read the content Uri without storage
                // permissions.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            // 启动分享选择器
            context.startActivity(Intent.createChooser(shareIntent, title))
        } catch (e: Exception) {
            Toast.makeText(context, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on IO and returns the written file. Files go under cacheDir/shared_images, which is
     * created if absent.
     */
    private suspend fun createTempImageFile(context: Context, bitmap: Bitmap): File {
        return withContext(Dispatchers.IO) {
            val cacheDir = File(context.cacheDir, "shared_images").apply { mkdirs() }
            // The millisecond timestamp keeps repeated shares from overwriting a file another app
            // may still be reading.
            File(cacheDir, "share_${System.currentTimeMillis()}.jpg").also { file ->
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
            }
        }
    }

}
