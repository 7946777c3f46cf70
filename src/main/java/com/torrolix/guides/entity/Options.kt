/*
 * Holds three nullable platform version and download strings, each defaulting to null.
 */
package com.torrolix.guides.entity

data class Options(
    var android_apk_field: String? = null,
    var android_version_field: String? = null,
    var apple_version_field: String? = null
)
