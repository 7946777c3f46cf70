/*
 * Sets up the app process. It stores itself as a static instance, starts watching process-wide
 * foreground and background changes, initialises Fresco, MMKV and Mobile Ads, and creates the
 * app-open ad manager. The lifecycle observer writes CREATE, START or STOP into the shared
 * lifeStatus LiveData, and a stop also clears hasInterAdmobShow.
 */
package com.torrolix.guides.util

import android.app.Activity
import android.app.Application
import android.content.res.Configuration

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.MobileAds
import com.torrolix.guides.admob.AppOpenManager
import com.tencent.mmkv.MMKV

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

class RSApplication : Application() {
    private fun initOPenScreen() {
        MobileAds.initialize(this) { }
        appOpenManager = AppOpenManager(this)

    }

    override fun onCreate() {
        super.onCreate()
        // This is set first so INSTANCE is ready before the later steps. Reading it before
        // onCreate throws, because it is lateinit.
        INSTANCE = this

        initLifecycle()

        Fresco.initialize(this)

        val filesDir = filesDir
        val diskPath: String = filesDir.absolutePath + "/guides"
        // MMKV keeps its files under the app's private files directory, in a guides subfolder.
        MMKV.initialize(diskPath)


        initOPenScreen()
    }

    /**
     * Starts true and is set false when the process goes to the background. Nothing here sets it
     * back.
     */
    var hasInterAdmobShow = true

    private fun initLifecycle() {
        //监听应用程序前台转换到后台
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(AppLifecycleObserver())
    }

    @Retention(
        AnnotationRetention.SOURCE
    )
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    @MustBeDocumented
    annotation class LifeStatus

    inner class AppLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            lifeStatus.value = CREATE
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            lifeStatus.value = START
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            // ProcessLifecycleOwner sends ON_STOP for the whole process after its last activity
            // stops, not for each activity.
            lifeStatus.value = STOP
            hasInterAdmobShow = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    companion object {
        var appOpenManager: AppOpenManager? = null
        lateinit var INSTANCE: RSApplication
        /**
         * Starts at CREATE so observers get a value before the first lifecycle event arrives.
         */
        val lifeStatus: MutableLiveData<Int> = MutableLiveData<Int>(CREATE)

        const val CREATE = 0
        const val START = 1
        const val STOP = 2

        val activities = ArrayList<Activity>()
    }









}
