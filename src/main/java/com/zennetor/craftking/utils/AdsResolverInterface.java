/*
 * Hooks for showing ads, with a complete flag and a failed value that callers can read and reset.
 */
package com.zennetor.craftking.utils;

public interface AdsResolverInterface {
    public void showMoreGames();

    public void showRewardedAd();

    public void showInterstitialAd();

    public boolean complete();

    public int failed();

    public void resetComplete();

    public void resetFailed();
}
