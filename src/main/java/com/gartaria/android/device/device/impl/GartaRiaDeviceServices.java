/*
 * Holds one instance of each service interface for a device, all built by the same ServiceFactory
 * when create runs. Callers either use the public fields directly, as LoginAuthTask does with
 * gartaria, or look a service up by its interface with get.
 */
package com.gartaria.android.device.device.impl;

import com.gartaria.android.device.device.api.service.builder.ServiceFactory;
import com.gartaria.android.device.device.api.service.definition.BundleService;
import com.gartaria.android.device.device.api.service.definition.DeviceService;
import com.gartaria.android.device.device.api.service.definition.GartaRiaService;
import com.gartaria.android.device.device.api.service.definition.GroupService;
import com.gartaria.android.device.device.api.service.definition.ScramService;
import com.gartaria.android.device.device.api.service.definition.SinglePacketService;
import com.gartaria.android.device.device.api.service.definition.TargetService;
import com.gartaria.android.device.device.api.service.definition.VariableService;

/**
 * The services of one device, built by its ServiceFactory.
 */
public class GartaRiaDeviceServices {
    public final GartaRiaService gartaria;
    public final DeviceService device;
    public final VariableService variable;
    public final BundleService bundle;
    public final TargetService target;
    public final ScramService scram;
    public final SinglePacketService singlePacket;
    public final GroupService group;

    /**
     * The constructor is private, so outside code goes through create. Each field is built once
     * here and is final afterwards.
     */
    private GartaRiaDeviceServices(ServiceFactory factory) {
        gartaria = factory.create(GartaRiaService.class);
        device = factory.create(DeviceService.class);
        variable = factory.create(VariableService.class);
        bundle = factory.create(BundleService.class);
        target = factory.create(TargetService.class);
        scram = factory.create(ScramService.class);
        singlePacket = factory.create(SinglePacketService.class);
        group = factory.create(GroupService.class);
    }

    public static GartaRiaDeviceServices create(ServiceFactory factory) {
        return new GartaRiaDeviceServices(factory);
    }

    /**
     * The service of the given interface; an interface that none of these implements throws
     * IllegalArgumentException.
     */
    public <T> T get(Class<T> clazz) {
        // Scans the services in field order and returns the first that is an instance of clazz. A
        // broad type such as Object.class therefore returns gartaria, while GroupService.class
        // returns group.
        for (Object service : new Object[]{gartaria, device, variable, bundle, target, scram, singlePacket, group}) {
            if (clazz.isInstance(service)) {
                return clazz.cast(service);
            }
        }
        // Reached when none of the eight services is an instance of clazz.
        throw new IllegalArgumentException("Unknown service: " + clazz.getName());
    }
}
