package com.torrolix.guides

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.torrolix.guides.Host.analytics
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.Host.waitFor
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.util.RSConstants
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiStandIn

/** An article from the API, in the WebView. */
@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    /**
     * This is the first entry of RS_Life_Guides; the tests below expect its article from
     * cates/lpreparation.json and its analytics section as 生活_准备篇.
     */
    private val preparation = Menu(JSONArray(RSConstants.RS_Life_Guides).getJSONObject(0))

    private fun openArticle(): PostDetailActivity = open(PostDetailActivity::class.java,
        Intent(app, PostDetailActivity::class.java).putExtra("MENU", preparation))

    /**
     * Reads the newest ProgressDialog, so the result only means something once the activity has
     * shown its loading dialog.
     */
    private fun loading() = ShadowProgressDialog.getLatestDialog().isShowing

    private fun webView(article: PostDetailActivity) = article.findViewById<WebView>(R.id.web_view_content)

    @Test
    fun showsTheArticleWithTheMenusLinkColourAndTheServersStyleVersion() {
        // The answer's style_version should end up in the stylesheet's query string, and its
        // content should be wrapped in the entry-content div.
        serve("cates/lpreparation.json" to """{"style_version":"4.5.6","content":"<p>Bring your <a href='https://www.gov.uk/'>passport</a></p>"}""")
        val article = openArticle()
        assertEquals("正在加载，请稍后", shadowOf(ShadowProgressDialog.getLatestDialog() as ProgressDialog).message)
        waitFor("the article") { shadowOf(webView(article)).lastLoadDataWithBaseURL != null }
        val html = shadowOf(webView(article)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<div class=\"entry-content\"><p>Bring your <a href='https://www.gov.uk/'>passport</a></p></div>"))
        // #00A541 is the menu's link colour, and it reaches the page as a CSS rule for links.
        assertTrue(html.contains("a { color:#00A541;"))
        assertTrue(html.contains("hestia-child/style.css?ver=4.5.6"))
        waitFor("the loading dialog to close") { !loading() }

        // Calling the WebViewClient directly stands in for a tap on the link inside the page.
        shadowOf(webView(article)).webViewClient.shouldOverrideUrlLoading(webView(article), "https://www.gov.uk/")
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.gov.uk/", browser.dataString)

        // a page part whose certificate fails is not loaded, even when the user taps 继续
        var proceeded = false
        // The handler only records a call to proceed, so the test can tell whether pressing the
        // dialog's positive button let that page part load.
        val handler = object : SslErrorHandler() { override fun proceed() { proceeded = true } }
        shadowOf(webView(article)).webViewClient.onReceivedSslError(webView(article), handler,
            SslError(SslError.SSL_UNTRUSTED, HeldCertificate.Builder().build().certificate, "https://apps.guides.example/style.css"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted to the main thread before proceeded is checked.
        settle()
        assertFalse(proceeded)
    }

    @Test
    fun thePagesCallsReportOrToast() {
        serve("cates/lpreparation.json" to """{"content":"<p>x</p>"}""")
        val article = openArticle()
        waitFor("the article") { shadowOf(webView(article)).lastLoadDataWithBaseURL != null }
        // androidObject is the name the page's scripts use for the bridge, and calling its methods
        // here stands in for calls from those scripts.
        val page = shadowOf(webView(article)).getJavascriptInterface("androidObject") as PostDetailActivity.WebAppInterface
        page.linkclick("visa", "签证申请")
        page.adsclick("banner-1")
        page.adsimpression("banner-1")
        page.menuclick("材料")
        // Each bridge call becomes a FirebaseAnalytics event whose bundle carries the names; the
        // section joins guide and menu, giving 生活_准备篇.
        assertTrue(analytics().any { it.startsWith("event guides_link_click") && it.contains("link_click_section=生活_准备篇") && it.contains("link_click_text=签证申请") })
        assertTrue(analytics().any { it.startsWith("event guides_ads_click") && it.contains("ads_click_item=banner-1") && it.contains("guide_name=生活") })
        assertTrue(analytics().any { it.startsWith("event guides_ads_impression") && it.contains("ads_impression_item=banner-1") })
        assertTrue(analytics().any { it.startsWith("event guides_post_menu_click") && it.contains("menu_name=准备篇") })
        page.showToast("已复制")
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCateTheServerDoesNotHoldShowsTheFailureAndClosesTheDialog() {
        // Nothing is served, so the cate request finds no file; the app must show the failure
        // toast and also dismiss the loading dialog.
        serve()
        openArticle()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "请求失败，请重试" }
        assertFalse(loading())
    }

    @Test
    fun anUnreachableServerShowsTheFailure() {
        serve()
        ApiStandIn.stop()
        openArticle()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "请求失败，请重试" }
        assertFalse(loading())
    }

    @Test
    fun anAnswerWithoutContentShowsTheFailure() {
        // A valid JSON answer without content also counts as a failure, and nothing is loaded into
        // the WebView.
        serve("cates/lpreparation.json" to """{"style_version":"4.5.6"}""")
        val article = openArticle()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "请求失败，请重试" }
        assertEquals(null, shadowOf(webView(article)).lastLoadDataWithBaseURL)
    }
}
