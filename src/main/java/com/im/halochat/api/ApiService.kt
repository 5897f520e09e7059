/*
 * Declares the Retrofit endpoints that the client calls on its main API server: chats, users,
 * groups, the Mls-named encrypted-group membership and epoch routes, media calls, keys, uploads
 * and version checks. Retrofit turns each suspend method into an HTTP request. For all but one
 * method, it decodes the JSON reply into a BaseResponseData wrapper around the declared bean.
 * Paths that start with "/" resolve against the host root, while the others resolve under the base
 * URL's own path, so the two forms match only when the base URL has no path segment.
 */
package com.im.halochat.api

import com.im.halochat.base.BaseResponseData
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.ui.calls.bean.DeleteJoinList
import com.im.halochat.ui.calls.bean.GroupMemberMsgBean
import com.im.halochat.ui.calls.bean.NotJoinList
import com.im.halochat.ui.calls.bean.RemoteGroupInfo
import com.im.halochat.ui.chat.bean.ChatUerKeys
import com.im.halochat.ui.chat.bean.EKBean
import com.im.halochat.ui.chat.bean.FriendAddBean
import com.im.halochat.ui.chat.bean.GroupIdList
import com.im.halochat.ui.chat.bean.GroupSettingBean
import com.im.halochat.ui.chat.bean.MlsEpochCommit
import com.im.halochat.ui.chat.bean.MlsGroupInfo
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg
import com.im.halochat.ui.chat.bean.TimeUpdateBean
import com.im.halochat.ui.chat.bean.UpLoadTokenBean
import com.im.halochat.ui.chat.bean.UploadFbTokenBean
import com.im.halochat.ui.chat.bean.UploadKeyRequest
import com.im.halochat.ui.chat.bean.UseMlsKeyBean
import com.im.halochat.ui.login.bean.LanguageBean
import com.im.halochat.ui.login.bean.LoginInfoBean
import com.im.halochat.ui.login.bean.NewUserBean
import com.im.halochat.ui.login.bean.SignDataBean
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.ui.message.bean.ChatListSeqBean
import com.im.halochat.ui.message.bean.TimeBean
import com.im.halochat.ui.message.bean.UserInfo
import com.im.halochat.ui.mine.bean.VersionBean
import com.im.halochat.ui.setting.bean.GroupQuitBean
import com.im.halochat.ui.setting.bean.ShareUrlBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is suspend and must be called from a coroutine. A non-2xx status makes a body-typed
 * method throw instead of returning; oauthAuthorization returns the Response itself.
 */
interface ApiService {

