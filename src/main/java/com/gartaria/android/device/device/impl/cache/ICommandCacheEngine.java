/*
 * Defines a cache keyed by Command: add an entry, test membership, clear one entry and get a
 * Response back, or empty it.
 */
package com.gartaria.android.device.device.impl.cache;

import com.gartaria.android.device.api.client.request.Command;
import com.gartaria.android.device.api.client.response.Response;

public interface ICommandCacheEngine {
    boolean addCacheEntry(Command command, Response<?> response);
    boolean inCache(Command command);
    Response<?> clear(Command command);
    void clear();
}
