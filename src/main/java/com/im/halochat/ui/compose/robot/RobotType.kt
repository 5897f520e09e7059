/*
 * Enumerates the built-in bot accounts with their display data: a type name, background and icon
 * drawables, a localized title and description, a handle, and permission labels. fromTypeName maps
 * a stored name back to an entry case-insensitively, falling back to Official.
 */
package com.im.halochat.ui.compose.robot

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

enum class RobotType(
    val typeName: String,
    val bgRes: Int,
    val iconRes: Int,
    val title:String,
    val handle:String,
    val description:String,
    val permissions:List<String>
)
{
    /**
     * These localized strings are resolved once, when the enum class is initialized, so they keep
     * the language active at that moment.
     */
    Official("HaloChat", R.drawable.ic_bot_official_bg, R.drawable.ic_bot_offical
        ,LanguageUtils.getUiStringCommon(R.string.a_halochat_official)
        ,"@HaloChat"
        ,LanguageUtils.getUiStringCommon(R.string.a_halochat_official_desc)
        ,listOf(LanguageUtils.getUiStringCommon(R.string.a_permission_message_sending),
            LanguageUtils.getUiStringCommon(R.string.a_permission_user_info_reading))
    ),
    Security("HaloSecurity", R.drawable.ic_bot_security_bg, R.drawable.ic_bot_security
        ,LanguageUtils.getUiStringCommon(R.string.a_security_center)
        ,"@HaloSecurity"
        ,LanguageUtils.getUiStringCommon(R.string.a_security_bot_desc)
        ,listOf(LanguageUtils.getUiStringCommon(R.string.a_permission_message_sending),
            LanguageUtils.getUiStringCommon(R.string.a_permission_device_recognition))
    ),
    Wallet("HaloWallet", R.drawable.ic_bot_wallect_bg, R.drawable.ic_bot_wallect,
        LanguageUtils.getUiStringCommon(R.string.a_wallet_transactions)
        ,"@HaloWallet"
        ,LanguageUtils.getUiStringCommon(R.string.a_wallet_bot_desc)
        ,listOf(LanguageUtils.getUiStringCommon(R.string.a_permission_message_sending),
            LanguageUtils.getUiStringCommon(R.string.a_permission_wallet_transaction_data))
    );

    companion object {
        fun fromTypeName(name: String?): RobotType {
            // For example, "halowallet" matches Wallet, while null or an unknown name such as
            // "Other" matches nothing and yields Official.
            return entries.firstOrNull {
                it.typeName.equals(name, ignoreCase = true)
            } ?: Official
        }
    }

}
