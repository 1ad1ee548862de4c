/*
 * Maps each group to a set of alias maps, each giving one value under several equivalent keys. put
 * stores a value in the alias map whose key domain already holds the key, or in a new one. bind
 * adds keys to the domain of a map found by any known key, so get with any of those keys reaches
 * the same value. remove drops the value and the map from its group. Creating a group locks mMap,
 * and each scan of a group's set locks that set.
 */
package com.alibaba.doraemon.impl.statistics.unify.groupedAliasMap;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 一个线程安全，支持多个key绑定到同一个value的映射集合，按分组管理
 */
public class ConcurrentGroupedAliasMap<G, K, V> {
    /**
     * The inner CopyOnWriteArraySet matches members by AliasMap.equals, which tests for key-domain
     * overlap.
     */
    private final Map<G, Set<AliasMap<K, V>>> mMap = new ConcurrentHashMap<>();

    public V put(@Nullable G group, @Nullable K k, @Nullable V v) {
        V result = null;
        if (group != null && k != null && v != null) {
            Set<AliasMap<K, V>> set;
            synchronized (mMap) {
                set = mMap.get(group);
                if (set == null) {
                    set = new CopyOnWriteArraySet<>();
                    mMap.put(group, set);
                }
            }
            AliasMap<K, V> aliasMap = null;
            // Find-or-create runs under the set lock, which getAliasMap also takes, so two puts of
            // one new key cannot make two maps. A fresh map's empty domain overlaps nothing, so
            // add keeps it.
            synchronized (set) {
                for (AliasMap<K, V> item : set) {
                    if (item.contains(k)) {
                        aliasMap = item;
                        break;
                    }
                }

                if (aliasMap == null) {
                    aliasMap = new AliasMap<>();
                    set.add(aliasMap);
                }
                result = aliasMap.put(k, v);
            }
        }
        return result;
    }

    /**
     * Only the first non-null key already known in the group picks the target map, and then all
     * given keys join its domain. For example, after put(g, "a", v), bind(g, "b", "a") makes the
     * domain {a, b}, and get(g, "b") returns v. If no key is known, nothing happens.
     */
    @SafeVarargs
    public final void bind(@Nullable G group, K... k) {
        if (group != null && k != null) {
            for (K item : k) {
                if (item != null) {
                    AliasMap<K, V> aliasMap = getAliasMap(group, item);
                    if (aliasMap != null) {
                        aliasMap.bind(k);
                        return;
                    }
                }
            }
        }
    }

    public V get(@Nullable G group, @Nullable K k) {
        V result = null;
        if (group != null && k != null) {
            AliasMap<K, V> aliasMap = getAliasMap(group, k);
            if (aliasMap != null) {
                result = aliasMap.get(k);
            }
        }
        return result;
    }

    /**
     * The alias map is dropped from the group even when no value was found. set.remove still
     * matches it by identity after its domain was cleared.
     */
    public void remove(@Nullable G group, @Nullable K k) {
        if (group != null && k != null) {
            AliasMap<K, V> aliasMap = getAliasMap(group, k);
            if (aliasMap != null) {
                aliasMap.remove(k);
                Set<AliasMap<K, V>> set = mMap.get(group);
                if (set != null) {
                    set.remove(aliasMap);
                }
            }
        }
    }

    public void clear(@Nullable G group) {
        if (group != null) {
            mMap.remove(group);
        }
    }

    public void clear() {
        synchronized (mMap) {
            mMap.clear();
        }
    }

    private AliasMap<K, V> getAliasMap(@Nullable G group, @Nullable K k) {
        Set<AliasMap<K, V>> set = mMap.get(group);
        if (set != null) {
            synchronized (set) {
                for (AliasMap<K, V> item : set) {
                    if (item != null && item.contains(k)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * mValueMap holds the value under the first key it was stored with, and mKeyDomain holds every
     * key that may reach it.
     */
    static class AliasMap<K, V> {

        private final Map<K, V> mValueMap;
        private final Set<K> mKeyDomain;

        public AliasMap() {
            mValueMap = new ConcurrentHashMap<>();
            // With no comparator, the skip-list set needs mutually Comparable keys, and get and
            // remove walk it in ascending order.
            mKeyDomain = new ConcurrentSkipListSet<>();
        }

        public V put(K key, V value) {
            V result = null;
            if (key != null && value != null) {
                // Writes through an alias go to the key already holding the value. For example,
                // put("a", 1), then bind "b", then put("b", 2) leaves only a -> 2.
                K origKey = getOrigKey();
                key = origKey != null ? origKey : key;
                result = mValueMap.put(key, value);
                mKeyDomain.add(key);
            }
            return result;
        }

        public K getOrigKey() {
            Set<K> set = mValueMap.keySet();
            for (K item : set) {
                if (mKeyDomain.contains(item)) {
                    return item;
                }
            }
            return null;
        }

        public void clear() {
            mValueMap.clear();
            mKeyDomain.clear();
        }

        @SafeVarargs
        final void bind(K... k) {
            if (k != null) {
                for (K item : k) {
                    if (item != null) {
                        mKeyDomain.add(item);
                    }
                }
            }
        }

        /**
         * A direct hit wins. Otherwise, for a bound alias, the first domain key in ascending order
         * that has a stored value gives the result.
         */
        public V get(K k) {
            V result = null;
            if (k != null) {
                result = mValueMap.get(k);
                if (result == null) {
                    if (contains(k)) {
                        for (K item : mKeyDomain) {
                            result = mValueMap.get(item);
                            if (result != null) {
                                break;
                            }
                        }
                    }
                }
            }
            return result;
        }

        public boolean contains(K k) {
            return mKeyDomain.contains(k);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof AliasMap) {
                AliasMap entityto = (AliasMap) obj;
                return (hasOverlap(mKeyDomain, entityto.mKeyDomain));
            } else {
                return false;
            }
        }

        private static <K> boolean hasOverlap(Set<K> a, Set<K> b) {
            boolean result = false;
            if (a != null && b != null) {
                for (K item : a) {
                    if (b.contains(item)) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Removes by the key itself or else by the first domain key with a value. Only a
         * successful removal clears the domain, and after that this map matches no key.
         */
        public V remove(K k) {
            V result = null;
            if (k != null) {
                result = mValueMap.remove(k);
                if (result == null) {
                    for (K item : mKeyDomain) {
                        result = mValueMap.remove(item);
                        if (result != null) {
                            break;
                        }
                    }
                    if (result != null) {
                        mKeyDomain.clear();
                    }
                } else {
                    mKeyDomain.clear();
                }
            }
            return result;
        }
    }
}
