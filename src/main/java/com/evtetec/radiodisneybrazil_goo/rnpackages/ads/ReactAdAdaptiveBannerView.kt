package com.evtetec.radiodisneybrazil_goo.rnpackages.ads

import android.content.Context
import com.facebook.react.bridge.ReactContext
import com.facebook.react.views.view.ReactViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

/**
 * Hosts one AdView whose size is the anchored adaptive banner size for mWidth in the current
 * orientation.
 */
class ReactAdAdaptiveBannerView(context: Context?) : ReactViewGroup(context) {
    var mAdView: AdView? = null
    private var mAdUnitID: String? = null
    private var mTestDevices: List<String>? = null
    private val mHelpers: BannerHelpers
    private var mWidth: Int = 0


    private val mAdSize: AdSize
        get() {
            // Recomputed on every read, so it follows the latest width and orientation.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), mWidth)
        }

    private fun createAdView() {
        // The previous AdView is destroyed and removed before a replacement is built; the
        // replacement gets the current size if the previous one had a size.
        val sized = mAdView?.adSize != null
        mAdView?.destroy()
        removeView(mAdView)
        mAdView = AdView(getContext()).apply {
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Reads the mAdView field when the callback fires, so it refers to the current
                    // view.
                    mHelpers.onAdLoaded(mAdView!!, mAdSize)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Timber.tag("RN:RadioDisney").w(loadAdError.message)
                }

                override fun onAdOpened() {
                    mHelpers.sendEvent("onAdOpened", null)
                }

                override fun onAdClosed() {
                    mHelpers.sendEvent("onAdClosed", null)
                }

            }
            if (sized) setAdSize(mAdSize)
        }
        addView(mAdView)
    }

    fun loadBanner() {
        // The React tag is captured at load time so that later events target this view.
        mHelpers.setViewId(id)
        mHelpers.loadBanner(mAdView!!, mTestDevices)
    }

    fun setReactAdUnitID(adUnitID: String?) {
        // A new AdView is built only when an ID was already set. The first ID goes onto the view
        // created in init.
        if (mAdUnitID != null) {
            // We can only set adUnitID once, so when it changes, we automatically have to create
            // new instance of banner
            createAdView()
        }
        mAdUnitID = adUnitID
        if (adUnitID != null) {
            mAdView!!.adUnitId = adUnitID
        }
    }

    fun setReactTestDevices(testDevices: List<String>?) {
        mTestDevices = testDevices
    }

    fun setReactWidth(width: Int) {
        mWidth = width
        // The size can only be set once, so a new width needs a new AdView.
        if (mAdView!!.adSize != null) {
            createAdView()
            mAdUnitID?.let { mAdView!!.adUnitId = it }
        } else mAdView!!.setAdSize(mAdSize)
    }

    init {
        // The context must be a ReactContext, otherwise the cast throws. mHelpers is assigned
        // before createAdView installs listeners that use it.
        mHelpers = BannerHelpers(getContext() as ReactContext)
        createAdView()
    }
}
