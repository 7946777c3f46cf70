/*
 * Loads a page of lifestyle listings, five per page, for one of four categories. It parses the
 * optional ads and the posts into Lifestyle objects and hands each list to the creating Activity
 * through this class's own PostRequesterResponse. Every parsed item also fires an analytics event
 * through the report extension, so each one reaches both Firebase and the app's server when a
 * tracker is given. Failures never reach the listener: they only clear isLoadingData, which is
 * otherwise cleared once the posts array has been processed. isLastPost turns true when the
 * server's count drops below five.
 */
package com.torrolix.guides.requester

import android.app.Activity
import android.net.Uri
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.extension.CreateBundle
import com.torrolix.guides.pojo.Lifestyle
import com.torrolix.guides.pojo.Menu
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

class StyleRequester(listeningActivity: Activity) {
    /**
     * The Activity must implement this class's nested PostRequesterResponse, not the one in
     * PostRequester, or the cast throws.
     */
    private val responseListener = listeningActivity as PostRequesterResponse
    private val context = listeningActivity.applicationContext
    private val client: OkHttpClient

    var isLoadingData = false
    /**
     * Once set to true it stays true for this instance, because nothing here resets it.
     */
    var isLastPost = false
        private set

    companion object {
        private var STATUS_KEY = "status"
        private var COUNT_KEY = "count"
        private var ADS_LIST = "ads"
        private var POST_LIST = "posts"

        private var URL_SCHEME = "https"
        private var URL_AUTHORITY = "apps.guides-service.example"
        private var URL_PATH_1 = "rs1"
        private const val URL_PATH_POST_2 = "post"
        private const val URL_PATH_STYLE_2 = "lifestyle"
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
     * cate needs at least two characters for substring(0, 2). page goes into the URL and the
     * analytics labels unchanged. menu only selects the guide_name sent with ad impressions.
     */
    fun getPost(cate: String, page: String, tracker: FirebaseAnalytics?, menu: Menu?) {
        // The two-letter prefix picks the path segment. For example, "sf01" gives food, "st…"
        // gives travel, "se…" gives entertainment, and any other prefix, such as "sx", gives
        // shopping.
        var catePath = when (cate.substring(0, 2)) {
            "sf" -> {
                "food"
            }
            "st" -> {
                "travel"
            }
            "se" -> {
                "entertainment"
            }
            else -> {
                "shopping"
            }
        }

        isLoadingData = true
        // For cate "sf01" and page "2", the path and query are
        // rs1/food/get_posts?cate=sf01&page=2&count=5&v=3.
        val baseURL = Uri.Builder()
            .scheme(URL_SCHEME)
            .authority(URL_AUTHORITY)
            .appendPath(URL_PATH_1)
            .appendPath(catePath)
            .appendPath(URL_PATH_3)
            .appendQueryParameter(URL_QUERY_PARAM_CATE_KEY, cate)
            .appendQueryParameter(URL_QUERY_PARAM_PAGE_KEY, page)
            .appendQueryParameter(URL_QUERY_PARAM_COUNT_KEY, "5")
            .appendQueryParameter("v", "3")
            .build()
            .toString()
        println(baseURL)


        val request = Request.Builder()
            .url(baseURL)
            .build()

        client.newCall(request)
            .enqueue(object : Callback {
                // Only the flag is cleared, so the listener gets no callback when the network
                // fails.
                override fun onFailure(call: Call, e: IOException) {
                    isLoadingData = false
                    e.printStackTrace()
                }

                // HTTP error codes are parsed the same way, and a non-JSON body ends in the
                // JSONException handler.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val jsonObject =
                            JSONObject(
                                response.body!!.string()
                            )

                        if (jsonObject.getString(STATUS_KEY) == "ok") {
                            // count is required on an "ok" reply. If it is missing, a
                            // JSONException is thrown before ads or posts are delivered.
                            var count = jsonObject.getInt(COUNT_KEY)

                            // Add Ads
                            if (jsonObject.has(ADS_LIST)) {
                                val jsonArray = jsonObject.getJSONArray(ADS_LIST)
                                if (jsonArray.length() > 0) {

                                    var adList: ArrayList<Lifestyle> =
                                        ArrayList()
                                    for (i in 0 until jsonArray.length()) {

                                        val currentPost = jsonArray.getJSONObject(i)
                                        val ads = Lifestyle(
                                            currentPost
                                        )

                                        adList.add(ads)

                                        val bundle = CreateBundle(
                                            "lifestyle_list",
                                            "Ads_TopListed",
                                            ads.title
                                        )
                                        // A null menu or url takes the else branch. A url that is
                                        // present must be non-empty for substring(0, 1).
                                        if (menu?.url?.substring(0, 1) == "l") {
                                            bundle.putString("guide_name", "生活")
                                        } else {
                                            bundle.putString("guide_name", "消费")
                                        }

                                        // One impression event is sent per ad. With a null
                                        // tracker, nothing is reported.
                                        tracker?.report("guides_ads_impression", bundle)
                                    }
                                    responseListener.receivedAds(adList)
                                }
                            }

                            // Add New post
                            val jsonArray = jsonObject.getJSONArray(POST_LIST)
                            // An empty posts array delivers nothing to the listener and only
                            // clears the loading flag.
                            if (jsonArray.length() > 0) {

                                var newPost: ArrayList<Lifestyle> =
                                    ArrayList()
                                for (i in 0 until jsonArray.length()) {

                                    val currentPost = jsonArray.getJSONObject(i)
                                    val post = Lifestyle(
                                        currentPost
                                    )

                                    newPost.add(post)

                                    // The label combines the page and the item index. For example,
                                    // the third post of page "2" is labelled "page2-2".
                                    val bundle = CreateBundle(
                                        "lifestyle_list",
                                        "page$page-$i",
                                        post.title
                                    )
                                    tracker?.report("post_view", bundle)
                                }
                                // This uses the server's count, not the array length. A count of 4
                                // marks the last page, while a count of 5 leaves more pages
                                // possible.
                                if (count < 5) {
                                    isLastPost = true
                                }
                                // Cleared before delivery, so the listener sees isLoadingData as
                                // false when receivedNewPosts runs.
                                isLoadingData = false
                                responseListener.receivedNewPosts(newPost)
                            } else {
                                isLoadingData = false
                            }
                        } else {
                            isLoadingData = false
                        }
                    } catch (e: JSONException) {
                        isLoadingData = false
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Both callbacks run on OkHttp's background thread, so implementations that touch views must
     * switch threads themselves.
     */
    interface PostRequesterResponse {
        fun receivedNewPosts(newPosts: ArrayList<Lifestyle>)
        fun receivedAds(ads: ArrayList<Lifestyle>)
    }
}
