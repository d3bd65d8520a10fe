package com.gartaria.android.device.device.impl.model

/**
 * A frame type with no fields: it reads and writes no bytes.
 */
open class Types
