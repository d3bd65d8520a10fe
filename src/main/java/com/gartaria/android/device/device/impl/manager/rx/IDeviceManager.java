package com.gartaria.android.device.device.impl.manager.rx;

import com.gartaria.android.device.api.protocol.ComProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;
import com.gartaria.android.device.api.rx.Event;
import com.gartaria.android.device.device.impl.GartaRiaDevice;

import io.reactivex.Observable;

/**
 * Creates devices as streams of progress events that end once the device is registered.
 */
public interface IDeviceManager {
    Observable<Event<Object, Object>> create(ProtocolFactory<?> protocolFactory);

    Observable<Event<Object, Object>> create(ComProtocol comProtocol);

    Observable<Event<Object, Object>> create(GartaRiaDevice device);
}
