/*
 * Holds server request paths as string constants, grouped loosely by feature: media, login,
 * devices, wallet, groups and chat. Most are relative paths beginning with /api/v1 or /api/v2, so
 * the version is fixed inside each constant. Two properties are different: they return absolute
 * documentation URLs from getters. Nothing here holds state or needs calls in any order.
 */
package com.im.halochat.sdk.im

/**
 * Because these members are const vals in an object, each path is inlined into calling code at
 * compile time. Editing a value only takes effect in code that is recompiled.
 */
object ApiPath {

    //media
    const val get_media_token = "/api/v1/media/token"
    const val get_media_user = "/api/v1/user/media/info"
    const val get_media_group = "/api/v1/group/media/info"

    const val upload_presign = "/api/v1/file/upload/presign"

    const val google_h5_login_callback = "/api/v1/user/login/android/callback"


    const val check_username = "/api/v1/user/username/check"

    const val force_offline_devices = "/api/v1/user/devices/force/offline"


    //登出登录
    const val loginCodeScanned = "/api/v1/user/login/login-code/scaned"

    const val scan_login_web = "/api/v1/user/login/login-code/verify"

    const val cancel_account = "/api/v1/user/cancel"

    const val media_callee = "/api/v1/media/operate/callee"

    const val media_drop = "/api/v1/media/drop"

    const val media_devices_list = "/api/v1/user/devices/media/list"

    const val media_reset = "/api/v1/chat/media/call/reset"


    const val get_qrcode_msg = "/api/v1/user/share"


    const val get_common_group = "/api/v1/group/user/relation"

    const val wallet_add = "/api/v1/user/address/add"
    const val wallet_remove = "/api/v1/user/address/remove"

    const val log_report = "/api/v1/user/log-report"


    /**
     * These wallet security paths are under /api/v2. The other wallet paths above and below use
     * /api/v1.
     */
    const val wallet_security_backup = "/api/v2/user/wallet/backup/msg"

    const val wallet_security_fraud_prevention = "/api/v2/user/wallet/fraud/prevention/msg"


    const val wallet_security_code_msg = "/api/v2/user/wallet/security/code/msg"

    const val app_background = "/api/v1/user/status/background"

    const val wallet_default_add = "/api/v1/user/auth/wallet"


    const val get_user_card = "/api/v1/user/card"

    const val update_conversation = "/api/v1/chat/conversation/update"

    const val wallet_auth_forward = "/api/v1/authorization/forward"
    const val wallet_auth_confirm = "/api/v1/authorization/confirm"
    const val wallet_auth_cancel = "/api/v1/authorization/cancel"

    const val single_chat_vo_status = "/api/v2/chat/status"

    // Documentation gateway, chosen by the build channel
    val halo_doc: String
        get() = when ("officialChannel") {
            "officialChannel" -> "https://public-gateway.prod-service.example/docs/api/doc/info"
            "betaChannel" -> "https://public-gateway.beta-service.example/docs/api/doc/info"
            "marketChannel" -> "https://public-gateway.prod-service.example/docs/api/doc/info"
            else -> "https://public-gateway.dev-service.example/docs/api/doc/info"
        }

    /**
     * Like halo_doc, this is a val with a getter rather than a const. It is evaluated on each read
     * and cannot be used where a compile-time constant is required. Both return full https URLs,
     * not paths relative to a base.
     */
    val halo_doc_permission: String
        get() = when ("officialChannel") {
            "officialChannel" -> "https://public-gateway.prod-service.example/docs/api/doc/permission"
            "betaChannel" -> "https://public-gateway.beta-service.example/docs/api/doc/permission"
            "marketChannel" -> "https://public-gateway.prod-service.example/docs/api/doc/permission"
            else -> "https://public-gateway.dev-service.example/docs/api/doc/permission"
        }

    //v2
    const val join_group_encrypt = "/api/v2/group/encrypt/join"


    const val get_user_devices = "/api/v1/user/devices"

    const val get_illegal_report = "/api/v1/user/illegal-report"

    const val get_lucky_box_list = "/api/v1/luckybox/coin-packet/grab"
    const val grab_lucky_box = "/api/v1/luckybox/coin-packet/grab"

    /**
     * This is the plain v1 join route; join_group_encrypt above is a separate v2 route.
     */
    const val join_group = "/api/v1/group/join"


}
