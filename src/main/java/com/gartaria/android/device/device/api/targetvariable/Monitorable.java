/*
 * Gives access to the MonitorEngine that watches values of type T.
 */
package com.gartaria.android.device.device.api.targetvariable;

import com.gartaria.android.device.device.api.monitor.MonitorEngine;

public interface Monitorable<T> {
    MonitorEngine<T> getMonitor();
}
