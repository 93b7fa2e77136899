/*
 * Builds a browser screen in code, without a layout. It creates a WebView with JavaScript on and
 * loads the URI from the hosting activity's intent.
 */
package de.fennolia.sportbildplus.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the address of the activity's intent data in a WebView; links stay inside. */
public class InAppBrowserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView, not in another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getActivity().getIntent().getDataString();
        // With no intent data the WebView is returned blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
