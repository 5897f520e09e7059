/*
 * Backs a user QR-code screen by fetching the user's share URL, refreshing a few profile fields,
 * and saving or sharing a rendered bitmap. getUserShareUrl is the entry point: it posts the user
 * id to the share endpoint on an IO coroutine and publishes the returned URL through the
 * Compose-observed userUrl state, switching to the main thread for that write. For the signed-in
 * user, a locally stored URL is shown first and the fresh one is written back to local storage.
 * saveBitmapToGallery writes a JPEG into MediaStore, while shareBitmap writes a cache file and
 * hands a FileProvider URI to the system share chooser.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen state starts at Loading because init dispatches LoadData, and it becomes LoadEnd only
 * when getUserShareUrl runs with a non-blank user id.
 */
class UserQrcodeViewModel @Inject constructor(
) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before _userUrl and
     * userInfoBean exist; nothing reached from here may read them.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
    }

    /**
     * Stays empty until a cached or fetched URL arrives; the screen observes it through the
     * read-only userUrl.
     */
    private val _userUrl = mutableStateOf<String>("")
    val userUrl: State<String> = _userUrl

    /**
     * Replaced as a whole via copy() when fresh fields arrive, so observers recompose on each
     * update.
     */
    var userInfoBean: UserInfo? by mutableStateOf(null)

    /**
     * LoadData only sets Loading; OnButtonClicked formats the button id into a localized string
     * and emits it as a toast effect.
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
                emitEffect {
                    CommonScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_clicked, action.id))
                }
            }
        }
    }

    /**
     * A null user or a blank user_id does nothing at all: no request is sent and the state stays
     * Loading. Otherwise two coroutines start, one for the share URL and one for the profile
     * fields.
     */
    fun getUserShareUrl(user: UserInfo?) {
        if (!user?.user_id.isNullOrBlank()) {
            // Matching the signed-in id selects the branch that also reads and writes the locally
            // stored URL.
            if (user.user_id == HaloUtils.userId) {
                // A stored URL is shown at once, so the QR code can render before the network
                // reply arrives.
                val userUrl = HaloUtils.getUserUrl()
                if (userUrl.isNotBlank()) {
                    _userUrl.value = userUrl
                }
                viewModelScope.launch(Dispatchers.IO) {
                    val map = HashMap<String, String>().apply {
                        put("user_id", HaloUtils.userId)
                    }
                    val body = GsonTools.toJson(map)
                    // The body is the JSON object {"user_id": id} encoded as bytes.
                    val resultT = AccountHelper.getInstance(HaloUtils.userId)
                        .connectionsManager.haloPost(
                            "/api/v1/user/share",
                            "",
                            body.toByteArray(),
                            false,
                            false
                        )
                    // Both checks must pass: transport code 0 and body code 1 with non-null data.
                    // Any other code, or a parse error caught below, leaves the current URL
                    // unchanged.
                    if (resultT.code == 0) {
                        val model: CommonResult<ShareUrlBean>? = try {
                            val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                            JSONUtil.toBean(resultT.data, type) as CommonResult<ShareUrlBean>?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        if (model?.code == 1 && model.data != null) {
                            val url = model.data!!.url.orEmpty()
                            // Persisted under "userId_flag" before the state update.
                            LocalDataHelper.getInstance(Constance.context)
                                .putString("userId_flag", url)
                            // Compose state is written on the main thread.
                            withContext(Dispatchers.Main) { _userUrl.value = url }
                        }
                    }
                }
            } else {
                // For other users, the URL is neither read from nor saved to local storage, but
                // the request still uses the signed-in account's connection.
                viewModelScope.launch(Dispatchers.IO) {
                    val map = HashMap<String, String>().apply {
                        put("user_id", user.user_id ?: "")
                    }
                    val body = GsonTools.toJson(map)
                    val resultT = AccountHelper.getInstance(HaloUtils.userId)
                        .connectionsManager.haloPost(
                            "/api/v1/user/share",
                            "",
                            body.toByteArray(),
                            false,
                            false
                        )
                    if (resultT.code == 0) {
                        val model: CommonResult<ShareUrlBean>? = try {
                            val type = object : TypeToken<CommonResult<ShareUrlBean>>() {}.type
                            JSONUtil.toBean(resultT.data, type) as CommonResult<ShareUrlBean>?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        if (model?.code == 1 && model.data != null) {
                            withContext(Dispatchers.Main) { _userUrl.value = model.data!!.url.orEmpty() }
                        }
                    }
                }
            }
            // Set immediately, before either coroutine finishes, so the screen first shows the
            // info the caller passed in.
            userInfoBean = user
            emitState { CommonScreenState.LoadEnd }
            viewModelScope.launch(Dispatchers.IO) {
                val resultT = AccountHelper.getInstance(HaloUtils.userId)
                    .connectionsManager
                    .resolveUsersInfo(mutableListOf(user?.user_id ?: ""), false)
                if (resultT.code == 0) {
                    val userInfos = resultT.data
                    if (!userInfos.isNullOrEmpty()) {
                        // Only the first resolved user is used, and only these five fields are
                        // taken from it; every other field keeps the caller's value.
                        userInfoBean = userInfoBean?.copy(
                            username = userInfos[0].username,
                            remark_first_name = userInfos[0].remark_first_name,
                            remark_last_name = userInfos[0].remark_last_name,
                            have_user_key = userInfos[0].have_user_key,
                            have_group_key = userInfos[0].have_group_key,
                        )
                    }
                }
            }
        }
    }


    /**
     * Returns the new content URI, or null when the insert fails or writing throws IOException. On
     * success the bitmap is recycled, so the caller must not draw it again.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // 针对 Android Q (10) 及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from API 29; on earlier versions, MediaStore decides
                // where the image goes.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        if (uri != null) {
            try {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    // 压缩方式：JPEG 或 PNG，质量：80-100
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                }
                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(com.im.halochat.R.string.a_save_successfully),
                    ToastType.Save
                )
                // Recycled only on the success path; after an IOException, the bitmap remains
                // usable.
                bitmap.recycle()
                return uri
            } catch (e: IOException) {
                // 记录错误日志
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Any exception, including a failure to write the file or to map it to a content URI, becomes
     * a short toast instead of propagating.
     */
    suspend fun shareBitmap(
        context: Context,
        bitmap: Bitmap,
        title: String = "分享图片"
    ) {
        try {
            val file = createTempImageFile(context, bitmap)
            // The authority is the package name plus ".HaloProvider"; it must match a declared
            // FileProvider whose paths cover cacheDir/shared_images, or getUriForFile throws.
            val imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".HaloProvider",
                file
            )

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, imageUri)
                // The read grant lets the receiving app open the cached file through the content
                // URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            // Only the file write switches to IO; this call runs on whatever dispatcher the caller
            // uses.
            context.startActivity(Intent.createChooser(intent, title))
        } catch (e: Exception) {
            Toast.makeText(context, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each call creates a new timestamp-named file under cacheDir/shared_images, and nothing here
     * deletes earlier ones. Unlike saveBitmapToGallery, the bitmap is not recycled.
     */
    private suspend fun createTempImageFile(context: Context, bitmap: Bitmap): File {
        return withContext(Dispatchers.IO) {
            val tempDir = File(context.cacheDir, "shared_images").apply { mkdirs() }
            val file = File(tempDir, "share_${System.currentTimeMillis()}.jpg")

            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            }
            file
        }
    }


}
