/*
 * Drives StyleDetailActivity for one style list at a time. Each test first serves a
 * cates/<url>.json file of "posts" and "ads" built by item() and data(). openList finds the Menu
 * with that url in the bundled style items, opens the activity and waits for the expected row
 * count. Rows are reached by scrolling to them, and paging is driven by scrolling to the end. Some
 * tests rewrite the data file partway through to show what a later page request receives.
 */
package com.torrolix.guides

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.torrolix.guides.Host.analytics
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.imageUri
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.Host.texts
import com.torrolix.guides.Host.waitFor
import com.torrolix.guides.activity.StyleDetailActivity
import com.torrolix.guides.pojo.Lifestyle
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.requester.StyleRequester
import com.torrolix.guides.util.RSConstants
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiStandIn

/** The style lists, one adapter for each kind of menu. */
@RunWith(RobolectricTestRunner::class)
class StyleListTest {
    private lateinit var list: RecyclerView

    /**
     * Each item is a post with id, title "Item i" and content "About i". The extra pairs come last
     * in mapOf, so they override those keys, as item(0, "title" to "Top") does.
     */
    private fun item(i: Int, vararg fields: Pair<String, Any>) =
        JSONObject(mapOf("id" to i, "type" to "post", "title" to "Item $i", "content" to "About $i", *fields))

    private fun data(posts: List<JSONObject>, ads: List<JSONObject> = emptyList()) =
        JSONObject().put("posts", JSONArray(posts)).put("ads", JSONArray(ads)).toString()

    private fun openList(url: String, rows: Int): StyleDetailActivity {
        // Flattens the nested arrays of style item sections into one list. single fails if no
        // item, or more than one, carries the url.
        val menu = JSONArray(RSConstants.RS_Style_Items).let { sections ->
            (0 until sections.length()).flatMap { s -> (0 until sections.getJSONArray(s).length()).map { sections.getJSONArray(s).getJSONObject(it) } }
        }.map { Menu(it, true) }.single { it.url == url }
        val activity = open(StyleDetailActivity::class.java, Intent(app, StyleDetailActivity::class.java).putExtra("MENU", menu))
        list = activity.findViewById(R.id.list_posts)
        // The first page arrives asynchronously, so the row count is awaited rather than asserted.
        waitFor("$rows rows") { list.adapter!!.itemCount == rows }
        return activity
    }

    private fun row(position: Int): View {
        // A holder only exists for a laid-out row. Scrolling and settling lays it out, and the !!
        // fails if it still isn't.
        list.scrollToPosition(position)
        settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Binds the holder of one row again for another row, as the list does when it reuses a holder. */
    @Suppress("UNCHECKED_CAST")
    private fun rebind(from: Int, to: Int): View {
        // bindViewHolder is called on the adapter with its holder type erased, hence the cast.
        // Binding one row's holder for another row shows whether the adapter clears what the
        // earlier binding set.
        val holder = list.getChildViewHolder(row(from))
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, to)
        return holder.itemView
    }

