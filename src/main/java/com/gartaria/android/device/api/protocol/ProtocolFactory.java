package com.gartaria.android.device.api.protocol;

import android.content.Context;

/**
 * Creates a protocol from settings, once an Android context is at hand.
 */
public interface ProtocolFactory<T extends ComProtocol> {
    HostProtocol getType();

    T create(Context context) throws Exception;
}
