/*
 * Builds one RecyclerView list from three sources: top ads come first, then posts with scroll ads
 * inserted at the list slots given by each ad's own position field. getItemViewType decides which
 * kind sits at an adapter position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder converts the adapter position back into an index into the right list. Ad
 * holders report impressions and clicks to analytics and open the ad website on click. Post rows
 * render HTML in a WebView whose page reports its height back through the RSApp bridge, and that
 * height then sizes the row.
 */
package com.torrolix.guides.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.R
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.extension.CreateBundle
import com.torrolix.guides.extension.GetLinkType
import com.torrolix.guides.extension.inflate
import com.torrolix.guides.pojo.Ads
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.pojo.Post
import com.torrolix.guides.pojo.TopAds
import com.torrolix.guides.requester.PostRequester
import com.torrolix.guides.requester.report
import com.torrolix.guides.util.RSAdsScaleType

/**
 * The three lists and the menu are read on every type, count and bind call, so a list that changes
 * must be followed by an adapter notify call for positions to stay consistent.
 */
class PostRecyclerAdapter(private val posts: ArrayList<Post>,
                          private val topAds: ArrayList<TopAds>,
                          private val scrollAds: ArrayList<Ads>,
                          private val selectedMenu: Menu,
                          private val tracker: FirebaseAnalytics?) : RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    /**
     * These three values are the viewType keys shared by getItemViewType and onCreateViewHolder
     * and must stay distinct, since the when block matches them in order.
     */
    private val TYPE_ITEM = 1
    private var TYPE_TOP_ADS = 0
    private val TYPE_SCROLL_ADS = 2

    /**
     * Row for an ad at the head of the list; the whole row view is the click target.
     */
    class TopAdsHolder(private val view: View, private val tracker: FirebaseAnalytics?): RecyclerView.ViewHolder(view), View.OnClickListener {

        companion object {
            private val POST_KEY = "POST"
        }

        /**
         * Filled by bindPost and read later by onClick; both stay null until the holder is first
         * bound.
         */
        private var ads: TopAds? = null
        private var menu: Menu? = null

        init {
            view.setOnClickListener(this)

        }

        /**
         * Loads the image and reports an impression only when the image string is non-empty; with
         * an empty image, nothing is loaded or reported.
         */
        fun bindPost(ads: TopAds, menu: Menu) {
            this.ads = ads
            this.menu = menu
            val img = ads.image

            if (img.isNotEmpty()) {
                view.findViewById<SimpleDraweeView>(R.id.img_top_ads).setImageURI(img)

                // The event label is the link type of the image plus "_PreContent", and newlines
                // in the title become spaces so the value stays on one line.
                val bundle = CreateBundle("post_detail", GetLinkType(img) + "_PreContent", ads.title.replace("\n", " "))
                // Only the first character of the menu url picks the guide: a url starting with
                // "l" gives 生活, and any other url, or a null one, gives 消费.
                val guideType = menu.url?.substring(0,1)
                if (guideType == "l") {
                    bundle.putString("guide_name","生活")
                }
                else {
                    bundle.putString("guide_name","消费")
                }

                tracker?.report("guides_ads_impression", bundle)
            }

        }

        /**
         * The click is reported only when the bound ad has both a website and a title, but the
         * view intent is started either way.
         */
        override fun onClick(v: View) {
            val context = itemView.context
            val website = ads?.website
            val title = ads?.title

            if (website != null && title != null) {
                val bundle = CreateBundle("post_detail", GetLinkType(website) + "_PreContent", title.replace("\n", " "))
                val guideType = menu?.url?.substring(0,1)
                if (guideType == "l") {
                    bundle.putString("guide_name","生活")
                }
                else {
                    bundle.putString("guide_name","消费")
                }

                tracker?.report("guides_ads_click", bundle)
            }

            // ACTION_VIEW lets the system choose an app, usually a browser, for the ad URL.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ads?.website)))
        }
    }

    /********************************************************************************
     *************************** SCROLL ADS *****************************************
     ********************************************************************************/
    class ScrollAdsHolder(private val view: View, private val tracker: FirebaseAnalytics?): RecyclerView.ViewHolder(view), View.OnClickListener {

        companion object {
            private val POST_KEY = "POST"
        }
        /**
         * The menu is stored only so onClick can choose the guide_name for the click event.
         */
        private var ads: Ads? = null
        private var menu: Menu? = null
        /**
         * Parallax fraction passed to the scale type; setDy keeps it within 0 to 1.
         */
        private var rate = 1.0f

        init {
            view.setOnClickListener(this)

        }

        /**
         * Measured height of the row, which is 0 before the row has been laid out.
         */
        private fun getItemHeight() = view.height

        /**
         * Same reporting as the top ad, but with the "_Scroller" suffix; a fresh RSAdsScaleType is
         * installed before the image loads, so a recycled row does not keep the previous parallax
         * setting.
         */
        fun bindPost(ads: Ads, menu: Menu) {
            this.ads = ads
            this.menu = menu
            val img = ads.image

            if (img.isNotEmpty()) {
                val type = RSAdsScaleType()
                val hierarchy = view.findViewById<SimpleDraweeView>(R.id.img_ads).hierarchy
                hierarchy.actualImageScaleType = type

                view.findViewById<SimpleDraweeView>(R.id.img_ads).setImageURI(img)
                val bundle = CreateBundle("post_detail", GetLinkType(img) + "_Scroller", ads.title.replace("\n", " "))
                val guideType = menu.url?.substring(0,1)
                if (guideType == "l") {
                    bundle.putString("guide_name","生活")
                }
                else {
                    bundle.putString("guide_name","消费")
                }

                tracker?.report("guides_ads_impression", bundle)
            }

        }

        /**
         * Computes how far the row has travelled through the space the list leaves free. For
         * example, with rvheight 1000, a row height of 400 and itemDy 300, the rate is 300 / 600 =
         * 0.5.
         */
        fun setDy(itemDy: Int, rvheight: Int) {
            rate = (itemDy * 1.0f) / (rvheight - (getItemHeight()))

            // let's make sure that rate is always between 0 and 1
            if (rate <= 0) rate = 0f
            // If rvheight equals the row height, a positive itemDy divides by zero and gives
            // infinity, which this line clamps to 1.
            if (rate >= 1) rate = 1f

            // A new scale type is built and assigned rather than changing the current one, so the
            // hierarchy takes the new factor when it is set.
            val type = RSAdsScaleType()
            type.setParallaxFactor(rate)
            val hierarchy = view.findViewById<SimpleDraweeView>(R.id.img_ads).hierarchy
            hierarchy.actualImageScaleType = type

        }

        override fun onClick(v: View) {
            val context = itemView.context
            val website = ads?.website
            val title = ads?.title

            if (website != null && title != null) {
                val bundle = CreateBundle("post_detail", GetLinkType(website) + "_Scroller", title.replace("\n", " "))
                val guideType = menu?.url?.substring(0,1)
                if (guideType == "l") {
                    bundle.putString("guide_name","生活")
                }
                else {
                    bundle.putString("guide_name","消费")
                }

                tracker?.report("guides_ads_click", bundle)
            }

            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ads?.website)))

        }
    }

    /********************************************************************************
     *************************** POST   *****************************************
     ********************************************************************************/

    class PostHolder(private val view: View, private val tracker: FirebaseAnalytics?) : RecyclerView.ViewHolder(view), View.OnClickListener {

        companion object {
            private val POST_KEY = "POST"
        }

        /**
         * Set by bindPost; menu is still null while init runs.
         */
        private var post: Post? = null
        private var menu: Menu? = null
        /**
         * JavaScript must be enabled because onPageFinished runs a javascript: URL that calls back
         * into RSApp.resize.
         */
        init {
            view.setOnClickListener(this)
            val context = itemView.context
            view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
            view.findViewById<WebView>(R.id.web_view).webViewClient = RSWebViewClient(context, tracker, menu)

        }

        fun bindPost(post: Post, menu: Menu) {
            this.post = post
            this.menu = menu
            // the client built in init has no menu yet
            view.findViewById<WebView>(R.id.web_view).webViewClient = RSWebViewClient(itemView.context, tracker, menu)
            // The page number is zero-padded to two digits, so page 3 shows "03".
            view.findViewById<TextView>(R.id.txt_number).text = "%02d".format(post.page)
            view.findViewById<TextView>(R.id.txt_title).text = post.title

            // menu.back is used directly as a color int.
            view.findViewById<View>(R.id.rectangle_number).setBackgroundColor(menu.back)

            val context = itemView.context
            // The bridge is registered under the name "RSApp", the same name the onPageFinished
            // script calls; it is registered again on every bind.
            view.findViewById<WebView>(R.id.web_view).addJavascriptInterface(
                    WebAppInterface(context, view),"RSApp")

            // link is inserted after "#" in every rule below, so it is expected to be hex color
            // digits without the hash.
            val link = menu.link

            var html = "<html><head>"
            html += "<link rel=\"stylesheet\" id=\"bootstrap-css\" href=\"https://apps.site.example/wp-content/themes/hestia/assets/bootstrap/css/bootstrap.min.css?ver=1.0.2\" type=\"text/css\" media=\"all\">"

            // The style version is appended as the ver query of the stylesheet URL, with "3.0.1"
            // used when the requester has none.
            var styleVersion = PostRequester.style_version
            if (styleVersion == null) styleVersion = "3.0.1"
            html += "<link rel=\"stylesheet\" id=\"hestia_style-css\" href=\"https://apps.site.example/wp-content/themes/hestia-child/style.css?ver=" + styleVersion + "\" type=\"text/css\" media=\"all\">"

            html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"

            html += "<style> "
            html += "body { font-family: 'HelveticaNeue'; line-height: 1.5;}"
            html += "a { color:#"+link+";text-decoration:none; }"
            html += "a:link { color: #"+link+";text-decoration:none; } "
            html += "a:visited { color: #"+link+";text-decoration:none; } "

            html += "h2, .single-post .blog-post .section-text h2  { border: 2px solid #"+link+";box-shadow: 5px 10px #"+link+"; } "
            html += "h3 span::after, .single-post .blog-post .section-text h3 span::after { border-bottom: 6px solid #"+link+";}"
            html += ".entry-content h4, .single-post .blog-post .section-text h4 {border-left: 6px solid #"+link+";}"

            html += ".wp-block-button > a, .wp-block-button .wp-block-button__link { background-color: #"+link+"; color: #fff;}"

            html += ".top-row-table > table > tbody > tr:first-child > td { background-color: #"+link+";}"
            html += ".top-table > table > tbody > tr:first-child > td, .top-table > table > tbody > tr > td:first-child  { background-color: #"+link+";}"
            html += ".color-table > table > tbody > tr > td:first-child { background-color: #"+link+";}"

            html += ".text-list li { border-left: 16px solid #"+link+"; }"

            // Elements marked for iOS are hidden in this app's rendering.
            html += ".app-ios { display:none;}"

            html += "</style></head>"
            // The post body is wrapped in the entry-content div so the theme rules above that
            // target .entry-content apply to it.
            html += "<body class=\"bg-rs\"><div class=\"entry-content\">"

            html += post.content
            html += "</div></body></html>"
            // The page is Base64-encoded and loaded with the "base64" encoding, so '#' in the
            // color rules and '%' in the content are not read as URL syntax by loadData.
            val data = Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING)
            view.findViewById<WebView>(R.id.web_view).loadData(data,"text/html", "base64")

        }

        /**
         * Row clicks only write a log line; links inside the post are handled by RSWebViewClient.
         */
        override fun onClick(v: View) {
            Log.d("RecyclerView_Post", "CLICK!")

        }


    }

    /**
     * menu can be null for the client installed in init; link events from that client report 消费.
     */
    private class RSWebViewClient(private val mContext: Context,
                                  private val tracker: FirebaseAnalytics?,
                                  private val menu: Menu?): WebViewClient() {

        /**
         * Once the page has loaded, its full scroll height is sent to the RSApp bridge so the row
         * can grow to fit the content.
         */
        override fun onPageFinished(view: WebView, url: String) {
            view.loadUrl("javascript:RSApp.resize(document.body.scrollHeight)")
            super.onPageFinished(view, url)
        }

        /**
         * Each navigation URL is reported with the "_Post" suffix and handed to an external app;
         * returning true stops the WebView from navigating itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            if (url != null) {
                val bundle = CreateBundle("post_detail", GetLinkType(url) + "_Post", url)
                val guideType = menu?.url?.substring(0,1)
                if (guideType == "l") {
                    bundle.putString("guide_name","生活")
                }
                else {
                    bundle.putString("guide_name","消费")
                }

                tracker?.report("guides_link_click", bundle)
            }


            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            mContext.startActivity(intent)

            return true

        }
    }

    /**
     * Its methods are called from page JavaScript through the "RSApp" name set in
     * PostHolder.bindPost.
     */
    class WebAppInterface(private val mContext: Context, private val view: View) {

        /** Show a toast from the web page  */
        @JavascriptInterface
        fun showToast(toast: String) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
        }

        /**
         * WebView calls bridge methods on a background thread, which is why the layout change is
         * posted with runOnUiThread. The cast requires the context to be PostDetailActivity, and
         * any other context throws a ClassCastException. For example, a height of 600 CSS pixels
         * at density 2.0 becomes a row height of 1200 device pixels.
         */
        @JavascriptInterface
        fun resize(height: Float) {
            // convert from CSS pixels to device pixels since JavaScript is unaware of Android dpi
            val webHeightInt = (height * mContext.resources.displayMetrics.density).toInt()

            (mContext as PostDetailActivity).runOnUiThread {
                val layout = view.findViewById<LinearLayout>(R.id.post_content)
                val params = layout.layoutParams
                params.height = webHeightInt
                layout.layoutParams = params
                mContext.setLoadingData()

            }
        }

    }

    /********************************************************************************
     ***************************** IMPLEMENTATION ***********************************
     ********************************************************************************/


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType comes from getItemViewType, and any value it does not produce is rejected with
        // an exception.
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_TOP_ADS -> {
                val inflatedView = parent.inflate(R.layout.recyclerview_top_ads, false)
                viewHolder = TopAdsHolder(inflatedView, tracker)
            }
            TYPE_ITEM -> {
                val inflatedView = parent.inflate(R.layout.recyclerview_post_item, false)
                viewHolder = PostHolder(inflatedView, tracker)
            }
            TYPE_SCROLL_ADS -> {
                val inflatedView = parent.inflate(R.layout.recyclerview_scroll_ads, false)
                viewHolder = ScrollAdsHolder(inflatedView, tracker)
            }
            else -> {throw ClassCastException("Unknown viewType $viewType")}
        }

        return viewHolder
    }

    /**
     * Every top ad, post and scroll ad takes exactly one row.
     */
    override fun getItemCount() : Int {
        return posts.size + topAds.size + scrollAds.size
    }

    /**
     * The first topAds.size positions are top ads. After those, the position is shifted back by
     * the number of top ads and compared with each scroll ad's position field. For example, with
     * one top ad and a scroll ad at position 3, adapter position 4 becomes 3 and is a scroll ad.
     * Every other position is a post.
     */
    override fun getItemViewType(position: Int): Int {

        if(topAds.isNotEmpty() && position < topAds.size) {
            return TYPE_TOP_ADS
        }
        else {
            if (scrollAds.isNotEmpty()) {
                var mPosition = position
                if (topAds.isNotEmpty()) {
                    mPosition = position - topAds.size
                }
                for (a in scrollAds) {
                    // These print calls write to standard output and have no effect on the
                    // returned type.
                    print("TYPE: " + a.position + "-" + mPosition)
                    if (a.position == mPosition) {
                        print("TYPE_SCROLL_ADS")
                        return TYPE_SCROLL_ADS
                    }
                }

            }
        }

        return TYPE_ITEM
    }

    /**
     * Each branch reverses the index mapping used by getItemViewType for its own row kind; a
     * computed index outside its list leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopAdsHolder) {
            if (topAds.size > position) {
                val itemAds = topAds[position]
                holder.bindPost(itemAds, selectedMenu)
            }
        }
        else if (holder is PostHolder) {
            // Top ads are removed from the position first, and then one slot is removed for each
            // scroll ad placed before this row. For example, with one top ad and a scroll ad at 3,
            // adapter position 5 gives 4, then 3, which binds posts[3].
            var postPosition = position
            if (topAds.isNotEmpty()) {
                postPosition = position - topAds.size
            }

            val listPosition = postPosition
            if (scrollAds.isNotEmpty()) {
                for (a in scrollAds) {
                    if (a.position < listPosition && listPosition != 0) {
                        postPosition -= 1
                    }
                }
            }

            if (posts.size > postPosition) {
                val itemPost = posts[postPosition]
                holder.bindPost(itemPost, selectedMenu)
            }
        }
        else if (holder is ScrollAdsHolder) {
            // The position is shifted by the top ad count and matched against each ad's position
            // field; only the first matching ad is bound.
            var scrollAdsPos = position
            if (topAds.isNotEmpty()) {
                if (position != 0)
                    scrollAdsPos = position - topAds.size
            }
            for (a in scrollAds) {

                if (a.position == scrollAdsPos) {
                    holder.bindPost(a, selectedMenu)
                    return
                }
            }
        }

    }

}
