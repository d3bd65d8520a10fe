/*
 * Reads and writes one device variable by numeric id through a VariableService. It converts
 * between the device's byte[] form and DataType with the supplied EncoderDecoder. With a null
 * converter, values pass through as raw byte arrays, so DataType must then be byte[]. getMonitor
 * creates a single VariableMonitor around this object on first use.
 */
package com.gartaria.android.device.device.impl.targetvariable;

import com.gartaria.android.core.converter.EncoderDecoder;
import com.gartaria.android.device.device.api.GetBodyConverter;
import com.gartaria.android.device.device.api.monitor.MonitorEngine;
import com.gartaria.android.device.device.api.service.definition.VariableService;
import com.gartaria.android.device.device.api.targetvariable.VariableInteraction;
import com.gartaria.android.device.device.impl.monitor.VariableMonitor;

public class ConfiguredVariableInteraction<DataType> implements VariableInteraction<DataType>, GetBodyConverter<DataType> {
  private final VariableService service;
  private final int variableId;
  private final EncoderDecoder<DataType, byte[]> converter;
  private MonitorEngine<DataType> monitor;

  public ConfiguredVariableInteraction(VariableService service, int variableId, EncoderDecoder<DataType, byte[]> converter) {
    this.service = service;
    this.variableId = variableId;
    this.converter = converter;
  }

  @Override
  public DataType read() throws Exception {
    byte[] rawData = service.getValue(variableId).execute().body();
    // With a null converter the cast is unchecked, so a wrong DataType does not fail here but
    // later, where the value is used as that type.
    return converter != null ? converter.decode(rawData) : (DataType)rawData;
  }

  @Override
  public void write(DataType value) throws Exception {
    // With no converter the value is cast to byte[], which throws ClassCastException if it is
    // anything else.
    byte[] rawData = converter != null ? converter.encode(value) : (byte[]) value;
    // An unsuccessful device response is thrown as a DeviceResponseError.
    service.setValue(variableId, rawData).execute().successful();
  }

  @Override
  public MonitorEngine<DataType> getMonitor() {
    // The monitor is built on the first request and then reused, so all callers share one monitor.
    if(this.monitor == null) {
      this.monitor = VariableMonitor.create(this);
    }
    return this.monitor;
  }

  @Override
  public EncoderDecoder<DataType, byte[]> getBodyConverter() {
    return this.converter;
  }
}
