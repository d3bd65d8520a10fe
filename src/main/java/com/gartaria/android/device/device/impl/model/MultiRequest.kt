/*
 * Holds an ordered list of TapRequest items, each with a request length and an expected return
 * code. MultiRequest.equals hands off to the list, which compares items pairwise in order through
 * RequestItem.equals, so the same items in a different order are unequal. ExpectedResultCode maps
 * the raw codes 127 and 255 to constants, and its from functions resolve a raw number through
 * EnumHelper.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import com.gartaria.android.communication.client.impl.model.TapRequest
import java.io.IOException

open class MultiRequest {
  var requests: ArrayList<RequestItem> = ArrayList()

  constructor()

  constructor(
    requests: ArrayList<RequestItem> = ArrayList()
  ) {
    // Stores the caller's list itself rather than a copy, so later changes to that list show up
    // here.
    this.requests = requests
  }

  override fun toString(): String {
    return "MultiRequest[requests: ${requests},]"
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as MultiRequest
    return requests == other.requests
  }

  open class RequestItem {
    var requestLen: UInt = 0u
    lateinit var request: TapRequest
    /**
     * This is a plain UInt, so it can hold codes other than the two ExpectedResultCode values.
     */
    var expectedCodeRet: UInt = 0u

    constructor()

    constructor(
      requestLen: UInt = 0u, 
      request: TapRequest, 
      expectedCodeRet: UInt = 0u
    ) {
      this.requestLen = requestLen
      this.request = request
      this.expectedCodeRet = expectedCodeRet
    }

    override fun toString(): String {
      return "RequestItem[requestLen: ${requestLen},request: ${request},expectedCodeRet: ${expectedCodeRet},]"
    }
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as RequestItem
      if (requestLen != other.requestLen) {
        return false
      }
      if (request != other.request) {
        return false
      }
      return expectedCodeRet == other.expectedCodeRet
    }

    companion object
  }

  enum class ExpectedResultCode(var rawValue: UInt) : RawValuable {
    SUCCESS(127u),
    ANYTHING(255u);

    override fun asRawValue(): UInt {
      return this.rawValue
    }

    companion object {
  
      @Throws(IOException::class)
      fun from(rawValue: UInt): ExpectedResultCode = EnumHelper.fromRawValue(
        rawValue, ExpectedResultCode::class
      )
  
      @Throws(IOException::class)
      fun from(rawValue: Long): ExpectedResultCode = from(rawValue.toUInt())
    }
  }

  companion object
}
