/*
 * Keeps a name-keyed map of BundleInteraction objects that all use the BundleService given at
 * construction. The add overloads register bundles and return this, so calls can be chained, and
 * get looks a bundle up by name.
 */
package com.gartaria.android.device.device.impl.targetvariable;

import com.gartaria.android.device.device.api.service.definition.BundleService;
import com.gartaria.android.device.device.impl.config.Bundle;

import java.util.HashMap;

public class BundleManager {
  private final BundleService bundleService;
  public HashMap<String, BundleInteraction> bundles = new HashMap<>();

  public BundleManager(BundleService bundleService) {
    this.bundleService = bundleService;
  }

  public BundleInteraction get(String name) {
    BundleInteraction bundleInteraction = this.bundles.get(name);
    if (bundleInteraction == null) {
      // This throws an Error rather than an Exception, so callers that catch Exception will not
      // intercept a missing name.
      throw new Error("Variable does not exist");
    }
    return bundleInteraction;
  }

  /**
   * Adding under a name that is already present replaces the earlier interaction, because
   * HashMap.put overwrites.
   */
  public BundleManager add(String name, Bundle bundleConfig) {
    this.bundles.put(name, createFromConfig(bundleConfig, this.bundleService));
    return this;
  }

  public BundleManager add(Bundle bundle) {
    this.bundles.put(bundle.name, createFromConfig(bundle, this.bundleService));
    return this;
  }

  /**
   * Builds a Bundle from the id alone, with the fixed name and number shown, and stores it under
   * the given name rather than the Bundle's own name.
   */
  public BundleManager add(String name, int bundleId) {
    this.bundles.put(name, new BundleInteraction(new Bundle(bundleId, "unknwon", 100), this.bundleService));
    return this;
  }

  public BundleManager clear() {
    this.bundles.clear();
    return this;
  }

  public static BundleInteraction createFromConfig(Bundle bundleConfig, BundleService bundleService) {
    return new BundleInteraction(bundleConfig, bundleService);
  }
}
