/*
 * Opens the home screen and taps the share control in the third guide row, which shows the
 * DialogFragment tagged "share". It then checks what each button of that sheet does. Every button
 * must dismiss the sheet, which shows as sheet() returning null.
 */
package com.torrolix.guides

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The share sheet from the home screen's footer. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private lateinit var home: MainActivity

    @Before
    fun openHome() {
        serve()
        home = open(MainActivity::class.java)
    }

    private fun openSheet(): View {
        val list = home.findViewById<RecyclerView>(R.id.list_guides)
        // Position 2 must already be laid out, or findViewHolderForAdapterPosition gives null and
        // the !! fails.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.share_tv).performClick()
        settle()
        // requireView throws if the fragment has no view yet, which is why settle() runs before
        // it.
        return sheet()!!.requireView()
    }

    private fun sheet() = home.supportFragmentManager.findFragmentByTag("share") as DialogFragment?

    @Test
    fun weChatFriendAndMomentsHandTheirMessageToTheWeChatSdkAndClose() {
        for (id in listOf(R.id.weixinghaoyou, R.id.pengyouquan)) {
            // The log is cleared per button, so the first button's SDK message can't satisfy the
            // second button's check. The sheet is opened again each round because the previous
            // click closed it.
            ShadowLog.clear()
            openSheet().findViewById<View>(id).performClick()
            settle()
            assertNull(sheet())
            // the real SDK took the request, and declines it: WeChat is not installed here
            assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        }
    }

    @Test
    fun weiboHandsItsMessageToTheWeiboClientAndItsResultComesBackThroughHome() {
        openSheet().findViewById<View>(R.id.weibo).performClick()
        settle()
        assertNull(sheet())
        // Weibo sharing is started for a result from home, so the request is taken from home's
        // shadow rather than the application's.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(WBAPIFactory.ACTION_SHARE, request.intent.action)
        assertEquals("https://www.lifeguides.example/apps?activeIndex=1", request.intent.getStringExtra("_weibo_message_url"))
        assertTrue(request.intent.getStringExtra("_weibo_message_text")!!.startsWith("我在英国手册里"))
        assertTrue(request.intent.getByteArrayExtra("_weibo_message_thumb")!!.isNotEmpty())
        // Delivers an OK result with error code 0 back to home.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(WBAPIFactory.EXTRA_ERROR_CODE, 0))
    }

    @Test
    fun cancelClosesTheSheet() {
        openSheet().findViewById<View>(R.id.share_cancle).performClick()
        settle()
        assertNull(sheet())
    }
}
