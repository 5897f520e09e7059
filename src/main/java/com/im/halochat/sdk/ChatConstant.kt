/*
 * Holds compile-time constants shared across the SDK: string keys whose text names a change or
 * event, integer status and result codes, chat kinds, pull request codes, and a set of ME_ and
 * OTHER_ string values. Every member is a const val, so the compiler copies each value into the
 * code that reads it, and a changed value reaches a caller only once that caller is rebuilt.
 * Several string keys carry text that differs from their Kotlin name, so anything that matches on
 * the text must use the value, not the name.
 */
package com.im.halochat.sdk

object ChatConstant {

    /**
     * The text is "NetworkError", without the Ws prefix that the name carries.
     */
    const val WS_NETWORK_ERROR = "NetworkError"

    const val WS_STATE_CHANGED = "WsStateChanged"


    const val USER_STATE_CHANGED = "UserStateChanged"

    const val USER_PROFILE_CHANGED = "UserProfileChanged"

    /**
     * The text is "ContactInfoListChanged", not a USER_ spelling, so a lookup by text must use
     * that form.
     */
    const val USER_INFO_LIST_CHANGED = "ContactInfoListChanged"

    const val CANCEL_WALLET_SIGN_DATA = "CancelWalletSignData"

    const val WALLET_SIGN_DATA = "WalletSignData"


    /**
     * Input status codes are -2, -1, 1, 2 and 3, with no 0 among them; the negative pair covers
     * the blocked and deleted-account cases, and the positive values cover the normal,
     * not-in-group and ban-speak states.
     */
    const val INPUT_STATUS_BLOCKED = -2

    const val INPUT_STATUS_DELETE_ACCOUNT = -1

    const val INPUT_STATUS_NORMAL = 1
    const val INPUT_STATUS_NOT_IN_GROUP = 2
    const val INPUT_STATUS_BAN_SPEAK = 3


    /**
     * User status shares its numbers with group status: 4 is LIMIT and 3 is BAN in both sets, so a
     * bare value does not tell which set it came from. No 1 or 2 is defined for users here.
     */
    const val USER_STATUS_LIMIT = 4

    const val USER_STATUS_BAN = 3

    /**
     * Group status uses 1 to 4: 1 is normal, 2 is delete, 3 is ban and 4 is limit.
     */
    const val GROUP_STATUS_LIMIT = 4
    const val GROUP_STATUS_NORMAL = 1

    const val GROUP_STATUS_BAN = 3
    const val GROUP_STATUS_DELETE = 2

    const val GROUP_STATUS_CHANGED = "GroupStatusChanged"


    /**
     * The ME_ and OTHER_ entries below are grouped by the suffixes IDK, SPK, OPK and EK, and each
     * is paired with a companion ending in _P. The companion of OTHER_EK is spelled OTHERE_EK_P,
     * so references must use that exact name.
     */
    const val ME_IDK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEt1OP4bWCREa3IFxYBTF1cKmrbEs1tRO6SWqMaiTcLpbLuelvuFeah1LfkSLl4ww4BeFCeJVImZo8Fnkr4RbPUA=="

    const val ME_IDK_P = "ME_IDK_PRIVATE_KEY_PLACEHOLDER"

    const val ME_SPK_P = "ME_SPK_PRIVATE_KEY_PLACEHOLDER"

    const val ME_SPK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEyybXr/Qw3m4hyMO5WsVDZ6O2ThIf2PK/yFAM5fdmAph/wmQxGrXHd4kGFwECrq+73UWEdoMDW59Idd1bvf4ORg=="

    const val ME_OPK_P = "ME_OPK_PRIVATE_KEY_PLACEHOLDER"

    const val ME_OPK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEb1lkveqdmPr19IkJ3l+fMElnFkp/aH/rLiyrenvMslp11s/Br0vPB29wIHGm3QnFDRiPlPmrWjCgGXEIxO3YjQ=="

    const val ME_EK_P = "ME_EK_PRIVATE_KEY_PLACEHOLDER"

