/*
 * Holds the language picker's state: the full language list from LanguageUtils, a search key, the
 * current language and a refresh counter. Creating the view model sends LoadData, which emits
 * Loading. The screen slot then calls setInit to read the current language and emit Empty, so the
 * page draws. searchFlow filters the list again each time it is read, so a Flow taken before
 * search changes the key keeps the old matches. setLanguage records the choice and increments
 * languageRefreshVersion inside the callback it passes to LanguageUtils.setLanguage.
 */
package com.im.halochat.ui.compose.user.language

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow

@HiltViewModel
class LanguageViewModel @Inject constructor() : BaseViewModle<LanguageAction,
        LanguageState, LanguageEffect>() {

    var searchKey by mutableStateOf("")
    // 原始数据
    val languageList = MutableStateFlow<List<LanguageData>>(
        LanguageUtils.getLanguageList()
    )

    //当前语言
    var currentLanguage by mutableStateOf(LanguageData("English", "English", "en"))

    var languageRefreshVersion by mutableStateOf(0)

    // 利用 flow 过滤，返回一个新的 Flow
    val searchFlow: Flow<LanguageData> get() = languageList.value
        .filter {
            // The match is case-sensitive, so "eng" does not match "English", and an empty key
            // matches every item.
            it.language.contains(searchKey, ignoreCase = false) ||
                    it.details.contains(searchKey, ignoreCase = false)
        }
        .asFlow()

    init {
        sendAction(LanguageAction.LoadData)
    }

    fun search(searchKey:String) {
        this.searchKey = searchKey
    }

    fun clearSearch(searchKey:String) {
        this.searchKey = searchKey
    }

    fun setInit(){
        currentLanguage = LanguageUtils.getCurrentLanguage()
        emitState { LanguageState.Empty }
    }
    override fun onAction(
        action: LanguageAction,
        currentState: LanguageState?
    ) {

        when(action){

            LanguageAction.LoadData -> {

                emitState { LanguageState.Loading }
            }

            is LanguageAction.OnButtonClicked -> {
                emitEffect { LanguageEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)) }
            }

        }
    }
    fun setLanguage(item: LanguageData) {
        currentLanguage = item
        LanguageUtils.setLanguage(item.languageId){
            languageRefreshVersion++
        }
    }
}
