package com.gartaria.android.device.device.impl.scram

import com.gartaria.android.core.hexstr

/**
 * The server proof of a SCRAM login is not the one the password gives: wrong password, or not
 * the expected Tap.
 */
class InvalidServerKeyError(expected: ByteArray, actual: ByteArray?) :
    Exception("Invalid server proof: expected ${expected.hexstr}, got ${actual?.hexstr}")
