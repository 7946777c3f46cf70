/*
 * Fetches one page of guide content from a remote service and passes the result to the Activity
 * that created the requester, which must implement PostRequesterResponse. getPost builds the
 * request URL, choosing a path segment from the first character of cate, and enqueues an OkHttp
 * call whose callback runs on a background thread. An "ok" reply may update the shared
 * style_version and hands its content string to receivedContent. Network failures, a non-ok status
 * or an unparsable body go to onFail with the page number. isLoadingData is set when a request
 * starts and is cleared on each of those failure paths.
 */
package com.torrolix.guides.requester

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.pojo.Ads
import com.torrolix.guides.pojo.Post
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject

class PostRequester(listeningActivity: Activity) {
    /**
     * The cast throws ClassCastException at construction if the Activity does not implement
     * PostRequesterResponse.
     */
    private val responseListener = listeningActivity as PostRequesterResponse
    private val context = listeningActivity.applicationContext
    private val client: OkHttpClient

    /**
     * Written from OkHttp's callback thread and readable by callers on any thread.
     */
    var isLoadingData = false
    var isLastPost = false
        private set

    companion object {
        /**
         * Shared by every instance, and null until an "ok" reply carries a non-empty
         * style_version. A later reply with a non-empty value overwrites it, and an empty one
         * leaves the old value in place.
         */
        var style_version: String? = null
        private var STATUS_KEY = "status"
        private var CONTENT_KEY = "content"
        private const val COUNT_KEY = "count"
        private const val ADS_LIST = "ads"
        private const val CATALOG_LIST = "catalog"
        private var STYLE_VERSION_LIST = "style_version"
        private const val POST_LIST = "posts"

        private var URL_SCHEME = "https"
        private var URL_AUTHORITY = "apps.guides-service.example"
        private var URL_PATH_1 = "rs1"
        private var URL_PATH_POST_2 = "post"
        private var URL_PATH_STYLE_2 = "lifestyle"
        private var URL_PATH_3 = "get_posts"
        private var URL_QUERY_PARAM_CATE_KEY = "cate"
        private var URL_QUERY_PARAM_PAGE_KEY = "page"
        private var URL_QUERY_PARAM_COUNT_KEY = "count"
    }

    init {
        val client = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        client.addInterceptor(logging)
        this.client = client.build()
    }

    /**
     * cate must be non-empty for substring(0, 1). page must parse as an Int, because the callback
     * calls page.toInt() when it reports a result.
     */
    fun getPost(cate: String, page: String, tracker: FirebaseAnalytics?) {
        isLoadingData = true
        val cateType = cate.substring(0, 1)
        // Only a leading "l" selects the post path. For example, "l12" requests
        // rs1/post/get_posts, while "s3" or any other prefix requests rs1/lifestyle/get_posts.
        val catePath = if (cateType == "l")
            URL_PATH_POST_2
        else
            URL_PATH_STYLE_2

        // The builder encodes the query values. For cate "l12" and page "3", the path and query
        // are rs1/post/get_posts?cate=l12&page=3&count=1&v=2.
        val baseURL = Uri.Builder()
            .scheme(URL_SCHEME)
            .authority(URL_AUTHORITY)
            .appendPath(URL_PATH_1)
            .appendPath(catePath)
            .appendPath(URL_PATH_3)
            .appendQueryParameter(URL_QUERY_PARAM_CATE_KEY, cate)
            .appendQueryParameter(URL_QUERY_PARAM_PAGE_KEY, page)
            .appendQueryParameter(URL_QUERY_PARAM_COUNT_KEY, "1")
            .appendQueryParameter("v", "2")
            .build()
            .toString()
        println(baseURL)
        Log.i("HTTPCLIENT:===========>", baseURL)


        val request = Request.Builder()
            .url(baseURL)
            .build()

        client.newCall(request)
            .enqueue(object : Callback {
                // Covers connection errors and cancellation. The listener gets onFail for the
                // requested page, but onFinish is not called on this path.
                override fun onFailure(call: Call, e: IOException) {
                    isLoadingData = false
                    responseListener.onFail(page.toInt())
                    e.printStackTrace()
                }

                // HTTP error codes also arrive here, so their body is parsed like any other. A
                // non-JSON body or a missing status key throws JSONException, which the catch
                // below handles.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val jsonObject =
                            JSONObject(
                                response.body!!.string()
                            )

                        if (jsonObject.getString(STATUS_KEY) == "ok") {
                            if (jsonObject.has(STYLE_VERSION_LIST)) {
                                val version = jsonObject.getString(STYLE_VERSION_LIST)
                                if (version.isNotEmpty()) {
                                    style_version = version
                                }
                            }

                            if (jsonObject.has(CONTENT_KEY)) {
                                val content = jsonObject.getString(CONTENT_KEY)
                                responseListener.receivedContent(content)
                            } else {
                                // A missing content reports the requested page, and onFinish
                                // still runs afterwards.
                                responseListener.onFail(page.toInt())
                            }
                        } else {
                            isLoadingData = false
                            responseListener.onFail(page.toInt())
                            // A non-ok status ends here without onFinish
                            return
                        }
                    } catch (e: JSONException) {
                        // After a parse error, onFail is followed by onFinish, because execution
                        // falls through past the catch.
                        isLoadingData = false
                        responseListener.onFail(page.toInt())
                        e.printStackTrace()
                    }
                    // Reached for every "ok" status, whether or not content was present, and after
                    // a JSONException.
                    responseListener.onFinish(page.toInt())
                }
            })
    }

    /**
     * getPost calls onFinish, onFail and receivedContent on OkHttp's background thread, so
     * implementations that touch views must switch threads themselves.
     */
    interface PostRequesterResponse {
        fun onFinish(page: Int)
        fun onFail(page: Int)
        fun receivedNewPost(page: Int, newPost: Post)
        fun receivedContent(content: String)
        fun receivedAds(page: Int, adsList: ArrayList<Ads>)
        fun receivedDirect(directList: ArrayList<String>)
    }
}
