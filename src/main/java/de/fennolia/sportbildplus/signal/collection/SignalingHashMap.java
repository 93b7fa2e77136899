/*
 * A thread-safe hash map that dispatches itself on its changed signal after each write. Writes
 * hold the lock only for the map change and dispatch outside it, so handlers can read the map
 * without blocking. What a handler reads is the state at read time, which may already include
 * later writes from other threads.
 */
package de.fennolia.sportbildplus.signal.collection;

import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads return copies, so a caller can iterate while another thread changes the map.
 */
public class SignalingHashMap<K, V> implements SignalingMap<K, V> {
    private final Map<K, V> _map = new HashMap<K, V>();
    private final SignalImpl<SignalingMap<K, V>> _changedSignal = new SignalImpl<SignalingMap<K, V>>();

    @Override
    public synchronized V get(K key) {
        return _map.get(key);
    }

    @Override
    public V put(K key, V value) {
        V old;
        synchronized (this) {
            old = _map.put(key, value);
        }
        // Dispatched after every put, even when the same value was already stored.
        _changedSignal.dispatch(this);
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        synchronized (this) {
            _map.putAll(map);
        }
        // Sends one dispatch for the whole batch, and still dispatches when the given map is
        // empty.
        _changedSignal.dispatch(this);
    }

    @Override
    public V remove(K key) {
        V old;
        synchronized (this) {
            old = _map.remove(key);
        }
        // Dispatched even when the key was absent and nothing changed.
        _changedSignal.dispatch(this);
        return old;
    }

    @Override
    public void removeAll(Collection<K> keys) {
        synchronized (this) {
            // Removes through the key-set view, which drops the matching entries. Keys not present
            // are ignored, and the signal still fires once.
            _map.keySet().removeAll(keys);
        }
        _changedSignal.dispatch(this);
    }

    @Override
    public synchronized Collection<V> values() {
        // Copied under the lock, so changes to the returned collection do not reach the map.
        return new ArrayList<V>(_map.values());
    }

    @Override
    public synchronized Set<K> keySet() {
        return new HashSet<K>(_map.keySet());
    }

    @Override
    public synchronized int size() {
        return _map.size();
    }

    @Override
    public Signal<SignalingMap<K, V>> getChangedSignal() {
        return _changedSignal;
    }
}
