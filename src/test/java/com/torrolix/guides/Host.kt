package com.torrolix.guides

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.api.ApiStandIn

/** What the tests share: the API stand-in with the test's own data, the clock, the screens. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Serves only the given data files (path in the data folder to its text). */
    fun serve(vararg files: Pair<String, String>) {
        val dir = Files.createTempDirectory("api-data").toFile()
        for ((path, text) in files) {
            File(dir, path).apply { parentFile.mkdirs() }.writeText(text)
        }
        ApiStandIn.dataDir = dir
        ApiStandIn.reports.clear()
        ApiStandIn.start()
    }

    /** Lets the clock run by the given time, with the app's network calls under way. */
    fun settle(millis: Long = 0) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Waits (up to 5 s of real time) until the condition holds, running the main thread. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            settle()
        }
    }

    fun notFirstStart() = SpUtils.put(SpKeys.IS_FIRST_START, false)

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Opens the activity the app last started, as the system would. */
    fun <T : Activity> follow(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertTrue("expected ${type.simpleName}, got $intent", intent?.component?.className == type.name)
        return open(type, intent)
    }

    /** The image a drawee asked Fresco for (its decoders can't run here), e.g. "res:/2130837609". */
    fun imageUri(view: SimpleDraweeView): String? =
        Regex("ImageRequest\\{uri=([^,]+),").find(view.controller.toString())?.groupValues?.get(1)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The events the FirebaseAnalytics stand-in logged, e.g. "event guides_select_guide Bundle[...]". */
    fun analytics(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    fun adLog(): List<String> = ShadowLog.getLogsForTag("Ads").map { it.msg }
}
