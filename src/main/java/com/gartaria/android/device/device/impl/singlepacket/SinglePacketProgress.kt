package com.gartaria.android.device.device.impl.singlepacket

/**
 * Parts sent so far out of total; finished once the whole packet is on the Tap.
 */
data class SinglePacketProgress(val sent: Int, val total: Int, val finished: Boolean)
