/*
 * Runs HTTP work on the IO dispatcher over one shared OkHttp client. get and postJson return the
 * response body as text, and putImage sends raw bytes with PUT and reports whether the status was
 * 200. The three upload methods follow one flow: resolve the Uri to a file path, ask the
 * connection manager for a presigned upload with type, name and category, parse the reply as
 * CommonResult<FilePreSignBean>, PUT the file bytes to its url, and keep its access_url only when
 * the PUT succeeded. Network errors and unparseable presign replies are swallowed and that item is
 * dropped.
 */
package com.im.halochat.sdk.im

import android.net.Uri
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.bean.FilePreSignBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.UriUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object HttpUtils {

    /**
     * Only this exact status counts as success in putImage. Any other code, even another 2xx such
     * as 204, yields false.
     */
    private const val HLNetWorkSuccessStatusCode = 200

    /**
     * Built on first use and then reused by every request here, so all calls share one connection
     * pool.
     */
    private val client by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * put请求上传头像
     */
    suspend fun putImage(imageData: ByteArray, url: String): Boolean = withContext(Dispatchers.IO) {
        // 创建请求体
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageData)
        // 构建请求
        val request = Request.Builder()
            .url(url)
            .put(body)
            .addHeader("Content-Type", "multipart/form-data")
            .build()
        // 执行请求
        return@withContext kotlin.runCatching {
            // use closes the response once the status code is read. An exception from execute is
            // turned into null by runCatching.
            client.newCall(request).execute().use { it.code }
        }.getOrNull().run {
            // A null code from a failed call never equals 200, so failures return false instead of
            // throwing.
            this == HLNetWorkSuccessStatusCode
        }
    }

    /**
     * GET请求
     */
    suspend fun get(url: String): String = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).get().build()
        return@withContext kotlin.runCatching {
            // A thrown IO error becomes null here rather than reaching the caller.
            client.newCall(request).execute()
        }.getOrNull().run {
            // A failed call and a missing body both give an empty string. A non-2xx reply still
            // returns its body text, so a 404 error page comes back as ordinary content.
            this?.body?.string().orEmpty()
        }
    }

    /**
     * POST 请求
     */
    suspend fun postJson(url: String, json: String): String = withContext(Dispatchers.IO) {
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder().url(url).post(body).addHeader("Content-Type", "application/json").build()
        // Same contract as get: a network failure yields an empty string, and any status returns
        // the body text.
        return@withContext kotlin.runCatching { client.newCall(request).execute() }.getOrNull().run { this?.body?.string().orEmpty() }
    }

    /**
     * 上传图片
     */
    suspend fun upLoadImages(uris: List<Uri>, category: String = "avatar"): List<String> = withContext(Dispatchers.IO) {
        // Holds URLs only for successful uploads, in input order but with no gaps. For uris [a, b,
        // c] where b fails, the result is [urlA, urlC], so indexes may not line up with uris.
        val iconList = mutableListOf<String>()
        for (uri in uris) {
            // A Uri that cannot be resolved to a file path is skipped without any log.
            val filePath = UriUtils.getFileAbsolutePath(Constance.context, uri) ?: continue
            val fileName: String = UriUtils.getFileName(uri)
            val fileType = UriUtils.getFileExtension(filePath)
            val params = GsonTools.toJson(mapOf("type" to fileType, "name" to fileName,  "category" to category))
            // The presign call is made through the current user's account helper. The body is JSON
            // holding the file extension, display name and category.
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/file/upload/presign",
                body = params.toByteArray())
            // Code 0 marks a successful presign; any other code drops this file.
            if (result.code == 0) {
                // A malformed reply is logged and treated as missing data, so the loop moves on to
                // the next uri.
                val jsonData: CommonResult<FilePreSignBean>? = try {
                    GsonBuilder().create().fromJson(result.data, object : TypeToken<CommonResult<FilePreSignBean>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val preSignBean = jsonData?.data
                if (preSignBean != null) {
                    // The whole file is read into memory before the PUT.
                    val bytes = FileUtils.fileToByteArray(File(filePath))
                    val uploadOk = putImage(bytes, preSignBean.url)
                    if (uploadOk) {
                        iconList.add(preSignBean.access_url)
                    }
                }
            }
        }
        return@withContext iconList
    }

    /**
     * 上传图片，返回 Uri 与访问地址的映射
     */
    suspend fun upLoadImagesMap(uris: List<Uri>, category: String = "avatar"): Map<Uri,String> = withContext(Dispatchers.IO) {
        // Keyed by the source Uri, so callers can match each URL to its input even when some
        // uploads fail. A repeated Uri is uploaded again and keeps its last successful URL.
        val iconMap = mutableMapOf<Uri,String>()
        for (uri in uris) {
            val filePath = UriUtils.getFileAbsolutePath(Constance.context, uri) ?: continue
            val fileName: String = UriUtils.getFileName(uri)
            val fileType = UriUtils.getFileExtension(filePath)
            val params = GsonTools.toJson(mapOf("type" to fileType, "name" to fileName,  "category" to category))
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/file/upload/presign",
                body = params.toByteArray())
            if (result.code == 0) {
                val jsonData: CommonResult<FilePreSignBean>? = try {
                    GsonBuilder().create().fromJson(result.data, object : TypeToken<CommonResult<FilePreSignBean>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val preSignBean = jsonData?.data
                if (preSignBean != null) {
                    val bytes = FileUtils.fileToByteArray(File(filePath))
                    val uploadOk = putImage(bytes, preSignBean.url)
                    if (uploadOk) {
                        iconMap.put(uri,preSignBean.access_url)
                    }
                }
            }
        }
        return@withContext iconMap
    }

    /**
     * 上传文件
     */
    suspend fun upLoadFile(uri: Uri, category: String = "avatar"): String? = withContext(Dispatchers.IO) {
            // Returns null at the first failing step: an unresolved path, a presign code other
            // than 0, an unparseable reply, or a failed PUT.
            val filePath = UriUtils.getFileAbsolutePath(Constance.context, uri) ?: return@withContext null
            val fileName: String = UriUtils.getFileName(uri)
            val fileType = UriUtils.getFileExtension(filePath)
            val params = GsonTools.toJson(mapOf("type" to fileType, "name" to fileName,  "category" to category))
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/file/upload/presign",
                body = params.toByteArray())
        // Logs the full presign result before the code is checked, including failed replies.
        LogUtil.d("HttpUtils---->",JSONUtil.toJson(result),true)
            if (result.code == 0) {
                val jsonData: CommonResult<FilePreSignBean>? = try {
                    GsonBuilder().create().fromJson(result.data, object : TypeToken<CommonResult<FilePreSignBean>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val preSignBean = jsonData?.data
                if (preSignBean != null) {
                    val bytes = FileUtils.fileToByteArray(File(filePath))
                    val uploadOk = putImage(bytes, preSignBean.url)
                    LogUtil.d("HttpUtils---->","uploadOk:"+uploadOk,true)
                    if (uploadOk) {
                        return@withContext preSignBean.access_url
                    }
                }
            }
            // Reached when the presign code was not 0, the reply had no data, or the PUT did not
            // return 200.
            return@withContext null
    }
}
