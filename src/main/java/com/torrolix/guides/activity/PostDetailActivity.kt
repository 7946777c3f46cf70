/*
 * Shows one guide post in a WebView. onCreate reads a Menu from the intent, opens a progress
 * dialog and asks PostRequester for page 1 of that menu's category. The requester answers through
 * the PostRequesterResponse callbacks. receivedContent moves to the UI thread, where initWebView
 * wraps the HTML in a styled page, with colours taken from the menu's link value, and loads it.
 * The dialog closes when loading reaches 100, on failure, or when onFinish reports the current
 * page. WebAppInterface is exposed to page script as androidObject and turns clicks and
 * impressions into analytics events, each labelled by the first character of the menu url.
 */
package com.torrolix.guides.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.torrolix.guides.BaseActivity
import com.torrolix.guides.R
import com.torrolix.guides.event.PostChangePageEvent
import com.torrolix.guides.pojo.Ads
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.pojo.Post
import com.torrolix.guides.pojo.TopAds
import com.torrolix.guides.requester.PostRequester
import com.torrolix.guides.requester.report
import com.torrolix.guides.util.RouteUtils
import com.torrolix.guides.widget.CustomWebView

import java.io.IOException

import org.greenrobot.eventbus.EventBus

class PostDetailActivity : BaseActivity(), PostRequester.PostRequesterResponse {

    private var postsList: ArrayList<Post> = arrayListOf()
    private var topAdsList: ArrayList<TopAds> = arrayListOf()
    private var receivedAdsList: ArrayList<Ads> = arrayListOf()
    private var scrollAdsList: ArrayList<Ads> = arrayListOf()
    private var directList: ArrayList<String> = arrayListOf()

    private var dialog: ProgressDialog? = null
    private lateinit var backButton: ImageButton
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var postRequester: PostRequester
    /**
     * Category sent with every post request. It is set from the menu url in onCreate, so
     * requestPost must not run before that assignment.
     */
    private lateinit var cate: String
    /**
     * Page currently asked for. onFinish dismisses the dialog only when the finished page equals
     * this value.
     */
    private var requestPage: Int = 1
    /**
     * onStart looks up key 1 here. Nothing in this class adds entries, so the page-change event is
     * posted on every start.
     */
    private val fragmentMap: HashMap<Int, Fragment> = HashMap()
    private var actionbar_share:ImageButton? = null
    private val postMap = HashMap<Int, Post>()
    private var currentShowPage: Int = -1

    private fun getFirstItemPosition(): Int {
        return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private fun getLastItemPosition(): Int {
        return linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    private fun getFirstVisibleItemPosition(): Int {
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    private fun getLastVisibleItemPosition(): Int {
        return linearLayoutManager.findLastVisibleItemPosition();
    }

    private var selectedMenu: Menu? = null
    private lateinit var web_view_content: CustomWebView

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate so the flag is already in place when BaseActivity's own
        // onCreate runs.
        isShowInterAds = true

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_detail)

        Log.e("activityName",this.localClassName)

        // Shown at once. It is dismissed by onProgressChanged at 100, onFail, onFinish for the
        // current page, an IOException in requestPost, or onDestroy.
        dialog = ProgressDialog.show(this, "加载中", "正在加载，请稍后")
        backButton = findViewById(R.id.actionbar_back)
        backButton.setOnClickListener {
            onBackPressed()
        }

        // The Menu under MENU_KEY supplies the category (url), the CSS colour (link) and the
        // analytics labels (url and text).
        selectedMenu = intent.getSerializableExtra(MENU_KEY) as Menu
        if (selectedMenu == null) return
        // toString on a nullable value gives the text "null" when url is null, so cate is never a
        // Kotlin null.
        cate = selectedMenu?.url.toString()
        requestPage = 1

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics?.setCurrentScreen(this, "post_detail", null)

        web_view_content = findViewById(R.id.web_view_content)

        // The activity is passed as the callback target, so every requester result comes back
        // through the overrides below.
        postRequester = PostRequester(this)

        requestPost(requestPage)
    }



    /**
     * Clears the requester's loading flag if it is set, so a later request is not held back by a
     * stale flag.
     */
    fun setLoadingData(){
        if(postRequester.isLoadingData){
            postRequester.isLoadingData = false
        }
    }

    override fun onStart() {
        super.onStart()
        if (fragmentMap[1] == null) {
            // The event goes to EventBus's default bus with page 1, for whichever subscribers
            // handle page changes.
            EventBus.getDefault().post(PostChangePageEvent(1))
        }
    }

    /**
     * 请求动态列表
     *
     * @param page 当前页数
     */
    private fun requestPost(page: Int) {
        // Only IOException is caught here; it just closes the dialog. Any other exception
        // propagates to the caller.
        try {
            postRequester.getPost(cate, page.toString(), mFirebaseAnalytics)
        } catch (e: IOException) {
            dialog?.dismiss()
            e.printStackTrace()
        }

    }

    /**
     * 当接收到广告消息的时候触发的事件
     *
     * @param page     页码
     * @param adsList  接收的广告消息
     */
    override fun receivedAds(page: Int, adsList: ArrayList<Ads>) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up here.
        this@PostDetailActivity.receivedAdsList = adsList
    }