    const val ME_EK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEQc9tgdKBx1aF308M/FobZOZBVZPrkcPHDWiTSzbROXYoYRY6q8cFlqWqoHRMetvWOQ6YMk1lZ9WdKzy3IgPafw=="

    const val OTHERE_EK_P = "OTHER_EK_PRIVATE_KEY_PLACEHOLDER"

    const val OTHER_IDK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEh/D3YRy3XqN1PDrQRi4iyyPnkJ5kAU7jfvwN8xy3bGdrthCymLWiup4uPl0OXuY8SknxqFt+q5odscaGMAuPgQ=="

    const val OTHER_IDK_P = "OTHER_IDK_PRIVATE_KEY_PLACEHOLDER"

    const val OTHER_SPK_P = "OTHER_SPK_PRIVATE_KEY_PLACEHOLDER"

    const val OTHER_SPK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE4XiJRVGzEAc8nu7zszUuP8E3YVPuU3LyQzpFQUXPYcVUjMdTE2Veu4LohB1X/t+cufkqSV1rqjIlKDLxpVPIUg=="

    const val OTHER_OPK_P = "OTHER_OPK_PRIVATE_KEY_PLACEHOLDER"

    const val OTHER_OPK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1eXE2OGhWwUXQF5KsCv24NEkX8o5BkACl+L1L5xGb9G+Sa3+kb9RmljxAxFpfnmbR5vUUiieivFAdA/6wuqgUQ=="

    const val OTHER_EK = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE65TV9qK6zA+XB48salELOuc4/Hexc75ce6ktBfIxPRYBySjzrPTLOhL0NsfWX6YQ0qZujW5QNQiTu3i/+CT2jw=="


    const val SEND_MESSAGE = "SendMessage"

    const val RETRY_DECRYPT_RESULT = "RetryDecryptResult"


    const val DELETE_MESSAGES = "DeleteMessages"

    const val NEW_MESSAGES = "NewMessages"

    const val UPDATE_FULL_SESSION = "UpdateFullSession"

    const val FULL_SESSIONS_SNAPSHOT = "FullSessionsSnapshot"

    const val CONTACTS_SNAPSHOT = "ContactsSnapshot"

    const val MEDIA_CALL = "MediaCall"

    const val MEDIA_CALL_ACTION_CHANGED = "MediaCallActionChanged"

    const val MEDIA_CALL_STATUS_CHANGED = "MediaCallStatusChanged"

    /**
     * Result codes are 0 for failure and 1 for success, and no other result value is defined here.
     */
    const val RESULT_FAIL = 0

    const val RESULT_OK = 1

    /**
     * Chat kinds are 1 for private, 2 for group and 3 for group receipt. The same numbers also
     * appear as payload codes in MessageItemType (1 is TEXT there), so a bare 1 or 2 means nothing
     * without knowing which field it came from.
     */
    const val PRIVATE_CHAT = 1

    const val GROUP_CHAT = 2

    const val GROUP_RECEIPT = 3

    /**
     * 0xffff is 65535, the largest value that fits in an unsigned 16-bit field.
     */
    const val MAX_INDEX = 0xffff

    const val SESSION_RECEIPT_PREVIEW_UPDATED = "SessionReceiptPreviewUpdated"

    const val READ_COUNT_CHANGED = "ReadCountChanged"

    const val FILE_TRANSFER_PROGRESS = "FileTransferProgress"

    const val FILE_TRANSFER_COMPLETE = "FileTransferComplete"

    const val FILE_TRANSFER_ERROR = "FileTransferError"

    const val MESSAGE_PAYLOAD_CHANGED = "MessagePayloadChanged"

    const val MESSAGE_STATUS_CHANGED = "MessageStatusChanged"

    const val MESSAGE_RECEIPT_STATUS_CHANGED = "MessageReceiptStatusChanged"

    const val MESSAGE_MEDIA_STATUS_CHANGED = "MessageMediaStatusChanged"

