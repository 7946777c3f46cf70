/*
 * Hashes a string's UTF-8 bytes with MD5 and returns uppercase hex.
 */
package com.torrolix.guides.util

import java.security.MessageDigest

fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    return md.digest(this.toByteArray()).hex()
}

fun ByteArray.hex(): String = joinToString("") {
    "%02X".format(it)
}
