/*
 * Names the storage keys for saved timestamps and a first-start flag; MainActivity uses
 * LAST_CLOSE_UPDATE_DIALOG with SpUtils.
 */
package com.veltenia.core.util

object SpKeys {
    /**
     * 记录上次开屏广告显示时间
     */
    const val LAST_SHOW_OPEN_AD_TIME = "last_show_open_ad_time"
    /**
     * 记录最后一次关闭更新弹窗的时间
     */
    const val LAST_CLOSE_UPDATE_DIALOG = "LAST_CLOSE_UPDATE_DIALOG"

    /**
     * 是否首次启动
     */
    const val IS_FIRST_START = "is_first_start"
}
