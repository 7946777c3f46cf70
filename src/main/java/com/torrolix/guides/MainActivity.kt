/*
 * Home screen that lists guides parsed from the bundled RSConstants.RS_Guides JSON and checks for
 * app updates. onCreate asks UpdateRequester for the latest release, and the answer comes back
 * through onUpdate. onUpdate offers a new-version dialog unless the user dismissed one within the
 * past seven days. Both buttons pass the choice to report; accepting also requests storage
 * permissions and hands the URL to AppUpdater. onStart fills guideList, which is the list given to
 * GuideRecyclerAdapter, and leaving the screen takes two back presses.
 */
package com.torrolix.guides

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.king.app.dialog.AppDialog
import com.king.app.updater.AppUpdater
import com.veltenia.core.util.SpKeys
import com.veltenia.core.util.SpUtils
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.torrolix.guides.adapter.GuideRecyclerAdapter
import com.torrolix.guides.pojo.Guide
import com.torrolix.guides.requester.UpdateRequester
import com.torrolix.guides.requester.report
import com.torrolix.guides.util.RSConstants
import com.torrolix.guides.util.UMengUtils
import com.torrolix.guides.widget.widgetdialog.WidgetDialog
import java.io.IOException
import java.util.Date
import org.json.JSONArray

class MainActivity : BaseActivity(), UpdateRequester.UpdateRequesterResponse {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GuideRecyclerAdapter
    private var updateRequester: UpdateRequester? = null
    private var guideList: ArrayList<Guide> = ArrayList()

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows it.
     */
    private var exitTime:Long = 0

    /**
     * Nullable, so each analytics report below is skipped inside let when no instance is set.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics?.setCurrentScreen(this, "index_view", null)
        initShare();

        // Created before request() so getPost has a requester; its response arrives through
        // onUpdate.
        updateRequester = UpdateRequester(this)
        request()

        recyclerView = findViewById(R.id.list_guides)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager

        // Receives guideList, which is still empty here and is filled by onStart, which runs after
        // onCreate.
        adapter = GuideRecyclerAdapter(this, guideList, mFirebaseAnalytics)
        recyclerView.adapter = adapter
    }



    private fun initShare() {
        UMengUtils.init(this)

        supportFragmentManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result intent to UMengUtils.wbApi, with UMengUtils as the
        // callback object.
        UMengUtils.wbApi.doResultIntent(data, UMengUtils)
    }

    private fun request() {
        try {
            // Only IOException is caught and printed; any other exception from getPost propagates.
            updateRequester?.getPost(mFirebaseAnalytics)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Parsing only while the list is empty stops later onStart calls, such as on returning to
        // this screen, from appending duplicate entries.
        if (guideList.size == 0) {
            var data = JSONArray(RSConstants.RS_Guides)
            for (i in 0 until data.length()) {
                var guide = data.getJSONObject(i)
                guideList.add(Guide(guide))
            }
        }

    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 with exitTime 0 shows the hint and
        // stores 10000; a press at 11500 differs by 1500 and reaches super.onBackPressed.
        if (System.currentTimeMillis() - this.exitTime > 2000) {
            Toast.makeText(this, "再按一次退出手册", Toast.LENGTH_SHORT).show()
            this.exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onUpdate(url: String) {
        Log.i(TAG, "onUpdate: url============>$url")
        // Dialog work is posted to the UI thread, so onUpdate can be called from any thread.
        runOnUiThread {
            // 近期已经弹出过更新 不提醒
            if (Date().time - SpUtils.getLong(SpKeys.LAST_CLOSE_UPDATE_DIALOG, 0) < 1000 * 60 * 60 * 24 * 7) {
                // The window is 1000*60*60*24*7 = 604,800,000 ms, which fits in Int. With no
                // stored time the default 0 makes the difference huge, so the dialog shows.
                return@runOnUiThread
            }
            WidgetDialog.Builder(this)
                .setStyleCode(WidgetDialog.NO_MESSAGE or WidgetDialog.NO_CANCEL_TOUCH_OUTSIDE or WidgetDialog.NO_CONTENT)
                .setTitle("新版本发布")
                .setLeftBtnListener(
                    "暂不更新", R.color.blue,
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Stores the dismissal time that starts the seven-day suppression
                            // checked above.
                            SpUtils.put(SpKeys.LAST_CLOSE_UPDATE_DIALOG, Date().time)
                            mFirebaseAnalytics?.let {
                                report(it, "guides_updates",
                                    Bundle().apply { putBoolean("update_action", false) })
                            }
                        }
                    }
                ).setRightBtnListener(
                    "立即更新",
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mFirebaseAnalytics?.let {
                                report(it, "guides_updates",
                                    Bundle().apply { putBoolean("update_action", true) })
                            }
                            // Storage permissions are requested before the download; if any is
                            // denied, only a failure toast is shown.
                            val permissionX = PermissionX.init(this@MainActivity)
                                .permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            permissionX.request(RequestCallback { allGranted, grantedList, deniedList ->
                                if (allGranted) {
                                    // Starts the update download from the URL given to onUpdate,
                                    // then closes AppDialog's current dialog.
                                    AppUpdater.Builder()
                                        .setUrl(url)
                                        .build(this@MainActivity)
                                        .start()
                                    AppDialog.INSTANCE.dismissDialog()
                                } else {
                                    Toast.makeText(this@MainActivity, "请求权限失败", Toast.LENGTH_SHORT)
                                        .show()
                                }
                            })
                        }
                    }
                )
                .create()
                .show()
        }
    }
}