    /**
     * Each HashMap<String, Any> body is serialized as a JSON object of whatever keys the caller
     * puts in, so the request fields for these calls are set by the caller, not here.
     */
    @POST("api/v1/group/media/calling")
    suspend fun groupMediaCalling(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    @POST("api/v1/file/token/generate")
    suspend fun fileTokenGenerate(): BaseResponseData<UpLoadTokenBean>


    /**
     * Posts to the v2 chat route and decodes the reply as EKBean, the same type that setEK
     * returns.
     */
    @POST("api/v2/chat/create")
    suspend fun chatCreate(@Body map: HashMap<String, Any>): BaseResponseData<EKBean>

    @Deprecated(message = "old")
    @GET("api/v1/chat/{chatid}")
    suspend fun getUserInfo(@Path("chatid") chatid: String): BaseResponseData<UserInfo>

    @GET("api/v1/user/info")
    suspend fun getUserInfo(): BaseResponseData<UserInfoBean>

    /**
     * Returns the same UserInfo type as the path form above, but the chat id travels as the chatId
     * query parameter.
     */
    @GET("api/v1/chat/detail")
    suspend fun chatDetail(@Query("chatId") chatId: String): BaseResponseData<UserInfo>

    @POST("api/v1/user/logout")
    suspend fun logout(): BaseResponseData<Any>

    /**
     * The Kotlin parameter is named chatId, but it is sent as the gid query parameter.
     */
    @GET("api/v1/group/setting")
    suspend fun chatGroupDetail(@Query("gid") chatId: String): BaseResponseData<GroupSettingBean>

    /**
     * Relative path. With a base URL whose path is p/, this reaches p/api/v2/... on the host,
     * while the leading slash of the v1 form below drops p/.
     */
    @POST("api/v2/group/encrypt/member")
    suspend fun addMlsGroupMembersV2(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @POST("/api/v1/group/encrypt/member")
    suspend fun addMlsGroupMembers(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @HTTP(method = "DELETE", path = "/api/v1/group/encrypt/member", hasBody = true)
    suspend fun removeMlsGroupMembers(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @HTTP(method = "DELETE", path = "api/v2/group/encrypt/member", hasBody = true)
    suspend fun removeMlsGroupMembersV2(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @GET("/api/v1/group/ids")
    suspend fun getGroupIds(): BaseResponseData<GroupIdList>

    /**
     * The body is a bare JSON array of user ids, not an object, and the reply is a list of
     * UseMlsKeyBean.
     */
    @POST("/api/v1/group/keyPackages")
    suspend fun getGroupMembersPkg(@Body userIds: List<String>): BaseResponseData<List<UseMlsKeyBean>>


    @POST("/api/v1/group/encrypt/refresh")
    suspend fun uploadCommitData(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @POST("/api/v1/group/join")
    suspend fun joinGroup(@Body map: HashMap<String, Any>): BaseResponseData<RemoteGroupInfo>

    /**
     * This method and joinEncryptGroupV2 target the same v2 route and differ only by the leading
     * slash, so they reach the same URL only when the base URL has no path.
     */
    @POST("/api/v2/group/encrypt/join")
    suspend fun joinGroupEncrypt(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @POST("api/v2/group/encrypt/join")
    suspend fun joinEncryptGroupV2(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    /**
     * The gid list is sent as a JSON array. The reply decodes to a map from string keys to Int
     * values.
     */
    @POST("/api/v1/group/encrypt/currentEpoch")
    suspend fun getEncryptEpoch(@Body gid: List<String>): BaseResponseData<Map<String, Int>>


    @POST("/api/v1/group/encrypt/commits")
    suspend fun getEncryptCommits(@Body map: HashMap<String, Any>): BaseResponseData<List<MlsEpochCommit>>


    @GET("/api/v1/group/info")
    suspend fun getGroupInfo(@Query("gid") gid: String): BaseResponseData<RemoteGroupInfo>

    @POST("/api/v1/group/encryptInfo")
    suspend fun setMlsGroupInfo(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    /**
     * The batch form posts a list of group ids and gets a list back. getMlsGroupInfo fetches one
     * group by putting its id in the path.
     */
    @POST("/api/v1/group/encryptInfos")
    suspend fun getMlsGroupInfos(@Body groupIds: List<String>): BaseResponseData<List<MlsGroupInfo>>

    @GET("/api/v1/group/encryptInfo/{groupId}")
    suspend fun getMlsGroupInfo(@Path("groupId") groupId: String): BaseResponseData<MlsGroupInfo>


    /**
     * The same GroupQuitBean body goes to this plain quit route and to the v1 and v2 encrypted
     * quit routes below.
     */
    @POST("api/v1/group/quit")
    suspend fun groupQuit(@Body bean: GroupQuitBean): BaseResponseData<Any>

    @POST("/api/v1/group/encrypt/quit")
    suspend fun mlsGroupQuit(@Body bean: GroupQuitBean): BaseResponseData<Any>

    @POST("/api/v2/group/encrypt/quit")
    suspend fun mlsGroupQuitV2(@Body bean: GroupQuitBean): BaseResponseData<Any>


    @GET("api/v2/chat/list")
    suspend fun getChatList(): BaseResponseData<ChatListSeqBean>

    @POST("/api/v1/user/login/check/sub")
    suspend fun checkIsNewUser(@Body map: HashMap<String, Any>): BaseResponseData<NewUserBean>

    @POST("/api/v1/user/info/update")
    suspend fun updateHeader(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @GET("api/v1/system/time")
    suspend fun getSystemTime(): BaseResponseData<TimeBean>

    @POST("api/v1/user/info/upload-token")
    suspend fun uploadFBToken(@Body token: UploadFbTokenBean): BaseResponseData<Any>


    @GET("/api/v1/group/member")
    suspend fun getGroupMemberMSg(@Query("gid") gid: String): BaseResponseData<GroupMemberMsgBean>

    /**
     * Shares its path with getGroupMemberMSg; the HTTP verb decides whether members are read or
     * added.
     */
    @POST("/api/v1/group/member")
    suspend fun addGroupMember(@Body map: HashMap<String, Any>): BaseResponseData<NotJoinList>

    //群成员移除
    @JvmSuppressWildcards
    @HTTP(method = "DELETE", path = "/api/v1/group/member", hasBody = true)
    suspend fun deleteMember(@Body map: HashMap<String, Any>): BaseResponseData<DeleteJoinList>

    @POST("/api/v1/user/cancel")
    suspend fun cancelAccount(): BaseResponseData<Any>

    @PUT("/api/v1/group/info")
    suspend fun updateGroupMsg(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    @GET("api/v1/group/media/info")
    suspend fun getGroupMediaInfo(@Query("gid") gid: String): BaseResponseData<GroupMediaInfoBean>


    /**
     * Posts to the same path as signData but with no body, and decodes the reply as LanguageBean
     * instead of SignDataBean.
     */
    @POST("/api/v1/user/sign/data")
    suspend fun getLanguage(): BaseResponseData<LanguageBean>

    @HTTP(method = "DELETE", path = "/api/v1/group/disband", hasBody = true)
    suspend fun disbandGroup(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @POST("api/v1/chat/update")
    suspend fun chatUpdate(@Body updateBean: TimeUpdateBean): BaseResponseData<Any>

    @POST("/api/v1/user/sign/data")
    suspend fun signData(@Body map: HashMap<String, Any>): BaseResponseData<SignDataBean>

    /**
     * 用 token 做登录校验
     */
    @POST("/api/v1/user/login")
    suspend fun checkToken(
        @Body map: HashMap<String, Any>
    ): BaseResponseData<LoginInfoBean>

    /**
     * 分享二维码地址
     */
    @GET("/api/v1/user/share")
    suspend fun shareUrl(@Query("u") u: String): BaseResponseData<QrCodeBeanMsg>

    /**
     * Overloads the GET shareUrl. This POST form sends a map body and decodes ShareUrlBean; the
     * GET form sends u as a query and decodes QrCodeBeanMsg.
     */
    @POST("/api/v1/user/share")
    suspend fun shareUrl(@Body map: HashMap<String, Any>): BaseResponseData<ShareUrlBean>

    /**
     * 生成用户的用户名 ,添加好友需要uName
     */
    @POST("api/v1/user/friend/invite")
    suspend fun addFriend(@Body friendAddBean: FriendAddBean): BaseResponseData<Any>

    /**
     * Reads props as string-to-string pairs. setUserProps writes to the same path with POST and
     * accepts any JSON values.
     */
    @GET("api/v1/user/props")
    suspend fun getUserProps(): BaseResponseData<HashMap<String, String>>

    @POST("api/v1/user/props")
    suspend fun setUserProps(@Body map: HashMap<String, Any>): BaseResponseData<Any>

    @POST("api/v1/media/call/reset")
    suspend fun mediaCallReset(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    /**
     * Has neither the api/ prefix nor a leading slash, so it resolves to v1/public/meta/version
     * under the base URL's path.
     */
    @GET("v1/public/meta/version")
    suspend fun getMetaVersion(
        @Query("plat") plat: String,
        @Query("language") language: String,
        @Query("cid") cid: String
    ): BaseResponseData<VersionBean>

    @POST("api/v1/user/keys")
    suspend fun uploadUserKeys(@Body keys: UploadKeyRequest): BaseResponseData<Any>

    /**
     * userId is substituted into the path, and Retrofit URL-encodes it by default.
     */
    @GET("api/v1/user/keys/{userId}")
    suspend fun getUserKeysInfo(@Path("userId") userId: String): BaseResponseData<ChatUerKeys>


    /**
     * Decodes into Any, so the caller receives whatever untyped structure the converter builds for
     * this reply.
     */
    @GET("/api/v1/user/keys/ek")
    suspend fun getEK(@Query("user_id") userId: String): BaseResponseData<Any>


    @POST("/api/v1/user/keys/ek")
    suspend fun setEK(@Body map: HashMap<String, Any>): BaseResponseData<EKBean>


    /**
     * PUT replaces the user's key package, while getGroupMembersPkg reads packages with POST.
     */
    @PUT("api/v1/group/keyPackage")
    suspend fun uploadUserGroupKey(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    @PUT("api/v1/group/setting/map")
    suspend fun uploadUserGroupExpired(@Body map: HashMap<String, Any>): BaseResponseData<Any>


    /**
     * Returns Response<Any> instead of BaseResponseData, so the caller can read the status code
     * and headers, and a non-2xx status does not throw.
     */
    @GET("/v1/oauth/authorization")
    suspend fun oauthAuthorization(
        @Query("state") state: String,
        @Query("redirect_uri") redirectUri: String
    ): Response<Any>


}
