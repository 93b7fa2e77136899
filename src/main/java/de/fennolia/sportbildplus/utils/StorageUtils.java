package de.fennolia.sportbildplus.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The storage volumes folios are installed on; only "internal" (the app's files folder) exists. */
@Singleton
public class StorageUtils {
    public static final String INTERNAL = "internal";
    private final SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(SignalFactory signalFactory) {
        _storageChangedSignal = signalFactory.createSignal();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /** The location of the volume, or null when there is no such volume. */
    public StorageLocation getLocation(String volumeId) {
        return INTERNAL.equals(volumeId) ? new StorageLocation(new File(MainApplication.getAppContext().getFilesDir(), "folios")) : null;
    }

    /** Dispatched when a storage volume is mounted or removed. */
    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
