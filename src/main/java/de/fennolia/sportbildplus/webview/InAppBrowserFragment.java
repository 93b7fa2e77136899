package de.fennolia.sportbildplus.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the address of the activity's intent (data, or the extra "url") in a WebView; links stay inside. */
public class InAppBrowserFragment extends Fragment {
    public static final String EXTRA_URL = "url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Intent intent = getActivity().getIntent();
        String url = intent.getData() != null ? intent.getDataString() : intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
