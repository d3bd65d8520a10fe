package com.gartaria.android.device.device.impl.config

import com.gartaria.android.device.device.impl.model.MemoryInfo
import com.gartaria.android.device.device.impl.model.VariableFormat

/**
 * acqFreq is the only state this class adds to MemoryInfo, and it defaults to 100.
 */
open class GenericVariable(
        address: UInt = 0u,
        format: VariableFormat = VariableFormat._32_BITS,
        nb: UInt = 1u,
        var acqFreq: Int = 100
) : MemoryInfo(address, nb, format) {

    /**
     * nbVar prints the inherited length. The numbers are UInt, so they show as unsigned.
     */
    override fun toString(): String {
        return "Variable{info=" + address + ", format=" + format + ", nbVar=" +
                length + ", acqFreq=" + acqFreq + '}'
    }

}
