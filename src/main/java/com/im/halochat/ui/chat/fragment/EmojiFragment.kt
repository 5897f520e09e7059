/*
 * Shows one emoji group in a seven-column grid and passes taps to a callback the caller supplies.
 * newInstance stores the group key in the arguments, and init reads it back to submit the matching
 * list from EmojiHelper's map. Taps are reported only after setCallback has been called, because a
 * null listener drops them.
 */
package com.im.halochat.ui.chat.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.im.halochat.base.BaseMVVMFragment
import com.im.halochat.base.State
import com.im.halochat.databinding.FragmentEmojiBinding
import com.im.halochat.ui.chat.adapter.EmojiListAdapter
import com.im.halochat.ui.chat.bean.EmojiBeanItem
import com.im.halochat.ui.chat.callback.EmojiCallback
import com.im.halochat.ui.chat.viewmodel.EmojiViewModel
import com.im.halochat.ui.emoji.EmojiHelper

/**
 * Des: emoji 列表
 */
class EmojiFragment : BaseMVVMFragment<FragmentEmojiBinding, EmojiViewModel>(FragmentEmojiBinding::inflate) {

    companion object {
        private const val EMOJI_GROUP_KEY = "emoji_group_key"
        /**
         * Putting the key in the arguments rather than a constructor parameter lets it survive
         * when the system recreates the fragment.
         */
        fun newInstance(
            key: String
        ): Fragment {
            val fragment = EmojiFragment()
            val args = Bundle()
            args.putString(EMOJI_GROUP_KEY, key)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lives only in memory, so after recreation it stays null until setCallback runs again.
     */
    private var listener: EmojiCallback? =null

    private val mEmojiListAdapter = EmojiListAdapter()

    override fun provideViewModel(): Class<EmojiViewModel> {
        return EmojiViewModel::class.java
    }

    fun setCallback(callback: EmojiCallback){
        listener = callback
    }

    override fun init() {
        mBinding.apply {
            rvEmoji.layoutManager = GridLayoutManager(requireActivity(), 7)
            rvEmoji.adapter = mEmojiListAdapter.apply {
                setOnItemClickListener { adapter, view, position ->
                   val item =  (adapter.items[position] as EmojiBeanItem)
                    listener?.onEmojiSelected(item.char)

                }
            }

            // With no arguments or no key, nothing is submitted; a key missing from the map
            // submits null.
            val string = arguments?.getString(EMOJI_GROUP_KEY)
            string?.let {
                mEmojiListAdapter.submitList(
                    EmojiHelper.getInstance().getEmojiMaps()[string]
                )
            }
        }
    }

    /**
     * Ignores every State, so view-model updates never change this screen.
     */
    override fun handleState(state: State) {}


}
