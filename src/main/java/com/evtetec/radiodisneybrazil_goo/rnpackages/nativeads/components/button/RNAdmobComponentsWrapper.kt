package com.evtetec.radiodisneybrazil_goo.rnpackages.nativeads.components.button

import android.content.Context

import com.facebook.react.views.view.ReactViewGroup

/**
 * Holds the native ad's components that JS lays out inside it.
 */
class RNAdmobComponentsWrapper(context: Context) : ReactViewGroup(context)
