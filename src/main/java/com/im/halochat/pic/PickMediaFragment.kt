/*
 * Wraps the system photo picker, a multi-select picker, a content picker and a camera screen
 * behind one callback-based API that delivers an array of content URIs. Each public choose, pick
 * or take method stores its block in pickCallback and then starts a launcher. The launcher's
 * result lambda hands the URIs to that block and clears it, so a stored block serves one result.
 * Single picks and camera results first request persistable read and write grants. The lifecycle
 * overrides only forward events to FragmentTrackHelper.
 */
package com.im.halochat.pic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.im.halochat.ui.photo.TakePhotoActivity
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

class PickMediaFragment : Fragment() {

    /**
     * Only one callback is held. Starting a second pick before the first returns replaces it, and
     * the earlier result then goes to the newer block.
     */
    private var pickCallback: ((Array<Uri>) -> Unit)? = null

    // 单选媒体
    private val pickMedia =
        registerForActivityResult(PickVisualMedia()) { uri ->
            if (uri == null) {
                // A cancelled pick still calls back, with an empty array.
                pickCallback?.invoke(arrayOf())
            } else {
                try {
                    // The grant can be refused for a picker URI. The exception is only logged and
                    // the URI is passed on, so the callback runs whether or not the grant held.
                    requireActivity().contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                } catch (e: SecurityException) {
                    Log.e("Permission", "Persistable permission not granted for $uri")
                }
                pickCallback?.invoke(arrayOf(uri))
            }
            pickCallback = null
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }

    /**
     * Like the other launchers, this is registered as a property, because
     * registerForActivityResult must be called before the fragment reaches CREATED. The picker
     * caps the selection at 9 items, and cancelling yields an empty list.
     */
    private val pickMultipleMedia =
        registerForActivityResult(PickMultipleVisualMedia(9)) { uris ->
            if (uris.isEmpty()) {

            } else {

            }
            pickCallback?.invoke(uris.toTypedArray())
            pickCallback = null
        }

    /**
     * Launching through this directly skips setting pickCallback, so the result goes to whatever
     * block was last stored, or nowhere if none was.
     */
    fun getPickMultipleMedia(): ActivityResultLauncher<PickVisualMediaRequest> {
        return pickMultipleMedia
    }

    private val photoLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only RESULT_OK with a string extra named uri reaches the callback. Any other outcome
        // leaves pickCallback set until the next result arrives.
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.getStringExtra("uri")?.let {
                try {
                    requireActivity().contentResolver.takePersistableUriPermission(
                        Uri.parse(it),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                } catch (e: SecurityException) {
                    Log.e("Permission", "Persistable permission not granted for $it")
                }
                pickCallback?.invoke(arrayOf(Uri.parse(it)))
                pickCallback = null
            }
        }
    }

    // 图片 + 视频
    fun chooseImageAndVideo(block:((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
    }

    // 图片
    fun chooseImage(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    fun chooseMultipleImage(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        pickMultipleMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    // 视频
    fun chooseVideo(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }

    // GIF
    fun chooseGifs(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        // SingleMimeType limits the picker to image/gif, and the result still goes through the
        // single-item path.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.SingleMimeType("image/gif")))
    }

    // 拍照
    fun takePhoto(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        photoLaunch.launch(Intent(requireActivity(), TakePhotoActivity::class.java))
    }

    /**
     * GetMultipleContents takes a MIME filter and returns any number of URIs, or an empty list on
     * cancel. No persistable grant is requested here.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        pickCallback?.invoke(uris.toTypedArray())
        pickCallback = null
    }

    // 选取文件（支持所有类型）
    fun pickFile(block: ((Array<Uri>) -> Unit)) {
        this.pickCallback = block
        // If the fragment is not attached, the block is stored but nothing launches.
        if (isAdded && activity != null) {
            pickFile.launch("*/*")
        }
    }

    private fun handleSelectedFile(uri: Uri) {
        requireActivity().contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        val file = DocumentFile.fromSingleUri(requireActivity(), uri)
        val filename = file?.name ?: "Unknown filename"
        val mimeType = requireActivity().contentResolver.getType(uri)
        val fileContent = requireActivity().contentResolver.openInputStream(uri)?.bufferedReader()
            ?.use { it.readText() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
