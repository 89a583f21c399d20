/*
 * Shows a remote promotion page in a WebView. onCreateView inflates the layout, installs a
 * back-key listener and calls loadWebPage. loadWebPage sets WishWebViewClient and the WebView
 * settings before loading PROMOTION_URL, so the client sees the first navigation. The client sends
 * one fixed link out to an external viewer, lets the WebView load other links itself, and logs
 * page and error events. onDestroyView pauses and destroys the WebView before the fragment's view
 * goes away, and onDestroy then drops the reference.
 */
package com.lge.friendsmanager.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lge.friendsmanager.R;

public class PromotionFragment extends Fragment {
    private static final String TAG = PromotionFragment.class.getSimpleName();

    private static final String PROMOTION_URL = "http://www.promo.example/global/friends";
    private static final String JUMP_PROMOTION_URL = "http://www.promo.example/global/play-more";

    LinearLayout mRootView;
    WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_webpage, container, false);
        mWebView = (WebView) mRootView.findViewById(R.id.WebView);
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back is consumed only while there is history. Returning false lets the activity
                // handle back as usual. Both the press and the release are consumed, but only the
                // release steps back, so one back press goes back one page.
                if (event.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mWebView.goBack();
                    }
                    ret = true;
                }
                return ret;
            }
        });

        loadWebPage();
        return mRootView;
    }

    public void loadWebPage() {
        Log.wtf(TAG, "loadWebPage");
        // Set before loadUrl so the initial load and later link clicks go through this client
        // instead of the default handling.
        mWebView.setWebViewClient(new WishWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDisplayZoomControls(false);
        // Together with the wide viewport, the page is laid out at its own viewport width and
        // zoomed out to fit the screen on load.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Every load goes to the network, ignoring cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.loadUrl(PROMOTION_URL);
    }

    @Override
    public void onDestroyView() {
        Log.wtf(TAG, "onDestroyView");
        try {
            // Pauses the WebView through reflection; any failure is only logged so destroy still
            // runs.
            Class.forName("android.webkit.WebView").
                    getMethod("onPause", (Class[]) null).
                    invoke(mWebView, (Object[]) null);
        } catch (Exception e1) {
            Log.wtf(TAG, "onDestroyView e1" + e1);
            e1.printStackTrace();
        }
        mWebView.onPause();
        // After destroy the WebView must not be used again; the field keeps pointing at it until
        // onDestroy clears it.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.wtf(TAG, "onDestroy");
        if (mWebView != null) {
            mWebView = null;
        }
        super.onDestroy();
    }

    private class WishWebViewClient extends WebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact string match leaves the app, so a variant such as a trailing slash or
            // a different scheme is loaded inside the WebView instead.
            Log.wtf(TAG, "shouldOverrideUrlLoading() url: " + url);

                // 지정한 특정 부분에서 다른 페이지로 연결해야 할 경우
                if (JUMP_PROMOTION_URL.equals(url)) {
                    Uri uri = Uri.parse(JUMP_PROMOTION_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the link in whichever app handles ACTION_VIEW for it, outside this
                    // WebView.
                    startActivity(intent);
                    return true;
                }
                return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.wtf(TAG, "onPageStarted() url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.wtf(TAG, "onPageFinished() url: " + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The request-based error callbacks fire for subresources as well as the main page, so
            // these logs can come from images or scripts.
            if (error != null) {
                Log.wtf(TAG, "onReceivedError() error code : " + error.getErrorCode() + " Desc : " + error.getDescription());
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (errorResponse != null) {
                Log.wtf(TAG, "onReceivedHttpError() error : " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
