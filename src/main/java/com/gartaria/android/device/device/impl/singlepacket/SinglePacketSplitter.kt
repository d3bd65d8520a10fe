package com.gartaria.android.device.device.impl.singlepacket

import com.gartaria.android.device.device.impl.model.SinglePacketPart

/**
 * Cuts an encoded packet into parts of at most chunkSize bytes. A part's len counts 16-byte
 * blocks, so the last part is zero-padded to a whole block; offset is the part's first byte in
 * the packet.
 */
class SinglePacketSplitter(private val chunkSize: Int) {

    fun chunk(packet: ByteArray): List<SinglePacketPart> {
        val parts = ArrayList<SinglePacketPart>()
        var offset = 0
        while (offset < packet.size) {
            val data = packet.copyOfRange(offset, minOf(offset + chunkSize, packet.size))
            val blocks = (data.size + BLOCK_SIZE - 1) / BLOCK_SIZE
            parts.add(SinglePacketPart(blocks.toUInt(), offset.toUInt(), data.copyOf(blocks * BLOCK_SIZE)))
            offset += chunkSize
        }
        return parts
    }

    companion object {
        private const val BLOCK_SIZE = 16
    }
}
