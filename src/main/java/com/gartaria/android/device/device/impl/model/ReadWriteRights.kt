/*
 * Holds a group id with its write and read flags as a mutable value whose toString lists all three
 * fields and whose equals requires all three to match.
 */
package com.gartaria.android.device.device.impl.model

class ReadWriteRights(
    var groupId: UInt = 0u,
    var write: Boolean = false,
    var read: Boolean = false
)  {

  companion object {}
  override fun toString(): String
          {
              // Output ends in ",]", e.g. ReadWriteRights[groupId: 0,write: false,read: false,].
              var data = "ReadWriteRights["
                  data += "groupId: ${groupId},"
                  data += "write: ${write},"
                  data += "read: ${read},"
              data += "]"
              return data
          }

  override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (javaClass != other?.javaClass) return false

          other as ReadWriteRights

          if (groupId != other.groupId) return false
          if (write != other.write) return false
          if (read != other.read) return false

          return true
      }
}
