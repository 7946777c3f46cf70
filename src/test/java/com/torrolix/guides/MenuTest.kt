/*
 * Checks the guide menu screen under Robolectric. Each test builds a Guide from the bundled guide
 * JSON by its index and opens MenuActivity with it. It then reads and taps the rows of the menu's
 * RecyclerView. What a tap led to is read back from the application's queue of started activities
 * and from the recorded analytics events. setUp serves the data before each test, so openGuide
 * must run after it.
 */
package com.torrolix.guides

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torrolix.guides.Host.analytics
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.imageUri
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.Host.texts
import com.torrolix.guides.activity.MenuActivity
import com.torrolix.guides.activity.PostDetailActivity
import com.torrolix.guides.activity.StyleDetailActivity
import com.torrolix.guides.pojo.Guide
import com.torrolix.guides.pojo.Menu
import com.torrolix.guides.util.RSConstants
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The guide menus. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MenuTest {
    private lateinit var menu: MenuActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() = serve()

    private fun openGuide(id: Int) {
        val guide = Guide(JSONArray(RSConstants.RS_Guides).getJSONObject(id))
        menu = open(MenuActivity::class.java, Intent(app, MenuActivity::class.java).putExtra("GUIDE", guide))
        list = menu.findViewById(R.id.list_menu)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that isn't laid out. The tall screen
     * qualifier keeps every row of these menus on screen, so the !! holds without scrolling.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * single() throws unless texts() gives exactly one string for the row.
     */
    private fun titles() = (0 until list.adapter!!.itemCount).map { texts(row(it)).single() }

    /**
     * The resource id that the side icon's drawable was built from, as Robolectric's shadow
     * records it.
     */
    private fun side(position: Int) = shadowOf(row(position).findViewById<ImageView>(R.id.img_menu_side).drawable).createdFromResId

    private fun tap(position: Int) {
        row(position).performClick()
        settle()
    }

    /**
     * Each call takes the next started activity off the application's queue, so each tap is
     * matched by one call.
     */
    private fun opened(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun lifeGuideListsItsTenSectionsAndOpensTheirArticle() {
        openGuide(0)
        assertEquals(listOf("准备篇", "住宿篇", "注册篇", "财务篇", "学习篇", "工作篇", "交通篇", "安全篇", "健康篇", "签证篇"), titles())
        assertEquals("res:/${R.drawable.life_visa}", imageUri(row(9).findViewById(R.id.img_menu)))
        assertEquals(R.drawable.ic_arrow, side(0))

        tap(1)
        val intent = opened()
        assertEquals(PostDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("laccommodation", (intent.getSerializableExtra("MENU") as Menu).url)
        assertTrue(analytics().any { it.contains("guides_select_menu") && it.contains("action=post") && it.contains("select_menu_item=生活_住宿篇") })

        menu.findViewById<View>(R.id.actionbar_back).performClick()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun styleGuideUnfoldsAndFoldsItsSectionsAndOpensTheirItems() {
        openGuide(1)
        assertEquals(listOf("购物篇", "饮食篇", "旅游篇", "娱乐篇"), titles())
        assertEquals("res:/${R.drawable.style_food}", imageUri(row(1).findViewById(R.id.img_menu)))
        assertEquals(R.drawable.ic_folder, side(1))

        // Unfolding food at row 1 inserts its 8 items right after it. Travel and entertainment
        // move from rows 2–3 to rows 10–11, 12 rows in all.
        tap(1)
        assertEquals(listOf("购物篇", "饮食篇", "英国美食攻略", "英国最受欢迎亚洲餐厅", "英国最受欢迎非亚洲餐厅", "英国最受欢迎火锅店",
            "英国最受欢迎奶茶店", "英国热门咖啡及快餐连锁", "英国热门超市", "英国热门外卖订餐APP", "旅游篇", "娱乐篇"), titles())
        assertEquals(R.drawable.ic_minus, side(1))
        assertTrue(analytics().any { it.contains("guides_select_menu") && it.contains("action=unfold") })

        tap(2) // the food guide itself: its article
        assertEquals(PostDetailActivity::class.java.name, opened().component!!.className)
        tap(3) // a list
        val list = opened()
        assertEquals(StyleDetailActivity::class.java.name, list.component!!.className)
        assertEquals("sfaisa", (list.getSerializableExtra("MENU") as Menu).url)

        tap(1)
        assertEquals(listOf("购物篇", "饮食篇", "旅游篇", "娱乐篇"), titles())
        assertEquals(R.drawable.ic_folder, side(1))
        assertTrue(analytics().any { it.contains("guides_select_menu") && it.contains("action=fold") })
    }

    @Test
    fun withTwoSectionsOpenEachTapFindsItsOwnSection() {
        openGuide(1)
        // After shopping unfolds, row 0 is shopping, rows 1–7 are its items, then food at 8,
        // travel at 9 and entertainment at 10. tap(10) only hits entertainment if positions shift
        // by the open section's item count.
        tap(0) // shopping: 7 items after it
        tap(10) // entertainment, now below shopping's items, food and travel
        // 4 sections plus 7 shopping items plus 6 entertainment items make 17 rows.
        // Entertainment's first item is at row 11, right after its section at row 10.
        assertEquals(4 + 7 + 6, list.adapter!!.itemCount)
        assertEquals("英国娱乐攻略", texts(row(11)).single())
        // getSectionFold is true for travel, which was never tapped, and false for the unfolded
        // entertainment section.
        assertTrue(menu.getSectionFold("stravel"))
        assertTrue(!menu.getSectionFold("sentertainment"))

        // Once shopping folds, entertainment is back at row 3 with its 6 items at rows 4–9.
        tap(0) // folding shopping leaves entertainment open
        assertEquals(listOf("购物篇", "饮食篇", "旅游篇", "娱乐篇", "英国娱乐攻略", "英国最受欢迎的舞台剧", "英国常用票务网站",
            "英国最受欢迎的活动", "英国最受欢迎的夜店", "英国著名足球俱乐部"), titles())
    }
}
