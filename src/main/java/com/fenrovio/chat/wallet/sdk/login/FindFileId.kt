/*
 * Looks up the first untrashed file with the given name under parentId in the app-data space and
 * returns its id, or null when none matches.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.api.services.drive.Drive

private suspend fun findFileId(
    parentId: String,
    fileName: String,
    driveService: Drive
): String? {
    try {
        val query = """
            '$parentId' in parents and 
            name='${fileName}' and 
            trashed=false
        """.trimIndent()

        val result = driveService.files().list()
            .setQ(query)
            .setSpaces("appDataFolder")
            .setFields("files(id)")
            .execute()

        return result.files.firstOrNull()?.id
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached only when the list request throws.
    return "failed"
}
