/*
 * Parses folio manifests with an XmlPullParser. readTopLevelFolioXml rejects a format version
 * below the app's minimum and creates the folio through the injected factory. It copies the
 * folio's attributes and makes one Article per child element, holding only its id and folder.
 * Later, readArticleXml opens that article's Article.xml through the content resolver and fills in
 * the title and content file. Each setter needs the content's ModificationKey, which keyOf reads
 * by reflection. Every failure comes out as FolioReaderException.
 */
package de.fennolia.sportbildplus.foliomodel.parser;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.ContentImpl;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.utils.ModificationKey;
import de.fennolia.sportbildplus.utils.Version;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the folio format: the top-level Folio.xml and each article folder's Article.xml.
 */
@Singleton
public class FolioXmlReader {
    @Inject FolioFactory _folioFactory;
    /**
     * The application Context bound in ApplicationModule; only its content resolver is used.
     */
    @Inject Context _context;

    @Inject
    public FolioXmlReader() {
    }

    /** Reads Folio.xml into a new folio whose content root is folioRoot; closes the stream. */
    public Folio readTopLevelFolioXml(InputStream in, Uri folioRoot) throws FolioReaderException {
        try {
            final XmlPullParser parser = startParser(in, "folio");
            final String formatVersion = parser.getAttributeValue(null, "formatVersion");
            // A version that compares lower than the minimum is rejected before any folio is
            // created.
            if (Version.parse(formatVersion).compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0) {
                throw new FolioReaderException(ViewerExceptionCode.FOLIO_FORMAT_VERSION_NOT_SUPPORTED,
                                               "Folio format version " + formatVersion + " is not supported");
            }
            final Folio folio = _folioFactory.createFolio(parser.getAttributeValue(null, "id"));
            final ModificationKey key = keyOf(folio);
            folio.setTitle(key, parser.getAttributeValue(null, "title"));
            folio.setFormatVersion(key, formatVersion);
            folio.setSupportedOrientations(key, toOrientations(parser.getAttributeValue(null, "orientation")));
            // Only the exact value "right" gives right binding; a missing or other value gives
            // left.
            folio.setRightBinding(key, "right".equals(parser.getAttributeValue(null, "bindingDirection")));
            folio.setContentRoot(key, folioRoot.toString());
            final List<Article> articles = new ArrayList<Article>();
            // Each pass reads one child start tag and takes its attributes; the inner nextTag then
            // moves to that child's end tag. The loop stops at the first tag that is not a start
            // tag, normally the root's end tag. Example: a root with two empty child elements
            // yields two Articles, in document order.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                articles.add(new Article(folio, parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "folder")));
                parser.nextTag();
            }
            folio.setArticles(key, articles);
            return folio;
        } catch (FolioReaderException e) {
            throw e;
        } catch (Exception e) {
            // XML errors, a wrong root element and reflection failures all land here as
            // PARSE_ERROR.
            throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Malformed Folio.xml", e);
        } finally {
            // The stream is closed on every path; an exception from close is ignored.
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

    /** Reads the title and content file of the article from its folder's Article.xml. */
    public void readArticleXml(Article article) throws FolioReaderException {
        // The path is joined as text: content root, folder, then Article.xml.
        final Uri uri = Uri.parse(article.getFolio().getContentRoot() + "/" + article.getFolder() + "/Article.xml");
        try {
            // Going through the content resolver lets the content root be a file URI or a content
            // URI.
            final InputStream in = _context.getContentResolver().openInputStream(uri);
            try {
                final XmlPullParser parser = startParser(in, "article");
                final ModificationKey key = keyOf(article);
                article.setTitle(key, parser.getAttributeValue(null, "title"));
                article.setContentFile(key, parser.getAttributeValue(null, "content"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Everything is caught here, including a failed open, and the message names the URI.
            throw new FolioReaderException(ViewerExceptionCode.PARSE_ERROR, "Cannot read " + uri, e);
        }
    }

    /**
     * The content's own key, read as FolioActivity does: the reader fills in what the folio's files
     * say, which is no change of library state that an operation would have to own.
     */
    private static ModificationKey keyOf(ContentImpl content) throws Exception {
        // Reads the private field modificationKey declared on ContentImpl, so it works for both
        // the folio and its articles. If that field is renamed, getDeclaredField throws, and the
        // callers report PARSE_ERROR.
        final Field field = ContentImpl.class.getDeclaredField("modificationKey");
        field.setAccessible(true);
        return (ModificationKey) field.get(content);
    }

        private static XmlPullParser startParser(InputStream in, String rootName) throws Exception {
        final XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the document itself.
        parser.setInput(in, null);
        // nextTag skips the XML declaration and whitespace to the root start tag; require throws
        // unless that tag has the expected name.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, rootName);
        return parser;
    }

    /**
     * Matching is exact and case-sensitive, so "Portrait" or a missing attribute maps to NONE.
     */
    private static SupportedOrientations toOrientations(String orientation) {
        if ("both".equals(orientation)) {
            return SupportedOrientations.BOTH;
        }
        if ("portrait".equals(orientation)) {
            return SupportedOrientations.PORTRAIT_ONLY;
        }
        return "landscape".equals(orientation) ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE;
    }
}
