/*
 * Builds a participants screen with two tabbed pages in a ViewPager2 linked to a TabLayout, and a
 * search field that swaps the tabs for a result list. Tab titles come from string resources filled
 * with fixed counts, and the mediator reads them by page index, so mTitles and mFragment must stay
 * the same length and order. Focus and text changes on the search field decide which views show.
 * The cancel button acts on its current label, and the result list is fed a fixed list of three
 * items.
 */
package com.im.halochat.ui.call

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityParticipantsDialogBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.call.adapter.CallMemberAdapter
import com.im.halochat.ui.call.bean.CallUserBean
import com.im.halochat.ui.call.fragment.DialogAllFragment
import com.im.halochat.ui.call.fragment.DialogSuggestFragment
import com.im.halochat.ui.call.viewmodel.DialogParticipantsViewModel
import com.im.halochat.utils.clickNoRepeat

class DialogParticipantsActivity :
    BaseMVVMActivity<ActivityParticipantsDialogBinding, DialogParticipantsViewModel>(
        ActivityParticipantsDialogBinding::inflate
    ) {

    /**
     * Titles by page index, read by the TabLayoutMediator; it needs one entry per fragment in
     * mFragment, or the lookup by position fails.
     */
    private val mTitles = mutableListOf<String>()
    /**
     * Page fragments handed out by index from createFragment, so the same instances are returned
     * rather than new ones.
     */
    val mFragment = mutableListOf<Fragment>()
    private val mList = mutableListOf<CallUserBean>()
    private lateinit var mAdapter: CallMemberAdapter

    override fun provideViewModel() = DialogParticipantsViewModel::class.java
    override fun init() {
        mFragment.add(DialogAllFragment.newInstance())
        mFragment.add(DialogSuggestFragment.newInstance())
        // The count is passed as a string into the format placeholder of the resource text.
        mTitles.add(
            String.format(getString(R.string.all_title), "3")
        )
        mTitles.add(
            String.format(getString(R.string.suggestions_title), "2")
        )

        mBinding.vp2.apply {
            // A limit of 2 keeps both pages alive at once, as there are only two.
            offscreenPageLimit = 2
            setPageTransformer(null)
            adapter = object : FragmentStateAdapter(this@DialogParticipantsActivity) {
                override fun getItemCount(): Int {
                    return mFragment.size
                }

                override fun createFragment(position: Int): Fragment {
                     return mFragment[position]
                }
            }
            // The callback assigns currentItem the position that was just selected.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mBinding.vp2.currentItem = position
                }
            })
            setCurrentItem(0)
            // Swipes are off, so pages change only through tab selection.
            isUserInputEnabled = false
        }

        mBinding.tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                buildText(tab)
                mBinding.vp2.currentItem = tab.position
            }
            // Clearing the custom view puts the tab back to its default label, so only the
            // selected tab carries the styled TextView.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView = null
            }
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Replaces the tab's label with a centered TextView in the selected style, copying the
            // text the mediator set.
            fun buildText(tab: TabLayout.Tab) {
                tab.customView = null
                val tv = TextView(this@DialogParticipantsActivity).apply {
                    gravity = Gravity.CENTER
                    setTextAppearance(R.style.TabLayoutSelected_read)
                    text = tab.text
                }
                tab.customView = tv
            }

        })

        TabLayoutMediator(mBinding.tab, mBinding.vp2) { tab, position ->
            tab.text = mTitles[position]
        }.attach()

        // Selects the first tab, matching the pager's starting page 0.
        mBinding.tab.selectTab(mBinding.tab.getTabAt(0), true)
        // 取消公共波纹动画
        mBinding.tab.tabRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)


        // Gaining focus hides the search group; losing focus brings it back only when the field is
        // empty, so typed text keeps it hidden.
        mBinding.etSearch.setOnFocusChangeListener { _, b ->
            if (b) {
                mBinding.searchGroup.gone()
            } else {
                val keyword =  mBinding.etSearch.text.toString()
                if (keyword.isEmpty()) {
                    mBinding.searchGroup.visible()
                }
            }
        }

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Non-empty text shows rvSearch in place of the tabs and pager, and clearing the text
            // restores them; the text is read from the binding rather than from s.
            override fun afterTextChanged(s: Editable?) {
                val keyword =  mBinding.etSearch.text.toString()
                if (keyword.isNotEmpty()) {
                    mBinding.rvSearch.visible()
                    mBinding.tab.gone()
                    mBinding.vp2.gone()
                } else {
                    mBinding.rvSearch.gone()
                    mBinding.tab.visible()
                    mBinding.vp2.visible()
                }
            }
        })



        // Any editor action hides the keyboard and clears focus, which runs the focus listener
        // above; returning true marks the action handled.
        mBinding.etSearch.setOnEditorActionListener { v, _, _ ->
            hideSoftInput(v.windowToken)
            mBinding.etSearch.clearFocus()
            true
        }

        mBinding.tvCancel.clickNoRepeat {
            // Compares the button's current label with string resources; only the cancel label
            // finishes the activity.
            if (mBinding.tvCancel.text.toString() == getString(R.string.cancel)) {
                finish()
            } else if(mBinding.tvCancel.text.toString() == getString(R.string.back)) {

            }
        }

        // Three items are added, two of them built with the value 1.
        mList.add(CallUserBean(1))
        mList.add(CallUserBean(2))
        mList.add(CallUserBean(1))

        // The adapter is given mList itself, filled with the three items above.
        mAdapter = CallMemberAdapter().apply {
            submitList(mList)
        }

        mBinding.rvSearch.adapter = mAdapter

    }

    override fun handleState(state: State) {

    }

}
