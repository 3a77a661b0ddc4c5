/*
 * Stand-in for the Ad@m SDK's banner view, which no registry here serves. There is no ad server
 * here, so once the view is shown with a client id set, its ad request fails: OnAdFailedListener
 * is called on the main thread. After destroy() it requests nothing more.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

    public interface OnAdClickedListener {
        void OnAdClicked();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(AdError error, String message);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    public interface OnAdWillLoadListener {
        void OnAdWillLoad(String url);
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }

    public enum AnimationType {
        FLIP_HORIZONTAL
    }

    private OnAdFailedListener onAdFailedListener;
    private String clientId;
    private boolean destroyed = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The click, loaded, will-load and closed listeners are dropped here; Ad@m's view calls them
     * on those events.
     */
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        onAdFailedListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
    }

    public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
    }

    public void setClientId(String id) {
        clientId = id;
    }

    /**
     * Ignored here; in Ad@m the interval sets how often a new ad is requested.
     */
    public void setRequestInterval(int seconds) {
    }

    public void setAnimationType(AnimationType type) {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && clientId != null && !destroyed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && onAdFailedListener != null) {
                        onAdFailedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, "no ad server");
                    }
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
