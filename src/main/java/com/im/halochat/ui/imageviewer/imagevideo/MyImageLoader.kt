/*
 * Loads chat message media into three viewer widgets: a plain ImageView, a zoomable
 * SubsamplingScaleImageView, and an ExoVideoView2 player. Each load method parses the message
 * payload JSON into ImageMsgContent. It then prefers a local file, which for images is the path
 * returned by the message manager's getFileByCliMsgId and for video is payload.name inside the
 * chat video folder. Otherwise it shows the base64 thumbnail cached in imageMsgPlayLoadCache under
 * cli_msg_id. When no usable local file exists, fileTransferDownload is started under GlobalScope
 * on Dispatchers.IO, and every view update is switched back to Dispatchers.Main.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.example.androidcompose.ui.theme.FilePathUtil
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.imageMsgPlayLoadCache
import com.im.halochat.sdk.bean.ImageMsgContent
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.call.bean.FilePathBean
import com.im.halochat.ui.imageviewer.core.ImageLoader
import com.im.halochat.ui.imageviewer.core.Photo
import com.im.halochat.ui.imageviewer.widgets.CirclePercentView
import com.im.halochat.ui.imageviewer.widgets.video.ExoVideoView
import com.im.halochat.ui.imageviewer.widgets.video.ExoVideoView2
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.MsgUtils
import io.reactivex.Observable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyImageLoader : ImageLoader {

    /**
     * Data that is not a MessageItemBean, or a payload that fails to parse, leaves the view
     * unchanged. The file lookup and the choice between file and thumbnail run on an IO coroutine,
     * so the image appears only after this method has returned.
     */
    override fun load(view: ImageView, data: Photo,viewHolder:RecyclerView.ViewHolder?,requestOrigin:Boolean) {
        if (data is MessageItemBean){
            var itemMsg = data
            // Any exception from parsing is logged and yields null, which ends the load at
            // payload?.let.
            val payload = try {
                val type = object : TypeToken<ImageMsgContent>() {}.type
                JSONUtil.toBean<ImageMsgContent>((itemMsg as MessageItemBean).payload ?: "", type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            payload?.let {
                // GlobalScope is not tied to any view lifecycle, so this work keeps running even
                // if the holder is recycled; the ImageView captured here stays the target.
                GlobalScope.launch(Dispatchers.IO) {
                    val messageManager =
                        AccountHelper.getInstance(HaloUtils.userId).getMessageManager()
                    // A null cli_msg_id queries with an empty string.
                    val resp =
                        messageManager.getFileByCliMsgId((itemMsg as MessageItemBean).cli_msg_id ?: "")
                    // Only a response with code 0 is parsed as a FilePathBean; any other code goes
                    // straight to the thumbnail branch.
                    val filePathBean = if (resp.code == 0) {
                        try {
                            val type = object : TypeToken<FilePathBean>() {}.type
                            JSONUtil.toBean<FilePathBean>(resp.data, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                    } else {
                        null
                    }
                    // The file must exist but may be empty here, whereas the subsampling loader
                    // also requires a length above zero.
                    if (resp.code == 0 && filePathBean != null && !filePathBean.file_path.isNullOrBlank() && File(filePathBean.file_path!!).exists()) {
                        // 获取图片宽高
                        val sizePair = BitmapUtils.getBitmapSize(filePathBean.file_path!!)
                        val bitWidth = sizePair.first
                        val bitHeight = sizePair.second
                        // Decoded dimensions become Glide's target size, so a 1080×1920 file is
                        // requested at 1080×1920 rather than at the view's size. If either
                        // dimension is 0 or negative, the payload's width and height are used
                        // instead.
                        if (bitWidth > 0 && bitHeight > 0) {
                            // 返回主线程更改UI
                            withContext(Dispatchers.Main) {
                                Glide.with(view)
                                    .load(filePathBean.file_path!!)
                                    .override(
                                        bitWidth, bitHeight
                                    )
                                    .into(view)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                Glide.with(view)
                                    .load(filePathBean.file_path!!)
                                    .override(
                                        payload.width, payload.height
                                    )
                                    .into(view)
                            }
                        }
                    } else {
                        // 返回主线程更改UI
                        withContext(Dispatchers.Main) {
                            // With no cached entry the lookup falls back to an empty string and
                            // nothing is drawn.
                            var msgImageStr =
                                imageMsgPlayLoadCache.get((itemMsg as MessageItemBean).cli_msg_id ?: "")
                                    ?: ""
                            if (msgImageStr.isNotEmpty()) {
                                //base64字符串转化成图片
                                val imageBytes = Base64.decode(msgImageStr.substringAfter("base64,", msgImageStr), Base64.DEFAULT)
                                Glide.with(view.context)
                                    .asBitmap()
                                    .load(imageBytes)
                                    .into(view)
                            }
                            // The loading indicator is requested only when MsgUtils.isSending
                            // reports false, the same check that guards the download below.
                            if (!MsgUtils.isSending((itemMsg as MessageItemBean))) {
                                viewHolder?.let { findLoadingView(it) }?.visibility = View.VISIBLE
                            }
                        }

                        // This runs after the main-thread block has returned, back on the IO
                        // coroutine.
                        if (MsgUtils.isSending((itemMsg as MessageItemBean)).not()) {
                            // 选中的是接收消息 顺便执行文件下载操作
                            if(requestOrigin){
                                // This launch is a child of the outer IO coroutine, so it inherits
                                // Dispatchers.IO; exceptions are caught inside it and do not
                                // cancel the parent.
                                launch {
                                    try {
                                        // 在协程中执行 suspend 函数
                                        messageManager.fileTransferDownload(
                                            (itemMsg as MessageItemBean).chat_id,
                                            (itemMsg as MessageItemBean).cli_msg_id ?: "",
                                            payload.meta ?: "",
                                            FilePathUtil.getChatPictureFolder(
                                                (itemMsg as MessageItemBean).chat_id
                                            )
                                        )

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        LogUtil.e("MyImageLoader", "createChat-fail-->:" + e.message,true,e)
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike the image loaders, this looks for payload.name in the chat video folder instead of
     * the message manager's file record. Whenever that file is unusable it downloads, with no
     * requestOrigin or sending check.
     */
    override fun load(exoVideoView: ExoVideoView2,data: Photo,
        viewHolder: RecyclerView.ViewHolder?) {
        if (data is MessageItemBean){
            var itemMsg = data
            val payload = try {
                GsonBuilder().create().fromJson<ImageMsgContent>(
                    (itemMsg as MessageItemBean).payload ?: "",
                    object : TypeToken<ImageMsgContent>() {}.type
                )
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            payload?.let {
                var msgImageStr =
                    imageMsgPlayLoadCache.get((itemMsg as MessageItemBean).cli_msg_id ?: "")
                        ?: ""
                // The holder's R.id.imageView serves as a thumbnail overlay above the player; it
                // is null when no holder is passed.
                val findViewById = viewHolder?.itemView?.findViewById<ImageView>(R.id.imageView)
                if (msgImageStr.isNotEmpty()) {
                    //base64字符串转化成图片
                    val imageBytes = Base64.decode(msgImageStr.substringAfter("base64,", msgImageStr), Base64.DEFAULT)

                    findViewById?.visibility = View.VISIBLE
                    findViewById?.context?.let { it1 ->
                        Glide.with(it1)
                            .asBitmap()
                            .load(imageBytes)
                            .into(findViewById)
                    }
                }
                // Hides the overlay once the player reports a rendered frame, so the thumbnail
                // stays visible until video actually appears.
                exoVideoView.setVideoRenderedCallback(object :ExoVideoView.VideoRenderedListener{
                    override fun onRendered(view: ExoVideoView) {
                        findViewById?.visibility = View.GONE
                    }
                })

                val filePath = FilePathUtil.getChatVideoFolder(
                    (itemMsg as MessageItemBean).chat_id
                )
                // payload.name comes from message JSON and may contain path segments, so
                // containment is checked before the file is played or deleted.
                var localCacheFile = File(filePath, payload.name)
                val insideVideoFolder = isInsideFolder(File(filePath.toString()), localCacheFile)

                // A zero-length file counts as missing and leads to a fresh download.
                if (insideVideoFolder && localCacheFile.exists() && localCacheFile.length() != 0L) {
                    val localCachePath = localCacheFile.absolutePath
                    exoVideoView.prepare(localCachePath)
                } else {
                    viewHolder?.let { findLoadingView(it) }?.visibility = View.VISIBLE

                    // 去下载
                    GlobalScope.launch(Dispatchers.IO) {
                        // 只要为视频下载 都会强制执行下载操作
                        try {
                            // Removes a leftover file, such as an empty one, before downloading
                            // again; a name that resolves outside the folder is never deleted.
                            if (insideVideoFolder && localCacheFile.exists()) {
                                localCacheFile.delete()
                            }
                            val messageManager =
                                AccountHelper.getInstance(HaloUtils.userId).getMessageManager()
                            messageManager.fileTransferDownload(
                                (itemMsg as MessageItemBean).chat_id,
                                (itemMsg as MessageItemBean).cli_msg_id ?: "",
                                payload.meta ?: "",
                                FilePathUtil.getChatVideoFolder(
                                    (itemMsg as MessageItemBean).chat_id
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtil.e("MyImageLoader", "createChat-fail-->:" + e.message,true,e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same lookup as the ImageView loader, with three differences. Success is read
     * from resp.isSuccess, a null cli_msg_id skips the lookup, and the loading indicator is
     * requested on every placeholder path.
     */
    override fun load(subsamplingView: SubsamplingScaleImageView, data: Photo,
                 viewHolder: RecyclerView.ViewHolder?,requestOrigin:Boolean) {
        if (data !is MessageItemBean){
            return
        }
        var itemMsg = data
        val payload = try {
            GsonBuilder().create().fromJson<ImageMsgContent>(
                (itemMsg as MessageItemBean).payload,
                object : TypeToken<ImageMsgContent>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        } ?: return
        GlobalScope.launch(Dispatchers.IO){
            val messageManager =
                AccountHelper.getInstance(HaloUtils.userId).getMessageManager()
            val resp =
                (itemMsg as MessageItemBean).cli_msg_id?.let { messageManager.getFileByCliMsgId(it) }
            val filePathBean = if (resp?.isSuccess == true) {
              resp?.data?.let {
                  try {
                      val type = object : TypeToken<FilePathBean>() {}.type
                      JSONUtil.toBean<FilePathBean>(it, type)
                  } catch (e: Exception) {
                      Log.e("GsonTools", "error-->" + e.message)
                      null
                  }
              }
            } else {
                null
            }
            // 本地 有 就用本地
            if (filePathBean?.file_path?.takeIf { File(it).exists() &&  File(it).length()>0} != null) {
                withContext(Dispatchers.Main) {
                    // ImageSource.uri lets the subsampling view decode regions from the file on
                    // demand rather than holding one full bitmap.
                    subsamplingView.setImage(ImageSource.uri(Uri.fromFile(File(filePathBean.file_path!!))))
                }
            } else {
                // 展示占位图
                withContext(Dispatchers.Main){
                    var msgImageStr =
                        imageMsgPlayLoadCache.get((itemMsg as MessageItemBean).cli_msg_id ?: "")
                            ?: ""
                    if (msgImageStr.isNotEmpty()) {
                        // If base64ToBitmap returns null, no image is set, but the loading
                        // indicator below is still requested.
                        BitmapUtils.base64ToBitmap(msgImageStr)?.let {
                            subsamplingView.setImage(ImageSource.bitmap(it))
                        }
                    }
                    viewHolder?.let { findLoadingView(it) }?.visibility = View.VISIBLE
                }
                // The download runs only for messages not reported as sending, and only when the
                // caller asked for the original.
                if (MsgUtils.isSending((itemMsg as MessageItemBean)).not() && requestOrigin) {

                    // 需要进行文件下载操作
                    launch {
                        try {
                            // 在协程中执行 suspend 函数
                            messageManager.fileTransferDownload(
                                (itemMsg as MessageItemBean).chat_id,
                                (itemMsg as MessageItemBean).cli_msg_id ?: "",
                                payload.meta ?: "",
                                FilePathUtil.getChatPictureFolder(
                                    (itemMsg as MessageItemBean).chat_id
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtil.e("MyImageLoader","createChat-fail-->:"+e.message,true,e)
                        }
                    }


                }
            }
        }


    }
    /**
     * Wraps a blocking Glide download in an Observable that emits the cached File and then
     * completes. Because submit().get() blocks, and Glide rejects it on the main thread,
     * subscription has to happen on a background scheduler.
     */
    private fun subsamplingDownloadRequest(url: String):Observable<File>{
        return Observable.create {

            try {
                it.onNext(Glide.with(Constance.context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get())
                it.onComplete()
            }catch (ex: Exception) {
                // After disposal, calling onError would route the error to RxJava's global
                // handler, so the error is dropped instead.
                if (!it.isDisposed){
                    it.onError(ex)
                }
            }
        }

    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the comparison. A separator is
     * appended after trimming, so a folder /x/videos does not match /x/videos2/a.mp4. Any
     * exception while resolving either path gives false.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            val basePath = folder.canonicalPath
            val filePath = file.canonicalPath
            filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    internal fun findLoadingView(viewHolder: RecyclerView.ViewHolder): CirclePercentView? {
        return null
    }
}
