/*
 * Tests what other screens rely on. It covers AdsRequester filling RSConstants.RS_Ads from
 * top_lists.json, PostRecyclerAdapter's order of top ads, posts and scroll ads, RSAdsScaleType's
 * parallax, and DirectAdapter's numbered rows. Each adapter is hosted in a RecyclerView set as the
 * content of an opened PostDetailActivity, so its rows are really bound and measured, and the
 * h1600dp screen lets a short list be laid out at once. RS_Ads is a shared global, so it is
 * cleared before each test.
 */
package com.torrolix.guides

import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.imageUri
import com.torrolix.guides.Host.notFirstStart
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.Host.texts
import com.torrolix.guides.Host.waitFor
import com.torrolix.guides.activity.LaunchActivity
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.adapter.DirectAdapter
import com.torrolix.guides.adapter.PostRecyclerAdapter
import com.torrolix.guides.pojo.Ads
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.pojo.Post
import com.torrolix.guides.pojo.TopAds
import com.torrolix.guides.requester.AdsRequester
import com.torrolix.guides.util.RSAdsScaleType
import com.torrolix.guides.util.RSConstants
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.api.ApiStandIn

/** What the app offers its callers: top ads, and the post and direct adapters. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CallersTest {
    private val menu = Menu(JSONArray(RSConstants.RS_Life_Guides).getJSONObject(0))

    @Before
    fun clearTopAds() = RSConstants.RS_Ads.clear()

    /**
     * Runs getAds from a launch screen that is not a first start, so it ends by starting
     * MainActivity instead of the welcome screen. Waiting for that start is how the test knows the
     * request has finished, whatever its outcome.
     */
    private fun getAds(vararg data: Pair<String, String>, reachable: Boolean = true) {
        serve(*data)
        if (!reachable) ApiStandIn.stop()
        notFirstStart()
        AdsRequester(open(LaunchActivity::class.java)).getAds("320", "470")
        // receivedData opens home at once (the launch screen's own 2 s have not passed)
        waitFor("receivedData") { shadowOf(app).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun getAdsKeepsTheFirstTopAdOfEachGuideMenu() {
        // Two posts share lvisa, and only post 1, the first of them, is kept for it, while lstudy
        // comes from post 2. The result is in type order, not in the order of the posts.
        getAds("top_lists.json" to """{"posts":[
            {"id":1,"types":["lvisa","sfood"],"title":"A","image":"https://a.example/a.png","website":"https://a.example/"},
            {"id":2,"types":["lvisa","lstudy"],"title":"B"}]}""")
        assertEquals(listOf("lstudy:2", "lvisa:1", "sfood:1"), RSConstants.RS_Ads.map { "${it.type}:${it.id}" })
    }

    @Test
    fun getAdsAnswersOnANotOkStatusABadAnswerAndAnUnreachableServerWithoutAds() {
        // Each call is a whole request: with no file the answer is not OK, text that is not JSON
        // is a bad answer, and a stopped server gives no answer. None of the three may add ads.
        getAds()
        getAds("top_lists.json" to "not json")
        getAds(reachable = false)
        assertTrue(RSConstants.RS_Ads.isEmpty())
    }

    private fun host(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = open(PostDetailActivity::class.java, Intent(app, PostDetailActivity::class.java).putExtra("MENU", menu))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        settle()
        return list
    }

    /**
     * A minimal post whose page is the number the row shows, so page 1 is shown as "01".
     */
    private fun post(id: Int, page: Int) = Post(JSONObject(mapOf("id" to id, "type" to "post", "title" to "Post $id", "content" to "<p>Body $id</p>"))).apply { this.page = page }

    @Test
    fun postAdapterShowsTheTopAdThenPostsAroundTheScrollAds() {
        val top = TopAds(Ads(JSONObject("""{"id":7,"title":"Top","image":"https://ads.example/top.png","website":"https://ads.example/"}""")), "lpreparation")
        val scroll = Ads(JSONObject("""{"id":8,"title":"Scroll","image":"https://ads.example/scroll.png","position":1}"""))
        // With one top ad and one scroll ad at position 1, the rows run top ad, post 1, scroll ad,
        // post 2.
        val list = host(PostRecyclerAdapter(arrayListOf(post(1, 1), post(2, 2)), arrayListOf(top), arrayListOf(scroll), menu, null))
        val rows = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("https://ads.example/top.png", imageUri(rows[0].findViewById(R.id.img_top_ads)))
        assertEquals(listOf("01", "Post 1"), texts(rows[1]))
        assertEquals("https://ads.example/scroll.png", imageUri(rows[2].findViewById(R.id.img_ads)))
        assertEquals(listOf("02", "Post 2"), texts(rows[3]))

        val web = rows[3].findViewById<WebView>(R.id.web_view)
        // The post body is loaded as Base64 data, so it is decoded before the check.
        assertTrue(String(android.util.Base64.decode(shadowOf(web).lastLoadData.data, 0)).contains("<p>Body 2</p>"))
        (shadowOf(web).getJavascriptInterface("RSApp") as PostRecyclerAdapter.WebAppInterface).resize(123f)
        settle()
        assertEquals(123, rows[3].findViewById<View>(R.id.post_content).layoutParams.height)

        // setDy gives the holder a scroll offset and the parent height, and the check reads back
        // the shift that the scale type then applies.
        val holder = list.findViewHolderForAdapterPosition(2) as PostRecyclerAdapter.ScrollAdsHolder
        holder.setDy(100, 600) // the row is 200 high
        val type = rows[2].findViewById<SimpleDraweeView>(R.id.img_ads).hierarchy.actualImageScaleType
        assertEquals(-100f, transformY(type as RSAdsScaleType, 600), 0.01f) // (600 - 1000) x 100 / (600 - 200)
    }

    @Test
    fun postAdapterShowsEveryTopAdAndThePostsAfterScrollAdsInARow() {
        val tops = (1..2).map { TopAds(Ads(JSONObject("""{"id":$it,"title":"Top","image":"https://ads.example/top$it.png"}""")), "lpreparation") }
        val scrolls = (1..2).map { Ads(JSONObject("""{"id":${it + 2},"title":"Scroll","image":"https://ads.example/scroll.png","position":$it}""")) }
        // With two top ads and two scroll ads the rows run top 1, top 2, post 1, both scroll ads,
        // then posts 2 and 3, which puts post 2 at row 5 and post 3 at row 6.
        val list = host(PostRecyclerAdapter(arrayListOf(post(1, 1), post(2, 2), post(3, 3)), ArrayList(tops), ArrayList(scrolls), menu, null))
        // Scrolling first makes sure the row is bound even when it lies below the first screen.
        val row = { p: Int -> list.scrollToPosition(p); settle(); list.findViewHolderForAdapterPosition(p)!!.itemView }
        assertEquals("https://ads.example/top2.png", imageUri(row(1).findViewById(R.id.img_top_ads)))
        assertEquals(listOf("01", "Post 1"), texts(row(2)))
        assertEquals(listOf("02", "Post 2"), texts(row(5)))
        assertEquals(listOf("03", "Post 3"), texts(row(6)))
    }

    /** Where the parallax puts a 1000 px high image (after scaling) in a parent of the given height. */
    private fun transformY(type: RSAdsScaleType, parentHeight: Int): Float {
        // A 500 by 500 image in a 1000-wide parent is scaled by 2 to fill the width. That makes it
        // 1000 high, which is 400 more than a 600 px parent.
        val values = FloatArray(9)
        type.getTransform(Matrix(), Rect(0, 0, 1000, parentHeight), 500, 500, 0f, 0f).getValues(values)
        // The scale is asserted so that the returned y shift always refers to the same 1000 px
        // image.
        assertEquals(2f, values[Matrix.MSCALE_X], 0f)
        return values[Matrix.MTRANS_Y]
    }

    @Test
    fun parallaxMovesTheImageFromTopToBottomWithTheFactor() {
        val type = RSAdsScaleType()
        // The default factor leaves the image at the top. Factor 1 moves it up by the whole
        // overflow, 600 minus 1000, which gives -400.
        assertEquals(0f, transformY(type, 600), 0f)
        type.setParallaxFactor(1f)
        assertEquals(-400f, transformY(type, 600), 0.01f)
    }

    @Test
    fun directAdapterNumbersItsRowsAndReportsTheTappedOne() {
        var tapped = -1
        // The click lambda receives the adapter position, so tapping the tenth row reports 9.
        val list = host(DirectAdapter(ArrayList((1..10).map { "Part $it" })) { tapped = it })
        val row = { p: Int -> list.findViewHolderForAdapterPosition(p)!!.itemView }
        // Each number is the position plus one, padded to two digits and followed by a dot, so 1
        // gives "01." and 10 stays "10.".
        assertEquals(listOf("01.", "Part 1"), texts(row(0)))
        assertEquals(listOf("10.", "Part 10"), texts(row(9)))
        row(9).findViewById<View>(R.id.parent_cl).performClick()
        assertEquals(9, tapped)
    }
}
