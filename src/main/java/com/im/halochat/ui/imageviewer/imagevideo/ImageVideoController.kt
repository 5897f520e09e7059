/*
 * Singleton controller that binds a media viewer's playback views (seek bar, time labels, play
 * buttons and buffering indicator) to an ExoPlayer Player, and carries out the viewer's message
 * actions. The host registers views through setLlProgress and setIvPlay, then calls setPlayer,
 * which attaches a ComponentListener. Player events, plus a main-looper Handler that polls every
 * 300 ms while playing, then refresh the buttons, seek bar and time labels. The player, player2,
 * componentListener, isDestroyed and isChanged fields are shared by all callers; onDestroyView
 * blocks setPlayer until onCreate runs again. Delete, forward, reply and skip post local events to
 * the account's message manager, and downLoad writes the message image to the gallery through
 * MediaStore.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity

import com.example.androidcompose.ui.theme.FilePathUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.imageMsgPlayLoadCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.imageviewer.ImageViewerActionViewModel
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil

import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * The private constructor allows only the lazily built instance, so every screen that calls
 * getInstance shares one set of views and one player.
 */
class ImageVideoController private constructor() {

    private var llProgress: LinearLayout? = null

    private var controlDispatcher: ControlDispatcher = DefaultControlDispatcher()

    private val uiHandler: Handler
    private var player: Player? = null
    /**
     * When setPlayer receives a non-null second player, that player becomes the active player;
     * loadIdentiPlayer acts only while this field is set.
     */
    private var player2: Player? = null

    private var ivPlay: ImageView? = null
    private var centerPlayButton: ImageView? = null
    private var componentListener: ComponentListener? = null

    private var seekBar: SeekBar? = null



    var deleteListener: OnImageDeleteListener? = null


