/*
 * Reads and writes a variable that is addressed by a GenericVariable configuration, through the
 * TargetService's memory read and write calls rather than by variable id. Values are converted
 * between byte[] and DataType with the given EncoderDecoder, or passed through raw when it is
 * null. A write wraps the config and the encoded bytes in a MemoryWriteInfo, and an unsuccessful
 * response becomes a thrown DeviceResponseError. getMonitor creates one VariableMonitor for this
 * object on first use.
 */
package com.gartaria.android.device.device.impl.targetvariable;

import com.gartaria.android.core.converter.EncoderDecoder;
import com.gartaria.android.device.api.client.response.DeviceResponseError;
import com.gartaria.android.device.api.client.response.Response;
import com.gartaria.android.device.device.api.GetBodyConverter;
import com.gartaria.android.device.device.api.monitor.MonitorEngine;
import com.gartaria.android.device.device.api.service.definition.TargetService;
import com.gartaria.android.device.device.api.targetvariable.VariableInteraction;
import com.gartaria.android.device.device.impl.config.GenericVariable;
import com.gartaria.android.device.device.impl.model.MemoryWriteInfo;
import com.gartaria.android.device.device.impl.monitor.VariableMonitor;

public class GenericVariableInteraction<DataType> implements VariableInteraction<DataType>, GetBodyConverter<DataType> {
  private TargetService service;
  private GenericVariable config;
  private final EncoderDecoder<DataType, byte[]> converter;
  private MonitorEngine<DataType> monitor;

  public GenericVariableInteraction(TargetService service, GenericVariable config, EncoderDecoder<DataType, byte[]> converter) {
    this.service = service;
    this.config = config;
    this.converter = converter;
  }

  @Override
  public DataType read() throws Exception {
    // The GenericVariable config itself is the read request, and the response body holds the raw
    // bytes for that location.
    byte[] rawData = service.readAddress(config).execute().body();
    return converter != null ? converter.decode(rawData) : (DataType)rawData;
  }

  @Override
  public void write(DataType value) throws Exception {
    // Without a converter the value must already be a byte[]; otherwise this cast throws
    // ClassCastException.
    byte[] rawData = converter != null ? converter.encode(value) : (byte[]) value;
    Response<Void> response = service.writeAddress(new MemoryWriteInfo(config, rawData)).execute();
    // The response status is checked here, and a failed write throws an error built from that
    // response.
    if(!response.isSuccessful()) {
      throw DeviceResponseError.create(response);
    }
  }

  @Override
  public MonitorEngine<DataType> getMonitor() {
    // The monitor is created once and cached for later calls.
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
