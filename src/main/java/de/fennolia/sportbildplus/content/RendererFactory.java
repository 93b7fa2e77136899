package de.fennolia.sportbildplus.content;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import de.fennolia.sportbildplus.InAppBrowserActivity;
import de.fennolia.sportbildplus.jsapi.JsApiMediator;
import de.fennolia.sportbildplus.jsapi.ReadingApiMediator;
import de.fennolia.sportbildplus.model.Article;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the views that render articles: a WebView with the article's HTML file and the reading API.
 */
@Singleton
public class RendererFactory {
    private final List<WebView> _webViews = new ArrayList<WebView>();

    @Inject
    public RendererFactory() {
    }

    /** The reading API is attached; links to web pages open in the in-app browser. */
    public View createArticleView(final Activity activity, Article article) {
        final WebView webView = new WebView(activity);
        webView.getSettings().setAllowFileAccess(true);
        final ReadingApiMediator mediator = new ReadingApiMediator(webView);
        webView.setWebViewClient(new JsApiMediator.Client(mediator) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return false;
                }
                activity.startActivity(new Intent(activity, InAppBrowserActivity.class).setData(Uri.parse(url)));
                return true;
            }
        });
        webView.loadUrl(article.getFolio().getContentRoot() + "/" + article.getFolder() + "/" + article.getContentFile());
        _webViews.add(webView);
        return webView;
    }

    /** Destroys the views made so far. */
    public void releaseResources() {
        for (WebView webView : _webViews) {
            webView.destroy();
        }
        _webViews.clear();
    }
}
