/*
 * Serves a latest_version answer naming a version and an APK URL, then opens the home screen and
 * checks the update dialog that follows. Updating downloads the APK into the app's files and asks
 * to install it. Refused storage permission shows a toast, "not now" silences the dialog for seven
 * days, and version 1.1.3 shows nothing. The last test builds a WidgetDialog directly to check its
 * style bits.
 */
package com.torrolix.guides

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.torrolix.guides.Host.analytics
import com.torrolix.guides.Host.app
import com.torrolix.guides.Host.open
import com.torrolix.guides.Host.serve
import com.torrolix.guides.Host.settle
import com.torrolix.guides.Host.texts
import com.torrolix.guides.Host.waitFor
import com.torrolix.guides.widget.widgetdialog.WidgetDialog
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The update check on the home screen, and the download. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val apk = "https://apps.example/files/guides-2.0.apk"

    /**
     * The apk field and the files/ entry name the same file, so the download the dialog starts is
     * answered with "the new APK".
     */
    private fun serveVersion(version: String) = serve(
        "latest_version.json" to """{"options":{"android_version_field":"$version","android_apk_field":"$apk"}}""",
        "files/guides-2.0.apk" to "the new APK")

    private lateinit var home: MainActivity

    private fun updateDialog(): WidgetDialog {
        home = open(MainActivity::class.java)
        // The dialog only appears after the version answer arrives, so it is awaited.
        waitFor("the update dialog") { ShadowDialog.getLatestDialog() is WidgetDialog }
        return ShadowDialog.getLatestDialog() as WidgetDialog
    }

    private fun button(dialog: WidgetDialog, id: Int) = dialog.findViewById<TextView>(id)

    @Test
    fun aNewerVersionOffersTheUpdateWhichDownloadsOnceStorageIsGranted() {
        serveVersion("2.0")
        val dialog = updateDialog()
        assertEquals(listOf("新版本发布", "暂不更新", "立即更新"), texts(dialog.window!!.decorView))
        // The permissions are granted before the tap, so the download starts without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        button(dialog, R.id.right_btn).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(analytics().any { it.startsWith("event guides_updates") && it.contains("update_action=true") })
        val file = File(app.filesDir, "updates/guides-2.0.apk")
        waitFor("the download") { file.isFile && file.readText() == "the new APK" }
        // The install request is an activity started with the APK MIME type, once the file is
        // written.
        waitFor("the install request") { shadowOf(app).nextStartedActivity?.type == "application/vnd.android.package-archive" }
    }

    @Test
    fun refusedStorageShowsTheFailure() {
        serveVersion("2.0")
        button(updateDialog(), R.id.right_btn).performClick()
        settle()
        val request = shadowOf(home).lastRequestedPermission
        // Without a grant, the tap asks for both storage permissions together.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Answers with PERMISSION_DENIED for every requested permission, in an array as long as
        // the request.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "请求权限失败" }
    }

    @Test
    fun notNowClosesTheDialogForSevenDays() {
        serveVersion("2.0")
        button(updateDialog(), R.id.left_btn).performClick()
        assertTrue(analytics().any { it.startsWith("event guides_updates") && it.contains("update_action=false") })
        val closed = SpUtils.getLong(SpKeys.LAST_CLOSE_UPDATE_DIALOG, 0)
        // The stored close time must fall within the last minute.
        assertTrue(Date().time - closed < 60_000)

        // Clears the recorded dialogs, so the earlier update dialog doesn't count as shown below.
        ShadowDialog.reset()
        open(MainActivity::class.java)
        settle(1000)
        assertNull(ShadowDialog.getLatestDialog())

        // Moves the close time back 7 days, 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. After that,
        // opening home must show the dialog again.
        SpUtils.put(SpKeys.LAST_CLOSE_UPDATE_DIALOG, closed - 7L * 24 * 60 * 60 * 1000)
        updateDialog()
    }

    @Test
    fun theSameVersionOffersNothing() {
        // With version 1.1.3 served, no dialog appears within a second.
        serveVersion("1.1.3")
        open(MainActivity::class.java)
        settle(1000)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun styleCodeBitsHideTheirParts() {
        val home = open(MainActivity::class.java)
        // The two flags are bits joined with or, and each one hides its own part of the dialog.
        val dialog = WidgetDialog.Builder(home).setTitle("t").setMessage("m")
            .setStyleCode(WidgetDialog.NO_TITLE or WidgetDialog.NO_RIGHT_BUTTON).create()
        dialog.show()
        assertEquals(View.GONE, dialog.binding.dialogTitle.visibility)
        assertEquals(View.VISIBLE, dialog.binding.dialogMsg.visibility)
        assertEquals(View.GONE, dialog.binding.rightBtn.visibility)
        // NO_RIGHT_BUTTON hides the divider line as well as the right button. The message, the
        // left button and the max-height view stay visible.
        assertEquals(View.GONE, dialog.binding.verticalLineV.visibility)
        assertEquals(View.VISIBLE, dialog.binding.leftBtn.visibility)
        assertEquals(View.VISIBLE, dialog.binding.maxHeightView.visibility)
    }
}
