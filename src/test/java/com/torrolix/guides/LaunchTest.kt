package com.torrolix.guides

import android.content.Intent
import android.widget.TextView
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.follow
import com.torrolix.guides.Host.notFirstStart
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.settle
import com.torrolix.guides.activity.LaunchActivity
import com.torrolix.guides.activity.WelcomeActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start, and the welcome screen on the first start only. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private fun launch(): LaunchActivity {
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0).single()
        assertEquals(LaunchActivity::class.java.name, launcher.activityInfo.name)
        return open(LaunchActivity::class.java)
    }

    @Test
    fun launchScreenShowsThisYearAndALaterStartOpensHomeAfterTwoSeconds() {
        notFirstStart()
        val launch = launch()
        assertEquals("Copyright © ${Calendar.getInstance().get(Calendar.YEAR)} 英国手册",
            launch.findViewById<TextView>(R.id.copyright_text).text.toString())
        // At 1900 ms nothing has started yet; the next 100 ms reaches the 2 s mark, when home must
        // open.
        settle(1900)
        assertNull(shadowOf(app).nextStartedActivity)
        settle(100)
        follow(MainActivity::class.java)
    }

    @Test
    fun firstStartShowsWelcomeThenHomeAndTheNextStartSkipsWelcome() {
        // Nothing marks this as a later start, so the fresh preferences make it the first start.
        launch()
        follow(WelcomeActivity::class.java)
        settle(1400)
        assertNull(shadowOf(app).nextStartedActivity)
        settle(100)
        follow(MainActivity::class.java)

        launch()
        settle(1900)
        assertNull("no welcome on the next start", shadowOf(app).nextStartedActivity)
        settle(100)
        follow(MainActivity::class.java)
    }
}
