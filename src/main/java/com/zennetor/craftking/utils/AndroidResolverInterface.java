/*
 * Android-side services reached through G.androidResolver: the creative-mode purchase and its
 * callback, billing and storage checks, the startup language and toasts.
 */
package com.zennetor.craftking.utils;

public interface AndroidResolverInterface {
    public boolean haveCreativeMode();
    public void buyCreativeMode();
    public boolean isBillingSupported();
    public boolean haveExternalPermission();
    public String initLanguage();
    public void showToast(String message);
    public void registerCreativeModeCallback(Runnable runnable);
}
