/*
 * Shows a full-screen preview of a chat picture, optionally with a shared-element animation from
 * the tapped thumbnail. The companion launcher appends the pictures to a companion-held list and
 * puts the start index in the "pos" extra. init hands both to the view model and draws the start
 * picture's thumbnail into the share view. When the enter transition ends or is cancelled, the
 * pager is shown and the thumbnail fades out. The list is emptied when the activity is destroyed.
 */
package com.im.halochat.ui.chat

import android.content.Intent
import android.transition.Transition
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.im.halochat.BaseItem
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.base.mHandler
import com.im.halochat.base.recyclerview.BaseAdapter
import com.im.halochat.databinding.LayoutPreviewPictureBinding
import com.im.halochat.extension.animGone
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.bean.PictureBean
import com.im.halochat.ui.chat.viewmodel.PicViewModel

class PreviewPictureActivity :
    BaseMVVMActivity<LayoutPreviewPictureBinding, PicViewModel>(LayoutPreviewPictureBinding::inflate) {
    /**
     * Index into picList of the picture the preview opened on; it comes from the "pos" extra and
     * defaults to 0.
     */
    private var pos: Int = 0
    private val items: MutableList<BaseItem<*>> = mutableListOf()
    private val mAdapter: BaseAdapter by lazy {
        BaseAdapter(items)
    }

    override fun provideViewModel(): Class<PicViewModel> {
        return PicViewModel::class.java
    }

    override fun getImmerseView(): View {
        return mBinding.root
    }


    override fun handleState(state: State) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // picList lives in the companion, so it outlives this instance; clearing it here means the
        // next launch holds only the pictures it adds.
        picList.clear()
    }

    override fun init() {
        // pos must lie inside picList, because showThumbShare reads picList[pos] with no bounds
        // check.
        pos = intent.getIntExtra("pos", 0)
        mModel?.setPicList(picList)
        mModel?.setPos(pos)
        initRecycler()
        showThumbShare()
    }

    /**
     * Puts the start picture's thumbnail in the share view so the transition animates a real
     * image; the listener then swaps to the pager.
     */
    private fun showThumbShare() {
        val bean = picList[pos]
        loadBase64(mBinding.share, bean.thumbnail)
        window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
            }

            override fun onTransitionEnd(transition: Transition) {
                changeThumb()
            }

            // A cancelled transition swaps as well, so the pager is not left hidden.
            override fun onTransitionCancel(transition: Transition) {
                changeThumb()
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }
        })
    }

    /**
     * true posts the swap to the pager through mHandler and fades out the thumbnail; false shows
     * the thumbnail fully opaque at once and fades out the pager, which is the exit path.
     */
    private fun changeThumb(isChange: Boolean = true) {
        if (isChange) {
            mHandler.post {
                mBinding.vpPic.visible()
                mBinding.share.animGone()
            }
        } else {
            mBinding.share.apply {
                alpha = 1f
                visible()
                mBinding.vpPic.animGone()
            }
        }
    }

    /**
     * If the current picture is the start one, the thumbnail is already loaded; otherwise its
     * thumbnail is loaded first and the exit waits for share.post.
     */
    private fun exitInThumb(pos: Int) {
        if (pos == this.pos) {
            changeThumb(false)
            onBackPressed()
        } else {
            val bean = picList[pos]
            loadBase64(mBinding.share, bean.thumbnail)
            mBinding.share.post {
                changeThumb(false)
                onBackPressed()
            }
        }
    }

    private fun initRecycler() {

    }

    companion object {
        /**
         * Pictures pass from the launcher to the activity through this list, not through the
         * Intent.
         */
        private val picList = arrayListOf<PictureBean>()
        fun startPreviewPictureActivity(
            context: FragmentActivity,
            shareView: View?,
            bean: ArrayList<PictureBean>,
            pos: Int
        ) {
            // With no shared view the activity starts plainly; otherwise it starts a scene
            // transition keyed by the name "shareImg".
            if (shareView == null) {
                val intent = Intent(context, PreviewPictureActivity::class.java)
                // addAll appends, so the list holds only this launch's pictures only if the
                // previous preview was already destroyed.
                picList.addAll(bean)
                intent.putExtra("pos", pos)
                context.startActivity(intent)
            } else {
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    shareView,
                    "shareImg"
                )
                val intent = Intent(context, PreviewPictureActivity::class.java)
                picList.addAll(bean)
                intent.putExtra("pos", pos)
                context.startActivity(intent, compat.toBundle())
            }
        }
    }
}
