/*
 * Shows lifestyle entries as cards in one RecyclerView list, with every ad entry placed ahead of
 * the regular posts. The adapter maps each position to either the ads list or the posts list and
 * passes that entry, the selected menu and the position to a holder. The holder fills in text, a
 * four-icon price rating, an image and link buttons, then adds or drops an inline banner depending
 * on whether the position is among the menu's ad positions. Link buttons send an analytics event
 * and open the link through a view intent. Holders are recycled, so each bind resets every view it
 * changes.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.R
import com.torrolix.guides.admob.AdmobConfig
import com.torrolix.guides.extension.CreateBundle
import com.torrolix.guides.extension.GetLinkType
import com.torrolix.guides.extension.inflate
import com.torrolix.guides.pojo.Lifestyle
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.requester.report

/**
 * Both lists are read live on each call, so callers must notify the adapter after changing either
 * list for the count and position mapping to stay consistent.
 */
class FoodRecyclerAdapter(
    private val context: Context,
    private val posts: ArrayList<Lifestyle>,
    private val ads: ArrayList<Lifestyle>,
    private val selectedMenu: Menu,
    private val tracker: FirebaseAnalytics?) : RecyclerView.Adapter<FoodRecyclerAdapter.PostHolder>() {

    /**
     * View type code for regular post rows; it must differ from TYPE_ADS or every row would take
     * the same branch in onCreateViewHolder.
     */
    private val TYPE_ITEM = 1

    /**
     * View type code for ad rows, returned by getItemViewType for positions inside the ads range.
     */
    private var TYPE_ADS = 0  //inflate ads in list

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): PostHolder {
        // Both view types inflate the same card layout; the type only decides the showAds flag,
        // which toggles the ad marker image in bindPost.
        val view = parent.inflate(R.layout.recyclerview_food_item, false)
        return when (viewType) {
            TYPE_ITEM -> PostHolder(context, view, showAds = false, tracker = tracker)
            TYPE_ADS -> PostHolder(context, view, showAds = true, tracker = tracker)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun getItemCount(): Int {
        // Ads come first and posts follow, so the total is the sum; for example 2 ads and 3 posts
        // give 5 rows.
        return posts.size + ads.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 until ads.size are ad rows and everything after is a post row. With no ads,
        // every position is a post row.
        return if (ads.isNotEmpty() && position < ads.size) {
            TYPE_ADS
        } else {
            TYPE_ITEM
        }
    }

    override
    fun onBindViewHolder(holder: PostHolder,
                         position: Int) {
        // Uses the same split as getItemViewType, so a holder built for ads always receives an
        // entry from the ads list.
        val post = if (ads.isNotEmpty() && position < ads.size) {
            ads[position]
        } else {
            // Shifts past the ad rows: with 2 ads, position 3 maps to posts[1]. When ads is empty
            // the subtraction would be zero anyway, so both branches give the same index.
            val i = if (ads.isNotEmpty()) position - ads.size else position
            posts[i]
        }
        holder.bindPost(post = post, menu = selectedMenu, position = position)
    }


    //ViewHolder
    class PostHolder(private val context: Context,
                     private val view: View,
                     private val showAds: Boolean,
                     private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        companion object {
            private const val POST_KEY = "POST"
        }

        /**
         * The last bound entry and menu; the button listeners read these at click time, so a
         * recycled holder acts on its current entry, not the one it was created for.
         */
        private var post: Lifestyle? = null
        private var menu: Menu? = null
        /**
         * Non-null only while this holder shows a banner. It lets a later bind decide whether to
         * remove the banner or reuse it.
         */
        private var adView: AdView? = null

        /**
         * Listeners are attached once per holder rather than on every bind, because they look up
         * post fields only when clicked.
         */
        init {
            view.findViewById<Button>(R.id.btn_web_link).setOnClickListener {
                onButton(post?.website)
            }
            view.findViewById<Button>(R.id.btn_booking_link).setOnClickListener {
                onButton(post?.reserve)
            }
        }

        fun bindPost(post: Lifestyle, menu: Menu, position: Int) {
            //fill data
            this.post = post
            this.menu = menu

            view.findViewById<TextView>(R.id.txt_title).text = post.title
            view.findViewById<TextView>(R.id.txt_content).text = post.content
            // Both branches set visibility because a recycled view may still be hidden or shown
            // from its previous entry.
            if (post.retail_address.isNotEmpty()) {
                view.findViewById<TextView>(R.id.txt_retails).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.txt_retails).text = post.retail_address

            } else {
                view.findViewById<TextView>(R.id.txt_retails).visibility = View.GONE
            }
                    // Only rows from the ads list show the ad marker image; regular rows hide it
                    // again after recycling.
                    if (showAds) {
                        view.findViewById<ImageView>(R.id.img_ads).visibility = View.VISIBLE
                    } else {
                        view.findViewById<ImageView>(R.id.img_ads).visibility = View.GONE
                    }
           //fill thumb
            when {
                // Price is matched by exact float equality in half steps from 0.5 to 4. For
                // example, 2.5 gives full, full, half, empty. Any other value, including 0 or
                // something like 2.25, falls through to the else branch and shows four empty
                // icons.
                post.price == 0.5f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_half_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)

                }
                post.price == 1f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
                post.price == 1.5f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_half_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
                post.price == 2f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
                post.price == 2.5f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_half_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
                post.price == 3f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
                post.price == 3.5f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_half_price)
                }
                post.price == 4f -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_one_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_one_price)
                }
                else -> {
                    view.findViewById<ImageView>(R.id.img_price_1)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_2)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_3)
                        .setImageResource(R.drawable.ic_no_price)

                    view.findViewById<ImageView>(R.id.img_price_4)
                        .setImageResource(R.drawable.ic_no_price)
                }
            }
            // An empty image string clears the image explicitly so a recycled card does not keep
            // showing the previous entry's picture.
            val image = post.image
            if (image.isNotEmpty()) {
                view.findViewById<SimpleDraweeView>(R.id.img_food).setImageURI(image)
            } else {
                view.findViewById<SimpleDraweeView>(R.id.img_food).setImageURI(null as String?)
            }

            when {
                (post.website.isNotEmpty() && post.reserve.isNotEmpty()) ->{
                    // Widths are given in dp and converted by setButtonWidth. Two visible buttons
                    // get 80 each, and a single button gets 110.
                    setButtonWidth(view.findViewById(R.id.btn_web_link),80)
                    setButtonWidth(view.findViewById(R.id.btn_booking_link),80)
                    view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.btn_booking_link).visibility = View.VISIBLE
                }

                (post.website.isNotEmpty() && post.reserve.isEmpty()) -> {
                    setButtonWidth(view.findViewById<Button>(R.id.btn_web_link),110)
                    view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.btn_booking_link).visibility = View.GONE
                }

                (post.website.isEmpty() && post.reserve.isNotEmpty()) -> {
                    setButtonWidth(view.findViewById<Button>(R.id.btn_booking_link),110)
                    view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                    view.findViewById<Button>(R.id.btn_booking_link).visibility = View.VISIBLE
                }

                else -> {
                    // With no website and no booking link, both buttons are hidden and their
                    // widths are left as they were.
                    view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                    view.findViewById<Button>(R.id.btn_booking_link).visibility = View.GONE
                }
            }

            // AdView
            if (adView != null) {
                // Ad positions are 1-based, hence position + 1. If this recycled holder already
                // has a banner but its new position is not listed, the banner is removed and the
                // container hidden. If the position is listed, the existing banner is kept without
                // loading a new request.
                if (menu.googleAdPositions == null
                    || !menu.googleAdPositions!!.contains(position + 1)) {
                    view.findViewById<CardView>(R.id.ad_fl).removeView(adView)
                    view.findViewById<CardView>(R.id.ad_fl).visibility = View.GONE
                    adView = null
                }
            } else {
                // A banner is created only when none exists yet and the 1-based position is
                // listed. For example, a list holding 3 puts a banner on the row at adapter
                // position 2.
                if (menu.googleAdPositions != null
                    && menu.googleAdPositions!!.contains(position + 1)) {
                    adView = AdView(context)
                    view.findViewById<CardView>(R.id.ad_fl).visibility = View.VISIBLE
                    view.findViewById<CardView>(R.id.ad_fl).addView(adView, 0)
                    adView!!.adUnitId = AdmobConfig.bannerAds
                    // The banner is requested at a fixed 300 by 240 size; it is added to the card
                    // container before the unit id, size and request are set.
                    adView!!.adSize = AdSize(300, 240)
                    val adRequest = AdRequest.Builder().build()
                    adView!!.loadAd(adRequest)


                }
            }
        }


        override fun onClick(v: View) {
            Log.d("RecyclerView_Post", "CLICK!")
        }


        /**
         * Reports an analytics event only when both the link and the bound entry's title exist and
         * a tracker was provided. The view intent on the last line runs whether or not a report
         * was sent.
         */
        fun onButton(url: String?) {
            val title = post?.title
            if (url != null && title != null) {
                // Newlines in the title are turned into spaces so the reported content stays on
                // one line. The action name is built from the link type plus a fixed suffix.
                val data = CreateBundle(screen = "lifestyle_list",
                    action = GetLinkType(url) + "_Button",
                    content = title.replace("\n", " "))

                // The category value depends on whether the menu url starts with "l". A null menu
                // or url compares as not equal, so it takes the else branch.
                if (this.menu?.url?.substring(0,1) == "l") {
                    data.putString("guide_name", "生活") //本頁面的內容所屬分類(例如玩樂、生活、消費)
                }
                else {
                    data.putString("guide_name", "消费") //本頁面的內容所屬分類(例如玩樂、生活、消費)
                }
                if (tracker != null) {
                    tracker.report("guides_link_click", data)
                }
            }
            // Uses the item view's context to start an ACTION_VIEW intent for the link, letting
            // the system choose which app opens it.
            itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * Converts a dp width to pixels using the screen density and truncates the result. For
         * example, 80 dp at density 2.0 gives 160 px. The params are assigned back to the button
         * so that the new width takes effect on the next layout.
         */
        fun setButtonWidth(btn: Button, width: Int){
            val scale = itemView.context.resources.displayMetrics.density
            val pixels = (width * scale).toInt()
            val paras: ViewGroup.LayoutParams  = btn.layoutParams
            paras.width = pixels
            btn.layoutParams = paras

        }
    }


}
