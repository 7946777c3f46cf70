/*
 * Mirrors analytics events to the app's own server. The FirebaseAnalytics.report extension first
 * logs the event through Firebase, then turns the Bundle into a JSON string and passes it to
 * ReportRequester.report. Delivery is fire-and-forget: responses are closed unread, and failures
 * only print a stack trace.
 */
package com.torrolix.guides.requester

import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

/**
 * Firebase logging happens before the server request is queued, so it does not depend on the
 * network call.
 */
fun FirebaseAnalytics.report(name: String, bundle: Bundle) {
    this.logEvent(name, bundle)
    ReportRequester.report(name, ReportRequester.getJson(bundle))
}

/**
 * Java callers reach this as reportTo(tracker, name, bundle), a plain function call in place of
 * the extension syntax.
 */
@JvmName("reportTo")
fun report(tracker: FirebaseAnalytics, name: String, bundle: Bundle) = tracker.report(name, bundle)

/**
 * Sends analytics events to the app's own server: POST rs1/report/add_event?name=<event>&dev=and
 * with the event's parameters as a JSON body.
 */
object ReportRequester {
    private const val URL_SCHEME = "https"
    private const val URL_AUTHORITY = "apps.guides-service.example"
    private const val URL_PATH_1 = "rs1"
    private const val URL_PATH_2 = "report"
    private const val URL_PATH_3 = "add_event"
    private const val URL_QUERY_PARAM_NAME_KEY = "name"
    private const val URL_QUERY_PARAM_DEVICE_KEY = "dev"

    // One client is created on the first report and then shared by all later calls, and lazy
    // initialization is synchronized by default.
    private val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        OkHttpClient.Builder().addInterceptor(logging).build()
    }

    // JSONObject.wrap converts nested arrays, collections and maps into JSON types. For example, a
    // bundle holding item="A" and idx=3 yields {"item":"A","idx":3}.
    fun getJson(bundle: Bundle): String {
        val json = JSONObject()
        for (key in bundle.keySet()) {
            json.put(key, JSONObject.wrap(bundle.get(key)))
        }
        return json.toString()
    }

    // The event name is URL-encoded as a query parameter. The body is sent as-is, so it should be
    // the output of getJson or other valid JSON.
    fun report(name: String, json: String) {
        val url = Uri.Builder()
            .scheme(URL_SCHEME)
            .authority(URL_AUTHORITY)
            .appendPath(URL_PATH_1)
            .appendPath(URL_PATH_2)
            .appendPath(URL_PATH_3)
            .appendQueryParameter(URL_QUERY_PARAM_NAME_KEY, name)
            .appendQueryParameter(URL_QUERY_PARAM_DEVICE_KEY, "and")
            .build()
            .toString()
        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing the response releases its connection back to the shared client.
                response.close()
            }
        })
    }
}
