/*
 * Stand-in for the ad SDK's AdView (ad services are not rebuilt here): a plain view that takes
 * the request it is given and shows no ad. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner view that layouts inflate
 */
public class AdView extends View
{
    private AdRequest adRequest = null;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * This takes the request for an ad. No ad is fetched or shown.
     *
     * @param adRequest the request
     */
    public void loadAd(AdRequest adRequest)
    {
        this.adRequest = adRequest;
    }

    /**
     * This returns the request that was last loaded.
     *
     * @return the request, or null before any
     */
    public AdRequest getAdRequest()
    {
        return adRequest;
    }
}
