package com.evtetec.radiodisneybrazil_goo.lib.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.evtetec.radiodisneybrazil_goo.R

class Helpers {
    companion object {
        /**
         * The app's launcher icon, the notifications' large icon until an artwork replaces it.
         */
        fun getLauncherIcon(context: Context): Bitmap =
            BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
    }
}
