package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

import android.content.Context
import android.net.Uri
import com.evtetec.radiodisneybrazil_goo.lib.encryption.CipherGenerator
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Assertions
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import timber.log.Timber

/**
 * Wraps a source, and use an upstream data source to open the file with
 *
 *
 * This data source is intended to be read only
 *
 *
 */
class PodcastDataSource : DataSource {
    /**
     * Reads come from a CipherInputStream that decrypts the upstream data.
     */
    private var upstream: DataSource? = null
    private val cipher: Cipher?
    private val cipherGenerator: CipherGenerator
    private var cipherInputStream: CipherInputStream? = null

    constructor(context: Context, upstream: DataSource) {
        this.upstream = upstream
        cipherGenerator = CipherGenerator(context)
        // The cipher is taken once in Cipher.DECRYPT_MODE. It is reused for every open() of this
        // instance.
        cipher = cipherGenerator[Cipher.DECRYPT_MODE]
    }

    override fun open(dataSpec: DataSpec): Long {
        try {
            val inputStream: DataSourceInputStream? = if (upstream != null) DataSourceInputStream(upstream!!, dataSpec) else null
            // available() is overridden to report the upstream stream's count, not the bytes the
            // cipher has already buffered.
            cipherInputStream =
                object : CipherInputStream(inputStream, cipher) {
                    public override fun available(): Int {
                        return `in`.available()
                    }
                }
            if (inputStream != null) {
                inputStream.open()
            }
        } catch (e: Exception) {
            // Failures while opening are logged and not rethrown to the player.
            Timber.tag("RN:RadioDisney").e(e)
        }
        // The decrypted length is not known in advance, so the length is reported as unset (-1).
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        Assertions.checkNotNull(cipherInputStream)
        val read = cipherInputStream!!.read(buffer, offset, length)
        // The stream's end (-1) is mapped to ExoPlayer's end-of-input result.
        return if (read < 0) C.RESULT_END_OF_INPUT else read
    }

    override fun getUri(): Uri {
        return upstream!!.uri!!
    }

    override fun close() {
        // Only a source that was opened closes the upstream. A second close() does nothing.
        // Closing the cipher stream also resets the shared cipher for the next open().
        if (cipherInputStream != null) {
            cipherInputStream!!.close()
            cipherInputStream = null
            upstream!!.close()
        }
    }

    override fun addTransferListener(transferListener: TransferListener) {
        if (upstream != null) upstream!!.addTransferListener(transferListener)
    }

    companion object
}
