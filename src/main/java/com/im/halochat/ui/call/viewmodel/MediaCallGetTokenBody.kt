/*
 * Requests a media token for a call room and passes a good token to the view model and
 * CallManager. The room id is sent as a JSON body through the account's connection manager. A
 * transport code of 0 leads to parsing; an inner code of 1 with data counts as success. Success
 * then either fills in the call's room id and signals readiness, or joins an existing room. UI
 * callbacks are switched to the main dispatcher. Any other transport code waits, then retries once
 * through the model's retry counter or reports failure.
 */
package com.im.halochat.ui.call.viewmodel

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallTokenBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils

import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun mediaCallGetTokenBody(roomId: String, model: CallVideoViewModel) {
    val map = HashMap<String?,String?>()

    map.put("room_id",roomId)

    val json = GsonTools.toJson(map)

    // The body holds only {"room_id": roomId}; any result.code other than 0 skips parsing and goes
    // to the delayed retry branch at the end.
    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/media/token", "", json.toByteArray())
    if(result.code==0){
        val data = result.data
        // A parse exception is logged and becomes null, which ends the call quietly with no view
        // model callback.
        val parsed: Any? = try {
            val type: Type = object : TypeToken<CommonResult<CallTokenBean>>() {}.type
            JSONUtil.toBean(data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        var commonResult :CommonResult<CallTokenBean>?= parsed as CommonResult<CallTokenBean>?

        if (commonResult !=null){

            // Both the inner code 1 and non-null data are required; any other inner result goes to
            // handleMediaTokenResponseFailure with both the parsed and raw results.
            if (commonResult.code==1&&commonResult.data!=null){
                val mediaCallBean = commonResult.data as CallTokenBean
                model.setMediaTokenBean(mediaCallBean)

                CallManager.getInstance().updateCallToken(mediaCallBean)
                var room_id = model.callData?.room_id
                // A missing or empty room id is taken from the token, so callData must be non-null
                // here, before onMediaTokenReady runs.
                if (room_id==null||room_id.isEmpty()){

                    model.callData!!.room_id = mediaCallBean.room_id?:""
                    withContext(Dispatchers.Main){
                        model.onMediaTokenReady()
                    }
                }else{
                    // With a room id already set, that id overwrites the token's own room_id.
                    mediaCallBean.room_id = model.callData?.room_id?:""
                    // Joining goes ahead for a group chat that is not a group call, or for any
                    // call with isAutoAccept true; otherwise it returns without joining.
                    if (SessionUtils.isGroup(model.callData?.chat_id)&&!(model.callData!=null&&model.callData!!.isGroupCall)){
                        // a group chat without a group call goes on without the auto-accept check
                    }else if (model.callData == null ||model.callData?.isAutoAccept != true){
                        return
                    }

                    withContext(Dispatchers.Main){
                        model.onMediaTokenJoin()
                    }
                }

                return
            }

            withContext(Dispatchers.Main){
                model.handleMediaTokenResponseFailure(commonResult, result)
            }
            return
        }

        return
    }

    // After a one-second wait, a retry count of 0 becomes 1 and the request is sent again through
    // mediaCallGetToken; with a non-zero count, the failure is reported on the main thread.
    delay(1000)
    if (model.getRetry()==0){
        model.setRetry(model.getRetry()+1)
        model.mediaCallGetToken(roomId)
        return
    }

    withContext(Dispatchers.Main){
        model.handleMediaTokenFailure(roomId, result)
    }


}
