/*
 * Holds one queued podcast download: its audio URL and file id.
 */
package com.evtetec.radiodisneybrazil_goo.rnpackages.podcast

class PodcastDownload(val audioUrl: String, val id: String)
