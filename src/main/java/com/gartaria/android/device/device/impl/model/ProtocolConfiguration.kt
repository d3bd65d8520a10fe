/*
 * Holds one device protocol configuration as a mutable value: numeric and flag fields, UART
 * choices from UartSettings, a timeout, and USB settings made of a list of aliases that pair
 * product and vendor ids. Objects are filled either through the full secondary constructor or by
 * assigning each property after the empty constructor. toString and equals read every lateinit
 * field, so both throw UninitializedPropertyAccessException until all of them are set. Equality
 * passes from ProtocolConfiguration to UsbSettings to each UsbAlias, where the byte arrays are
 * compared by content.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

class ProtocolConfiguration() {

  var slv: UInt = 0u
  var ofs: Boolean = false
  var baudRate: Int = 0
  var identification: Boolean = false
  var ledStatus: Boolean = false
  /**
   * These six lateinit properties have no default, and the empty primary constructor does not set
   * them, so reading any of them before assignment throws.
   */
  lateinit var physicalPort: UartSettings.PhysicalPort
  lateinit var stopBit: UartSettings.StopBit
  lateinit var bitParity: UartSettings.BitParity
  lateinit var dataBitsLength: UartSettings.DataBitsLength
  lateinit var handshakeDelimiter: UartSettings.HandshakeDelimiter
  lateinit var handshakeValue: UartSettings.Handshake
  var timeout: UInt = 0u
  lateinit var usbSettings: UsbSettings

  /**
   * Assigns every property, so an object built here can be printed and compared at once; omitted
   * numeric and flag arguments fall back to zero or false.
   */
  constructor(
      slv: UInt = 0u,
      ofs: Boolean = false,
      baudRate: Int = 0,
      identification: Boolean = false,
      ledStatus: Boolean = false,
      physicalPort: UartSettings.PhysicalPort,
      stopBit: UartSettings.StopBit,
      bitParity: UartSettings.BitParity,
      dataBitsLength: UartSettings.DataBitsLength,
      handshakeDelimiter: UartSettings.HandshakeDelimiter,
      handshakeValue: UartSettings.Handshake,
      timeout: UInt = 0u,
      usbSettings: UsbSettings
  ) : this() {
      this.slv = slv
      this.ofs = ofs
      this.baudRate = baudRate
      this.identification = identification
      this.ledStatus = ledStatus
      this.physicalPort = physicalPort
      this.stopBit = stopBit
      this.bitParity = bitParity
      this.dataBitsLength = dataBitsLength
      this.handshakeDelimiter = handshakeDelimiter
      this.handshakeValue = handshakeValue
      this.timeout = timeout
      this.usbSettings = usbSettings
  }

  companion object {}
  override fun toString(): String
          {
              // Each field is appended as name, colon, value and a comma, so the text ends in
              // ",]", e.g. ProtocolConfiguration[slv: 0,ofs: false,...,usbSettings:
              // UsbSettings[aliases: [],],].
              var data = "ProtocolConfiguration["
                  data += "slv: ${slv},"
                  data += "ofs: ${ofs},"
                  data += "baudRate: ${baudRate},"
                  data += "identification: ${identification},"
                  data += "ledStatus: ${ledStatus},"
                  data += "physicalPort: ${physicalPort.rawValue},"
                  data += "stopBit: ${stopBit.rawValue},"
                  data += "bitParity: ${bitParity.rawValue},"
                  data += "dataBitsLength: ${dataBitsLength.rawValue},"
                  data += "handshakeDelimiter: ${handshakeDelimiter.rawValue},"
                  data += "handshakeValue: ${handshakeValue.rawValue},"
                  data += "timeout: ${timeout},"
                  data += "usbSettings: ${usbSettings},"
              data += "]"
              return data
          }

  override fun equals(other: Any?): Boolean {
          if (this === other) return true
          // Requires an exact class match, so null or any other type returns false before the cast
          // below.
          if (javaClass != other?.javaClass) return false

          other as ProtocolConfiguration

          if (slv != other.slv) return false
          if (ofs != other.ofs) return false
          if (baudRate != other.baudRate) return false
          if (identification != other.identification) return false
          if (ledStatus != other.ledStatus) return false
          if (physicalPort != other.physicalPort) return false
          if (stopBit != other.stopBit) return false
          if (bitParity != other.bitParity) return false
          if (dataBitsLength != other.dataBitsLength) return false
          if (handshakeDelimiter != other.handshakeDelimiter) return false
          if (handshakeValue != other.handshakeValue) return false
          if (timeout != other.timeout) return false
          // Delegates to UsbSettings.equals, which compares the alias lists element by element.
          if (usbSettings != other.usbSettings) return false

          return true
      }

  /**
   * Groups the USB aliases; the default ArrayList is created anew for each instance, so two
   * instances share a list only when the same one is passed in.
   */
  class UsbSettings(
      var aliases: ArrayList<UsbAlias> = ArrayList()
  ) {

    companion object {}
    override fun toString(): String
            {
                var data = "UsbSettings["
                    data += "aliases: ${aliases},"
                data += "]"
                return data
            }

    override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UsbSettings

            // ArrayList equality needs the same size and pairwise equal aliases in the same order,
            // so the same aliases in a different order compare unequal.
            if (aliases != other.aliases) return false

            return true
        }
  }

  /**
   * Pairs a product id and a vendor id, kept as raw bytes, with the number equ.
   */
  class UsbAlias() {

    lateinit var pid: ByteArray
    lateinit var vid: ByteArray
    var equ: UInt = 0u

    constructor(
        pid: ByteArray,
        vid: ByteArray,
        equ: UInt = 0u
    ) : this() {
        this.pid = pid
        this.vid = vid
        this.equ = equ
    }

    companion object {}
    override fun toString(): String
            {
                var data = "UsbAlias["
                    data += "pid: ${pid.hexstr},"
                    data += "vid: ${vid.hexstr},"
                    data += "equ: ${equ},"
                data += "]"
                return data
            }

    override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UsbAlias

            // contentEquals is needed because == on arrays compares references; two aliases
            // holding separate arrays with the same bytes are equal here.
            if (!pid.contentEquals(other.pid)) return false
            if (!vid.contentEquals(other.vid)) return false
            if (equ != other.equ) return false

            return true
        }
  }
}
