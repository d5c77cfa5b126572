/*
 * Manages the app's private folder of encrypted downloads under filesDir/RadioDisney, where each
 * entry is stored as <id>.disney. download streams a URL into memory on a background thread and
 * reports percentages as it goes. saveFile encrypts the bytes, checks that they decrypt back
 * unchanged, and only then writes them. The other methods report free space, total stored size,
 * whether a file exists, delete a file, and list stored files to React Native through a promise,
 * most of them calling createBasePath first so the folder exists.
 */
package com.evtetec.radiodisneybrazil_goo.lib.filesystem

import android.content.Context
import android.os.StatFs
import com.evtetec.radiodisneybrazil_goo.lib.encryption.Encoder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import javax.crypto.Cipher
import timber.log.Timber

class FileManager(private val context: Context) {

    companion object {
        /**
         * Builds the absolute path for an id without needing an instance, e.g. id "abc" becomes
         * <filesDir>/RadioDisney/abc.disney.
         */
        fun filePath(context: Context, id: String): String {
            return getRootPath(context) + id + ".disney"
        }

        private fun getRootPath(context: Context): String {
            return context.filesDir.path + File.separator + "RadioDisney" + File.separator
        }
    }

    private val rootPath: String
        get() = getRootPath(context)

    /**
     * Returns null only when the folder is missing and mkdirs fails; an existing folder is
     * returned as is.
     */
    private fun createBasePath(): File? {
        val rootDir = File(rootPath)

        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                return null
            }
        }
        return rootDir
    }

    fun saveFile(fileData: ByteArray, id: String): Boolean {
        val encodedData = Encoder(context, fileData, Cipher.ENCRYPT_MODE).get()

        val decodedData = Encoder(context, encodedData, Cipher.DECRYPT_MODE).get()

        // A failed encryption yields empty output, which decrypts to empty, so the comparison
        // matches only when the input itself was empty; in that case an empty file is written.
        val testResult = fileData.contentEquals(decodedData)

        if (!testResult) {
            Timber.tag("RN:RadioDisney").e("Encryption for file (%s) failed", id)
            return false
        }

        val filename = "$id.disney"

        return createFile(filename, encodedData)
    }

    private fun createFile(filename: String, data: ByteArray?): Boolean {

        // Writing stops with false if the base folder can't be made.
        createBasePath() ?: return false

        val dest = File(rootPath, filename)
        // An existing file with the same name is deleted first; if that delete fails, nothing is
        // written.
        if (dest.exists()) {
            if (!dest.delete()) {
                return false
            }
        }
        return try {

            // use closes the stream even when write throws, and the catch below turns that
            // exception into false.
            FileOutputStream(dest).use { out ->
                out.write(data)
                out.flush()
            }
            true
        } catch (e: Exception) {
            Timber.tag("RN:RadioDisney").e(e)
            false
        }
    }

    fun download(
        url: String?,
        onDownloadPercentage: ((Int) -> Unit),
        onDownloaded: ((file: ByteArray?) -> Unit)
    ) {
        // Both callbacks run on this worker thread, not on the calling thread.
        Thread {
            try {
                val urlFile = URL(url)
                // A separate request fetches the expected size. A result of 0 or -1 means unknown,
                // and progress is then reported as 0.
                val filesize = getFileSize(urlFile)

                // buffer that will store the data
                val byteArrayOutputStream = ByteArrayOutputStream()

                val input: InputStream

                try {
                    // download the file
                    input = urlFile.openStream()

                    // buffer that will receive the downloaded bytes
                    val buffer = ByteArray(4096)
                    var progress: Int
                    var numRead: Int

                    // while we can read bytes, loop
                    // read() returns the number of read bytes or -1 if it has been read everything
                    while (true) {
                        // read bytes from inputs to buffer
                        numRead = input.read(buffer)
                        // if there are no more bytes, exit
                        if (numRead <= 0) {
                            input.close()
                            break
                        }

                        // write the buffer; offset is 0, and size is the available read bytes count
                        byteArrayOutputStream.write(buffer, 0, numRead)

                        // the total read bytes
                        progress = byteArrayOutputStream.size()

                        // report a percentage only when both the read size and the total size are known
                        if (progress > 0 && filesize > 0) {
                            // E.g. 2,048,000 read of 4,096,000 gives 50; the value can pass 100 if
                            // the reported length is smaller than the body.
                            val percentage = (progress.toDouble() / filesize.toDouble() * 100).toInt()
                            onDownloadPercentage(percentage)
                        } else {
                            onDownloadPercentage(0)
                        }
                    }

                    // download ready
                    onDownloaded(byteArrayOutputStream.toByteArray())

                } catch (e: IOException) {
                    // Failures while opening or reading the stream report null, the same as the
                    // outer catch, which handles a bad URL and any other exception.
                    Timber.tag("RN:RadioDisney").e("Failed while reading bytes from %s: %s", urlFile.toExternalForm(), e.message)
                    Timber.tag("RN:RadioDisney").e(e)

                    // download failed
                    onDownloaded(null)
                }

            } catch (e: Exception) {
                Timber.tag("RN:RadioDisney").e(e)
                // download failed
                onDownloaded(null)
            }
        }.start()
    }

    /**
     * Returns the Content-Length, -1 when the server sends none, or 0 after an IOException. For
     * HTTP it uses HEAD, so no body is transferred.
     */
    private fun getFileSize(url: URL): Int {
        var connection: URLConnection? = null
        try {
            connection = url.openConnection()

            if (connection is HttpURLConnection) {
                connection.requestMethod = "HEAD"
            }

            // Opening the input stream sends the request, so contentLength is filled in
            // afterwards.
            connection.getInputStream()
            return connection.contentLength

        } catch (e: IOException) {
            Timber.tag("RN:RadioDisney").e(e)
        } finally {
            // and make sure you close any connection to avoid leaks
            if (connection is HttpURLConnection) {
                connection.disconnect()
            }
        }
        return 0
    }

    val freeSpace: Long
        get() {
            createBasePath()

            val stat = StatFs(rootPath)

            // Free bytes on the volume that holds the folder, e.g. 1,000 available blocks of 4,096
            // bytes gives 4,096,000.
            return stat.availableBlocksLong * stat.blockSizeLong
        }

    /**
     * Sums file lengths recursively, and a null argument starts at the root folder; createBasePath
     * also runs on each recursive call.
     */
    fun getRootSize(parent: File?): Long {
        createBasePath()

        if (parent == null) {
            return getRootSize(File(rootPath))
        }

        var size: Long = 0
        if (parent.isDirectory) {
            val children = parent.listFiles()

            // listFiles gives null when the folder can't be read, and such a folder counts as 0.
            if (children != null) {
                for (child in children) {
                    size += getRootSize(child)
                }
            }
        } else {
            size = parent.length()
        }

        return size
    }



    /**
     * fileName is relative to the root folder, such as "abc.disney". If the folder can't be made,
     * the parent is null and the name resolves against the working directory.
     */
    fun fileExists(fileName: String): Boolean {
        val parent = createBasePath()
        val file = File(parent, fileName)
        return file.exists()
    }

    /**
     * Takes a full path, such as one from filePath. A missing file counts as success; otherwise
     * the result of delete() is returned as is.
     */
    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)

        if (!file.exists()) {
            return true
        }

        return try {
            file.delete()
        } catch (err: Exception) {
            Timber.tag("RN:RadioDisney").e(err)
            false
        }
    }

    /**
     * Walks the folder and its subfolders and lists every file whose name contains ".disney". Each
     * occurrence of that text is removed to form the id, and the promise resolves with {files:
     * [{id, path}]}.
     */
    fun getDownloadedFiles(promise: Promise) {
        val result: WritableArray = WritableNativeArray()

        for (file in File(rootPath).walk()) {
            if (file.isFile) {
                val name = file.name
                if (name.contains(".disney")) {
                    val id = name.replace(".disney", "")
                    val map: WritableMap = WritableNativeMap()
                    map.putString("id", id)
                    map.putString("path", file.absolutePath)
                    result.pushMap(map)
                }
            }
        }

        val resultMap: WritableMap = Arguments.createMap()
        resultMap.putArray("files", result)

        promise.resolve(resultMap)
    }

}
