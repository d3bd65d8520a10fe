/*
 * Adds protocol helpers: success checks on single and batched responses, shortcuts that append
 * requests to a batch, an Int timeout setter and a dotted version string.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.model.TapRequest
import com.gartaria.android.communication.client.impl.model.TapResponse

val TapResponse.isSuccessful: Boolean
    get() {
        // Success means the code's top bit is clear: 0x05 shifts to 0, while 0x85 sign-extends to
        // a negative Int whose shift is nonzero.
        return (codeRet.toInt() ushr 7) == 0
    }

val MultiResponse.isSuccessful: Boolean
    get() {
        // An empty batch counts as successful.
        return responses.all { responseItem -> responseItem.response.isSuccessful }
    }

/**
 * toUInt sign-extends, so byte 0x85 becomes 0xFFFFFF85.
 */
fun MultiRequest.add(request: TapRequest, expectedCode: Byte) {
    this.requests.add(
        MultiRequest.RequestItem(
            requestLen = 0u,
            request = request,
            expectedCodeRet = expectedCode.toUInt()
        )
    )
}

fun MultiRequest.add(request: TapRequest) {
    this.requests.add(
        MultiRequest.RequestItem(
            requestLen = 0u,
            request = request,
            expectedCodeRet = MultiRequest.ExpectedResultCode.SUCCESS.rawValue
        )
    )
}

fun UartSettings.setTimeout(timeout: Int) {
    // A negative timeout wraps, so -1 becomes 4294967295.
    this.timeout = timeout.toUInt()
}

fun TapVersion.toSemantiqueVersionString(): String {
    return "$major.$minor.$patch"
}
