/*
 * Pairs a nullable status string with nullable Options; both default to null.
 */
package com.torrolix.guides.entity

data class UpdateEntity(
    var options: Options? = null,
    var status: String? = null
)
