/*
 * Holds five independent boolean flags, all false by default, with equality decided flag by flag.
 */
package com.gartaria.android.device.device.impl.model

/**
 * Every parameter has a default, so LoraConfig() gives all-false flags and named arguments can set
 * just some of them, as in LoraConfig(classC = true).
 */
open class LoraConfig  (
    var  classA: Boolean = false,
    var  classB: Boolean = false,
    var  classC: Boolean = false,
    var  dataLoggingEnabled: Boolean = false,
    var  singlePacketEnabled: Boolean = false
) {
     companion object {}    
     override fun toString():String {
         return "LoraConfig[classA: ${this.classA },classB: ${this.classB },classC: ${this.classC },dataLoggingEnabled: ${this.dataLoggingEnabled },singlePacketEnabled: ${this.singlePacketEnabled },]"
     }
     /**
      * The three class flags are checked separately. Nothing here stops more than one of them
      * being true, and equality still holds as long as every flag matches.
      */
     override fun equals(other:Any?):Boolean {
         if(this === other) return true
         if(javaClass != other?.javaClass) return false
         other as LoraConfig
         if(this.classA != other.classA) return false 
         if(this.classB != other.classB) return false 
         if(this.classC != other.classC) return false 
         if(this.dataLoggingEnabled != other.dataLoggingEnabled) return false 
         if(this.singlePacketEnabled != other.singlePacketEnabled) return false 
         return true
     }
}
