/*
 * Fetches the library list as JSON with a conditional GET, compares each entry with the held
 * folios and applies the changes to LibraryModel under the operation's key. The network phase and
 * the parsing phase both finish before any model call, with a cancel check after each. A cancel or
 * a failure in either phase therefore leaves the model untouched. The Last-Modified header of the
 * last good answer is stored and sent back as If-Modified-Since next time.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.OperationException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.signal.collection.SignalingMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the library list from the server: adds the new folios, replaces those whose entry changed
 * unless installed or busy, removes the unlisted ones that are not installed. "Not modified"
 * changes nothing; a failure leaves the library as it was.
 */
public class LibraryUpdate extends Operation<Void> {
    private final LibraryModel _libraryModel;
    private final FolioFactory _folioFactory;
    private final String _serverUrl;

    LibraryUpdate(LibraryModel libraryModel, FolioFactory folioFactory, String serverUrl) {
        super(libraryModel, true);
        _libraryModel = libraryModel;
        _folioFactory = folioFactory;
        _serverUrl = serverUrl;
    }

    @Override
    protected void doWork() throws Exception {
        // Base for resolving the library, archive and preview addresses. With a trailing slash the
        // name is appended; without one it replaces the last path segment. Absolute entries stay
        // as they are.
        URL base = new URL(_serverUrl);
        String body;
        String lastModified;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base, "library").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String since = _libraryModel.getServerLastModifiedDate();
            if (since != null) {
                connection.setRequestProperty("If-Modified-Since", since);
            }
            int status = connection.getResponseCode();
            // Returns before reading the body, so neither the folios nor the stored date change.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return;
            } else if (status != HttpURLConnection.HTTP_OK) {
                throw new OperationException(ViewerExceptionCode.BAD_RESPONSE, "The library answered " + status);
            }
            // May be null when the server sends no such header; it is stored as is.
            lastModified = connection.getHeaderField("Last-Modified");
            body = read(connection.getInputStream());
        } catch (IOException e) {
            throw new OperationException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "The library cannot be reached", e);
        }
        throwIfCancelled();

        SignalingMap<String, Folio> folios = _libraryModel.getFolios();
        Set<String> listed = new HashSet<String>();
        List<Folio> added = new ArrayList<Folio>();
        try {
            // Dates must match yyyy-MM-dd. Anything else raises ParseException, which fails the
            // whole update just like a JSON error.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            JSONArray list = new JSONObject(body).getJSONArray("folios");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String id = entry.getString("id");
                // Recorded before the keep-or-replace check, so a listed folio is never removed
                // below, even when it is not replaced.
                listed.add(id);
                Folio listedFolio = _folioFactory.createFolio(id, entry.getString("title"), entry.getInt("version"),
                        new URL(base, entry.getString("archive")).toString(),
                        new URL(base, entry.getString("preview")).toString(),
                        dateFormat.parse(entry.getString("date")));
                Folio held = folios.get(id);
                // Reads as held == null || (not installed && no state-changing operation && entry
                // changed). An installed or busy folio keeps its held state even if its server
                // entry changed, and an unchanged one is not re-added.
                if (held == null || !held.isInstalled() && held.getCurrentStateChangingOperation() == null
                        && !sameEntry(listedFolio, held)) {
                    added.add(listedFolio);
                }
            }
        } catch (JSONException e) {
            throw new OperationException(ViewerExceptionCode.BAD_RESPONSE, "The library list is malformed", e);
        } catch (ParseException e) {
            throw new OperationException(ViewerExceptionCode.BAD_RESPONSE, "The library list is malformed", e);
        }
        List<Folio> removed = new ArrayList<Folio>();
        for (Folio folio : folios.values()) {
            // Installed folios stay even when the server no longer lists them; whether an
            // operation runs on an unlisted folio plays no part here.
            if (!listed.contains(folio.getId()) && !folio.isInstalled()) {
                removed.add(folio);
            }
        }
        // Last cancel point; after it, all model changes run through.
        throwIfCancelled();

        if (!removed.isEmpty()) {
            // The folios are removed from the model first, then each one's stored record is
            // dropped.
            _libraryModel.removeFolios(getKey(), removed);
            for (Folio folio : removed) {
                folio.unpersist();
            }
        }
        // Called even with an empty list; the date update and persist below run on every 200
        // answer.
        _libraryModel.addFolios(getKey(), added);
        _libraryModel.setServerLastModifiedDate(getKey(), lastModified);
        _libraryModel.persist();
    }

    /**
     * All five fields must match; e.g. a version bump alone makes the entry count as changed.
     */
    private static boolean sameEntry(Folio listed, Folio held) {
        return listed.getTitle().equals(held.getTitle()) && listed.getVersion() == held.getVersion()
                && listed.getDownloadUrl().equals(held.getDownloadUrl()) && listed.getPreviewUrl().equals(held.getPreviewUrl())
                && listed.getPublicationDate().equals(held.getPublicationDate());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 or 0. The whole body is then decoded as UTF-8 at once, so a
        // multibyte character split across buffers stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
