/*
 * Backs a profile-editing screen: it loads a bundled country list, groups it by initial letter for
 * display and lookup, and uploads profile edits through the current account's connection manager.
 * Country data flows from the asset file through Gson into `groupByFirstLetter`, then
 * `dataClassification`, and ends in the shared `_badLocationData` list that `getLocationByCode`
 * later searches. Each update method serializes a list of `UserProfileItem` sections to JSON,
 * sends it, and reports the outcome as a `PersonalHomeEffect` or a toast. `saveAllChanges` uploads
 * the avatar before the rest, so no profile data is sent when the image upload fails.
 */
package com.im.halochat.ui.compose.user.profile

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.ui.compose.bean.CountryBean
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalHomeViewModel @Inject constructor() :
    BaseViewModle<PersonalHomeAction, PersonalHomeState, PersonalHomeEffect>() {

    /**
     * Holds the letter-grouped countries in a Compose snapshot list; `badLocationData` exposes the
     * same instance read-only, so readers see every later clear or add.
     */
    private val _badLocationData = mutableStateListOf<LocationData>()
    val badLocationData: List<LocationData> = _badLocationData

    /**
     * The LoadData action is sent before the country load starts, and the country list stays empty
     * until that coroutine finishes.
     */
    init {
        sendAction(PersonalHomeAction.LoadData)
        loadCountryAsync()
    }

    /**
     * LoadData only emits a state built by `onActionLoadEnd`; OnButtonClicked is accepted but
     * changes nothing.
     */
    override fun onAction(action: PersonalHomeAction, currentState: PersonalHomeState?) {
        when (action) {
            PersonalHomeAction.LoadData -> {
                emitState { onActionLoadEnd() }
            }
            is PersonalHomeAction.OnButtonClicked -> {
            }
        }
    }

    fun loadCountryAsync() {
        viewModelScope.launch {
            // The whole asset is read into one string, and `use` closes the reader even if reading
            // throws.
            val json = Constance.context.assets.open("countries.json")
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            // A parse failure is logged and turns into null, so the method returns and the
            // existing grouped list is left untouched.
            val countries: List<CountryBean>? = try {
                GsonBuilder().create()
                    .fromJson<List<CountryBean>>(json, object : TypeToken<List<CountryBean>>() {}.type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->${e.message}")
                null
            }
            if (countries == null) {
                return@launch
            }
            // Clearing before regrouping keeps repeated calls from appending a second copy of
            // every group.
            _badLocationData.clear()
            dataClassification(countries)
        }
    }

    // 按名称首字母把国家分组
    fun groupByFirstLetter(countries: List<CountryBean>): Map<String, List<CountryBean>> {
        // Keys are one uppercased character, so "algeria" goes under "A", an empty name under "#",
        // and a name starting with "Å" under "Å", which `dataClassification` later moves into "#".
        return countries.groupBy { country ->
            // 获取名称的第一个字符，如果为空则返回 "#"
            val firstChar = country.name.takeIf { it.isNotEmpty() }
                ?.first()
                ?.uppercaseChar()  // 转为大写
                ?: '#'              // 空字符串返回 "#"
            firstChar.toString()     // 返回字符对应的分组键
        }
    }

    // 字母分组按字母顺序排列，其余归入 "#" 组放在最后
    private fun dataClassification(sampleLocationData: List<CountryBean>?) {
        // A null or empty input adds nothing, so the shared list stays as it was after the
        // caller's clear.
        if (!sampleLocationData.isNullOrEmpty()) {
            val sourceMap = groupByFirstLetter(sampleLocationData)
            // Keys are sorted as strings, so "#" and digits would sort before "A"; those keys are
            // gathered separately and appended after the letter groups instead.
            val sortedKeys = sourceMap.keys.sorted()

            val otherLocations = mutableListOf<CountryBean>()
            val letterGroups = mutableListOf<LocationData>()


            // Only keys matching exactly one character from A to Z get their own group; every
            // other key, such as "#", "1" or "Å", is merged into one list in sorted-key order.
            sortedKeys.forEach { key ->
                if (isUppercaseLetter(key)) {
                    val locs = mutableListOf<CountryBean>().apply {
                        sourceMap[key]?.let { addAll(it) }
                    }
                    letterGroups.add(LocationData(key, locs))
                } else {
                    sourceMap[key]?.let { otherLocations.addAll(it) }
                }
            }

            // The "#" group is added only when something fell into it, so a list of purely A–Z
            // names produces no "#" entry.
            if (otherLocations.isNotEmpty()) {
                val tempList = ArrayList<CountryBean>(otherLocations)
                letterGroups.add(LocationData("#", tempList))
            }

            _badLocationData.addAll(letterGroups)
        }
    }

    /**
     * The match covers the whole string, so multi-character keys and non-ASCII letters are both
     * rejected.
     */
    private fun isUppercaseLetter(c: String): Boolean {
        return c.matches(Regex("[A-Z]"))
    }

    /**
     * @param userInfoBean 用户展示页面的数据
     */
    fun updateExtendUser(userInfoBean: UserInfoBean) {
        // The loading indicator is shown before the coroutine starts and is dismissed once the
        // upload returns, whatever its code.
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch {
            val extendMap = mutableMapOf<String, String>()
            userInfoBean.bio?.let { extendMap["bio"] = it }
            userInfoBean.birthday?.let { extendMap["birthday"] = it.toString() }
            userInfoBean.gender?.let { extendMap["gender"] = it }
            extendMap["location"] = userInfoBean.location
            extendMap["hometown"] = userInfoBean.hometown
            // This sends a one-item list under "extends" with location, hometown and the non-null
            // fields. A null bio, birthday or gender is omitted, not cleared.
            val jsonStr = GsonTools.toJson(listOf(UserProfileItem("extends", extendMap)))
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.uploadUserProfile(jsonStr)
            LoadingUtils.getInstance().dismissLoading()
            // A code of 0 is the only success; on success the effect carries the input bean's
            // values, including voice bio fields that were not part of the upload.
            if (result.code == 0) {
                val userExtend = UserExtend(
                    bio = userInfoBean.bio,
                    gender = userInfoBean.gender,
                    birthday = userInfoBean.birthday?.toString(),
                    hometown = userInfoBean.hometown,
                    location = userInfoBean.location,
                    voice_bio_url = userInfoBean.voice_bio_url,
                    voice_bio_duration = userInfoBean.voice_bio_duration.toString()
                )
                emitEffect(PersonalHomeEffect.UpdateUserExtendSuccess(userExtend))
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
            }
        }
    }

    /* 修改用户昵称 */
    fun updateName(userInfoBean: UserInfoBean) {
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch {
            val baseMap = mutableMapOf<String, String>()
            // Null names are left out of the "base" map, but the success effect replaces them with
            // empty strings.
            userInfoBean.first_name?.let { baseMap["first_name"] = it }
            userInfoBean.last_name?.let { baseMap["last_name"] = it }
            val jsonStr = GsonTools.toJson(listOf(UserProfileItem("base", baseMap)))
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.uploadUserProfile(jsonStr)
            LoadingUtils.getInstance().dismissLoading()
            if (result.code == 0) {
                emitEffect(
                    PersonalHomeEffect.UpdateNicknameSuccess(
                        userInfoBean.first_name ?: "",
                        userInfoBean.last_name ?: ""
                    )
                )
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
            }
        }
    }

    /**
     * 更新用户short_name
     */
    fun updateUserNameId(userInfoBean: UserInfoBean) {
        LoadingUtils.getInstance().showLoading()
        viewModelScope.launch {
            // A null short_name is still sent, as an empty username.
            val username = userInfoBean.short_name ?: ""
            val jsonStr = GsonTools.toJson(listOf(UserProfileItem("username", mapOf("username" to username))))
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.uploadUserProfile(jsonStr)
            LoadingUtils.getInstance().dismissLoading()
            if (result.code == 0) {
                emitEffect(PersonalHomeEffect.UpdateUsernameSuccess(username))
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
            }
        }
    }

    /**
     * 修改头像
     */
    fun upLoadImage(uri: Uri?) {
        viewModelScope.launch {
            // A null uri ends the coroutine without emitting any effect, so observers get neither
            // success nor failure.
            if (uri == null) {
                return@launch
            }
            // Only the first returned link is used; an empty result from the upload counts as a
            // failure.
            val avatarLink = HttpUtils.upLoadImages(listOf(uri), "avatar").firstOrNull()
            if (avatarLink != null) {
                emitEffect(PersonalHomeEffect.UpdateAvatarSuccess(avatarLink))
            } else {
                emitEffect(PersonalHomeEffect.AvatarUploadFailed)
            }
        }
    }

    fun getLocationByCode(ios2: String): String {
        // Returns the name of the first country whose iso2 equals the argument, or the code
        // itself: "FR" gives the country name once loading has finished, but "FR" if the list is
        // still empty or has no match.
        val location = badLocationData.flatMap { it.locations }
            .find { it.iso2 == ios2 }
            ?.name ?: ios2
        return location
    }

    // 保存所有修改的统一方法
    fun saveAllChanges(
        avatarUri: Uri?,
        firstName: String?,
        lastName: String?,
        username: String?,
        bio: String?,
        birthday: Long?,
        gender: String?,
        originalUserInfo: UserInfoBean
    ) {
        viewModelScope.launch {
            // SavingStarted goes out before any network work, so observers can block input for the
            // whole save.
            emitEffect(PersonalHomeEffect.SavingStarted)
            try {
                // 第一步：定义变量用于存储最终上传到头像接口后返回的链接,（注意：保存上传到头像后的链接，并不是原始 URI）
                var finalAvatarLink: String? = null // 默认为空，稍后根据上传结果赋值
                // 第二步：判断是否有选择图片（即是否需要上传头像）,（注意：只有在用户更换或选择了新头像时才会执行上传）
                if (avatarUri != null) {
                    // 调用统一的 HttpUtils 工具类上传头像，模块名称固定传 "avatar"
                    val uploadedLinks = HttpUtils.upLoadImages(
                        listOf(avatarUri), // 将待上传的 Uri 放入列表
                        "avatar"            // 指定上传到后端的模块路径
                    )
                    // The stored value is the uploaded link, not the local Uri, and it is later
                    // written into the "base" section and to local storage.
                    finalAvatarLink = uploadedLinks.firstOrNull()
                    if (finalAvatarLink == null) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
                        emitEffect(PersonalHomeEffect.AvatarUploadFailed)
                        emitEffect(PersonalHomeEffect.SavingEnded)
                        // Returning here leaves the try block, so the finally block below still
                        // runs; no profile data is uploaded after a failed avatar upload.
                        return@launch
                    }
                }

                // 准备要上传的数据列表
                val profileList = mutableListOf<UserProfileItem>()
                // username (short_name)
                if (username != null) {
                    // Any non-null username is sent, including an empty string; only null skips
                    // this section.
                    profileList.add(UserProfileItem("username", mapOf("username" to username)))
                }

                // extends (扩展信息: bio, birthday, gender)
                val extendMap = mutableMapOf<String, String>()
                bio?.let { extendMap["bio"] = it }
                birthday?.let { extendMap["birthday"] = it.toString() }
                gender?.let { extendMap["gender"] = it }
                // Sections are added only when they carry a field, so with every argument null the
                // list handed to `toJson` is empty.
                if (extendMap.isNotEmpty()) {
                    profileList.add(UserProfileItem("extends", extendMap))
                }

                // base (基本信息: avatar, first_name, last_name)
                val baseMap = mutableMapOf<String, String>()
                // ✅ 如果有上传新头像，使用上面刚获取的 finalAvatarLink，否则保持原头像
                if (finalAvatarLink != null) {
                    baseMap["avatar"] = finalAvatarLink
                }
                firstName?.let { baseMap["first_name"] = it }
                lastName?.let { baseMap["last_name"] = it }
                if (baseMap.isNotEmpty()) {
                    profileList.add(UserProfileItem("base", baseMap))
                }
                // The section order in the JSON is username, extends, then base, following the
                // order in which items were added.
                val jsonStr = GsonTools.toJson(profileList)
                Log.d("PersonalHomeViewModel", "uploadUserProfile: $jsonStr")

                // 调用 SDK 上传
                val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.uploadUserProfile(jsonStr)
                Log.e("11111zzzz","zzzzzzz111 firstName:$firstName--code:${result.code}--msg:${result.message}--data--:${result.data}")
                // 处理结果
                if (result.code == 0){
                    // 如果上传成功了新头像，本地保存也要使用这个新链接
                    if (finalAvatarLink != null) {
                        // Local storage is written only after the server reports code 0, so a
                        // failed save leaves the cached avatar, name and username unchanged.
                        LocalDataHelper.getInstance(Constance.context).putString("user_avatar", finalAvatarLink)
                        emitEffect(PersonalHomeEffect.UpdateAvatarSuccess(finalAvatarLink))
                    }
                    if (firstName != null) {
                        // 构建新的 UserInfoBean，并把显示名保存到本地存储
                        val updatedUserInfoBean = originalUserInfo.copy()
                        updatedUserInfoBean.first_name = firstName
                        updatedUserInfoBean.last_name = lastName ?: ""
                        Log.e("kfjhfhjkhk","fel;jel;j"+updatedUserInfoBean.first_name)
                        LocalDataHelper.getInstance(Constance.context).putString("user_name", UserUtils.getDisPlayName(updatedUserInfoBean))
                        emitEffect(PersonalHomeEffect.UpdateNicknameSuccess(firstName, lastName ?: ""))
                    }
                    if (username != null) {
                        LocalDataHelper.getInstance(Constance.context).putString("user_short_name", username)
                        emitEffect(PersonalHomeEffect.UpdateUsernameSuccess(username))
                    }
                    // Missing extend fields fall back to the original bean, so changing only bio
                    // still emits a complete UserExtend with the old gender and birthday.
                    if (bio != null || birthday != null || gender != null) {
                        // 仅发射更新信号，让订阅方在内存中更新，不写入本地 SP
                        val userExtend = UserExtend(
                            bio = bio ?: originalUserInfo.bio,
                            gender = gender ?: originalUserInfo.gender,
                            birthday = birthday?.toString() ?: originalUserInfo.birthday?.toString(),
                            hometown = originalUserInfo.hometown, // 保持原有的不变
                            location = originalUserInfo.location, // 保持原有的不变
                            voice_bio_url = originalUserInfo.voice_bio_url,
                            voice_bio_duration = originalUserInfo.voice_bio_duration.toString()

                        )
                        emitEffect(PersonalHomeEffect.UpdateUserExtendSuccess(userExtend))
                    }
                    // This receives every argument as passed, including nulls, plus the uploaded
                    // avatar link or null.
                    saveAllChangesEmit(originalUserInfo, finalAvatarLink, gender, birthday, bio, firstName, lastName, username)
                    // 在主线程关闭加载并更新 originalUserInfo

                    withContext(Dispatchers.Main) {
                        LoadingUtils.getInstance().dismissLoading();

                        // This runs on Main and changes the caller's bean in place. If no new
                        // avatar was uploaded, avatar keeps its old value.
                        originalUserInfo.avatar = finalAvatarLink ?: originalUserInfo.avatar
                        originalUserInfo.short_name = username ?: originalUserInfo.short_name
                        originalUserInfo.first_name = firstName ?: originalUserInfo.first_name
                        originalUserInfo.last_name = lastName ?: originalUserInfo.last_name
                        originalUserInfo.gender = gender ?: originalUserInfo.gender
                        originalUserInfo.birthday = birthday ?: originalUserInfo.birthday
                        originalUserInfo.bio = bio ?: originalUserInfo.bio
                    }

                }else{
                    // 打印日志，方便调试
                    Log.e("PersonalHomeViewModel", "uploadUserProfile failed: ${result.message}")
                    // For this code the error detail is nested twice: `result.data` is parsed as a
                    // CommonResult, and its error string is parsed again as a CheckResult.
                    if (result.code == -1002) {
                        val commonResult: CommonResult<Any>? = try {
                            GsonBuilder().create()
                                .fromJson<CommonResult<Any>>(result.data, object : TypeToken<CommonResult<Any>>() {}.type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->${e.message}")
                            null
                        }
                        // If `result.data` failed to parse, commonResult is null and this path
                        // goes to the generic save-error toast below.
                        val errorJsonStr = commonResult?.error
                        if (errorJsonStr != null) {

                            // 使用 JSONUtil 进行二次解析
                            val checkResult: CheckResult? = try {
                                val type = object : TypeToken<CheckResult>() {}.type
                                JSONUtil.toBean(errorJsonStr, type) as CheckResult?
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->${e.message}")
                                null
                            }
                            // A null checkResult from a failed second parse yields a null code,
                            // which is in neither list, so the generic toast is shown.
                            if (checkResult?.code in listOf(
                                    11017,
                                    11010,
                                    11011,
                                    11012,
                                    11013,
                                    11014,
                                    11015,
                                    11016,
                                    11018
                                )
                            ) {
                                emitEffect(PersonalHomeEffect.UsernameTaken)
                            } else if (checkResult?.code in listOf(11033, 11034)) {
                                ToastUtil.show(
                                    LanguageUtils.getUiStringCommon(
                                        R.string.a_name_error_desc
                                    )
                                )
                            } else {
                                ToastUtil.show(
                                    LanguageUtils.getUiStringCommon(
                                        R.string.a_new_user_save_error
                                    )
                                )
                            }
                        } else {
                            // 错误信息为空时，也执行回退
                            withContext(Dispatchers.Main) {
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
                            }
                        }
                    } else if (result.code != 0) {
                        // 通用错误处理
                        withContext(Dispatchers.Main) {
                            // Every other non-zero code gets the same generic save-error toast,
                            // shown on the main dispatcher.
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
                        }
                    }
                }
            }  catch (e: Exception) {
                // Exceptions thrown anywhere in the save, including during the uploads or while
                // parsing after them, end here; the effects already emitted stay emitted.
                Log.e("PersonalHomeViewModel", "saveAllChanges error: ${e.message}")
                withContext(Dispatchers.Main) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_new_user_save_error))
                }
            }finally {
                // 无论成功、失败还是异常，最后统一发送 SavingEnded
                emitEffect(PersonalHomeEffect.SavingEnded)
            }
        }
    }
}
