/*
 * Shows Lifestyle posts as cards with a title, text, optional image, up to two link buttons and,
 * on rows chosen by the menu's googleAdPositions, a banner ad. The adapter hands each post, its
 * position and the shared Menu to PostHolder.bindPost, which stores the post and menu in fields.
 * The link buttons are wired once in the holder's init and read those fields when tapped, so a
 * click acts on the post bound last. A tap logs an event through the optional FirebaseAnalytics
 * tracker and then opens the link with an ACTION_VIEW intent.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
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

import java.util.ArrayList

class EntertainmentRecyclerAdapter(
    private val context: Context,
    private val posts: ArrayList<Lifestyle>,
    private val selectedMenu: Menu,
    private val tracker: FirebaseAnalytics?
) :
    RecyclerView.Adapter<EntertainmentRecyclerAdapter.PostHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
        var view =
            parent.inflate(
                R.layout.recyclerview_entertainment_item,
                false
            )
        return PostHolder(context, view, tracker)
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        var post: Lifestyle = posts[position]
        // The holder is marked not recyclable, so RecyclerView keeps it out of its reuse pool
        // rather than rebinding it for another post.
        holder.setIsRecyclable(false)
        holder.bindPost(post, selectedMenu, position)
    }

    class PostHolder(private val context: Context, private val view: View, private val tracker : FirebaseAnalytics?) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        companion object {
            private val POST_KEY = "POST"
        }

        /**
         * Banner currently attached to this row's ad frame, or null when the frame holds none;
         * bindPost adds it or removes it.
         */
        private var adView: AdView? = null
        /**
         * Last bound post and menu, set by bindPost and read by onButton for the link and the
         * analytics values.
         */
        private var post: Lifestyle? = null
        private var menu: Menu? = null

        init {
            view.findViewById<Button>(R.id.btn_web_link).setOnClickListener { onButton(post?.website) }
            view.findViewById<Button>(R.id.btn_rs_link).setOnClickListener { onButton(post?.rs_link) }
        }

        fun bindPost(post: Lifestyle, menu: Menu, position: Int) {
            this.post = post
            this.menu = menu

            val txt_title: TextView = view.findViewById(R.id.txt_title)
            txt_title.setText(post.title)

            val txt_content: TextView = view.findViewById(R.id.txt_content)
            txt_content.setText(post.content)

            val image: String = post.image
            // An empty image string clears the one a recycled holder showed before.
            if (image.length > 0) {
                val img_entertainment: SimpleDraweeView = view.findViewById(R.id.img_entertainment)
                img_entertainment.setImageURI(image)
            } else {
                view.findViewById<SimpleDraweeView>(R.id.img_entertainment).setImageURI(null as String?)
            }

            // Each button is visible only when its own link is non-empty, covering both, either
            // one, or neither as four cases.
            if (post.website.length > 0 && post.rs_link.length > 0) {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.VISIBLE
            } else if (post.website.length > 0) {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.GONE
            } else if (post.rs_link.length > 0) {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.VISIBLE
            } else {
                view.findViewById<Button>(R.id.btn_web_link).visibility = View.GONE
                view.findViewById<Button>(R.id.btn_rs_link).visibility = View.GONE
            }

            if (post.rs_link.length > 0) {
                // The label depends on whether rs_link contains the portal host string; with an
                // empty rs_link the label keeps whatever text it had before.
                if (post.rs_link.contains("guides-portal.example")) {
                    view.findViewById<Button>(R.id.btn_rs_link).setText("详细介绍")
                } else {
                    view.findViewById<Button>(R.id.btn_rs_link).setText("预定链接")
                }
            }

            // A row hosts the banner that belongs after it, so ad positions are checked one row ahead
            if (adView != null) {
                // Here menu is the non-null parameter, not the field. For example, with
                // googleAdPositions [3] the row at position 2 keeps or gains a banner, and every
                // other row drops it.
                val googleAdPositions = menu.googleAdPositions
                // A missing list, or a position+1 that is not in it, removes the banner and hides
                // its frame.
                if (googleAdPositions == null || !googleAdPositions.contains(position + 1)) {
                    view.findViewById<CardView>(R.id.ad_fl).removeView(adView)
                    view.findViewById<CardView>(R.id.ad_fl).visibility = View.GONE
                    // Clearing the field lets a later bind to a matching position build a new
                    // banner.
                    adView = null
                }
            } else {
                val googleAdPositions = menu.googleAdPositions
                if (googleAdPositions != null && googleAdPositions.contains(
                        position + 1
                    )
                ) {
                    // A banner is built only when the holder has none, so rebinding a matching row
                    // keeps the one it shows without reloading it. It is placed first in the frame
                    // at a fixed 300 by 240 size, uses the unit id from AdmobConfig, and its
                    // request is sent at once.
                    adView = AdView(context)
                    view.findViewById<CardView>(R.id.ad_fl).visibility = View.VISIBLE
                    view.findViewById<CardView>(R.id.ad_fl).addView(adView, 0)
                    adView!!.adUnitId = AdmobConfig.bannerAds
                    adView!!.adSize = AdSize(300, 240)
                    var adRequest = AdRequest.Builder().build()
                    adView!!.loadAd(adRequest)
                }
            }
        }

        override fun onClick(v: View) {
            Log.d("RecyclerView_Post", "CLICK!")
        }

        fun onButton(url: String?) {
            var context = this.itemView.context

            // Analytics are sent only when a post is bound and both the url and its title are
            // non-null, but the link is opened either way.
            if (this.post != null) {
                val title = post?.title

                if (url != null && title != null) {
                    // CreateBundle gets the list name, the link type from GetLinkType with a
                    // _Button suffix, and the title with line breaks turned into spaces.
                    var params = CreateBundle("lifestyle_list",GetLinkType(url) + "_Button",title.replace("\n", " "))
                    // The first letter of the menu url picks one of two guide_name values: "l"
                    // gives one, and anything else, including a null menu or url, gives the other.
                    var guidetype = menu?.url?.substring(0,1)
                    if (guidetype == "l") {
                        params.putString("guide_name", "生活")
                    }else {
                        params.putString("guide_name", "消费")
                    }
                    // Nothing is reported when no tracker was given.
                    tracker?.report("guides_link_click", params)
                }
            }
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
