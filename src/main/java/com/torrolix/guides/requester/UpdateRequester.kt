package com.torrolix.guides.requester

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

class UpdateRequester(listeningActivity: Activity) {
    private val client: OkHttpClient

    private val responseListener: UpdateRequesterResponse
    private val context: Context

    var isLoadingData = false
    var isLastPost = false
        private set

    interface UpdateRequesterResponse {
        fun onUpdate(url: String)
    }

    init {
        // The activity must implement UpdateRequesterResponse, otherwise construction fails with a
        // ClassCastException.
        responseListener = listeningActivity as UpdateRequesterResponse
        context = listeningActivity.applicationContext
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs no request or response data.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        client = builder.addInterceptor(loggingInterceptor).build()
    }

    fun getPost(tracker: FirebaseAnalytics?) {
        isLoadingData = true
        val url = Uri.Builder()
            .scheme(URL_SCHEME)
            .authority(URL_AUTHORITY)
            .appendPath(URL_PATH_1)
            .appendPath(URL_PATH_SETTING)
            .appendPath(URL_PATH_LAST_VERSION)
            .build()
            .toString()

        println(url);

        Log.i("HTTPCLIENT:===========>", url)
        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue returns at once, and both callbacks run on an OkHttp background thread, so
        // onUpdate is also invoked off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                isLoadingData = false
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                isLoadingData = false
                try {
                    // A null body, malformed JSON or a missing status key throws into the catch
                    // below.
                    val responseData = response.body!!.string()
                    val resultsJson = JSONObject(responseData)
                    // A status other than ok, or a missing options object or version key below,
                    // ends silently without calling the listener.
                    if (resultsJson.getString(STATUS_KEY) != "ok") {
                        return
                    }
                    if (!resultsJson.has(OPTIONS_KEY)) return
                    val jOptions = resultsJson.getJSONObject(OPTIONS_KEY)
                    if (!jOptions.has(ANDROID_VERSION_KEY)) return
                    val android_version = jOptions.getString(ANDROID_VERSION_KEY)
                    // Any server version other than this build's version offers an update
                    if (android_version.isNotEmpty() && android_version != "1.1.3") {
                        // For example, a reply whose android_version_field is "1.2.0" passes the
                        // android_apk_field value to onUpdate, while "1.1.3" or an empty string
                        // does nothing.
                        responseListener.onUpdate(jOptions.getString(ANDROID_APK_KEY))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    companion object {
        private const val URL_SCHEME = "https"
        private const val URL_AUTHORITY = "apps.example"
        private const val URL_PATH_1 = "rs1"
        private const val URL_PATH_SETTING = "setting"
        private const val URL_PATH_LAST_VERSION = "latest_version"

        private const val STATUS_KEY = "status"

        private const val OPTIONS_KEY = "options"
        private const val ANDROID_VERSION_KEY = "android_version_field"
        private const val ANDROID_APK_KEY = "android_apk_field"
    }
}
