package de.fennolia.sportbildplus.utils;

import java.io.File;

/** A folder on a storage volume that holds installed folios. */
public class StorageLocation {
    private final File _root;

    public StorageLocation(File root) {
        _root = root;
    }

    public File getRoot() {
        return _root;
    }

    public boolean canWrite() {
        return (_root.isDirectory() || _root.mkdirs()) && _root.canWrite();
    }
}
