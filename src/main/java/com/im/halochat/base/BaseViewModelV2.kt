/*
 * Base for screen view models that keep one state object in uiStateFlow and handle user intents
 * one after another. sendUiIntent pushes an intent into a channel, and a coroutine started in init
 * collects it and passes it to the subclass's handIntent. State changes go through sendUiState,
 * which builds the new state from the current one. requestWithFlow and requestData run a
 * suspending request and send a BaseResponseData result to success or error callbacks. Smaller
 * helpers convert hex colors, look up strings and take an initial.
 */
package com.im.halochat.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.im.halochat.launage.LanguageUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

abstract class BaseViewModelV2<uiIntent : IUiIntent, state : IUiState> : ViewModel() {

    val uiStateFlow = MutableStateFlow(initUIState())
    abstract fun initUIState(): state

    /**
     * A Channel with default capacity is rendezvous: each send suspends until the collector takes
     * the intent, which is why sendUiIntent sends from a launched coroutine instead of from the
     * caller.
     */
    private val _uiIntentFlow = Channel<IUiIntent>()
    private val uiIntentFlow = _uiIntentFlow.receiveAsFlow()

    abstract fun handIntent(it: IUiIntent)

    /**
     * The collector lives as long as viewModelScope and calls handIntent sequentially, so a slow
     * handIntent delays every later intent.
     */
    init {
        viewModelScope.launch {
            uiIntentFlow.collect {
                handIntent(it)
            }
        }
    }

    /**
     * Success with null data and Error with null message call neither callback; a thrown exception
     * with a null message is also dropped silently.
     */
    fun <T> requestWithFlow(
        showLoading: Boolean,
        request: suspend () -> BaseResponseData<T>,
        successCallback: (data: T) -> Unit,
        errorCallback:suspend (message: String) -> Unit,
    ) {
        viewModelScope.launch {
            try {
                val data = request()
                when (data.state) {
                    ReqState.Success -> {
                        data.data?.let { successCallback(it) }
                    }

                    ReqState.Error -> {
                        data.message?.let { errorCallback(it) }
                    }
                }
            }catch (e:Exception) {
                e.message?.let { errorCallback(it) }
            }
        }
    }

    /**
     * An Error with a message is turned into an exception and caught below, so it reaches
     * errorCallBack on Main just like a thrown failure; an exception thrown by successCallback is
     * reported the same way.
     */
    protected suspend fun <T> requestData(
        request: suspend () -> BaseResponseData<T>,
        successCallback: (data: T) -> Unit,
        errorCallBack: (message: String) -> Unit
    ) {
        try {
            val data = request()
            withContext(Dispatchers.Main) {
                when (data.state) {
                    ReqState.Success -> {
                        data.data?.let { successCallback(it) }
                    }

                    ReqState.Error -> {
                        // Rethrown so the catch below reports it through errorCallBack
                        data.message?.let { throw IllegalStateException(it.toString()) }
                    }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                e.message?.let { errorCallBack(it) }
            }
        }
    }

    /**
     * 发送页面状态
     *
     */
    fun sendUiState(copy: state.() -> state) {
        // StateFlow skips values equal to the current one, so a copy that changes nothing notifies
        // no collector.
        uiStateFlow.update { copy(uiStateFlow.value) }
    }

    /**
     * 发送用户意图
     *
     */
    fun sendUiIntent(uiIntent: IUiIntent) {
        viewModelScope.launch {
            _uiIntentFlow.send(uiIntent)
        }
    }

    /**
     * Six or eight hex digits are accepted, with or without '#', and parseColor reads eight digits
     * as alpha first; any other length or a parse failure gives Color.Red, so "#FFF" becomes red.
     */
    fun hexToColor(hex: String): Color {
        return try {
            val cleanedHex = hex.replace("#", "")
            when (cleanedHex.length) {
                6 -> Color(android.graphics.Color.parseColor("#$cleanedHex"))
                8 -> Color(android.graphics.Color.parseColor("#$cleanedHex"))
                else -> Color.Red
            }
        } catch (e: Exception) {
            Color.Red
        }
    }

    /**
     * 根据资源ID获取UI字符串
     *
     * @param resId 资源ID
     * @param args 可变参数
     * @return 返回对应的UI字符串
     */
    @Composable
    fun getUiString(resId: Int, vararg args: Any): String {
        return LanguageUtils.getUiString(resId, *args)
    }

    /**
     * 根据资源字符串名获取UI字符串
     *
     * @param key 资源名
     * @param args 可变参数
     * @return 返回对应的UI字符串
     */
    @Composable
    fun getUiString(key: String, vararg args: Any): String {
        return LanguageUtils.getUiString(key, *args)
    }

    /**
     * An empty name gives an empty string. Locale.ROOT keeps the result independent of the device
     * language, so "xyz" gives "X".
     */
    fun fetchNameFirstChar(name: String): String {
        return name.uppercase(Locale.ROOT).take(1)
    }
}
