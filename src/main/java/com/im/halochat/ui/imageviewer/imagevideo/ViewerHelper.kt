/*
 * Builds an ImageViewerBuilder that previews one chat message's media within a list of messages.
 * The flag overload packs the share, reply, download and delete permissions into a CustomPreViewUI
 * and delegates to the second overload. That overload wires the loader, transformer, data provider
 * and start position, then runs MyViewerCustomizer. The fullScreen flag is read at build time, so
 * changing it only affects builders created afterwards.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.fragment.app.FragmentActivity

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.imageviewer.ImageViewerBuilder
import com.im.halochat.ui.imageviewer.ImageViewerDialogFragment
import com.im.halochat.ui.imageviewer.core.DataProvider

object ViewerHelper {

    var loadAllAtOnce = false

    var orientationH = true

    var fullScreen = true

    var simplePlayVideo = true


    /**
     * Every permission defaults to true, so callers pass false only for the actions they want
     * hidden.
     */
    fun provideImageViewerBuilder(
        context: FragmentActivity,
        clickedData: MessageItemBean,
        list: List<MessageItemBean>,
        canShare:Boolean = true,
        canReply:Boolean = true,
        canDownLoad:Boolean = true,
        canDelete:Boolean = true
    ): ImageViewerBuilder {
        val customUI = CustomPreViewUI().apply {
            this.canShare = canShare
            this.canReply = canReply
            this.canDownLoad = canDownLoad
            this.canDelete = canDelete
        }
        return provideImageViewerBuilder(context, clickedData, list, customUI)
    }

    fun provideImageViewerBuilder(
        context: FragmentActivity,
        clickedData: MessageItemBean,
        list: List<MessageItemBean>,
        customUI:CustomPreViewUI
    ): ImageViewerBuilder {
        // The start position is taken from the clicked message's imageId, not from its index in
        // the list.
        val initPosition = clickedData.imageId()
        val dataProvider = myDataProvider(list)
        val imageLoader = MyImageLoader()
        val transformer = MyTransformer()

        val builder = ImageViewerBuilder(context, imageLoader, dataProvider, transformer, initPosition)

        //Applies UI and behavior customizations
        MyViewerCustomizer().process(context, builder, list, customUI)

        //Full screen mode uses its own dialog fragment
        if (fullScreen) {
            builder.setViewerFactory(object : ImageViewerDialogFragment.Factory() {
                override fun build(): FullScreenImageViewerDialogFragment {
                    return FullScreenImageViewerDialogFragment()
                }
            })
        }
        return builder
    }

    /**
     * The provider lambda returns the same captured list every time it is called.
     */
    private fun myDataProvider(data: List<MessageItemBean>): DataProvider {
        return provideViewerDataProvider { data }
    }

}
