/*
 * Reads a whole bundle of device variables in one request and turns it into a BundleData. read
 * fetches the bundle's bytes from the BundleService by the configured bundle id and decodes them
 * as TLV. It expects a single top-level TLV whose children are the variables, and decodes each
 * child with the converter of its matching VariableConfig, if there is one. getMonitor builds one
 * GenericMonitorEngine that polls by calling read, so monitoring and direct reads share the same
 * decoding path.
 */
package com.gartaria.android.device.device.impl.targetvariable;

import com.gartaria.android.communication.client.impl.converter.body.TlvConverter;
import com.gartaria.android.core.converter.Decoder;
import com.gartaria.android.device.device.api.monitor.MonitorEngine;
import com.gartaria.android.device.device.api.service.definition.BundleService;
import com.gartaria.android.device.device.api.targetvariable.Monitorable;
import com.gartaria.android.device.device.api.targetvariable.Readable;
import com.gartaria.android.device.device.impl.config.Bundle;
import com.gartaria.android.device.device.impl.config.VariableConfig;
import com.gartaria.android.device.device.impl.model.BundleData;
import com.gartaria.android.device.device.impl.model.VariableData;
import com.gartaria.android.device.device.impl.monitor.GenericMonitorEngine;

import org.eclipse.leshan.tlv.Tlv;

public class BundleInteraction implements Readable<BundleData>, Monitorable<BundleData> {
  private final BundleService bundleService;
  private GenericMonitorEngine<BundleData> monitor;
  private final Bundle bundleConfig;

  public BundleInteraction(Bundle bundleConfig, BundleService bundleService) {
    this.bundleService = bundleService;
    this.bundleConfig = bundleConfig;
  }

  @Override
  public BundleData read() throws Exception {
    // get() waits for the bundle bytes; any exception it throws leaves read without a result.
    byte[] allData = this.bundleService.getValues(this.bundleConfig.id).get();
    Tlv[] tlvs = TlvConverter.instance().decode(allData);
    // Zero or several top-level TLVs are both rejected, because the variables must be nested
    // inside exactly one container TLV.
    if(tlvs.length != 1) {
      throw new IllegalArgumentException("Should not be multiple TLVs");
    }
    Tlv topTlv = tlvs[0];
    BundleData bundleData = new BundleData(this.bundleConfig);
    for(Tlv variableTlv: topTlv.getChildren()) {
      int id = variableTlv.getIdentifier();
      byte[] rawData = variableTlv.getValue();
      VariableConfig varDef = this.bundleConfig.getVariableById(id);
      Decoder decoder = null;
      if(varDef!= null) {
        decoder = varDef.getBodyConverter();
      }
      // A child whose id has no VariableConfig in the bundle, or whose config has no converter, is
      // stored under the same id as its raw byte array.
      VariableData<?> variableData = decoder != null ?
          new VariableData<>(id, decoder.decode(rawData)) :
          new VariableData<>(id, variableTlv.getValue());
      bundleData.addVariable(variableData);
    }
    return bundleData;
  }

  @Override
  public MonitorEngine<BundleData> getMonitor() {
    // The engine is created on the first call and reused afterwards, so every caller gets the same
    // engine.
    if(this.monitor == null) {
      this.monitor = new GenericMonitorEngine<>(this::read);
    }
    return this.monitor;
  }
  
}
