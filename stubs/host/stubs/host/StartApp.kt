// The app's host here: starts the launcher activity of the manifest (MAIN/LAUNCHER) in
// Robolectric, with the web API stand-in (stubs/api) answering, and lets the host's clock run.
// Each screen the app reaches by itself is printed (its texts) and drawn to
// target/start/<n>-<screen>.png. The first start runs on fresh data; the second on the data the
// first left behind (the app's files, as a device keeps them between two starts).
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import java.io.File
import java.time.Duration
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartApp {
    private val out = File("target/start").apply { mkdirs() }
    private val kept = File(out, "app-files")
    private var shots = 0

    @Test
    fun start1_freshData() {
        out.listFiles()?.forEach { it.deleteRecursively() }
        run("first start, fresh data")
        copy(app().filesDir, kept)
    }

    @Test
    fun start2_dataLeftByTheFirstStart() {
        shots = 100
        copy(kept, app().filesDir)
        run("second start, on the data the first start left")
    }

    private fun app(): Application = RuntimeEnvironment.getApplication()

    private fun run(title: String) {
        println("\n=== $title ===")
        ApiStandIn.start()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app().packageName}.androidx-startup")
        val launcher = app().packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().packageName), 0)
            .first().activityInfo.name
        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName(app(), launcher)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = null
            // let the clock run until the app opens the next screen, or for 4 s
            for (step in 0 until 40) {
                settle(100)
                intent = shadowOf(app()).nextStartedActivity
                while (intent != null && intent.component?.packageName != app().packageName) {
                    intent = shadowOf(app()).nextStartedActivity
                }
                if (intent != null) break
            }
            show(activity)
        }
    }

    private fun settle(millis: Long) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("--- screen: $name ---")
        texts(activity.window.decorView).forEach { println("  $it") }
        draw(activity.window.decorView, name)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && dialog.ownerActivity in listOf(null, activity)) {
            println("--- dialog over $name ---")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
            draw(dialog.window!!.decorView, "$name-dialog")
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun draw(view: View, name: String) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "${++shots}-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (drawn to $file)")
    }

    private fun copy(from: File, to: File) {
        to.deleteRecursively()
        from.copyRecursively(to, overwrite = true)
    }
}
