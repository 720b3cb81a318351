/*
 * Wraps a map and forwards every operation to it unchanged. Keys passed to get are also recorded
 * in a set. The record shows which entries a caller asked for, can be read as a copy and can be
 * started over with resetRecord. Access through containsKey, entrySet, keySet or values is not
 * recorded.
 */
package altera.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NosyMap<K, V> implements Map<K, V> {
    private static final long serialVersionUID = 2925104258260603374L;

    private Map<K, V> subject;
    private Set<K> seen; // keys that have been looked up

    public NosyMap(Map<K, V> subject) {
        super();
        this.subject = subject;
        // Creates the record set; get depends on it being non-null.
        resetRecord();
    }

    public int size() {
        return subject.size();
    }

    public boolean isEmpty() {
        return subject.isEmpty();
    }

    public boolean containsKey(Object key) {
        return subject.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return values().contains(value);
    }

    public V put(K key, V value) {
        return subject.put(key, value);
    }

    public V remove(Object key) {
        return subject.remove(key);
    }

    public void clear() {
        subject.clear();
    }

    public Set<K> keySet() {
        // Returns the subject's own view, so changes made through it reach the subject and are not
        // recorded.
        return subject.keySet();
    }

    public Collection<V> values() {
        return subject.values();
    }

    public V get(Object key) {
        try {
            @SuppressWarnings("unchecked")
            K k = (K) key;

            // Recorded even when the key is absent from the subject.
            seen.add(k);

            return subject.get(key);

        } catch (ClassCastException e) {
            return null;
        }
    }

    // reset the info of what has been asked for!
    public void resetRecord() {
        // Replaces the set, so copies already returned by getRecord are unaffected.
        seen = new HashSet<K>();
    }

    public Set<K> getRecord() {
        // A copy, so later lookups do not change what the caller holds, and the caller cannot
        // alter the record.
        return new HashSet<K>(seen);
    }

    public Set<java.util.Map.Entry<K, V>> entrySet() {
        return subject.entrySet();
    }

    public void putAll(Map t) {
        subject.putAll(t);
    }

}
