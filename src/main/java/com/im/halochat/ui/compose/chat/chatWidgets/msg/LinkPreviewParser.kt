/*
 * Builds chat link-preview cards (ShareCardData) from preview JSON and fetches the preview for a
 * URL. parseLinkPreview reads a LinkPreviewResponse. parseResponse then picks a branch by
 * preview_type: web fields are copied as given, user and group ids are looked up through UserUtils
 * and GroupUtils, and doc fields are copied. getLinkPreviewAsync sends doc URLs through
 * LinkCardCache and then an HTTP GET. Other URLs go through a connections-manager request and also
 * wait on a pushed ChatLinkEvent, and whichever path produces a card first completes the call.
 * updateDocPermission posts a permission change and sorts the reply into SUCCESS, FORBIDDEN or
 * FAILED.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatLinkEvent
import com.im.halochat.sdk.im.ApiPath
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object LinkPreviewParser {

    // ==================== Parsing ====================
    
    
    suspend fun parseLinkPreview(json: String?): ShareCardData? {
        // Null or empty input returns null without any parsing attempt.
        if (json.isNullOrEmpty()) return null
        return try {
            // Any exception, whether from GsonTools or from a branch, is turned into null, so a
            // caller cannot tell malformed JSON from an unknown type or a missing target.
            val response = GsonTools.parseResponseBean2<LinkPreviewResponse>(json) ?: return null
            parseResponse(response)
        } catch (e: Exception) {
            null // Return null directly on error (Short-circuit)
        }
    }

    suspend fun parseResponse(response: LinkPreviewResponse): ShareCardData? {
        // value carries the type-specific payload as a nested JSON string, which each branch
        // parses a second time into its own shape.
        val valueJson = response.value ?: return null
        
        // The preview_type number is copied into ShareCardData.type, so type 1 gives a web card, 2
        // a user card, 3 a group card and 4 a doc card.
        return when (response.preview_type) {
            1 -> parseWebLink(valueJson)
            2 -> parseUserLink(valueJson)
            3 -> parseGroupLink(valueJson)
            4 -> parseDocLink(valueJson)
            else -> null // Unknown type -> Return null
        }
    }

    private fun parseWebLink(valueJson: String): ShareCardData? {
        return try {
            val value = GsonTools.parseResponseBean2<WebLinkValue>(valueJson) ?: return null
            
            // Logic check: returns null if both title and desc are blank
            if (value.title.isNullOrBlank() && value.desc.isNullOrBlank()) {
                return null
            }

            ShareCardData(
                type = 1,
                title = value.title,
                desc = value.desc,
                icon = value.icon,
                img = value.img,
                name = value.name
            )
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun parseUserLink(valueJson: String): ShareCardData? {
        return try {
            val value = GsonTools.parseResponseBean2<UserGroupLinkValue>(valueJson) ?: return null
            val targetId = value.id ?: return null
            
            // Fetch user info
            val userInfo: UserInfo? = UserUtils.getUserInfoAwait(targetId)
            Log.e("kfklefklejkl","fewkfjerklj--:{${userInfo}}")
            // Short-circuit logic: If user deleted -> Return null
            if (userInfo != null && !UserUtils.isDelete(userInfo)) {
                ShareCardData(
                    type = 2,
                    name = UserUtils.getDisPlayName(userInfo),
                    username = userInfo.username,
                    avatar = userInfo.avatar,
                    id = targetId
                )
            } else {
                Log.e("kfklefklejkl","fewkfjerklj--isDelete  :{${userInfo?.state}}")
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun parseGroupLink(valueJson: String): ShareCardData? {
        return try {
            val value = GsonTools.parseResponseBean2<UserGroupLinkValue>(valueJson) ?: return null
            val targetId = value.id ?: return null
            
            // Fetch group info
            val groupInfo = GroupUtils.getGroupInfoAsync(targetId)

            // Short-circuit logic: If group status is 2 -> Return null
            if (groupInfo != null && groupInfo.status != 2) {
                ShareCardData(
                    type = 3,
                    name = groupInfo.group_name,
                    avatar = groupInfo.avatar,
                    member_num = groupInfo.member_num,
                    group_status = groupInfo.status,
                    id = targetId
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun parseDocLink(valueJson: String): ShareCardData? {
        return try {
            // Unlike the other branches, no field is required here: any non-null parse gives a
            // card, and a missing title falls back to a fixed literal. setting_permission maps to
            // permissions and type maps to doc_type.
            val value = GsonTools.parseResponseBean2<DocLinkValue>(valueJson)
            Log.e("parseDocLink","parseDocLink----"+value)
            if (value != null) {
                ShareCardData(
                    type = 4,
                    title = value.title ?: "Mock Doc Title",
                    desc = value.desc,
                    img = value.img,
                    status = value.status,
                    permission = value.permission,
                    target_permission = value.target_permission,
                    permissions = value.setting_permission,
                    doc_type = value.type
                )
            } else null
        } catch (e: Exception) {
            null
        }
    }

    fun extractDocId(url: String): String? {
        return try {
            // 1. Remove query parameters
            val cleanUrl = url.split("?").firstOrNull() ?: url
            // 2. Remove trailing slash (if any)
            val trimmedUrl = cleanUrl.trimEnd('/')
            // 3. Get the segment after the last '/'
            val result = trimmedUrl.substringAfterLast("/")
            if (result.isNotEmpty()) result else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun updateDocPermission(type: String?,source: String?,  permission: String?, docId: String?): DocPermissionUpdateResult {
        // Only source and docId are checked; a null type or permission is serialized into the body
        // as it is.
        if (source.isNullOrBlank()||docId.isNullOrBlank()) {
            return DocPermissionUpdateResult(DocPermissionUpdateStatus.FAILED, "invalid_params")
        }

        return try {
            // The token comes from local storage; with the empty default the header becomes just
            // "Bearer ".
            val userToken= LocalDataHelper.getInstance().getString("id_token","")
            val headerMap= mutableMapOf<String,String?>()
            headerMap["Authorization"] ="Bearer ${userToken}"
            headerMap["Content-Type"] = "application/json"
            // Headers are handed to haloPost as a JSON string, not as a map.
            val headers= GsonTools.toJson(headerMap)
            val body= GsonTools.toJson(hashMapOf("no" to docId,"type"  to type,"source"  to source,"permission"  to permission))

            LogUtil.e(
                "updateDocPermission",
                "request url=${ApiPath.halo_doc_permission}, body=$body"
            )
            LogUtil.e("userIdDoc","nnnnnnnnn source:"+source+"----no:"+docId)
            val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            val result = manager.haloPost(ApiPath.halo_doc_permission, headers,body.toByteArray(), true, false)

            LogUtil.e(
                "updateDocPermission",
                "response code=${result.code}, data=${result.data}"
            )

            if (result.isSuccess) {
                DocPermissionUpdateResult(DocPermissionUpdateStatus.SUCCESS, result.message)
            } else {
                // On failure, the non-null message and data are scanned for the listed substrings
                // or for "intercept" in any case. Any match makes the result FORBIDDEN; otherwise
                // it is FAILED. In both cases the detail text falls back to data when message is
                // blank.
                val hasForbiddenMessage = listOfNotNull(result.message, result.data)
                    .any {
                        it.contains("协作者管理权限") ||
                        it.contains("管理权限") ||
                        it.contains("intercept", ignoreCase = true)
                    }

                if (hasForbiddenMessage) {
                    DocPermissionUpdateResult(
                        DocPermissionUpdateStatus.FORBIDDEN,
                        result.message.ifBlank { result.data }
                    )
                } else {
                    DocPermissionUpdateResult(
                        DocPermissionUpdateStatus.FAILED,
                        result.message.ifBlank { result.data }
                    )
                }
            }
        } catch (e: Exception) {
            // A thrown exception also ends as FAILED, carrying the exception message.
            LogUtil.e("updateDocPermission", "Failed: ${e.message}")
            DocPermissionUpdateResult(DocPermissionUpdateStatus.FAILED, e.message)
        }
    }
   
    // ==================== Async Processing ====================

    suspend fun getLinkPreviewAsync(url: String,skipLocal: Boolean=false, chatId:String=""): ShareCardData? {
        // The whole lookup is capped at 5000 ms; on timeout the function returns null instead of
        // throwing.
        return withTimeoutOrNull(5000) {
            suspendCancellableCoroutine<ShareCardData?> { continuation ->
                fun safeResume(cont: CancellableContinuation<ShareCardData?>, data: ShareCardData?) {
                    // Several paths below may try to resume the same continuation. The isActive
                    // check lets only the first one take effect and makes later attempts,
                    // including any after a timeout, do nothing.
                    if (cont.isActive) {
                        cont.resume(data, onCancellation = {})
                    }
                }

                if (UrlParser.isDocsUrl(url)) {
                    // For single chats the target is the other user's id, or "" if that lookup
                    // returns null; for other chats it is chatId itself.
                    val targetId= if (SessionUtils.isSingle(chatId)){
                        SessionUtils.getSingleUerId(chatId)?:""
                    }else{
                        chatId
                    }
                    // Runs in a new IO scope that is not tied to the caller, and the result comes
                    // back only through the continuation.
                    CoroutineScope(Dispatchers.IO).async {
                        // Step 1: Try to get from local cache first (Hit/Miss)
                        val cachedData = LinkCardCache.get(url,chatId)
                        // The cache is used only when it has an entry not marked deleted and
                        // skipLocal is false; otherwise the document is fetched.
                        if (cachedData != null && cachedData?.isDelete==false && !skipLocal) {
                            // Cache hit: return immediately
                            safeResume(continuation, cachedData)
                            return@async
                        }
                        val docId = extractDocId(url)?:""
                        val userToken= LocalDataHelper.getInstance().getString("id_token","")
                        val headerMap= mutableMapOf<String,String?>()
                        headerMap["Authorization"] ="Bearer ${userToken}"
                        val headers= GsonTools.toJson(headerMap)

                        val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        // GET with query parameters no (the id taken from the URL) and target (the
                        // chat or peer id from above).
                        val result = manager.haloGet(ApiPath.halo_doc, mapOf("no" to docId,"target" to targetId), headers, true, false)
                        LogUtil.e("getDocInfo222222","docId:" + docId+ "--target:"+targetId+"   ApiPath.halo_doc:"+ApiPath.halo_doc)
                        Log.e("doieoiiii","doeoddoieuioudj---:"+ result.code+"  data:"+result.data)
                        LogUtil.e("userIdDoc","nnnnnnnnn info source:"+targetId+"----no:"+docId)
                        val docInfo = GsonTools.parseResponseBean2<DocLinkInfo>(result.data)
                        // The reply must carry code 1 and non-null data; anything else resumes
                        // with null.
                        if (docInfo?.code != 1 || docInfo?.data==null ) {
                            safeResume(continuation, null)

                            return@async
                        }
                        // data is re-serialized and run through parseLinkPreview, so it must have
                        // the LinkPreviewResponse shape of preview_type plus a nested value.
                        var targetData = GsonTools.toJson(docInfo.data)

                        var previewData=parseLinkPreview(targetData)
                        // The requested url is set on the card before caching, so the cached card
                        // carries it.
                        previewData?.url=url
                        if (previewData!=null){
                            // Doc cards are cached together with chatId, while the other flows
                            // below call put without it.
                            LinkCardCache.put(previewData, chatId)
                        }
                      
                        safeResume(continuation, previewData)
                    }
                } else {
                    // Web/User/Group Flow
                    val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                    
                    // lateinit lets the listener refer to itself, so it can unregister from inside
                    // its own callback.
                    lateinit var linkEvent: ChatLinkEvent
                    linkEvent = object : ChatLinkEvent {
                        override fun linkPreviewChanged(bean: LinkPreviewChangedNotify) {
                            // Notifications for other URLs are ignored, so one listener can sit
                            // among many pushed events.
                            if (bean.url == url) {
                                CoroutineScope(Dispatchers.IO).async {
                                    LogUtil.e("getLinkPreview", "getLinkPreview---Event:$bean")

                                    // A pushed event with no value resumes with null, which ends
                                    // the wait without a card.
                                    val result = if (bean.value == null) {
                                        null
                                    } else {
                                        val json = GsonTools.toJson(LinkPreviewResponse(
                                            preview_type = bean.preview_type,
                                            value = bean.value
                                        ))
                                        parseLinkPreview(json)
                                    }
                                    result?.url=url

                                    if (result != null)  LinkCardCache.put(result)

                                    safeResume(continuation, result)

                                    // The listener is removed once it has delivered, whether or
                                    // not a card was parsed.
                                    messageManager.removeLinkEvent(linkEvent)
                                }
                            }
                        }
                    }

                    // The first request honours skipLocal. If it returns a non-zero code, blank
                    // data or the literal "null", a second request is made with skipLocal set to
                    // true. For example, skipLocal false with data "null" leads to a repeat call
                    // with true.
                    CoroutineScope(Dispatchers.IO).async {
                        var manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                        var result = manager.getLinkPreview(url, skipLocal)
                        
                        if (result.code != 0 || result.data.isNullOrBlank() || result.data=="null") {
                            manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                            var refreshResult = manager.getLinkPreview(url, true)
                            
                            // A non-zero refresh code does not resume, so the result is left to
                            // the pushed event or to the timeout.
                            if (refreshResult.code == 0) {
                                if (refreshResult.data.isNullOrBlank() || refreshResult.data=="null"){
                                    // An empty refresh reply also returns without resuming,
                                    // leaving the call waiting for the event or the 5000 ms limit.
                                    return@async
                                }
                                LogUtil.e("getLinkPreview--true", "getLinkPreview---asy:${refreshResult.data}")
                                var re = parseLinkPreview(refreshResult.data)
                                re?.url=url

                                // A parse that yields null is not delivered here either, so a
                                // failed parse does not end the wait early.
                                if (re != null) {
                                    LinkCardCache.put(re)
                                    safeResume(continuation, re)
                                    messageManager.removeLinkEvent(linkEvent)
                                }
                                
                            }
                        } else {
                            LogUtil.e("getLinkPreview--${skipLocal}", "getLinkPreview---asy:${result.data}")
                            var re = parseLinkPreview(result.data)
                            re?.url=url
                            // Same delivery steps as the refresh path: cache the card, resume,
                            // then drop the listener.
                            if (re != null) {
                                LinkCardCache.put(re)
                                safeResume(continuation, re)
                                messageManager.removeLinkEvent(linkEvent)
                            }
                        }
                    }
                    
                    // Registers the listener so that a pushed ChatLinkEvent can complete the wait
                    // alongside the direct request.
                    messageManager.setLinkEvent(linkEvent)

                    // Runs on timeout or on caller cancellation. The continuation is already
                    // inactive by then, so the resume does nothing, and the real work is
                    // unregistering the listener.
                    continuation.invokeOnCancellation {
                        safeResume(continuation, null)
                        messageManager.removeLinkEvent(linkEvent)
                    }
                }
            }
        }
    }
}
