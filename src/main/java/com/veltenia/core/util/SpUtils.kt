package com.veltenia.core.util

import com.tencent.mmkv.MMKV

object SpUtils {
    var kv = MMKV.defaultMMKV()

    /**
     * 存入key对应的String值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: String?) {
        kv.encode(key, value)
    }

    /**
     * 存入key对应的boolean值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    /**
     * 存入key对应的float值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: Float) {
        kv.encode(key, value)
    }

    /**
     * 存入key对应的double值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: Double) {
        kv.encode(key, value)
    }

    /**
     * 存入key对应的int值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: Int) {
        kv.encode(key, value)
    }

    /**
     * 存入key对应的long值
     *
     * @param key   键
     * @param value 值
     */
    fun put(key: String, value: Long) {
        kv.encode(key, value)
    }

    /**
     * 通过key获取key对应的int值
     *
     * @param key          键
     * @param defaultValue key不存在时返回默认值
     * @return key对应的int值
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return kv.getInt(key, defaultValue)
    }

    /**
     * 通过key获取key对应的String值
     *
     * @param key          键
     * @param defaultValue key不存在时返回默认值
     * @return key对应的String值
     */
    fun getString(key: String, defaultValue: String): String? {
        return kv.getString(key, defaultValue)
    }

    /**
     * 通过key获取key对应的boolean值
     *
     * @param key          键
     * @param defaultValue key不存在时返回默认值
     * @return key对应的boolean值
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return kv.getBoolean(key, defaultValue)
    }

    /**
     * 通过key获取key对应的long值
     *
     * @param key          键
     * @param defaultValue key不存在时返回默认值
     * @return key对应的long值
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return kv.getLong(key, defaultValue)
    }
}
