package com.brirator.core.platform.callback;

import com.brirator.core.event.type.AdType;

/**
 * Passed to PlatformSdk.init as the ad state callback. Every event except the offerwall credit
 * names the ad type and id it concerns.
 */
public interface AdListener {

    /**
     * The given Ad is presented to the user
     *
     * @param adId        the ad id
     */
    void onAdOpened(AdType adType, String adId);

    /**
     * The given Ad is dismissed
     *
     * @param adId         the ad id
     * @param award true rewarded, false not reward
     */
    void onAdClosed(AdType adType, String adId, boolean award);

    /**
     * An Ad attempt to be shown, but failed
     *  @param adId         the ad id
     * @param errorCode  errorCode
     * @param errorInfo  errorInfo
     */
    void onAdOpenFailed(AdType adType, String adId,int errorCode, String errorInfo);

    /**
     * Called when an Ad is clicked
     *
     * @param adId 被点击的广告Id
     */
    void onAdClicked(AdType adType, String adId);

    void onOfferwallAdCredited(int credit, int total, boolean totalCreditsFlag, String transId);
}
