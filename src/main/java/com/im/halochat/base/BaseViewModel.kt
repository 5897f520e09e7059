package com.im.halochat.base

import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base for ViewModels that run suspend requests returning BaseResponseData, exposing mState for
 * page-level state and a shared coroutine error handler.
 */
abstract class BaseViewModel : ViewModel(), LifecycleObserver {


    /**
     * 用来相应页面操作的
     */
    val mState = MutableLiveData<State>()

    private lateinit var lifecycle: LifecycleOwner

    /**
     * Added to a launch context, it logs any uncaught coroutine exception instead of letting it
     * propagate.
     */
    val mExceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        throwable.printStackTrace()
        Log.e("CoroutineExceptionHandler", "Caught $throwable in context $coroutineContext")
    }

    /**
     * The lateinit owner must be set here before anything reads lifecycle, or the read throws.
     */
    fun initLifecycle(lifecycleOwner: LifecycleOwner) {
        this@BaseViewModel.lifecycle = lifecycleOwner
    }


    /**
     * Runs the request on IO; returns data only on Success, and throws for Error or for a Success
     * whose data is null.
     */
    suspend fun <T> requestSuspend(request: (suspend () -> BaseResponseData<T>)): T {
        return withContext(Dispatchers.IO) {
            val response = request()

            when (response.state) {
                ReqState.Success -> response.data ?: throw Exception("Empty data")
                ReqState.Error -> throw Exception(response.message ?: "Unknown error")
            }
        }
    }

    // 返回完整响应，让调用者自己处理
    suspend fun <T> requestSuspendFull(request: (suspend () -> BaseResponseData<T>)): BaseResponseData<T> {
        return withContext(Dispatchers.IO) {
            val response = request()

            when (response.state) {
                // Both states return the response unchanged, so callers inspect state themselves.
                ReqState.Success, ReqState.Error -> response
            }
        }
    }

    protected suspend fun <T> requestData(
        request: (suspend () -> BaseResponseData<T>),
        successCallback: ((T) -> Unit),
        errorCallBack: ((String) -> Unit)
    ) {
        try {
            // Unlike the other helpers, the request runs on the caller's dispatcher, not IO.
            val response = request()
            withContext(Dispatchers.Main) {
                when (response.state) {
                    ReqState.Success -> {
                        response.data?.let { successCallback(it) }
                    }

                    ReqState.Error -> {
                        // An Error with a null message throws nothing, so neither callback runs;
                        // the same holds for Success with null data.
                        response.message?.let { throw IllegalStateException(it.toString()) }
                    }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                e.message?.let { errorCallBack(it) }
            }
        }
    }


}
