/*
 * Describes a memory region by an unsigned address and length, together with a VariableFormat, and
 * compares regions field by field.
 */
package com.gartaria.android.device.device.impl.model

open class MemoryInfo {
     companion object    
     var  address: UInt = 0u
     var  length: UInt = 0u
     /**
      * Unset after the empty constructor, so toString, which reads format.rawValue, throws until
      * this is assigned.
      */
     lateinit var  format: VariableFormat

     constructor()

     constructor(
         address: UInt = 0u,
         length: UInt = 0u,
         format: VariableFormat
     ) {
         this.address = address
         this.length = length
         this.format = format
     }

     override fun toString():String {
         // Prints the format's rawValue rather than the format object itself.
         return "MemoryInfo[address: ${this.address},length: ${this.length},format: ${this.format.rawValue},]"
     }
     override fun equals(other:Any?):Boolean {
         if(this === other) return true
         if(javaClass != other?.javaClass) return false
         other as MemoryInfo
         if(this.address != other.address) return false 
         if(this.length != other.length) return false 
         if(this.format != other.format) return false 
         return true
     }
}
