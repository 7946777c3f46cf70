/*
 * Shows ad entries first and regular posts after them in one RecyclerView, drawing both with the
 * same shopping-item layout. The adapter maps each position to one of the two lists. It hands that
 * item, the selected menu and the unshifted position to a PostHolder. The holder fills in text,
 * badges and image, reports an impression for ad entries, and adds or removes an AdMob banner
 * depending on whether position + 1 is in the menu's googleAdPositions. A tap on the link button
 * reports click events and opens the post's website.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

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
import kotlinx.android.synthetic.main.recyclerview_shopping_item.view.*

class StyleRecyclerAdapter(private val context: Context,
                           private val posts: ArrayList<Lifestyle>,
                           private val ads: ArrayList<Lifestyle>,
                           private val selectedMenu: Menu,
                           private val tracker: FirebaseAnalytics?) :
        RecyclerView.Adapter<StyleRecyclerAdapter.PostHolder>() {

    private var TYPE_ADS = 0
    private val TYPE_ITEM = 1

    // Both view types inflate the same layout and differ only in the showAds flag given to the
    // holder, which controls the ad badge and the ad tracking events; any other viewType throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
        val view = parent.inflate(R.layout.recyclerview_shopping_item, false)
        return when (viewType) {
            TYPE_ITEM -> {
                PostHolder(context, view, false, tracker)
            }
            TYPE_ADS -> {
                PostHolder(context, view, true, tracker)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    // Ads occupy the leading rows: with 2 ads and 5 posts there are 7 rows, positions 0–1 are ads
    // and 2–6 are posts.
    override fun getItemCount(): Int = posts.size + ads.size

    override fun getItemViewType(position: Int): Int = if (ads.isNotEmpty() && position < ads.size) {
        TYPE_ADS
    } else {
        TYPE_ITEM
    }

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        if (ads.isNotEmpty() && position < ads.size) {
            holder.bindPost(ads[position], selectedMenu, position)
        } else {
            // Shifts past the ad rows, so with 2 ads position 4 maps to posts[2]; with no ads the
            // position is used as is.
            val i = if (ads.isNotEmpty()) position - ads.size else position
            // The raw adapter position is passed on, so banner slots are counted including the ad
            // rows.
            holder.bindPost(posts[i], selectedMenu, position)
        }
    }

    class PostHolder(private val context: Context,
                     private val view: View,
                     private val showAds: Boolean,
                     private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * These fields are filled by bindPost and read later by onClick; they stay null until the
         * first bind.
         */
        private var post: Lifestyle? = null
        private var adView: AdView? = null
        private var menu: Menu? = null

        init {
            // Registered once per holder rather than per bind, so a click always acts on whichever
            // post was bound last.
            view.btn_link.setOnClickListener(this)
        }

        fun bindPost(post: Lifestyle, menu: Menu, position: Int) {
            this.post = post
            this.menu = menu
            view.txt_title.text = post.title
            view.txt_content.text = post.content
            if (showAds) {
                val bundle = Bundle().apply {
                    putString("ads_impression_item", "lifestyle_top_${post.title}_${post.dateRange}")
                }
                // A menu url starting with "l" selects the first guide label; any other url, or a
                // null url, selects the second.
                if (menu.url?.substring(0, 1) == "l") {
                    bundle.putString("guide_name", "生活")
                } else {
                    bundle.putString("guide_name", "消费")
                }
                // Runs on every bind, so an ad row scrolled back into view is reported again.
                tracker?.report("guides_ads_impression", bundle)
                view.img_ads.visibility = View.VISIBLE
            } else {
                view.img_ads.visibility = View.GONE
            }
            // Both branches set visibility because a recycled holder may still show the badges of
            // its previous item.
            if (post.retails) {
                view.txt_retails.visibility = View.VISIBLE
            } else {
                view.txt_retails.visibility = View.GONE
            }
            if (post.china_delivery) {
                view.txt_china.visibility = View.VISIBLE
                view.img_china.visibility = View.VISIBLE
            } else {
                view.txt_china.visibility = View.GONE
                view.img_china.visibility = View.GONE
            }
            // An empty image clears the one a recycled holder showed before.
            if (post.image.isNotEmpty()) {
                view.img_shopping.setImageURI(post.image)
            } else {
                view.img_shopping.setImageURI(null as String?)
            }

            // Ads
            if (this.adView != null) {
                // This holder already carries a banner from an earlier bind. It keeps the banner
                // only when position + 1 is listed, and otherwise detaches and drops it.
                if (!(menu.googleAdPositions?.contains(position + 1) == true)) {
                    view.ad_fl.removeView(this.adView)
                    view.ad_fl.visibility = View.GONE
                    this.adView = null
                }
            } else {
                // With googleAdPositions containing 3, the row at position 2 gets a new 300x240
                // banner inserted at the front of ad_fl.
                if (menu.googleAdPositions?.contains(position + 1) == true) {
                    this.adView = AdView(context)
                    view.ad_fl.visibility = View.VISIBLE
                    view.ad_fl.addView(this.adView, 0)
                    // The unit id and size are set before loadAd is called.
                    adView!!.adUnitId = AdmobConfig.bannerAds
                    adView!!.adSize = AdSize(300, 240)
                    val request = AdRequest.Builder().build()
                    adView!!.loadAd(request)
                }
            }
        }

        override fun onClick(v: View) {
            if (showAds) {
                val bundle = Bundle().apply {
                    putString("ads_click_item", "lifestyle_top_${post?.title}_${post?.dateRange}")
                }
                if (menu?.url?.substring(0, 1) == "l") {
                    bundle.putString("guide_name", "生活")
                } else {
                    bundle.putString("guide_name", "消费")
                }
                // Ad click tracking comes first and is separate from the link click event reported
                // below.
                tracker?.report("guides_ads_click", bundle)
            }
            val context = itemView.context
            val website = post?.website
            val title = post?.title
            // The link event is reported only when both website and title are present; newlines in
            // the title become spaces.
            if (website != null && title != null) {
                val bundle = CreateBundle("lifestyle_list", "${GetLinkType(website)}_Button"
                        , title.replace("\n", " "))
                if (menu?.url?.substring(0, 1) == "l") {
                    bundle.putString("guide_name", "生活")
                } else {
                    bundle.putString("guide_name", "消费")
                }
                tracker?.report("guides_link_click", bundle)
            }
            // Opens the website with a view intent, using the item view's own context.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(post?.website)))
        }

        companion object {
            private const val POST_KEY = "POST"
        }
    }
}