    /** Counts the rows the adapter announces as inserted from now on. */
    private fun announced(): () -> Int {
        var rows = 0
        // Only insertions notified after registration are counted. Removals and changes are
        // ignored.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rows += itemCount }
        })
        return { rows }
    }

    private fun titles() = (0 until list.adapter!!.itemCount).map { texts(row(it)).first() }

    private fun scrollToEnd() {
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        // Gives the smooth scroll time on the paused clock to reach the last row, which is what
        // asks for the next page.
        settle(2000)
    }

    private fun image(row: View, id: Int) = shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId

    private fun tapOpens(button: View, url: String) {
        button.performClick()
        // The started activity is read right after performClick with no settle, so the click must
        // start it directly.
        assertEquals(url, shadowOf(app).nextStartedActivity.dataString)
        assertTrue(analytics().any { it.startsWith("event guides_link_click") && it.contains("guide_name=消费") })
    }

    @Test
    fun foodListPagesByFiveWithItsTopListedAdFirstAndStopsAfterAShortPage() {
        // Item 3 costs 3 * 0.5 = 1.5, shown as one full price mark, one half and two empty marks.
        // Only item 3 has a booking link, and only item 2 has an image.
        val posts = (1..7).map { item(it, "price" to it * 0.5, "website" to "https://food$it.example/", "reserve" to if (it == 3) "https://book3.example/" else "",
            "image" to if (it == 2) "https://img.example/2.png" else "") } + item(8, "retail_address" to "8 Oxford Street")
        // The file holds 8 posts, items 1–7 and item 8 with a retail address, plus one top-listed
        // ad.
        serve("cates/sfaisa.json" to data(posts.take(7) + posts.last(), listOf(item(0, "title" to "Top", "price" to 4))))
        // The first page of 5 posts plus the "Top" ad in front of them makes 6 rows, so item n
        // sits at row n.
        val activity = openList("sfaisa", 6)
        assertEquals(listOf("Item 1", "Item 2", "Item 3", "Item 4", "Item 5"), titles().drop(1))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.img_ads).visibility)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.img_ads).visibility)
        assertEquals(listOf(R.drawable.ic_one_price, R.drawable.ic_half_price, R.drawable.ic_no_price, R.drawable.ic_no_price),
            listOf(R.id.img_price_1, R.id.img_price_2, R.id.img_price_3, R.id.img_price_4).map { image(row(3), it) })
        // Row 3 is item 3, the only item with a reserve link.
        assertEquals(View.VISIBLE, row(3).findViewById<View>(R.id.btn_booking_link).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.btn_booking_link).visibility)
        assertTrue(row(4).findViewById<ViewGroup>(R.id.ad_fl).getChildAt(0) is AdView)
        assertTrue(analytics().any { it.startsWith("event post_view") && it.contains("action=page1-4") && it.contains("content=Item 5") })
        assertTrue(analytics().any { it.startsWith("event guides_ads_impression") && it.contains("action=Ads_TopListed") && it.contains("content=Top") })

        val inserted = announced()
        scrollToEnd()
        // The second page holds items 6–8, 3 rows, for 9 in all. The observer counts exactly those
        // 3.
        waitFor("the second page") { list.adapter!!.itemCount == 9 }
        assertEquals(3, inserted())
        assertEquals(listOf("Top", "Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7", "Item 8"), titles())
        assertEquals(listOf("8 Oxford Street"), texts(row(8)).filter { it.contains("Oxford") })

        // the second page held 3 of 5: the list has ended, even if the server has more now
        File(ApiStandIn.dataDir, "cates/sfaisa.json").writeText(data(posts + posts))
        scrollToEnd()
        settle(500)
        // The count stays at 9 although the rewritten file now holds 16 posts.
        assertEquals(9, list.adapter!!.itemCount)

        tapOpens(row(3).findViewById<Button>(R.id.btn_booking_link), "https://book3.example/")

        // a holder bound again keeps its banner at its own row and no image at a row without one
        assertTrue(rebind(4, 4).findViewById<ViewGroup>(R.id.ad_fl).getChildAt(0) is AdView)
        assertEquals("https://img.example/2.png", imageUri(row(2).findViewById(R.id.img_food)))
        // Item 3 has no image, so row 2's holder bound for row 3 must not still show item 2's
        // image.
        assertNotEquals("https://img.example/2.png", imageUri(rebind(2, 3).findViewById(R.id.img_food)))
        // Handing the activity two more ads announces 2 more inserted rows, taking the count from
        // 3 to 5.
        activity.receivedAds(arrayListOf(Lifestyle(item(20)), Lifestyle(item(21))))
        settle()
        assertEquals(5, inserted())
    }

    @Test
    fun shoppingListMarksRetailAndChinaDeliveryAndOpensItsLink() {
        // Item 1 has retails and item 2 has china delivery. Item 3 has an empty image. Six posts
        // make a full page of 5 and then a page of 1.
        serve("cates/ssluxury.json" to data((1..6).map { item(it, "website" to "https://brand$it.example/", "retails" to (it == 1), "china_delivery" to (it == 2), "image" to if (it == 3) "" else "https://img.example/$it.png") },
            listOf(item(0, "title" to "Top", "website" to "https://top.example/"))))
        openList("ssluxury", 6)
        assertEquals(listOf("Top", "Item 1", "Item 2", "Item 3", "Item 4", "Item 5"), titles())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.img_ads).visibility)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.txt_retails, R.id.txt_china).map { row(1).findViewById<View>(it).visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.txt_retails, R.id.txt_china).map { row(2).findViewById<View>(it).visibility })
        assertEquals("https://img.example/2.png", imageUri(row(2).findViewById(R.id.img_shopping)))
        val banner = row(4).findViewById<ViewGroup>(R.id.ad_fl)
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(banner.getChildAt(0) is AdView)
        assertTrue(rebind(4, 4).findViewById<ViewGroup>(R.id.ad_fl).getChildAt(0) is AdView)
        assertNotEquals("https://img.example/2.png", imageUri(rebind(2, 3).findViewById(R.id.img_shopping)))
        // rebind(2, 3) left row 2's holder showing item 3. Binding it back to 2 makes the link
        // tapped at the end belong to item 2.
        rebind(2, 2)
        scrollToEnd()
        // Item 6, alone on page 2, brings the 6 rows to 7.
        waitFor("the second page") { list.adapter!!.itemCount == 7 }
        assertEquals("Item 6", texts(row(6)).first())
        tapOpens(row(2).findViewById<Button>(R.id.btn_link), "https://brand2.example/")
    }

    @Test
    fun aListEndingOnAFullPageTakesTheEmptyPageAfterItAndAsksAgain() {
        serve("cates/stlondon.json" to data((1..5).map { item(it) }))
        val activity = openList("stlondon", 5)
        // Reads the activity's private fields by reflection, by name.
        val field = { name: String -> StyleDetailActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) }
        scrollToEnd()
        // After a first page of exactly 5 and a scroll to the end, the page field reads 3. The
        // assertion message reads this as page 2 having been asked for.
        assertEquals("page 2 asked for", 3, field("page"))
        // Page 2 of 5 posts is empty. Waiting until loading stops ensures that empty answer was
        // taken before the file grows.
        waitFor("the empty page") { !(field("styleRequester") as StyleRequester).isLoadingData }
        File(ApiStandIn.dataDir, "cates/stlondon.json").writeText(data((1..15).map { item(it) }))
        scrollToEnd()
        // With 15 posts served, scrolling again brings 5 more: 5 + 5 = 10 rows.
        waitFor("the third page") { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun travelListLabelsItsLinkButtonByTheLinksHost() {
        serve("cates/stlondon.json" to data(listOf(item(1, "website" to "https://eye.example/", "rs_link" to "https://travelguide.example/eye"),
            item(2, "rs_link" to "https://booking.example/tower"), item(3))))
        openList("stlondon", 3)
        // Item 1 has both a website and a detail link, so two buttons follow its title and
        // content. Item 3 has neither and shows no button.
        assertEquals(listOf("Item 1", "About 1", "官方网站", "详细介绍"), texts(row(0)))
        assertEquals(listOf("Item 2", "About 2", "预定链接"), texts(row(1)))
        assertEquals(listOf("Item 3", "About 3"), texts(row(2)))
        tapOpens(row(1).findViewById<Button>(R.id.btn_rs_link), "https://booking.example/tower")
    }

    @Test
    fun independentTravelListOpensAnItemsLinkOnTap() {
        // Only item 1 has a link, and it is opened by tapping the whole row rather than a button.
        serve("cates/stuk.json" to data(listOf(item(1, "rs_link" to "https://travelguide.example/bath"), item(2))))
        openList("stuk", 2)
        assertEquals(listOf("Item 1"), texts(row(0)))
        tapOpens(row(0), "https://travelguide.example/bath")
    }

    @Test
    fun entertainmentListShowsTheButtonsOfTheLinksItHas() {
        serve("cates/seshow.json" to data(listOf(item(1, "website" to "https://show.example/", "rs_link" to "https://guides-portal.example/show"),
            item(2, "rs_link" to "https://tickets.example/show"))))
        openList("seshow", 2)
        assertEquals(listOf("Item 1", "About 1", "官方网站", "详细介绍"), texts(row(0)))
        assertEquals(listOf("Item 2", "About 2", "预定链接"), texts(row(1)))
        // The website button opens the item's website, not its rs_link.
        tapOpens(row(0).findViewById<Button>(R.id.btn_web_link), "https://show.example/")
    }
}
