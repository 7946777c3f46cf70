// Stand-in for the app's own web API (apps.example, apps.guides.example,
// apps.guides-service.example), which can't be had here: a small https server on this machine's
// port 443 that answers every request the requesters make from the JSON files of a data folder.
// stubs/hosts (-Djdk.net.hosts.file) points the host names here, and start() makes the JVM trust
// this server's certificate before the app builds its clients. A data file it can't read is
// answered with status 500.
//
// Data folder (setting stubs.api.data, or dataDir; a sample ships in stubs/api/data):
//   latest_version.json   {"options": {...}}                    -> rs1/setting/latest_version
//   top_lists.json        {"posts": [...]}                      -> rs1/ads/get_top_lists
//   cates/<cate>.json     {"content", "style_version", "posts", "ads"}
//                                                               -> rs1/<kind>/get_posts?cate&page&count
//   files/<name>          any file                              -> /files/<name>
// get_posts answers the cate's content and style_version, page `page` (from 1) of its posts with
// `count` per page and count = how many this page holds, and its ads on the first page; a cate it
// doesn't hold, or a missing file, answers status "error". rs1/report/add_event is kept in reports.
package stubs.api

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

object ApiStandIn {
    val HOSTS = listOf("apps.example", "apps.guides.example", "apps.guides-service.example")
    private val KINDS = setOf("post", "lifestyle", "food", "travel", "entertainment", "shopping")

    class Report(val name: String, val params: JSONObject)

    @Volatile
    var dataDir = File(System.getProperty("stubs.api.data", "stubs/api/data"))
    val reports = CopyOnWriteArrayList<Report>()
    private var server: MockWebServer? = null

    @Synchronized
    fun start(): ApiStandIn {
        if (server != null) return this
        val certificate = HeldCertificate.Builder()
            .apply { HOSTS.forEach { addSubjectAlternativeName(it) } }
            .build()
        val trustStore = KeyStore.getInstance("PKCS12")
        trustStore.load(null, null)
        trustStore.setCertificateEntry("stubs-api", certificate.certificate)
        val file = File.createTempFile("stubs-api-trust", ".p12")
        file.deleteOnExit()
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

        server = MockWebServer().apply {
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = try {
                    answer(request)
                } catch (e: Exception) {
                    MockResponse().setResponseCode(500).setBody("stand-in error: $e")
                }
            }
            start(InetAddress.getByName("127.0.0.1"), 443)
        }
        return this
    }

    /** Takes the server away, as an unreachable one; start() brings it back. */
    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.pathSegments
        return when {
            url.encodedPath == "/rs1/setting/latest_version" -> ok(read("latest_version.json"))
            url.encodedPath == "/rs1/ads/get_top_lists" -> ok(read("top_lists.json"))
            url.encodedPath == "/rs1/report/add_event" -> {
                reports.add(Report(url.queryParameter("name") ?: "", JSONObject(request.body.readUtf8())))
                ok(JSONObject())
            }
            path.size == 3 && path[0] == "rs1" && path[1] in KINDS && path[2] == "get_posts" ->
                ok(posts(read("cates/${url.queryParameter("cate")}.json"),
                    url.queryParameter("page")?.toIntOrNull() ?: 1,
                    url.queryParameter("count")?.toIntOrNull() ?: 1))
            path.size == 2 && path[0] == "files" && File(dataDir, "files/${path[1]}").isFile ->
                MockResponse().setBody(Buffer().write(File(dataDir, "files/${path[1]}").readBytes()))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun read(name: String): JSONObject? =
        File(dataDir, name).takeIf { it.isFile }?.let { JSONObject(it.readText()) }

    private fun posts(data: JSONObject?, page: Int, count: Int): JSONObject? {
        data ?: return null
        val answer = JSONObject()
        for (key in listOf("content", "style_version")) {
            if (data.has(key)) answer.put(key, data.get(key))
        }
        val all = data.optJSONArray("posts") ?: JSONArray()
        val slice = JSONArray()
        val first = (page.coerceAtLeast(1) - 1) * count
        for (i in first until minOf(first + count, all.length())) {
            slice.put(all.get(i))
        }
        answer.put("posts", slice).put("count", slice.length())
        if (page <= 1 && data.has("ads")) answer.put("ads", data.get("ads"))
        return answer
    }

    private fun ok(answer: JSONObject?): MockResponse {
        val body = answer?.put("status", "ok") ?: JSONObject().put("status", "error")
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    }
}