    const val MESSAGE_THUMBNAIL_LOADED = "MessageThumbnailLoaded"

    /**
     * The text is "SessionBasicInfoUpdated", while the name drops "Basic".
     */
    const val SESSION_INFO_UPDATED = "SessionBasicInfoUpdated"

    const val SESSION_LAST_READ_SEQUENCE_UPDATED = "SessionLastReadSequenceUpdated"

    const val SESSION_UNREAD_COUNT_UPDATED = "SessionUnreadCountUpdated"

    const val LINK_PREVIEW_CHANGED = "LinkPreviewChanged"

    const val SESSION_ATLIST_UPDATED = "SessionAtListUpdated"

    const val OWN_BASIC_INFO_CHANGED = "OwnBasicInfoChanged"

    const val GROUP_INFO_CHANGED = "GroupInfoChanged"

    const val GROUP_NAME_CHANGED = "GroupNameChanged"

    /**
     * The name abbreviates the word, but the text spells out "GroupDescriptionChanged".
     */
    const val GROUP_DES_CHANGED = "GroupDescriptionChanged"

    const val GROUP_JOINS_CHANGED = "GroupJoinsChanged"

    const val GROUP_OPTIONS_CHANGED = "GroupOptionsChanged"

    const val GROUP_OPTIONS_PARTIAL_CHANGED = "GroupOptionsPartialChanged"

    const val GROUP_OWNER_CHANGED = "GroupOwnerChanged"

    const val GROUP_ADMIN_CHANGED = "GroupAdminChanged"

    const val GROUP_MEMBERS_CHANGED = "GroupMembersChanged"

    const val SESSION_OPERATE_CHANGED = "SessionOperateChanged"

    const val SESSION_PREVIEW_UPDATED = "SessionPreviewUpdated"

    const val SESSION_PREVIEW_STATUS_CHANGED = "SessionPreviewStatusChanged"

    const val SESSION_EXPIRED_TIME_UPDATED = "SessionExpiredTimeUpdated"

    const val PACKAGE_ERROR_CHANGED = "PackageErrorChanged"

    /**
     * Pull request codes follow a pattern: single chat is 232 and group is 233, and each preload
     * form adds 2, giving 234 for single and 235 for group. Any new code must avoid 232 to 235 to
     * stay distinct.
     */
    const val GROUP_PULL_REQUEST_CODE = 233

    const val SINGLE_PULL_REQUEST_CODE = 232
    const val GROUP_PRELOAD_PULL_REQUEST_CODE = 235
    const val SINGLE_PRELOAD_PULL_REQUEST_CODE = 234

    /**
     * The name has a MESSAGE_ prefix that the text "BlockUserListUpdate" lacks.
     */
    const val MESSAGE_BLOCK_USER_LIST_UPDATE = "BlockUserListUpdate"

    const val MESSAGE_REACTION_UPDATE = "MessageReactionUpdate"

    /**
     * The text is "WsPing", not "Ping".
     */
    const val PING = "WsPing"

    const val AT_MEMBER_READ_MESSAGE = "AtMemberReadMessage"

    const val PERSONAL_SETTING_UPDATED = "PersonalSettingUpdated"

    const val REPLY_LIST_CHANGED = "ReplyListChanged"

    const val REPLY_MESSAGE_DELETE = "ReplyMessageDelete"

    const val MESSAGE_READ_TO_DESTROY = "MessageReadToDestroy"

    const val MESSAGE_EDIT_STATE_CHANGED = "MessageEditStateChanged"

    const val MY_GROUP_ROLE_CHANGED = "MyGroupRoleChanged"

    const val STICKER_DOWNLOAD_COMPLETE = "StickerDownloadComplete"

    const val MESSAGE_MULTI_SELECTED_LOADED = "MessageMultiSelectedLoaded"

    const val MESSAGE_MULTI_SELECTED_LOADING_ERROR = "MessageMultiSelectedLoadingError"
}
