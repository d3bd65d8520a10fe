/*
 * Converts an AclEntries model to and from its byte body by writing or reading AclEntry items back
 * to back, with no count or length prefix, so the number of entries comes only from where the
 * stream ends. The byte-array overloads wrap a fresh reader or writer and defer to the stream
 * overloads.
 */
package com.gartaria.android.device.device.impl.converter

import com.gartaria.android.core.kaitai.TapStreamReader
import com.gartaria.android.core.kaitai.TapStreamWriter
import com.gartaria.android.device.api.client.converter.body.BodyConverter
import com.gartaria.android.device.device.impl.core.StreamConverter
import com.gartaria.android.device.device.impl.frame.readAclEntry
import com.gartaria.android.device.device.impl.frame.writeAclEntry
import com.gartaria.android.device.device.impl.model.AclEntries

class AclEntriesConverter : StreamConverter<AclEntries>, BodyConverter<AclEntries> {
  override fun encode(
      model: AclEntries,
      stream: TapStreamWriter
  ): TapStreamWriter {
    for (item in model.items) {
      stream.writeAclEntry(item)
    }
    return stream
  }

  override fun decode(stream: TapStreamReader): AclEntries {
    val target = AclEntries()
    // Reading stops only at end of stream, so an empty body gives an empty items list, and any
    // trailing bytes are parsed as further entries.
    while (!stream.isEof) {
      target.items.add(stream.readAclEntry())
    }
    return target
  }

  override fun decode(rawBodyData: ByteArray): AclEntries {
    return decode(TapStreamReader(rawBodyData))
  }

  override fun encode(model: AclEntries): ByteArray {
    return encode(model, TapStreamWriter()).toBytes()
  }

  companion object {
    var _instance: AclEntriesConverter? = null

    fun instance(): AclEntriesConverter {
      if (_instance == null) {
        _instance = AclEntriesConverter()
      }
      return _instance!!
    }
  }
}
