package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader;
import de.fennolia.sportbildplus.folioview.model.FolioViewModel;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.Folio;

import java.util.List;

import javax.inject.Inject;

/**
 * The lazy parse: reads the article manifests of a folio in the background, the start index first,
 * then the ones after it and, wrapping around, the ones before it. It is not state-changing, so a
 * parse left over from a recreated reader does not block the next one.
 */
public class FolioParse extends Operation<FolioParse.Progress> {
    @Inject FolioXmlReader _reader;
    @Inject FolioViewModel _viewModel;

    private final Folio _folio;
    private final int _startIndex;

    public FolioParse(Folio folio, int startIndex) {
        super(folio, false);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _folio = folio;
        _startIndex = startIndex;
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Exception {
        final List<Article> articles = _folio.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            throwIfCancelled();
            final int index = (_startIndex + i) % articles.size();
            final Article article = articles.get(index);
            if (!article.isParsed()) {
                _reader.readArticleXml(article);
            }
            reportProgress(new Progress(index));
            _viewModel.getArticleParsedSignal().dispatch(article);
        }
    }

    /** One article has been read. */
    public static class Progress {
        public final int articleIndex;

        Progress(int articleIndex) {
            this.articleIndex = articleIndex;
        }
    }
}