    /**
     * 当接收到direct信息的时候触发的事件
     *
     * @param directList    接收的direct信息
     */
    override fun receivedDirect(directList: ArrayList<String>) {
        // Unlike receivedAds, this copies the entries into the activity's own list, so the
        // caller's list can change without affecting it.
        this@PostDetailActivity.directList.clear()
        this@PostDetailActivity.directList.addAll(directList)
    }

    override fun receivedContent(content: String) {
        // WebView must be touched on the UI thread, and this callback may arrive on another
        // thread.
        runOnUiThread {
            initWebView(content)
        }
    }

    /**
     * WebView属性设置
     */
    private fun initWebView(content:String) {
        val webSettings = web_view_content.settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 mixed content is blocked by default. Compatibility mode lets some
            // non-HTTPS subresources, such as images, load.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setAppCacheEnabled(true)
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true

        web_view_content.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress of 100 means the page finished loading, which ends the loading dialog
                // started in onCreate.
                if (newProgress == 100) {
                    dialog?.dismiss()
                }
            }
        }
        web_view_content.webViewClient = object : WebViewClient() {

            // Every navigation from inside the page is handed to RouteUtils.openBrowser. Returning
            // true stops the WebView from loading it, so the view keeps showing the injected HTML.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                RouteUtils.openBrowser(this@PostDetailActivity,url)
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                val builder = AlertDialog.Builder(this@PostDetailActivity)
                builder.setMessage("ssl证书验证失败")
                builder.setPositiveButton("继续",
                        DialogInterface.OnClickListener { dialog, which -> handler.cancel() })
                builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which -> handler.cancel() })
                // Reacts to Back only on ACTION_UP, so a single press is handled once. Returning
                // true consumes the key so the dialog's default Back handling does not also run.
                builder.setOnKeyListener(
                        DialogInterface.OnKeyListener { dialog, keyCode, event ->
                            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                handler.cancel()
                                dialog.dismiss()
                                return@OnKeyListener true
                            }
                            false
                        })
                val dialog = builder.create()
                dialog.show()
            }

        }

        // The non-null assertion relies on mFirebaseAnalytics being set in onCreate before the
        // request that leads here. Page script calls these methods as androidObject.name(...).
        web_view_content.addJavascriptInterface(WebAppInterface(this,selectedMenu,mFirebaseAnalytics!!), "androidObject")


        //<h2> <h3> <h4>
        var  link: String? = selectedMenu?.link



        var head="<html>"+"<head>"
        // The child stylesheet's version comes from PostRequester.style_version, with a fixed
        // fallback when that is null.
        head += "<link rel=\"stylesheet\" id=\"bootstrap-css\" href=\"https://apps.guides.example/wp-content/themes/hestia/assets/bootstrap/css/bootstrap.min.css?ver=1.0.2\" type=\"text/css\" media=\"all\">" +
                "<link rel=\"stylesheet\" id=\"hestia_style-css\" href=\"https://apps.guides.example/wp-content/themes/hestia-child/style.css?ver="+ (PostRequester.style_version ?: "3.0.1")+"\" type=\"text/css\" media=\"all\">"
        head += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
        head += "<style> "
        head += "body {" +" font-family: 'HelveticaNeue';"+" line-height: 1.5;"+"}"
        head += "a" +" { color:#"+link+";"+"text-decoration:none; }"+ "a:link" +" { color: #"+link+";"+"text-decoration:none; } " +
                "a:visited" +" { color: #"+link+";"+"text-decoration:none; } "

        // Uses the same colour for h2 borders and shadows, h3 underlines, h4 left borders and
        // button backgrounds, so the whole post follows the menu's colour.
        head += "h2"+", .single-post .blog-post .section-text h2 " +" { border: 2px solid #"+link+";"+
                "box-shadow: 5px 10px #"+link+"; } " +"h3 span::after"+", .single-post .blog-post .section-text h3 span::after" +
                " { border-bottom: 6px solid #"+link+";"+"}" +".entry-content h4"+", .single-post .blog-post .section-text h4" +
                " {border-left: 6px solid #"+link+";"+"}"+".wp-block-button > a, .wp-block-button .wp-block-button__link" +" { background-color: #"+link+";"+" color: #fff;}"
        head += ".top-row-table > table > tbody > tr:first-child > td { background-color: #"+link+";}"+".top-table > table > tbody > tr:first-child > td, .top-table > table > tbody > tr > td:first-child " +
                " { background-color: #"+link+";}"+".color-table > table > tbody > tr > td:first-child" +" { background-color: #"+link+";}"
        head += ".text-list li { border-left: 16px solid #"+link+"; }"

        //隐藏iOS的内容
        head += ".app-ios { display:none;}"
        head += "</style></head>"
        // The entry-content wrapper makes the ".entry-content h4" rule apply to the inserted
        // content.
        head += "<body class=\"bg-rs\">"+ "<div class=\"entry-content\">"
        // The content is inserted as-is, without escaping, so its markup is rendered directly.
        head += content
        head += "</div></body></html>"


        // The base URL and history URL are empty, so relative URLs in the content have no base.
        // The stylesheets work because their URLs are absolute.
        web_view_content.loadDataWithBaseURL("", head, "text/html", "UTF-8", "")

    }

    /**
     * 请求出现错误时候出现的错误的回调方法
     *
     * @param page 页码
     */
    override fun onFail(page: Int) {
        // Switches to the UI thread because the dialog and the Toast need it.
        runOnUiThread {
            dialog?.dismiss()
            Toast.makeText(this@PostDetailActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 请求结束之后的动作
     *
     * @param page 页码
     */
    override fun onFinish(page: Int) {
        // A page that finishes but is no longer the requested one does not close the dialog of the
        // current request.
        if (page == requestPage) {
            dialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
     }



    /**
     * 当接收到动态的时候触发的事件
     *
     * @param page     页数
     * @param newPost  接收的动态
     */
    override fun receivedNewPost(page: Int, newPost: Post) {

    }

    /**
     * Every bridge method builds a Bundle and sends it through report under its own event name.
     * The guide type is the first character of menu.url: "l" selects the first label, any other
     * value selects the second, and so does a null menu or url.
     */
    class WebAppInterface (private val mContext: Context,private val menu: Menu?,private val mFirebaseAnalytics: FirebaseAnalytics) {

        @JavascriptInterface
        fun linkclick(linkClickItem:String,linkClickText:String){
            val bundle = Bundle()

            // For example, a url starting with "l" and a menu text "A" give the section "生活_A".
            val guideType = menu?.url?.substring(0,1)
            if(guideType == "l"){
                bundle.putString("link_click_section","生活_"+menu?.text)
            }else{
                bundle.putString("link_click_section","消费_"+menu?.text)
            }

            bundle.putString("link_click_item", linkClickItem)
            bundle.putString("link_click_text", linkClickText)

            if(guideType == "l"){
                bundle.putString("guide_name","生活")
            }else{
                bundle.putString("guide_name","消费")
            }

            report(mFirebaseAnalytics,"guides_link_click",bundle)
        }

        @JavascriptInterface
        fun adsclick(ads_click_item:String){
            val bundle = Bundle()
            bundle.putString("ads_click_item", ads_click_item)

            val guideType = menu?.url?.substring(0,1)

            if(guideType == "l"){
                bundle.putString("guide_name","生活")
            }else{
                bundle.putString("guide_name","消费")
            }

            report(mFirebaseAnalytics,"guides_ads_click",bundle)
        }

        @JavascriptInterface
        fun adsimpression(ads_impression_item:String){
            val bundle = Bundle()
            bundle.putString("ads_impression_item", ads_impression_item)

            val guideType = menu?.url?.substring(0,1)

            if(guideType == "l"){
                bundle.putString("guide_name","生活")
            }else{
                bundle.putString("guide_name","消费")
            }

            report(mFirebaseAnalytics,"guides_ads_impression",bundle)
        }

        @JavascriptInterface
        fun menuclick(menu_text:String){
            val bundle = Bundle()
            bundle.putString("menu_click_item", menu_text)

            val guideType = menu?.url?.substring(0,1)


            if(guideType == "l"){
                bundle.putString("guide_name","生活")
            }else{
                bundle.putString("guide_name","消费")
            }


            // Falls back to an empty string when the menu or its text is null, unlike the section
            // label in linkclick.
            bundle.putString("menu_name", menu?.text ?: "")

            report(mFirebaseAnalytics,"guides_post_menu_click",bundle)
        }

        @JavascriptInterface
        fun showToast(toast: String) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
        }

    }

    companion object   {
        /**
         * Intent extra key that onCreate uses to read the Menu.
         */
        private var MENU_KEY = "MENU"
    }
}
