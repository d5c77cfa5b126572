/*
 * Converts React Native bridge arrays into mutable lists of strings by calling toString on each
 * element; the ReadableNativeArray and ReadableMap overloads first unwrap their input into an
 * ArrayList and delegate to the first overload.
 */
package com.evtetec.radiodisneybrazil_goo.lib

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableNativeArray

class ListHelper {
    companion object {
        fun getFrom(list: java.util.ArrayList<Any>?): MutableList<String> {
            val result: MutableList<String> = mutableListOf()
            // A null list yields an empty result instead of failing.
            list?.forEach { result.add(it.toString()) }
            return result
        }

        fun getFrom(nativeArray: ReadableNativeArray): MutableList<String> {
            val list: java.util.ArrayList<Any> = nativeArray.toArrayList()
            return getFrom(list)
        }

        fun getFrom(readableMap: ReadableMap): MutableList<String> {
            // Only the testDeviceIds array of the map is read.
            return getFrom(Arguments.toList(readableMap.getArray("testDeviceIds")))
        }
    }
}
