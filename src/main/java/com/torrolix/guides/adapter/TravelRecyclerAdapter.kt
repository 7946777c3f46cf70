/*
 * Shows a list of Lifestyle posts as cards, each with a title, content, image, up to two link
 * buttons and, at positions listed by the selected Menu, a banner ad. The adapter passes each
 * position's post and the shared Menu to a PostHolder. The holder keeps them in fields, so the two
 * button listeners set up at construction read whichever post was bound last. Tapping a button
 * reports an analytics event when a tracker was given, then opens the link with an ACTION_VIEW
 * intent.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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

class TravelRecyclerAdapter(private val context: Context, private val posts : ArrayList<Lifestyle>, private val selectedMenu: Menu, private val tracker: FirebaseAnalytics?)
    : RecyclerView.Adapter<TravelRecyclerAdapter.PostHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
        val inflateView = parent.inflate(R.layout.recyclerview_travel_item, false)
        return PostHolder(context, inflateView, tracker)
    }

    override fun getItemCount(): Int = posts.size

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        val post = posts[position]
        // Marking the holder non-recyclable stops RecyclerView from reusing it for another
        // position while the banner AdView it created in bindPost is still attached.
        holder.setIsRecyclable(false)
        holder.bindPost(post, selectedMenu, position)
    }

    /**
     * The tracker may be null, in which case button taps open links without reporting anything.
     */
    class PostHolder(private val context: Context, private val view: View, private val tracker: FirebaseAnalytics?): RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private var post : Lifestyle? = null
        private var menu : Menu? = null
        private var adView : AdView? = null

        /**
         * The listeners are registered once and read post only when clicked, so before the first
         * bindPost call onButton receives a null url.
         */
        init {
            view.findViewById<Button>(R.id.btn_web_link).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onButton(post?.website)
                }
            })

            view.findViewById<Button>(R.id.btn_rs_link).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onButton(post?.rs_link)
                }
            })
        }

        companion object {
            private val POST_KEY = "POST"
        }

        fun bindPost(post : Lifestyle, menu: Menu, position: Int){
            this.post = post
            this.menu = menu
            view.findViewById<TextView>(R.id.txt_title).text = post.title
            view.findViewById<TextView>(R.id.txt_content).text = post.content



            val image = post.image
            if (image.isNotEmpty()) {
                view.findViewById<SimpleDraweeView>(R.id.img_travel).setImageURI(image)
            } else {
                // The cast selects the String overload of setImageURI, which clears the image
                // instead of keeping an earlier one.
                view.findViewById<SimpleDraweeView>(R.id.img_travel).setImageURI(null as String?)
            }

            // Link button setting
            if (post.website.isNotEmpty() && post.rs_link.isNotEmpty()) {
                // Each button is visible only when its own link is non-empty. For example, a set
                // website with an empty rs_link shows just the web button.
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.VISIBLE
            } else if (post.website.isNotEmpty()) {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.GONE
            } else if (post.rs_link.isNotEmpty()) {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.VISIBLE
            } else {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.GONE
            }

            /**
             * set btn title
             */
            if (post.rs_link.isNotEmpty()) {
                // The label depends only on whether rs_link contains this domain. An empty rs_link
                // keeps the layout's label, but that button is hidden in that case.
                if (post.rs_link.contains("travelguide.example")) {
                    view.findViewById<Button>(R.id.btn_rs_link).text = "详细介绍"
                } else {
                    view.findViewById<Button>(R.id.btn_rs_link).text = "预定链接"
                }
            }

            // GoogleAdView
            if (adView != null) {
                // A banner already attached is kept only when position + 1 is in
                // googleAdPositions; a null list counts as not listed, so the banner is detached,
                // its card hidden and the reference cleared.
                if (menu.googleAdPositions?.contains(position + 1) != true) {
                    view.findViewById<CardView>(R.id.ad_fl).removeView(adView)
                    view.findViewById<CardView>(R.id.ad_fl).visibility = View.GONE
                    adView = null
                }
            } else {
                // Positions in googleAdPositions are one-based, so a list of [3] puts the banner
                // on the item at adapter position 2.
                val googleAdPositions = menu.googleAdPositions
                if (googleAdPositions != null) {
                    if (googleAdPositions.contains(position + 1)) {
                        adView = AdView(context).also { ad ->
                            view.findViewById<CardView>(R.id.ad_fl).visibility = View.VISIBLE
                            // Inserting at index 0 places the banner before any other children of
                            // the card.
                            view.findViewById<CardView>(R.id.ad_fl).addView(ad, 0)
                            ad.adUnitId = AdmobConfig.bannerAds
                            ad.setAdSize(AdSize(300, 240))
                            val adRequest = AdRequest.Builder().build()
                            ad.loadAd(adRequest)
                        }
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            Log.d("RecyclerView_Post", "CLICK!")
        }

        /**
         * The url is the website or rs_link of the bound post. The event is built only when both
         * the url and the post title are non-null, but the browser intent is started in every
         * case.
         */
        fun onButton(url : String?) {
            val context = itemView.context
            val txtTitle = post?.title

            // Event tracking
            if (url != null && txtTitle != null) {
                // Button click to show website
                val bundle = CreateBundle("lifestyle_list", GetLinkType(url)+"_Button", txtTitle.replace("\n", " "))
                // Only the first character of the menu url sets guide_name: "l" gives the first
                // label, and anything else, including a null menu or url, gives the second.
                val type = menu?.url?.substring(0,1)
                if (type == "l") {
                    bundle.putString("guide_name","生活")
                } else {
                    bundle.putString("guide_name","消费")
                }
                if (tracker != null) {
                    report(tracker, "guides_link_click", bundle)
                }
            }

            // Add intent to open it
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(browserIntent)
        }
    }
}
