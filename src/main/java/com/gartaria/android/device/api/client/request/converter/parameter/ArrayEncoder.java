/*
 * Encodes an array by running each element through one element encoder and joining the results in
 * order, with no separators or length prefixes, so a reader must know each element's size.
 */
package com.gartaria.android.device.api.client.request.converter.parameter;

import com.gartaria.android.device.api.client.response.BodyEncoder;

import java.nio.ByteBuffer;

public class ArrayEncoder<InputType> implements BodyEncoder<InputType[]> {
    private final BodyEncoder<InputType> valueEncoder;

    public ArrayEncoder(BodyEncoder<InputType> valueEncoder) {
        this.valueEncoder = valueEncoder;
    }

    @Override
    public byte[] encode(InputType[] body) throws Exception {
        byte[][] encodedBody = new byte[body.length][];
        int sumBodySize = 0;
        int idx = 0;
        for(InputType item: body) {
            encodedBody[idx] = valueEncoder.encode(item);
            sumBodySize += encodedBody[idx].length;
            idx++;
        }

        // Sizes are summed first so the buffer is allocated once; an empty array yields a
        // zero-length result.
        ByteBuffer buf = ByteBuffer.allocate(sumBodySize);
        for(idx = 0; idx < encodedBody.length; idx++) {
            buf.put(encodedBody[idx]);
        }

        return buf.array();
    }
}
