package de.fennolia.sportbildplus.signal.collection;

import de.fennolia.sportbildplus.signal.Signal;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map that dispatches its change signal after entries were put or removed.
 */
public interface SignalingMap<K, V> {

    V get(K key);

    V put(K key, V value);

    void putAll(Map<? extends K, ? extends V> map);

    V remove(K key);

    void removeAll(Collection<K> keys);

    Collection<V> values();

    Set<K> keySet();

    int size();

    Signal<SignalingMap<K, V>> getChangedSignal();
}
