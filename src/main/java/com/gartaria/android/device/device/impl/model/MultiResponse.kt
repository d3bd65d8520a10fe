/*
 * Holds an ordered list of TapResponse items along with their lengths. Equality goes through the
 * list, which compares ResponseItem entries pairwise in order, so a reordered list is unequal.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.model.TapResponse

open class MultiResponse {
  var responses: ArrayList<ResponseItem> = ArrayList()

  constructor()

  constructor(
    responses: ArrayList<ResponseItem> = ArrayList()
  ) {
    // Keeps a reference to the caller's list rather than a copy.
    this.responses = responses
  }

  override fun toString(): String {
    return "MultiResponse[responses: ${responses},]"
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as MultiResponse
    return responses == other.responses
  }

  open class ResponseItem {
    var responseLen: UInt = 0u
    lateinit var response: TapResponse

    /**
     * Leaves response unset and responseLen at 0u. toString and equals read response, so it must
     * be assigned first.
     */
    constructor()

    constructor(
      responseLen: UInt = 0u, 
      response: TapResponse
    ) {
      this.responseLen = responseLen
      this.response = response
    }

    override fun toString(): String {
      return "ResponseItem[responseLen: ${responseLen},response: ${response},]"
    }
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Requires an exact class match, so a subclass instance does not equal a base ResponseItem
      // here.
      if (javaClass != other?.javaClass) return false
      other as ResponseItem
      if (responseLen != other.responseLen) {
        return false
      }
      return response == other.response
    }

    companion object
  }

  companion object
}
