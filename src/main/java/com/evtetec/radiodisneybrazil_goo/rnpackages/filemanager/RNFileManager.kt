/*
 * Exposes device file storage to JavaScript as a React Native module. Every method forwards to one
 * FileManager built from the application context. Most methods resolve the promise right away with
 * FileManager's result, while getDownloadedFiles hands the promise to FileManager to settle.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.filemanager

import com.evtetec.radiodisneybrazil_goo.lib.filesystem.FileManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class RNFileManager(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

    private val fileManager = FileManager(reactContext.applicationContext)

    override fun getName(): String {
        return "RNFileManager"
    }

    @ReactMethod
    fun getFreeSpace(promise: Promise) {
        // Converted to Double because bridge numbers reach JavaScript as doubles and a Long cannot
        // be resolved directly.
        promise.resolve(fileManager.freeSpace.toDouble())
    }

    @ReactMethod
    fun getRootSize(promise: Promise) {
        promise.resolve(fileManager.getRootSize(null).toDouble())
    }

    @ReactMethod
    fun fileExists(fileName: String, promise: Promise) {
        promise.resolve(fileManager.fileExists(fileName))
    }

    @ReactMethod
    fun deleteFile(fileName: String, promise: Promise) {
        promise.resolve(fileManager.deleteFile(fileName))
    }

    @ReactMethod
    fun getDownloadedFiles(promise: Promise) {
        // The promise is passed on, so resolving or rejecting it is FileManager's job, not this
        // method's.
        fileManager.getDownloadedFiles(promise)
    }

    // RCTEventEmitter
    @ReactMethod
    fun addListener(eventName: String) {
    }

    /**
     * Empty stubs that let JavaScript event-emitter calls succeed, since this module emits no
     * events.
     */
    @ReactMethod
    fun removeListeners(count: Int) {
    }
}
