/*
 * Models one packet as a send time plus an outer header and a payload, with each part built
 * through a public no-arg constructor and then filled in. SinglePacket's toString and equals
 * delegate to the nested OuterHeader and Payload, so text and comparison go down through both
 * levels. PacketType maps numeric raw values to message kinds through EnumHelper, and the header
 * prints its type by that number. Byte-array fields are compared and hashed by content, not
 * identity.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.communication.client.impl.converter.EnumHelper
import com.gartaria.android.communication.client.impl.converter.body.RawValuable
import com.gartaria.android.core.hexstr
import java.io.IOException

open class SinglePacket {

  var sendTime: UInt = 0u

  lateinit var outerHeader : OuterHeader

  lateinit var payload : Payload

  open class Payload {

    var logTime: UInt = 0u

    var dataSize: UInt = 0u

    lateinit var data : ByteArray

    /**
     * padding is optional; null and an empty array are different values for equals and hashCode.
     */
    var padding : ByteArray? = null

    var crc: UInt = 0u

    constructor() {
    }

    private constructor(logTime: UInt = 0u, dataSize: UInt = 0u, data: ByteArray, padding: ByteArray? = null, crc: UInt = 0u) {
      this.logTime = logTime
      this.dataSize = dataSize
      this.data = data
      this.padding = padding
      this.crc = crc
    }

    override fun toString(): String {
      val builder = StringBuilder()
      builder.append("Payload[")

      builder.append("logTime: ")
      builder.append(logTime.toString()).append(",")
      builder.append("dataSize: ")
      builder.append(dataSize.toString()).append(",")
      builder.append("data: ")
      builder.append(data.hexstr).append(",")
      builder.append("padding: ")
      // With null padding, append(null) writes the text "null".
      builder.append(padding?.hexstr).append(",")
      builder.append("crc: ")
      builder.append(crc.toString()).append(",")
      builder.append("]")
      return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      // javaClass must match exactly, so an instance of a subclass never equals a plain Payload
      // even with the same fields.
      if (javaClass != other?.javaClass) return false

      other as Payload

      if (logTime != other.logTime) return false
      if (dataSize != other.dataSize) return false
      if (!data.contentEquals(other.data)) return false
      // The nullable contentEquals treats two null paddings as equal and null versus any array as
      // unequal.
      if (!padding.contentEquals(other.padding)) return false
      if (crc != other.crc) return false

      return true
    }

    /**
     * Folds the same fields that equals uses with a multiplier of 31, hashing arrays by content so
     * that equal payloads hash alike; overflow simply wraps in Int.
     */
    override fun hashCode(): Int {
      var result = logTime.hashCode()
      result = 31 * result + dataSize.hashCode()
      result = 31 * result + data.contentHashCode()
      // contentHashCode of a null padding is 0.
      result = 31 * result + padding.contentHashCode()
      return 31 * result + crc.hashCode()
    }

    companion object {
    }
  }

  open class OuterHeader {

    var packetLength: UInt = 0u

    var packetId: UInt = 0u

    var configVersion: UInt = 0u

    /**
     * lateinit with no default; toString reads it, so it must be set first.
     */
    lateinit var messageType : PacketType

    var encryption: Boolean = false

    var ack: Boolean = false

    var senderId: UInt = 0u

    var salt: UInt = 0u

    constructor() {
    }

    private constructor(packetLength: UInt = 0u, packetId: UInt = 0u, configVersion: UInt = 0u, messageType: PacketType, encryption: Boolean = false, ack: Boolean = false, senderId: UInt = 0u, salt: UInt = 0u) {
      this.packetLength = packetLength
      this.packetId = packetId
      this.configVersion = configVersion
      this.messageType = messageType
      this.encryption = encryption
      this.ack = ack
      this.senderId = senderId
      this.salt = salt
    }

    override fun toString(): String {
      val builder = StringBuilder()
      builder.append("OuterHeader[")

      builder.append("packetLength: ")
      // UInt prints unsigned, so 4294967295u appears as 4294967295 rather than -1.
      builder.append(packetLength.toString()).append(",")
      builder.append("packetId: ")
      builder.append(packetId.toString()).append(",")
      builder.append("configVersion: ")
      builder.append(configVersion.toString()).append(",")
      builder.append("messageType: ")
      // Prints the numeric raw value, not the enum name: COMMAND shows as "messageType: 2".
      builder.append(messageType.rawValue.toString()).append(",")
      builder.append("encryption: ")
      builder.append(encryption).append(",")
      builder.append("ack: ")
      builder.append(ack).append(",")
      builder.append("senderId: ")
      builder.append(senderId.toString()).append(",")
      builder.append("salt: ")
      builder.append(salt.toString()).append(",")
      builder.append("]")
      return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (javaClass != other?.javaClass) return false

      other as OuterHeader

      if (packetLength != other.packetLength) return false
      if (packetId != other.packetId) return false
      if (configVersion != other.configVersion) return false
      if (messageType != other.messageType) return false
      if (encryption != other.encryption) return false
      if (ack != other.ack) return false
      if (senderId != other.senderId) return false
      if (salt != other.salt) return false

      return true
    }

    companion object {
    }
  }

  /**
   * from resolves a raw value through EnumHelper.fromRawValue.
   */
  enum class PacketType(var rawValue: UInt) : RawValuable {

    MASK(7u),

    DATA_LOG(1u),

    COMMAND(2u),

    CODE_EXEC(3u),

    CONF_UPDATE(4u),

    SECURITY_TOKEN(5u),

    TARGET_FW_UPDATE(6u),

    ;

    /**
     * Exposes rawValue through the RawValuable interface.
     */
    override fun asRawValue(): UInt {
      return this.rawValue
    }

    companion object {

      @Throws(IOException::class)
      fun from(rawValue: Long): PacketType {
        return from(rawValue.toUInt())
      }

      @Throws(IOException::class)
      fun from(rawValue: UInt): PacketType {
        return EnumHelper.fromRawValue(rawValue, PacketType::class)
      }
    }
  }

  constructor() {
  }

  /**
   * Private, so outside code builds a packet with the no-arg constructor and must then set
   * outerHeader and payload before toString or equals, which read both lateinit fields.
   */
  private constructor(sendTime: UInt = 0u, outerHeader: OuterHeader, payload: Payload) {
    this.sendTime = sendTime
    this.outerHeader = outerHeader
    this.payload = payload
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("SinglePacket[")

    builder.append("sendTime: ")
    builder.append(sendTime.toString()).append(",")
    builder.append("outerHeader: ")
    builder.append(outerHeader.toString()).append(",")
    builder.append("payload: ")
    builder.append(payload.toString()).append(",")
    builder.append("]")
    return builder.toString()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (javaClass != other?.javaClass) return false

    other as SinglePacket

    if (sendTime != other.sendTime) return false
    // These != checks call OuterHeader.equals and Payload.equals, so comparison is structural all
    // the way down.
    if (outerHeader != other.outerHeader) return false
    if (payload != other.payload) return false

    return true
  }

  companion object {
  }
}
