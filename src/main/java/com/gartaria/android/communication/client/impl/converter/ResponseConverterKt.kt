@file:JvmName("ResponseConverterKt")

package com.gartaria.android.communication.client.impl.converter

import com.gartaria.android.communication.client.impl.model.TapResponse
import com.gartaria.android.device.api.client.response.Response

/**
 * codeRet is narrowed to a signed byte, so 128–255 become negative, e.g. 0x80 becomes -128.
 */
internal fun <T : Any> TapResponse.toApiResponse() = Response<T>(
        this.codeRet.toByte(),
        this.data
)
