/*
 * Runs device creation inside RxJava Observables that emit Event progress steps, starting from a
 * protocol factory, a protocol or a device. The factory path builds a protocol with the stored
 * Context. The protocol path connects it while forwarding its own events, then wraps it in a
 * GartaRiaDevice. The device path connects if needed, stores basic info as meta and registers the
 * device in DeviceManager's default instance. Because the work sits inside Observable.create,
 * nothing runs until subscription, and it runs again for each subscriber.
 */
package com.gartaria.android.device.device.impl.manager.rx;

import android.content.Context;

import com.gartaria.android.device.api.protocol.ComProtocol;
import com.gartaria.android.device.api.protocol.ProtocolFactory;
import com.gartaria.android.device.api.rx.Event;
import com.gartaria.android.device.api.rx.GetEventStream;
import com.gartaria.android.device.device.impl.GartaRiaDevice;
import com.gartaria.android.device.device.impl.manager.CreateDeviceProgressCode;
import com.gartaria.android.device.device.impl.manager.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

public class RxDeviceManager implements IDeviceManager {

    private final Context context;

    public RxDeviceManager(Context context) {
        this.context = context;
    }

    /**
     * While connecting, protocol events go straight to the subscriber. The stream is disposed once
     * connect() returns or throws, so later protocol events are not forwarded.
     */
    public void create(ComProtocol comProtocol, ObservableEmitter<Event<Object,Object>> emitter) throws Exception {
        Disposable eventDisposable = null;
        if(comProtocol instanceof GetEventStream) {
            eventDisposable = ((GetEventStream) comProtocol)
                    .getEventStreams()
                    .subscribe(
                            emitter::onNext,
                            emitter::onError
                    );
        }
        try {
            comProtocol.connect();
        } finally {
            if(eventDisposable != null) {
                eventDisposable.dispose();
            }
        }
        // CREATING_DEVICE is emitted only after connect() returned without throwing.
        emitter.onNext(Event.fromType(CreateDeviceProgressCode.CREATING_DEVICE));
        // The private overload emits CONNECTING_TO_DEVICE again and calls connect() only if the
        // device reports it is not connected.
        create(GartaRiaDevice.fromProtocol(comProtocol), emitter);
    }

    public Observable<Event<Object,Object>> create(ComProtocol comProtocol) {
        return Observable.create(emitter -> {
            try {
                this.create(comProtocol, emitter);
                // onComplete is reached only when create returned normally; any thrown error goes
                // to onError instead.
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    private void create(GartaRiaDevice device, ObservableEmitter<Event<Object,Object>> emitter) throws Exception {
        emitter.onNext(Event.fromType(CreateDeviceProgressCode.CONNECTING_TO_DEVICE));
        if(!device.isConnected()) {
            device.connect();
        }
        emitter.onNext(new Event<>(CreateDeviceProgressCode.CONNECTED_TO_DEVICE, device));
        emitter.onNext(new Event<>(CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_START, device));
        // access API to store information
        device.setMeta(device.service.device.getSerialNumber());
        // Each value is passed to setMeta in turn; unlike DeviceManager.readRequiredInfo, no
        // config version is read here.
        device.setMeta(device.service.gartaria.getAppName());
        device.setMeta(device.service.gartaria.getAppPath());
        device.setMeta(device.service.device.getFirmwareVersion());
        emitter.onNext(new Event<>(CreateDeviceProgressCode.READ_BASIC_DEVICE_INFO_END, device));
        // Registration always goes to the default DeviceManager instance, so managers from
        // newInstance never see these devices. It also replaces any other device with the same
        // tag.
        DeviceManager.getDefaultInstance().registerDevice(device);
        emitter.onNext(new Event<>(CreateDeviceProgressCode.DEVICE_REGISTERED, device));
    }

    public Observable<Event<Object,Object>> create(GartaRiaDevice device) {
        return Observable.create(emitter -> {
            try {
                this.create(device, emitter);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    public Observable<Event<Object,Object>> create(ProtocolFactory<?> protocolFactory) {
        return Observable.create(emitter -> {
            try {
                // CREATING_COM_PROTOCOL carries a null payload; a failing protocolFactory.create
                // also ends in onError.
                emitter.onNext(new Event<>(CreateDeviceProgressCode.CREATING_COM_PROTOCOL, null));
                final ComProtocol comProtocol =
                        protocolFactory
                                .create(context);
                this.create(comProtocol, emitter);
                emitter.onComplete();
            } catch(Throwable e) {
                emitter.onError(e);
            }
        });
    }




}