    /**
     * setPlayer resets this to false; while it is true, updatePlayPauseButton leaves the centre
     * button hidden after playback ends.
     */
    var isChanged: Boolean = false


    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first calls share a single construction.
         */
        private val instance: ImageVideoController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageVideoController()
        }

        @JvmStatic
        fun getInstance(): ImageVideoController {
            return instance
        }

        const val UPDATE_UI = 1
    }


    /**
     * The layout must contain video_seekBar, video_now_time and video_total_time, because
     * updateProgress dereferences both time labels with !!.
     */
    fun setLlProgress(
        ll: LinearLayout
    ) {
        llProgress = ll
        seekBar = ll.findViewById(R.id.video_seekBar)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The player seeks only when the drag is released. Progress is in milliseconds because
            // the UI handler sets max to the duration, so releasing at 45000 seeks to 0:45.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                player?.let {
                    seekTo(it, it.currentWindowIndex, progress.toLong())
                    loadIdentiPlayer()
                }
            }
        })
    }

    /**
     * The small button toggles between play and pause, while the centre button can only start
     * playback.
     */
    fun setIvPlay(
        iv: ImageView,
        centerPlayButton: ImageView,
    ) {
        ivPlay = iv
        this.centerPlayButton = centerPlayButton
        iv.setOnClickListener {
            player?.let { player1 ->
                if (!player1.isPlaying) {
                    // After playback has ended, seeking to C.TIME_UNSET moves to the window's
                    // default position, so pressing play restarts the video instead of doing
                    // nothing.
                    if (player1.playbackState == Player.STATE_ENDED) {
                        seekTo(player1, player1.currentWindowIndex, C.TIME_UNSET)
                    }
                    controlDispatcher.dispatchSetPlayWhenReady(player1, true)
                    loadIdentiPlayer()
                } else {
                    // Pausing brings the centre button back so the user has a large target to
                    // resume.
                    controlDispatcher.dispatchSetPlayWhenReady(player1, false)
                    this.centerPlayButton?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }



        centerPlayButton.setOnClickListener {

            player?.let { player1 ->
                if (!player1.isPlaying) {

                    if (player1.playbackState == Player.STATE_ENDED) {
                        seekTo(player1, player1.currentWindowIndex, C.TIME_UNSET)
                    }
                    controlDispatcher.dispatchSetPlayWhenReady(player1, true)
                    loadIdentiPlayer()
                }
            }

        }


    }


    fun setPlayer(
        newPlayer: Player?
    ) {
        setPlayer(newPlayer, null)
    }

    fun setPlayer(
        newPlayer: Player?,
        newPlayer2: Player?
    ) {
        // The second player wins when both are given; if both are null the call returns and the
        // current binding stays.
        val newPlayer1 = newPlayer2 ?: newPlayer ?: return

        isChanged = false
        // isChanged is already reset at this point. A repeated player, or a call made after
        // onDestroyView, leaves the listeners untouched.
        if (this.player == newPlayer1 || isDestroyed) {
            return
        }
        var componentListener: ComponentListener
        if (this.player != null) {


            // The listener is detached from the old player first, so that player's events no
            // longer drive these views.
            this.componentListener?.let { player?.removeListener(it) }

        }

        player = newPlayer1
        player2 = newPlayer2

        if (newPlayer1 is SimpleExoPlayer) {
            newPlayer1.setVolume(1f)
        }

        player?.let {

            // With repeat off, playback reaches STATE_ENDED, which is the state that shows the
            // centre button and lets a press restart from the default position.
            it.repeatMode = Player.REPEAT_MODE_OFF
            componentListener = ComponentListener()
            it.addListener(componentListener)
            this.componentListener = componentListener
        }


        controlDispatcher = DefaultControlDispatcher()
        updateAll()
        loadIdentiPlayer()
    }


    var currentMsg: MessageItemBean? = null
    /**
     * This pushes the current state through the listener as though playWhenReady were true, then
     * restarts the 300 ms polling. It does nothing unless player2 is set.
     */
    fun loadIdentiPlayer() {


        player2?.let {


            componentListener?.onPlayerStateChanged(
                true,
                player?.playbackState ?: Player.STATE_IDLE
            )


            // Removing pending messages first keeps at most one UPDATE_UI in the queue, so
            // repeated calls do not multiply the polling rate.
            uiHandler.removeMessages(UPDATE_UI)
            uiHandler.sendEmptyMessageDelayed(UPDATE_UI, 300)

        }
    }


    private fun updateAll() {
        updatePlayPauseButton()
        updateProgress()
    }

    private fun updateProgress() {

        // Without registered views or a player, the refresh is skipped.
        if (llProgress == null) return
        val player = player ?: return

        getCurrentTime(llProgress?.findViewById<TextView>(R.id.video_now_time)!!, player)
        getTotalTime(llProgress?.findViewById<TextView>(R.id.video_total_time)!!, player)
    }

    /**
     * Milliseconds are truncated to whole seconds. For example, 3725000 ms gives 3725 s, which is
     * hour 1, minute 2, second 5, shown as "01:02:05"; 65000 ms has no hour and is shown as
     * "01:05".
     */
    private fun setFormatTime(tv: TextView, ms: Int) {
        val total = ms / 1000
        val hour = total / 3600
        val minute = (total % 3600) / 60
        val second = total % 60
        if (hour != 0) {
            tv.text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
        } else {
            tv.text = String.format(Locale.US, "%02d:%02d", minute, second)
        }
    }

    private fun getCurrentTime(tv: TextView, player: Player?) {
        val ms = player!!.contentPosition.toInt()
        setFormatTime(tv, ms)
    }


    private fun getTotalTime(tv: TextView, player: Player?) {
        val ms = player!!.duration.toInt()
        setFormatTime(tv, ms)
    }


    var isDestroyed = false


    var progressBar: ProgressBar? = null


    private fun updatePlayPauseButton() {

        // The button icons are left unchanged until both the icon view and a player are
        // registered.
        val ivPlay: ImageView = ivPlay ?: return
        val player = player ?: return
        if (shouldShowPauseButton()) {
            ivPlay.setImageResource(R.drawable.icon_stop)

            centerPlayButton?.let {
                it.visibility = View.GONE
            }
        } else {
            ivPlay.setImageResource(R.drawable.icon_play)
            if (player.playbackState == Player.STATE_ENDED) {

                // The centre button is shown only when playback has ended and isChanged is false.
                if (!isChanged) {
                    centerPlayButton?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The pause icon shows whenever the player intends to play and is neither idle nor ended, so
     * it also shows during buffering.
     */
    private fun shouldShowPauseButton(): Boolean {
        val player = player ?: return false

        return (player.playbackState != Player.STATE_ENDED
                && player.playbackState != Player.STATE_IDLE
                && player.playWhenReady)
    }


    /**
     * Shows a bottom sheet with "for me", "for everyone" and cancel options. The current activity
     * must be a FragmentActivity, because it is cast before the dialog is shown.
     */
    fun delete(message: MessageItemBean?, actions: ImageViewerActionViewModel?, list: MutableList<MessageItemBean>?) {


        val activity = ActivityTaskManager.getInstance().currentShowActivity
        val dialog = HaloBottomDialog(Color.Transparent) { dismiss: () -> Unit ->


            Column {
                TextItem(text = LanguageUtils.getUiStringCommon(R.string.a_delete_for_me)) {
                    dismiss()
                    // The sheet is dismissed before the deletion runs, so it does not remain above
                    // the viewer if the viewer closes.
                    deleteReal(false, message, actions, list)
                }

                TextItem(text = LanguageUtils.getUiStringCommon(R.string.a_delete_for_everyone)) {
                    dismiss()
                    deleteReal(true, message, actions, list)
                }

                TextItem(
                    text = LanguageUtils.getUiStringCommon(R.string.a_cancel),
                    textColor = Color.Blue
                ) {
                    dismiss()
                }
            }
        }

        dialog.show((activity as FragmentActivity).supportFragmentManager, "deleteMsg")
    }


    fun deleteReal(
        isDeleteAll: Boolean,
        message: MessageItemBean?,
        actions: ImageViewerActionViewModel?,
        list: MutableList<MessageItemBean>?
    ) {


        // A null message does nothing; otherwise both list and actions must be non-null, since
        // they are dereferenced with !!.
        message?.let {
            AccountHelper.getInstance(HaloUtils.userId).messageManager
                .postDeleteMsgLocalEvent(isDeleteAll, it)




            // Deleting the only item closes the viewer instead of moving to a neighbour.
            if (list!!.size == 1) {
                actions!!.dismiss()
            } else {
                // The index is taken before removal, so the deleted item was the last one when its
                // index equals the size of the shrunken list.
                val indexOf = list.indexOf(message)
                list.remove(message)


                // With three items, deleting index 2 leaves a size of 2, so the viewer shows index
                // 1; deleting index 0 shows index 0, which is now the next item.
                if (indexOf == list.size) {
                    actions!!.delete(indexOf - 1)
                } else {
                    actions!!.delete(indexOf)
                }


            }


        }
    }


    fun forward(message: MessageItemBean?) {


        // As with reply and skip, a null message posts nothing.
        message?.let {
            AccountHelper.getInstance(HaloUtils.userId).messageManager
                .postForwardMsgLocalEvent(message)
        }
    }

    fun reply(message: MessageItemBean?) {
        message?.let {
            AccountHelper.getInstance(HaloUtils.userId).messageManager
                .postReplayMsgLocalEvent(message)
        }
    }


    fun skip(message: MessageItemBean?) {
        message?.let {
            AccountHelper.getInstance(HaloUtils.userId).messageManager
                .postSkipMsgLocalEvent(message)
        }
    }


    fun downLoad(message: MessageItemBean, position: Long) {


        // The payload JSON is parsed into a FileSendBean. A parse exception is logged and yields
        // null, which ends the save silently.
        val fileSendBean: FileSendBean? = try {
            GsonBuilder().create().fromJson<FileSendBean>(
                message.payload ?: "",
                object : TypeToken<FileSendBean>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }

        fileSendBean?.let {

            val bitmap: Bitmap
            // The local copy is expected at the sent file name inside the chat's picture folder.
            val folder: File = FilePathUtil.getChatPictureFolder(message.chat_id)
            val file = File(folder, fileSendBean.name)
            if (!file.exists() || file.length() <= 0) {
                // Fall back to the cached base64 image when no local file is available
                val base64 = imageMsgPlayLoadCache[message.cli_msg_id ?: ""] ?: ""
                // If the cache has no entry either, the method returns without any toast.
                if (base64.isNotEmpty()) {
                    bitmap = BitmapUtils.base64ToBitmap(base64)
                        ?: run {


                            ToastUtil.show(
                                LanguageUtils.getUiStringCommon(
                                    R.string.a_save_failed
                                )
                            )
                            return
                        }
                } else {
                    return
                }
            } else {
                // A file that cannot be decoded shows the failure toast and stops.
                bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    ?: run {
                        ToastUtil.show(
                            LanguageUtils.getUiStringCommon(
                                R.string.a_save_failed
                            )
                        )
                        return
                    }
            }
            val context = Constance.context
            // Using the current time in the name makes repeated saves of the same image produce
            // separate gallery entries.
            val saveName = "halo_" + System.currentTimeMillis() + ".jpg"
            val saveBitmapToGallery = saveBitmapToGallery(context, bitmap, saveName)
        }
    }

    /**
     * Inserts an image row into external MediaStore, writes the bitmap as JPEG at quality 90 and
     * returns the new Uri. It returns null when the insert yields no Uri or the write throws
     * IOException.
     */
    fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): Uri? {

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH is accepted only from API 29, so earlier releases omit it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                ) // 默认存放在 Pictures 目录
            }
        }

        val contentResolver = context.contentResolver
        val uri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        uri?.let {
            try {
                contentResolver.openOutputStream(it)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream) // 90 是质量参数
                }




                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(R.string.a_save_successfully),
                    ToastType.Save
                )
                // The bitmap is recycled only on this success path, so callers must not draw it
                // after a successful save.
                bitmap.recycle()
                return it
            } catch (e: IOException) {
                e.printStackTrace()
                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(
                        R.string.a_save_failed
                    )
                )
            }
        }
        return null
    }



    private fun seekTo(player: Player, windowIndex: Int, positionMs: Long) {
        controlDispatcher.dispatchSeekTo(player, windowIndex, positionMs)
    }


    /**
     * Once registered by setPlayer, the listener reacts to player events that can change the
     * controls.
     */
    private inner class ComponentListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            // Show the progress indicator if the player is buffering.
            progressBar?.visibility =
                if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE

            updatePlayPauseButton()
            updateProgress()
        }

        /**
         * Any change of the playing flag restarts polling. The handler keeps rescheduling only
         * while playing, so this restarts the loop after a pause.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            uiHandler.removeMessages(UPDATE_UI)
            uiHandler.sendEmptyMessageDelayed(UPDATE_UI, 300)
            updateProgress()
        }
    }


    /**
     * isDestroyed is set first so that later setPlayer calls are ignored. The player is stopped,
     * then released, and any exception is swallowed; player2 and the listener field are left as
     * they were.
     */
    fun onDestroyView() {


        isDestroyed = true
        try {
            player?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            }
        } catch (e: Exception) {
        }



        player = null


    }

    /**
     * This must run before setPlayer can bind a player again after onDestroyView.
     */
    fun onCreate() {
        isDestroyed = false
    }




    /**
     * Unlike onDestroyView, this detaches and forgets both players without stopping or releasing
     * them. The !! is evaluated only when a player is set.
     */
    fun onProvideImageViewerDestory() {
        player?.removeListener(componentListener!!)
        player = null
        player2 = null

    }




    /**
     * The deleteListener field holds an implementation of this interface.
     */
    interface OnImageDeleteListener {
        fun onDelete(msg: MessageItemBean)
    }

    /**
     * The handler runs on the main looper because it updates views. Each UPDATE_UI copies the
     * position into the seek bar and refreshes the time labels.
     */
    init {
        uiHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == UPDATE_UI && player != null) {
                    val currentMS: Int = player!!.currentPosition.toInt()
                    // A non-positive duration, including an unknown one, becomes 0, so the seek
                    // bar has no range until the duration is known.
                    val durationMS: Long = player?.duration?.takeIf { it > 0 } ?: 0

                    this@ImageVideoController.seekBar?.max = durationMS.toInt()

                    this@ImageVideoController.seekBar?.progress = currentMS

                    // Rescheduling only while playing stops the loop on pause or end;
                    // loadIdentiPlayer or onIsPlayingChanged starts it again.
                    if (player!!.isPlaying) {
                        sendEmptyMessageDelayed(UPDATE_UI, 300)
                    }
                    updateProgress()


                }
            }
        }

    }

}
