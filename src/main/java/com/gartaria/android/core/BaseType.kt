/*
 * Adds extension properties that convert byte arrays to hex strings and back through Helper.
 */
package com.gartaria.android.core

import com.gartaria.android.core.util.Helper

val ByteArray.hexstr: String
    get() = Helper.ByteArrayToHexString(this)

val String.hexbytes: ByteArray
    get() = Helper.HexStringToByteArray(this)
