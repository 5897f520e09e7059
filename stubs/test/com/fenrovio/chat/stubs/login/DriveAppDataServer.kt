// Stand-in for the Google Drive v3 API that LoginSdk's Drive client calls (LoginSdk.driveRootUrl points
// it here): the appDataFolder file list, resumable create/update uploads, media download, delete and
// about.storageQuota, and the userinfo check of an access token (LoginSdk.callApi, same Google host). It keeps
// the files written to it in memory; runs on 127.0.0.1.
package com.fenrovio.chat.stubs.login

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.util.UUID

class DriveAppDataServer(var quotaLimit: Long = 15L * 1024 * 1024 * 1024) : Dispatcher() {

    class DriveFile(val id: String, var name: String, var content: ByteArray = ByteArray(0))

    /** Files in appDataFolder, by id. */
    val files = LinkedHashMap<String, DriveFile>()

    /** Extra usage reported by about.storageQuota on top of the stored files. */
    var extraUsage = 0L

    // upload_id -> (file id, or null for a new file; name from the metadata)
    private val uploads = HashMap<String, Pair<String?, String?>>()

    fun fileNamed(name: String): DriveFile? = files.values.firstOrNull { it.name == name }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        val method = request.method ?: "GET"
        // The Google client gzips request bodies (Content-Encoding: gzip) unless told not to.
        val body = request.body.readByteArray().let {
            if (request.getHeader("Content-Encoding") == "gzip") java.util.zip.GZIPInputStream(it.inputStream()).readBytes() else it
        }
        return when {
            path == "/drive/v3/about" -> json(JsonObject().apply {
                add("storageQuota", JsonObject().apply {
                    addProperty("limit", quotaLimit.toString())
                    addProperty("usage", (files.values.sumOf { it.content.size.toLong() } + extraUsage).toString())
                })
            })
            path == "/oauth2/v3/userinfo" ->
                if (request.getHeader("Authorization")?.startsWith("Bearer ") == true) json(JsonObject()) else MockResponse().setResponseCode(401)
            path == "/drive/v3/files" && method == "GET" -> list(url.queryParameter("q").orEmpty())
            path.startsWith("/upload/drive/v3/files") && url.queryParameter("upload_id") != null ->
                finishUpload(url.queryParameter("upload_id")!!, body)
            path.startsWith("/upload/drive/v3/files") -> startUpload(path.removePrefix("/upload/drive/v3/files").removePrefix("/"), body, url.toString())
            path.startsWith("/drive/v3/files/") -> {
                val id = path.removePrefix("/drive/v3/files/")
                val file = files[id] ?: return MockResponse().setResponseCode(404)
                when (method) {
                    "DELETE" -> {
                        files.remove(id)
                        MockResponse().setResponseCode(204)
                    }
                    else -> if (url.queryParameter("alt") == "media") {
                        val size = file.content.size
                        MockResponse().setResponseCode(206)
                            .setHeader("Content-Range", "bytes 0-${maxOf(size - 1, 0)}/$size")
                            .setBody(Buffer().write(file.content))
                    } else json(meta(file))
                }
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(o: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString())

    private fun meta(f: DriveFile) = JsonObject().apply { addProperty("id", f.id); addProperty("name", f.name) }

    private fun list(q: String): MockResponse {
        // q: name = 'x' and 'appDataFolder' in parents and trashed = false
        val name = Regex("name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'").find(q)?.groupValues?.get(1)
            ?.replace("\\'", "'")?.replace("\\\\", "\\")
        val found = files.values.filter { name == null || it.name == name }
        return json(JsonObject().apply { add("files", JsonArray().apply { found.forEach { add(meta(it)) } }) })
    }

    private fun startUpload(fileId: String, body: ByteArray, url: String): MockResponse {
        if (fileId.isNotEmpty() && !files.containsKey(fileId)) return MockResponse().setResponseCode(404)
        val text = String(body)
        val name = if (text.isBlank()) null else JsonParser.parseString(text).asJsonObject.get("name")?.asString
        val uploadId = UUID.randomUUID().toString()
        uploads[uploadId] = fileId.ifEmpty { null } to name
        val location = url.substringBefore('?') + "?uploadType=resumable&upload_id=$uploadId"
        return MockResponse().setResponseCode(200).setHeader("Location", location)
    }

    private fun finishUpload(uploadId: String, body: ByteArray): MockResponse {
        val (fileId, name) = uploads.remove(uploadId) ?: return MockResponse().setResponseCode(404)
        val file = if (fileId != null) files.getValue(fileId) else
            DriveFile(UUID.randomUUID().toString().replace("-", ""), name ?: "untitled").also { files[it.id] = it }
        file.content = body
        if (name != null) file.name = name
        return json(meta(file))
    }

    companion object {
        /** Starts the server on 127.0.0.1; its url("/") is what LoginSdk.driveRootUrl is set to. */
        fun start(server: DriveAppDataServer = DriveAppDataServer()): okhttp3.mockwebserver.MockWebServer {
            val web = okhttp3.mockwebserver.MockWebServer()
            web.dispatcher = server
            web.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            return web
        }
    }
}
