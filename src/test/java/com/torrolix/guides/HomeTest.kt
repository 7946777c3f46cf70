package com.torrolix.guides

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrolix.guides.Host.analytics
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.imageUri
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.texts
import com.torrolix.guides.Host.waitFor
import com.torrolix.guides.activity.MenuActivity
import com.torrolix.guides.pojo.Guide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiStandIn

/** The home screen, and the analytics that it reports. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var home: MainActivity
    private lateinit var list: RecyclerView

    @Before
    fun openHome() {
        serve()
        home = open(MainActivity::class.java)
        list = home.findViewById(R.id.list_guides)
    }

    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheGuidesAndTheShareFooterAndOpensAGuidesMenu() {
        // Two guide rows plus the share row make three items; the guides come from the app itself,
        // since serve was given no files.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(listOf("英国生活手册"), texts(row(0)))
        assertEquals(listOf("英国消费手册"), texts(row(1)))
        assertEquals(listOf("分享给朋友"), texts(row(2)))
        // The menu icons are app drawables, so Fresco is asked for "res:/" followed by the
        // resource id.
        assertEquals("res:/${R.drawable.menu_life}", imageUri(row(0).findViewById(R.id.img_menu)))
        assertEquals("res:/${R.drawable.menu_style}", imageUri(row(1).findViewById(R.id.img_menu)))

        row(1).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, intent.component!!.className)
        // The second row is the lifestyle guide, and its Guide travels to MenuActivity as the
        // serializable GUIDE extra.
        assertEquals("lifestyle", (intent.getSerializableExtra("GUIDE") as Guide).base)
    }

    @Test
    fun everyReportGoesToFirebaseAndToTheAppsServer() {
        row(0).performClick()
        assertTrue(analytics().any { it.startsWith("event guides_select_guide") && it.contains("select_guide_item=生活手册") })
        // The server copy goes over the network and has to be waited for, while the Firebase log
        // line is already there when the click returns.
        waitFor("the report at the server") { ApiStandIn.reports.any { it.name == "guides_select_guide" } }
        val params = ApiStandIn.reports.single { it.name == "guides_select_guide" }.params
        // The server report adds screen and content to the event's own select_guide_item
        // parameter.
        assertEquals("index_view", params.getString("screen"))
        assertEquals("lifeguide_menu", params.getString("content"))
        assertEquals("生活手册", params.getString("select_guide_item"))
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        // The first press only shows the hint and records the time.
        home.onBackPressed()
        assertEquals("再按一次退出手册", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        Thread.sleep(2100) // the app reads the wall clock
        // After more than two seconds the earlier press no longer counts, so this press starts a
        // new window and the next press within it exits.
        home.onBackPressed()
        assertFalse("the first press has expired", home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
