/*
 * Builds the reader's layout in code: a FolioDrawerLayout with a FrameLayout for the current
 * article and a ListView of titles in the left drawer. Two signals drive it. A change of current
 * article redraws the content. A parsed article refreshes the titles on the UI thread and fills
 * the content area if it is still empty. Article views come from RendererFactory only for parsed
 * articles and are cached per article, so returning to an article reuses its view. onDestroy
 * removes both handlers.
 */
package de.fennolia.sportbildplus.folioview.controller;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.content.RendererFactory;
import de.fennolia.sportbildplus.folioview.model.FolioViewModel;
import de.fennolia.sportbildplus.folioview.view.FolioDrawerLayout;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The reader's view: the current article in the content area of a FolioDrawerLayout and the table
 * of contents, a list of the article titles, in its left drawer.
 */
public class FolioViewController {
    @Inject NavigationController _navigationController;
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewModel _viewModel;
    @Inject ThreadUtils _threadUtils;

    private final Folio _folio;
    private final Activity _activity;
    private final FolioDrawerLayout _view;
    private final FrameLayout _content;
    private final ArrayAdapter<Article> _toc;
    /**
     * Each article's view is created once and then reused; entries stay in the map for the
     * controller's lifetime.
     */
    private final Map<Article, View> _articleViews = new HashMap<Article, View>();

    /**
     * The dispatched index is ignored; showCurrentArticle reads the current index from the
     * navigation controller itself.
     */
    private final Signal.Handler<Integer> _articleChangedHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer index) {
            showCurrentArticle();
        }
    };

    /** The lazy parse has read an article: refresh the titles, and show the current article once it can be. */
    private final Signal.Handler<Article> _articleParsedHandler = new Signal.Handler<Article>() {
        @Override
        public void onDispatch(Article article) {
            // The work is posted to the UI thread because it changes the list and the content
            // views.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _toc.notifyDataSetChanged();
                    // The content area is empty only when the current article had not been parsed
                    // when it was shown. Any parsed article triggers a retry; if the current
                    // article is still unparsed, the retry leaves the area empty.
                    if (_content.getChildCount() == 0) {
                        showCurrentArticle();
                    }
                }
            });
        }
    };

    /**
     * Injection comes first, because the rest of the constructor uses the injected fields.
     */
    FolioViewController(Folio folio, Activity activity) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _folio = folio;
        _activity = activity;
        _view = new FolioDrawerLayout(activity);
        _content = new FrameLayout(activity);
        // The content is added first, as the DrawerLayout's main view; the list added later
        // becomes the drawer through its LEFT gravity.
        _view.addView(_content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        _toc = new ArrayAdapter<Article>(activity, android.R.layout.simple_list_item_1, folio.getArticles()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView view = (TextView) super.getView(position, convertView, parent);
                final String title = getItem(position).getTitle();
                // Shows the title instead of the item's toString, which ArrayAdapter would show;
                // the text stays empty until the article's title has been read.
                view.setText(title != null ? title : "");
                return view;
            }
        };
        final ListView tocList = new ListView(activity);
        // The drawer takes the theme's colorBackground, or white when the theme has none. The
        // TypedArray is recycled right after use.
        final TypedArray background = activity.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        tocList.setBackgroundColor(background.getColor(0, Color.WHITE));
        background.recycle();
        tocList.setAdapter(_toc);
        tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into folio.getArticles(), because the adapter is built
                // over that same list.
                _navigationController.goToArticle(position, true);
                _view.closeDrawer(Gravity.LEFT);
            }
        });
        // 280 dp converted to pixels: at density 2.0 the drawer is 560 px wide.
        final int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
        _view.addView(tocList, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        _navigationController.getCurrentArticleChangedSignal().add(_articleChangedHandler);
        _viewModel.getArticleParsedSignal().add(_articleParsedHandler);
        // Shows the starting article at once; if it is not parsed yet, the content stays empty
        // until the parsed handler fills it.
        showCurrentArticle();
    }

    public View getView() {
        return _view;
    }

    /** Shows the current article; one not yet parsed shows once FolioParse has read it. */
    private void showCurrentArticle() {
        // get throws if the navigation controller's index is outside the folio's article list.
        final Article article = _folio.getArticles().get(_navigationController.getCurrentArticleIndex());
        View view = _articleViews.get(article);
        // An article not yet parsed gets no view; the area is still cleared below, so the previous
        // article does not stay visible.
        if (view == null && article.isParsed()) {
            view = _rendererFactory.createArticleView(_activity, article);
            _articleViews.put(article, view);
        }
        // Clearing first detaches the cached view that was showing. Without this, adding a cached
        // view again would fail, because it would still have a parent.
        _content.removeAllViews();
        if (view != null) {
            _content.addView(view);
        }
    }

    /**
     * After this, neither signal reaches the controller; the content area is emptied, but the
     * cached article views are not destroyed here.
     */
    public void onDestroy() {
        _navigationController.getCurrentArticleChangedSignal().remove(_articleChangedHandler);
        _viewModel.getArticleParsedSignal().remove(_articleParsedHandler);
        _content.removeAllViews();
    }
}
