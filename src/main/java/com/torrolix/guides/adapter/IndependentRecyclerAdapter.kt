/*
 * Shows the Lifestyle posts of one selected Menu, each row with a title, an image and, at
 * positions the menu lists, an embedded banner ad. onBindViewHolder passes the post, the menu and
 * the row position to PostHolder.bindPost. bindPost also adds or removes the holder's AdView to
 * match that position. A tap on a row reports a link-click event, naming the guide from the first
 * character of the menu url. It then opens the post's link with an ACTION_VIEW intent.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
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

class IndependentRecyclerAdapter(private val context: Context, private val posts: ArrayList<Lifestyle>, private val selectedMenu: Menu, private val tracker: FirebaseAnalytics?) : RecyclerView.Adapter<IndependentRecyclerAdapter.PostHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder {
        val view = parent.inflate(R.layout.recyclerview_independent_item, false)
        return PostHolder(context, view, tracker)
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    override fun onBindViewHolder(holder: PostHolder, position: Int) {

        val post = posts[position]
        // Keeps this holder out of the recycle pool, so an AdView added in bindPost is not reused
        // for another row.
        holder.setIsRecyclable(false)
        holder.bindPost(post,selectedMenu,position)
    }

    class PostHolder(private val context: Context, private val view: View, private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var post: Lifestyle? = null
        /**
         * Non-null exactly while this holder has a banner inside ad_fl; bindPost checks it to
         * decide whether to add or remove one.
         */
        private var adView: AdView? = null
        private var menu: Menu? = null
        companion object {
            private val POST_KEY = "POST"
        }

        init {
            view.setOnClickListener(this)
        }

        fun bindPost(post: Lifestyle, menu: Menu, position: Int) {
            this.post = post
            this.menu=menu

            view.findViewById<TextView>(R.id.txt_title).text = post.title
            var image=post.image
            // An empty image string clears the view with a null URI, so the row shows no earlier
            // picture.
            if(image.isNotEmpty())view.findViewById<SimpleDraweeView>(R.id.img_travel).setImageURI(image)
            else view.findViewById<SimpleDraweeView>(R.id.img_travel).setImageURI(null as String?)
            // Ad positions are 1-based: a list holding 3 puts the ad in the row at adapter
            // position 2. A null list counts as having no ad positions.
            if(adView!=null){
                // An existing ad is detached and its container hidden when this position is not
                // listed.
                if(menu.googleAdPositions?.contains(position+1)!=true) {
                    view.findViewById<CardView>(R.id.ad_fl).removeView(adView)
                    view.findViewById<CardView>(R.id.ad_fl).visibility=View.GONE
                    adView=null
                }
            }else{
                // With no ad yet and a listed position, a new banner is made visible, inserted at
                // index 0 of ad_fl and then loaded.
                if(menu.googleAdPositions?.contains(position+1)==true){
                    adView= AdView(context)
                    view.findViewById<CardView>(R.id.ad_fl).visibility=View.VISIBLE
                    view.findViewById<CardView>(R.id.ad_fl).addView(adView,0)
                    adView!!.adUnitId = AdmobConfig.bannerAds
                    adView!!.adSize = AdSize(300, 240)
                    val adRequest = AdRequest.Builder().build()
                    adView!!.loadAd(adRequest)
                }
            }
        }

        override fun onClick(v: View) {
            val context = itemView.context
            val link=post?.rs_link
            val title=post?.title
            // The event is sent only when both link and title exist, but the link is opened in
            // either case.
            if (link!=null&&title!=null) {
                // Newlines in the title become spaces for the event value, and the second field is
                // GetLinkType's result with _Button appended.
                val bundle = CreateBundle("lifestyle_list", GetLinkType(link)+"_Button", title.replace("\n", " "))
                // Only the first character of the menu url picks the guide name: l gives one name,
                // and anything else, including a null url, gives the other.
                val path=menu?.url?.substring(0,1)
                if(path=="l")bundle.putString("guide_name","生活")
                else bundle.putString("guide_name","消费")
                tracker?.report("guides_link_click",bundle)
            }
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(post?.rs_link)))
        }
    }
}
