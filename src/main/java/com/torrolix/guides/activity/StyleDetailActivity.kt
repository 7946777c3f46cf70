/*
 * Shows a paged vertical list of Lifestyle posts for the Menu passed in the launching intent,
 * using one of five adapters chosen from the menu's url. onCreate wires the list, the scroll
 * listener and the StyleRequester. onStart asks for the first page while the list is empty, and
 * scrolling to the final row asks for the next page. The requester answers through
 * receivedNewPosts and receivedAds, which append to postsList and adsList on the UI thread. They
 * then notify whichever adapter the same url test chose in onCreate.
 */
package com.torrolix.guides.activity

import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.BaseActivity
import com.torrolix.guides.R
import com.torrolix.guides.adapter.EntertainmentRecyclerAdapter
import com.torrolix.guides.adapter.FoodRecyclerAdapter
import com.torrolix.guides.adapter.IndependentRecyclerAdapter
import com.torrolix.guides.adapter.StyleRecyclerAdapter
import com.torrolix.guides.adapter.TravelRecyclerAdapter
import com.torrolix.guides.pojo.Lifestyle
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.requester.StyleRequester
import java.io.IOException

class StyleDetailActivity : BaseActivity(), StyleRequester.PostRequesterResponse {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: StyleRecyclerAdapter
    private lateinit var travelAdapter: TravelRecyclerAdapter
    private lateinit var foodAdapter: FoodRecyclerAdapter
    private lateinit var entertainmentAdapter:EntertainmentRecyclerAdapter
    private lateinit var independentAdapter:IndependentRecyclerAdapter
    /**
     * These list objects are handed to the adapter constructors in onCreate and are later only
     * appended to in place by the callbacks.
     */
    private var postsList = ArrayList<Lifestyle>()
    private var adsList = ArrayList<Lifestyle>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Next page number to request; it starts at 1 and advances only after getPost returns without
     * an IOException.
     */
    private var page = 1
    private lateinit var backButton: ImageButton
    private lateinit var styleRequester: StyleRequester
    private var selectedMenu:Menu? = null
    private lateinit var cate:String
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Returns RecyclerView.NO_POSITION, which is -1, when no row is laid out.
     */
    private fun getLastVisibleItemPosition(): Int {
        return linearLayoutManager.findLastVisibleItemPosition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isShowInterAds = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style_detail)
        Log.e("activityName", this.localClassName)
        backButton = findViewById(R.id.actionbar_back)
        backButton.setOnClickListener { onBackPressed() }
        // The cast to a non-null Menu throws if the extra is missing, so past this line
        // selectedMenu is set and the let block runs.
        selectedMenu = intent.getSerializableExtra(MENU_KEY) as Menu
        selectedMenu?.let { menu ->
            cate = menu.url.toString()
            page = 1
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics?.setCurrentScreen(this, "lifestyle_list", null)
            recyclerView = findViewById(R.id.list_posts)
            linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = linearLayoutManager
            // Pick the adapter that matches the menu category
            var categoryPrefix = selectedMenu?.url?.substring(0,2)
            // Order matters: "steurope" and "stuk" are tested before the general "st" prefix, or
            // they would get the travel adapter. Examples: "sfx" gives food, "stuk" gives
            // independent, "stabc" gives travel, "seabc" gives entertainment, anything else gives
            // style. substring(0,2) throws for a url shorter than two characters.
            if(categoryPrefix == "sf"){
                foodAdapter =
                    FoodRecyclerAdapter(this, postsList, adsList, selectedMenu!!, mFirebaseAnalytics)
                recyclerView.adapter = foodAdapter
            }
            else if(selectedMenu?.url == "steurope" || selectedMenu?.url == "stuk") {
                independentAdapter =
                    IndependentRecyclerAdapter(this, postsList, selectedMenu!!, mFirebaseAnalytics)
                recyclerView.adapter = independentAdapter
            }
            else if(selectedMenu?.url?.substring(0,2) == "st"){
                travelAdapter =
                    TravelRecyclerAdapter(this, postsList, selectedMenu!!, mFirebaseAnalytics)
                recyclerView.adapter = travelAdapter
            }
            else if(selectedMenu?.url?.substring(0,2) == "se"){
                entertainmentAdapter =
                    EntertainmentRecyclerAdapter(this, postsList, selectedMenu!!, mFirebaseAnalytics)
                recyclerView.adapter = entertainmentAdapter
            }
            else {
                adapter =
                    StyleRecyclerAdapter(this, postsList, adsList, selectedMenu!!, mFirebaseAnalytics)
                recyclerView.adapter = adapter
            }
            // The listener reads styleRequester only when a scroll state changes, after the next
            // line has assigned it.
            setRecyclerViewScrollListener()
            styleRequester = StyleRequester(this)
        }
    }

    private fun setRecyclerViewScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                if (!styleRequester.isLastPost && !styleRequester.isLoadingData) {
                    // Loads when the final row is visible: with 20 items and last visible index
                    // 19, 20 == 20. With no items, 0 == -1 + 1 also holds.
                    if (totalItemCount == getLastVisibleItemPosition() + 1) {
                        requestPost()
                    }
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Skipped once posts have arrived, so returning to this screen does not reload. If a
        // response brings no posts, each onStart asks again for the next page.
        if (postsList.size == 0) {
            requestPost()
        }
    }

    private fun requestPost() {
        try {
            // Results arrive later through the callbacks below; the page counter moves on whether
            // or not that response brings posts.
            styleRequester.getPost(cate, page.toString(), mFirebaseAnalytics,selectedMenu)
            page++
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun receivedNewPosts(newPosts: ArrayList<Lifestyle>) {
        runOnUiThread {
            postsList.addAll(newPosts)
            // This is the combined count of posts and ads before this append. For example, 10
            // posts and 2 ads plus 5 new posts give 15 + 2 - 5 = 12.
            val newContentInsertIndex = postsList.size + adsList.size - newPosts.size
            var categoryPrefix = selectedMenu?.url?.substring(0,2)
            // Repeats the url test from onCreate so that only the adapter initialized there is
            // notified.
            if(categoryPrefix == "sf")
                foodAdapter.notifyItemRangeInserted(newContentInsertIndex, newPosts.size)
            else if(selectedMenu?.url == "steurope" || selectedMenu?.url == "stuk")
                independentAdapter.notifyItemRangeInserted(newContentInsertIndex, newPosts.size)
            else if(selectedMenu?.url?.substring(0,2) == "st")
                travelAdapter.notifyItemRangeInserted(newContentInsertIndex, newPosts.size)
            else if(selectedMenu?.url?.substring(0,2) == "se")
                entertainmentAdapter.notifyItemRangeInserted(newContentInsertIndex, newPosts.size)
            else
                adapter.notifyItemRangeInserted(newContentInsertIndex, newPosts.size)
        }
    }

    override fun receivedAds(ads: ArrayList<Lifestyle>) {
        runOnUiThread {
            adsList.addAll(ads)
            var categoryPrefix = selectedMenu?.url?.substring(0,2)
            if(categoryPrefix == "sf") {
                // Starts at the ad count before this append: 3 existing ads plus 2 new give a
                // range starting at 3 with a size of 2.
                foodAdapter.notifyItemRangeInserted(adsList.size - ads.size, ads.size)
                System.out.print("get ads")
            }
            else
                adapter.notifyItemRangeInserted(adsList.size - ads.size, ads.size)
        }
    }

    companion object {

        /**
         * Intent extra key under which onCreate reads the Menu.
         */
        private var MENU_KEY = "MENU"
    }
}
