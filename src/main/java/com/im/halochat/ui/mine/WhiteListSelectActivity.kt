/*
 * Shows a single-choice list of who may message or call the current user, and returns the choice
 * to the caller. init reads the stored message and call settings, which are keyed by user id. It
 * then builds options from the "type" extra and marks the option whose label equals the stored
 * value. Taps move the single selection mark within mList. Both the title-bar back action and the
 * back key go through callResult, which sends the chosen label and type back with RESULT_OK and
 * finishes.
 */
package com.im.halochat.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityWhitelistSelectBinding
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.mine.adapter.TimeSelectAdapter
import com.im.halochat.ui.mine.bean.TimeBean
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.im.halochat.utils.LocalDataHelper

class WhiteListSelectActivity : BaseMVVMActivity<ActivityWhitelistSelectBinding, MineCommonViewModel>(ActivityWhitelistSelectBinding::inflate) {

    /**
     * Selection state lives in the select flag of mList elements. The click handler and callResult
     * both read it from mList, not from the adapter.
     */
    private val mAdapter = TimeSelectAdapter()
    private val mList = mutableListOf<TimeBean>()
    /**
     * Set from the "type" extra in init and echoed back as "type" in the result, so the caller
     * knows which setting the choice belongs to.
     */
    private var mType: String? = ""

    var mUserId:String=LocalDataHelper.getInstance(this).getString("userId", "") ?: ""
    lateinit var mSetMessage: String
    private lateinit var mCallMessage:String
    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java
    }

    override fun init() {
        mBinding.titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.settings_security))
        mBinding.tvWhiteList.setText(LanguageUtils.getUiStringCommon(R.string.settings_messagesDescription))

        // The key is "<userId>_message_in", and the localized everybody label is passed as the
        // default value. Options below are matched by comparing their labels with this string.
        mSetMessage= LocalDataHelper.getInstance(this).getString("${mUserId}_message_in",
            LanguageUtils.getUiStringCommon(R.string.filter_everybody)
        ) ?: ""

        mCallMessage= LocalDataHelper.getInstance(this).getString("${mUserId}_call_in",LanguageUtils.getUiStringCommon(R.string.filter_everybody)) ?: ""

        // Only "message" and "calls" build a list. Any other or missing type leaves mList empty
        // and attaches no adapter to the RecyclerView.
        mType = intent.getStringExtra("type")
        mType?.let {
            when(it){
                "message"->{
                    mBinding.titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.buttons_messages))
                    mBinding.tvWhiteList.setText(LanguageUtils.getUiStringCommon(R.string.settings_messagesDescription))
                    // An option starts selected when the stored string equals its label. The
                    // message screen offers only the everybody option.
                    mList.add(TimeBean(LanguageUtils.getUiStringCommon(R.string.filter_everybody),0L,mSetMessage==LanguageUtils.getUiStringCommon(R.string.filter_everybody)))
                    mAdapter.submitList(mList)
                    mBinding.rvWhiteList.adapter=mAdapter
                }
                "calls"->{
                    mBinding.titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.settings_calls))
                    mBinding.tvWhiteList.setText(LanguageUtils.getUiStringCommon(R.string.a_who_can_call_me))
                    mList.add(TimeBean(LanguageUtils.getUiStringCommon(R.string.filter_everybody),0L,mCallMessage==LanguageUtils.getUiStringCommon(R.string.filter_everybody)))
                    // Example: if "<userId>_call_in" holds the nobody label, the list becomes
                    // [everybody=false, nobody=true].
                    mList.add(TimeBean(LanguageUtils.getUiStringCommon(R.string.filter_nobody),0L,mCallMessage==LanguageUtils.getUiStringCommon(R.string.filter_nobody)))
                    mAdapter.submitList(mList)
                    mBinding.rvWhiteList.adapter=mAdapter
                }
            }
        }
        // Keeps at most one row selected. If no row matched the stored value, the first tap just
        // selects the tapped row. Otherwise tapping another row clears the old one and selects the
        // new one, redrawing only those two positions; tapping the selected row changes nothing.
        // Example: in the calls list with everybody selected, tapping position 1 finds index 0,
        // clears it, sets 1 and notifies 0 and 1.
        mAdapter.setOnItemClickListener { adapter, v, position ->
            val findSelect= mList.firstOrNull {
                it.select
            }
            if(findSelect==null){
                mList.get(position).select=true
                mAdapter.notifyItemChanged(position)
            }else{
                val index=mList.indexOf(findSelect)
                if(position!=index){
                    mList.get(index).select=false
                    mList.get(position).select=true
                    mAdapter.notifyItemChanged(index)
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        mBinding.titleView.setOnBackListener {
            callResult()
        }
    }

    override fun handleState(state: State) {

    }

    /**
     * A back press builds and sets the result before super handles the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                callResult()
            }
        }
        return super.onKeyDown(keyCode,event)
    }

    /**
     * Takes the first selected option: "data" gets its label and "type" gets mType. With nothing
     * selected the bundle stays empty, but RESULT_OK is still set before finishing.
     */
    private fun callResult(){
        val result=Intent()
        val bundle=Bundle()
        val findSelect= mList.firstOrNull {
            it.select
        }
        findSelect?.let {
            bundle.putString("data",it.content)
            bundle.putString("type",mType)
        }
        result.putExtras(bundle)
        setResult(RESULT_OK,result)
        finish()
    }
}
