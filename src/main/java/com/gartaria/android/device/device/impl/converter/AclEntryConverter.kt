/*
 * Maps one AclEntry to and from the stream as three skipped bits followed by five boolean flags in
 * the fixed order create, delete, execute, write, read. encode and decode must keep that order in
 * step, because the flags carry no tags and a swap would silently exchange permissions.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.model.AclEntry

class AclEntryConverter : StreamConverter<AclEntry>, BodyConverter<AclEntry> {
  override fun encode(
      model: AclEntry,
      stream: TapStreamWriter
  ): TapStreamWriter {
    stream.forwardBits(3)
    stream.writeBoolean(model.create)
    stream.writeBoolean(model.delete)
    stream.writeBoolean(model.execute)
    stream.writeBoolean(model.write)
    stream.writeBoolean(model.read)
    return stream
  }

  override fun decode(stream: TapStreamReader): AclEntry {
    val target = AclEntry()
    // The three skipped bits are not kept in the model, so whatever they held in the input is
    // dropped on decode.
    stream.forwardBits(3)
    target.create = stream.readBoolean()
    target.delete = stream.readBoolean()
    target.execute = stream.readBoolean()
    target.write = stream.readBoolean()
    target.read = stream.readBoolean()
    return target
  }

  override fun decode(rawBodyData: ByteArray): AclEntry {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AclEntry): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AclEntryConverter? = null

    /**
     * Creates the converter on the first call and returns that same object afterwards; since
     * _instance is a public var, setting it changes what later calls return.
     */
    fun instance(): AclEntryConverter {
      if (_instance == null) {
        _instance = AclEntryConverter()
      }
      return _instance!!
    }
  }
}
