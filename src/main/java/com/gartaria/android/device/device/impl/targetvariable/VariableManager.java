/*
 * Holds a name-keyed map of variable interactions backed by one VariableService, and offers static
 * factories that build interactions from different kinds of configuration. Id-based VariableConfig
 * objects become ConfiguredVariableInteraction on a variable service. GenericVariable configs
 * become GenericVariableInteraction on the device's target service. The instance add methods
 * register interactions, and get retrieves one cast to the type the caller asks for.
 */
package com.gartaria.android.device.device.impl.targetvariable;

import com.gartaria.android.core.converter.EncoderDecoder;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;
import com.gartaria.android.device.device.api.service.definition.VariableService;
import com.gartaria.android.device.device.api.targetvariable.VariableInteraction;
import com.gartaria.android.device.device.impl.GartaRiaDevice;
import com.gartaria.android.device.device.impl.config.GenericVariable;
import com.gartaria.android.device.device.impl.config.VariableConfig;
import com.gartaria.android.device.webapp.onnotifyapi.Variable;

import java.util.HashMap;
import java.util.List;

/**
 * An helper class to manage a list of variables
 */
public class VariableManager {
  private final VariableService variableService;
  public HashMap<String, VariableInteraction<?>> variables = new HashMap<>();

  public VariableManager(VariableService variableService) {
    this.variableService = variableService;
  }

  public <T> VariableInteraction<T> get(String name) {
    // The cast is unchecked: asking for the wrong T does not fail here, but only where a read
    // value is used as T.
    VariableInteraction<T> variableInteraction = (VariableInteraction<T>) this.variables.get(name);
    if (variableInteraction == null) {
      // An Error is thrown for an unknown name, so catch (Exception) blocks will not intercept it.
      throw new Error("Variable '" + name + "' does not exist");
    }
    return variableInteraction;
  }

  public VariableManager add(String name, VariableConfig<?> variableConfig) {
    this.variables.put(name, createFromConfig(variableConfig, this.variableService));
    return this;
  }

  /**
   * Adding under a name that is already present replaces the previous entry.
   */
  public <DataType> VariableManager add(String name, int variableId, BodyConverter<DataType> converter) {
    this.variables.put(name, new ConfiguredVariableInteraction<>(this.variableService, variableId, converter));
    return this;
  }

  public VariableManager clear() {
    this.variables.clear();
    return this;
  }

  public static <DataType> VariableInteraction<DataType> createFromGeneric(
          GenericVariable variableConfig, GartaRiaDevice device, EncoderDecoder<DataType, byte[]> converter) {
    return new GenericVariableInteraction<>(device.service.target, variableConfig, converter);
  }

  /**
   * Passing a null converter means this variable reads and writes raw byte arrays.
   */
  public static VariableInteraction<byte[]> createFromGeneric(GenericVariable variableConfig, GartaRiaDevice device) {
    return createFromGeneric(variableConfig, device, null);
  }

  /**
   * This overload uses the device's variable service, which may differ from the one this manager
   * was constructed with.
   */
  public static <DataType> VariableInteraction<DataType> createFromConfig(
          VariableConfig<DataType> variableConfig, GartaRiaDevice device) {
    return createFromConfig(variableConfig, device.service.variable);
  }

  public static <DataType> VariableInteraction<DataType> createFromConfig(
          VariableConfig<DataType> variableConfig, VariableService variableService) {
    return new ConfiguredVariableInteraction<>(variableService,
            variableConfig.getId(),
            variableConfig.getBodyConverter());
  }

  /**
   * Registers each config under its own name, so when several configs share a name only the last
   * stays in the map. Unlike the other add methods, this one returns nothing and cannot be
   * chained.
   */
  public void add(List<VariableConfig<?>> variableConfigList) {
    for(VariableConfig<?> variableConfig: variableConfigList) {
      this.add(variableConfig.getName(), variableConfig);
    }
  }

  public static VariableInteraction<byte[]> createFromConfig(Variable variable, GartaRiaDevice device) {
    // Wraps the Variable in a VariableConfig with its id, a name built from it (id 5 gives var_5),
    // its number of words and null as the last argument. It then builds the interaction on the
    // device's variable service.
    return VariableManager.createFromConfig(new VariableConfig<>(variable.getID(), "var_" + variable.getID(), variable.getNumberOfWords(), null), device);
  }
}
