/*
 * Takes one photo for a caller. It first inserts an empty JPEG entry into the shared image store
 * and asks the camera to write into it. On success it returns that entry's URI string as "uri".
 * Otherwise it deletes the entry and returns RESULT_CANCELED. The URI survives recreation through
 * the saved state, and the camera is launched only on a fresh start.
 */
package com.im.halochat.ui.photo

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * 拍照: 相机写入相册中新建的图片, RESULT_OK 时 "uri" 带回这张图片
 */
class TakePhotoActivity : AppCompatActivity() {

    private var photoUri: Uri? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = photoUri
        if (ok && uri != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra("uri", uri.toString()))
        } else {
            // 取消或失败时删掉预先建好的空图片
            uri?.let { contentResolver.delete(it, null, null) }
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the pending camera result is delivered to the new instance, so the
        // saved URI is restored and no second entry is created or launched.
        photoUri = savedInstanceState?.getString("uri")?.let { Uri.parse(it) }
        if (savedInstanceState != null) return
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // insert returns null when the store cannot create the entry, and then the camera has
        // nothing to write into.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        photoUri = uri
        takePicture.launch(uri)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoUri?.let { outState.putString("uri", it.toString()) }
    }
}
