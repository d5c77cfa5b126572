/*
 * Supplies ExoPlayer with a new PodcastDataSource for each request, each one decrypting reads from
 * the same upstream source.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource

class PodcastDataSourceFactory(private val context: Context, private var dataSource: DataSource) :
    DataSource.Factory {

    override fun createDataSource(): DataSource = PodcastDataSource(context, dataSource)
}
