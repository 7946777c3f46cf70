/*
 * Fetches the top-ads list from a fixed HTTPS endpoint and appends TopAds entries to the shared
 * RSConstants.RS_Ads list. The owning Activity must implement AdsRequesterResponse. getAds sets
 * isLoadingData and enqueues the request, and each handled callback path clears the flag and calls
 * receivedData. Matching walks every life-guide menu, then every style-guide menu, taking the
 * first ad whose types contains that menu's url.
 */
package com.torrolix.guides.requester

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.torrolix.guides.pojo.Ads
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.pojo.TopAds
import com.torrolix.guides.util.RSConstants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class AdsRequester(listeningActivity: Activity) {

    private val responseListener: AdsRequesterResponse
    private val context: Context
    private var client: OkHttpClient? = null
    /**
     * Set true in getAds and false before each receivedData call, so callers can check it before
     * starting another request.
     */
    var isLoadingData = false
        private set


    /**
     * Called when the request ends whether or not ads were added, so the listener should reread
     * RSConstants.RS_Ads.
     */
    interface AdsRequesterResponse {
        fun receivedData()
    }

    companion object {
        private const val ADS_LIST = "ads"
        private const val STATUS_KEY = "status"
        private const val POST_LIST = "posts"

        private const val URL_SCHEME = "https"
        private const val URL_AUTHORITY = "apps.guides.example"
        private const val URL_PATH_1 = "rs1"
        private const val URL_PATH_2 = "ads"
        private const val URL_PATH_3 = "get_top_lists"
        private const val URL_QUERY_PARAM_WIDTH_KEY = "width"
        private const val URL_QUERY_PARAM_HEIGHT_KEY = "height"
        private const val URL_QUERY_PARAM_DEVICE_KEY = "dev"
    }

    init {
        // Throws ClassCastException at construction if the Activity does not implement
        // AdsRequesterResponse.
        this.responseListener = listeningActivity as AdsRequesterResponse
        this.context = listeningActivity.applicationContext
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        this.client = builder.addInterceptor(logging).build()
    }

    fun getAds(width : String, height: String) {
        isLoadingData = true
        val builder = Uri.Builder()
                .scheme(URL_SCHEME)
                .authority(URL_AUTHORITY)
                .appendPath(URL_PATH_1)
                .appendPath(URL_PATH_2)
                .appendPath(URL_PATH_3)
                .appendQueryParameter(URL_QUERY_PARAM_WIDTH_KEY, width)
                .appendQueryParameter(URL_QUERY_PARAM_HEIGHT_KEY, height )
                .appendQueryParameter(URL_QUERY_PARAM_DEVICE_KEY, "and")
        val url = builder.build().toString()
        println(url)
        val request = Request.Builder()
                .url(url)
                .build()

        // enqueue returns at once and OkHttp runs the callbacks on a background thread, so
        // receivedData is not called on the UI thread.
        this.client!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                isLoadingData = false
                responseListener.receivedData()
                e.printStackTrace()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseData = response.body!!.string()
                    val json = JSONObject(responseData)
                    val status = json.getString(STATUS_KEY)
                    // Only this JSON field is checked, not the HTTP status code; a non-"ok" value
                    // ends the request without adding ads.
                    if (status != "ok") {
                        isLoadingData = false
                        responseListener.receivedData()
                        return
                    }
                    val posts = json.getJSONArray(POST_LIST)
                    // An empty posts array skips matching but still notifies the listener.
                    if (posts.length() > 0) {
                        val adsList = ArrayList<Ads>()
                        for (i in 0 until posts.length()) {
                            val jObj = posts.getJSONObject(i)
                            adsList.add(Ads(jObj))
                        }

                        // Pick the first ad matching each life guide menu
                        var jsonArray = JSONArray(RSConstants.RS_Life_Guides)
                        for (i in 0 until jsonArray.length()) {
                            val menuJSON = jsonArray.getJSONObject(i)
                            val menu = Menu(menuJSON)
                            for(ad in adsList) {
                                // Only the first matching ad per menu is taken, but one ad may be
                                // picked for several menus, each copy tagged with that menu's url;
                                // three life menus with two matches add two entries.
                                if(ad.types.contains(menu.url)) {
                                    val ads = TopAds(ad,menu.url)
                                    // RS_Ads is never cleared here, so repeated calls append the
                                    // same ads again.
                                    RSConstants.RS_Ads.add(ads)
                                    break
                                }
                            }
                        }


                        // Pick the first ad matching each style guide menu
                        jsonArray = JSONArray(RSConstants.RS_Style_Guides)
                        for (i in 0 until jsonArray.length()) {
                            val menuJSON = jsonArray.getJSONObject(i)
                            val menu = Menu(menuJSON)
                            for(ad in adsList) {
                                if(ad.types.contains(menu.url)) {
                                    val ads = TopAds(ad,menu.url)
                                    RSConstants.RS_Ads.add(ads)
                                    break
                                }
                            }
                        }
                    }

                    isLoadingData = false
                    responseListener.receivedData()
                } catch (e: JSONException) {
                    // Parse errors still clear the flag and notify, so the caller is not left
                    // waiting.
                    isLoadingData = false
                    responseListener.receivedData()
                    e.printStackTrace()
                }

            }
        })
    }
}
