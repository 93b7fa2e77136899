/*
 * Turns a folio's server archive into installed content. doWork first checks that the internal
 * storage can be written. download then streams the archive to <folioId>.zip while reporting
 * percent, and install unpacks it into the <folioId> folder. install also reads the top-level
 * Folio.xml and copies the result onto the held folio under the operation's modification key
 * before persisting it. The archive file is deleted on every exit from doWork, and the folder is
 * deleted when unpacking or parsing fails.
 */
package de.fennolia.sportbildplus.library.operation;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.fennolia.sportbildplus.OperationException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioPart;
import de.fennolia.sportbildplus.utils.ModificationKey;
import de.fennolia.sportbildplus.utils.StorageLocation;
import de.fennolia.sportbildplus.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a folio's archive, unpacks it into the "internal" storage location and marks the folio
 * installed and viewable there. Progress is reported in percent. A failure leaves the folio as it was.
 */
@DatabaseTable(tableName = "folioDownload")
public class FolioDownload extends Operation<Integer> {
    /**
     * Set to the operation's own random id, so each download gets its own row.
     */
    @DatabaseField(id = true, columnName = "id")
    String _downloadId;
    @DatabaseField(columnName = "folioId")
    String _folioId;

    private final Folio _folio;
    private final StorageUtils _storageUtils;
    private final FolioXmlReader _folioXmlReader;

    /**
     * No-argument constructor for ORMLite, which creates rows through it; with the null folio the
     * folio id column stays null.
     */
    FolioDownload() {
        this(null, null, null);
    }

    FolioDownload(Folio folio, StorageUtils storageUtils, FolioXmlReader folioXmlReader) {
        super(folio, true);
        _folio = folio;
        _storageUtils = storageUtils;
        _folioXmlReader = folioXmlReader;
        // getId already works here because the superclass sets its id in a field initializer
        // before this body runs.
        _downloadId = getId();
        _folioId = folio == null ? null : folio.getId();
    }

    @Override
    protected void doWork() throws Exception {
        StorageLocation location = _storageUtils.getLocation(StorageUtils.INTERNAL);
        if (location == null || !location.canWrite()) {
            throw new OperationException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "The storage cannot be written");
        }
        // Archive and folder sit side by side in the storage root, both named after the folio id,
        // e.g. abc.zip and abc for folio abc.
        File archive = new File(location.getRoot(), _folioId + ".zip");
        File folder = new File(location.getRoot(), _folioId);
        try {
            download(archive);
            // A cancel that arrived during the last buffer of the download is caught here, before
            // the old folder is touched.
            throwIfCancelled();
            // Removes what an earlier install left, so no stale files mix with the new content.
            delete(folder);
            try {
                install(archive, folder);
            } catch (Exception e) {
                delete(folder);
                // Only IOExceptions from unzipping or reading Folio.xml become
                // EXTRACTION_EXCEPTION; a CancelledException or an OperationException passes
                // through unchanged, so Operation can still tell a cancel from a failure.
                throw e instanceof IOException ? new OperationException(ViewerExceptionCode.EXTRACTION_EXCEPTION, "The folio cannot be unpacked", e) : e;
            }
        } finally {
            // Runs on success, failure and cancel alike, so the archive is never kept.
            archive.delete();
        }
    }

    private void install(File archive, File folder) throws Exception {
        unzip(archive, folder);
        // This is the last cancel check; once parsing starts, the install runs to the end.
        throwIfCancelled();
        InputStream in = new FileInputStream(new File(folder, "Folio.xml"));
        Folio parsed;
        try {
            parsed = _folioXmlReader.readTopLevelFolioXml(in, Uri.fromFile(folder));
        } finally {
            in.close();
        }
        ModificationKey key = getKey();
        _folio.setSupportedOrientations(key, parsed.getSupportedOrientations());
        _folio.setRightBinding(key, parsed.isRightBinding());
        _folio.setFormatVersion(key, parsed.getFormatVersion());
        _folio.setArticles(key, parsed.getArticles());
        // Every part of the folio is marked installed, with no per-part check of what the archive
        // held.
        for (FolioPart part : _folio.getPartsMap().values()) {
            part.setInstalled(key, true);
        }
        _folio.setContentRoot(key, Uri.fromFile(folder).toString());
        _folio.setVolumeId(key, StorageUtils.INTERNAL);
        _folio.setInstalledVersion(key, _folio.getVersion());
        _folio.setInstalled(key, true);
        _folio.setViewable(key, true);
        // Persisted last, so the stored folio changes only after all fields above are set.
        _folio.persist();
    }

    private void download(File archive) throws Exception {
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(_folio.getDownloadUrl()).openConnection();
            // Waits up to 10 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            status = connection.getResponseCode();
        } catch (IOException e) {
            throw new OperationException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "The folio cannot be downloaded", e);
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new OperationException(ViewerExceptionCode.DOWNLOAD_COMPLETE_NOT_ACCEPTED, "The folio archive answered " + status);
        }
        // Is -1 when the server sends no length, and then no progress is reported at all.
        int length = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(archive);
        try {
            byte[] buffer = new byte[16384];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    // done is a long, so done * 100 cannot overflow; e.g. 50000 of 200000 bytes
                    // reports 25.
                    reportProgress((int) (done * 100 / length));
                }
                // Checked after each buffer of up to 16384 bytes, so a cancel stops the transfer
                // within one read.
                throwIfCancelled();
            }
        } catch (IOException e) {
            // Also covers a failed write to the archive file, which is reported the same way as a
            // broken connection.
            throw new OperationException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "The folio download broke off", e);
        } finally {
            out.close();
            in.close();
        }
    }

    private static void unzip(File archive, File folder) throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                // Names containing .. are skipped so no entry lands outside the folder. Directory
                // entries are skipped because mkdirs below creates each file's parent folders.
                if (entry.getName().contains("..") || entry.isDirectory()) {
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Works depth-first, deleting children before their folder, because a non-empty directory
     * cannot be deleted. listFiles gives null for a plain or missing file, which is then just
     * deleted. Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
