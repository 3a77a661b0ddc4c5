/*
 * Stand-in for the Ad@m SDK's AdError, which no registry here serves: the error that
 * AdView.OnAdFailedListener is given.
 */
package net.daum.adam.publisher.impl;

public enum AdError {
    /**
     * Only this one error exists here; Ad@m's AdError has several.
     */
    AD_DOWNLOAD_ERROR_NOAD
}
