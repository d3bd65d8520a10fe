/*
 * Holds one TLV record: header fields as plain ints and flags, plus identifier and value bytes. It
 * can be built empty and filled in later, or built with both arrays supplied. toString prints the
 * arrays as hex, and equals compares them by content.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

open class Lwm2mTlv {
     companion object    
     var  identifierType: Int = 0
     var  identifierLength: Boolean = false
     var  lengthType: Int = 0
     var  other: Int = 0
     /**
      * Like value, this is unset after the empty constructor, so toString and equals throw until
      * both arrays are assigned.
      */
     lateinit var  identifier: ByteArray
     /**
      * Stored apart from value, and nothing in this class ties it to value.size.
      */
     var  len: UInt = 0u
     lateinit var  value: ByteArray

     constructor()

     /**
      * Only identifier and value lack defaults, so callers must always supply both arrays.
      */
     constructor(
         identifierType: Int = 0,
         identifierLength: Boolean = false,
         lengthType: Int = 0,
         other: Int = 0,
         identifier: ByteArray,
         len: UInt = 0u,
         value: ByteArray
     ) {
         this.identifierType = identifierType
         this.identifierLength = identifierLength
         this.lengthType = lengthType
         this.other = other
         this.identifier = identifier
         this.len = len
         this.value = value
     }

     override fun toString():String {
         return "Lwm2mTlv[identifierType: ${this.identifierType },identifierLength: ${this.identifierLength },lengthType: ${this.lengthType },other: ${this.other },identifier: ${this.identifier.hexstr
             },len: ${this.len},value: ${this.value.hexstr
             },]"
     }
     override fun equals(other:Any?):Boolean {
         if(this === other) return true
         if(javaClass != other?.javaClass) return false
         other as Lwm2mTlv
         if(this.identifierType != other.identifierType) return false 
         if(this.identifierLength != other.identifierLength) return false 
         if(this.lengthType != other.lengthType) return false 
         // Inside equals, the name other means the parameter, so the property needs this. to be
         // reached. Here other.other is the compared object's property.
         if(this.other != other.other) return false 
         if(!this.identifier.contentEquals(other.identifier)) return false 
         if(this.len != other.len) return false 
         if(!this.value.contentEquals(other.value)) return false 
         return true
     }
}
