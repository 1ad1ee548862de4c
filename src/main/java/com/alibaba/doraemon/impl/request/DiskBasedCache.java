/*
 * Stores and restores HTTP cache metadata for the request layer, on top of the cache artifact
 * obtained from Doraemon. put turns an Entry into a JSON object and writes it as the entity's
 * description bytes, with no data payload. get reads that description back and rebuilds an Entry
 * through json2Entry. Only the ETag, server date, the two TTLs, the cached content type and the
 * response headers pass through this class; response bodies are not handled here.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.CacheEntity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc : 基于磁盘的Volley缓存管理
 *
 */
public class DiskBasedCache implements Cache {
    
    /** 缓存的结构为 ServerDate + TTL + SoftTTL + ETAG + ResponseHeaders */
    private static final String KeySoftTTL = "softttl";
    private static final String KeyTTL = "ttl";
    private static final String KeyServerDate = "serverdate";
    private static final String KeyETag = "etag";
    private static final String KeyHeaders = "headers";

    /** 用于标识缓存值类型 */                                    
    public static final String KeyContentType = "cachedcontenttype";          // key
    
    /**
     * Values for the KeyContentType tag; json2Entry falls back to ValueDataCache when a stored
     * description lacks the tag.
     */
    public static final String ValueFileCache = "filecache";  
    public static final String ValueDataCache = "datacache";    
    
    /**
     * Set once in the constructor; every Cache method here delegates to it.
     */
    com.alibaba.doraemon.cache.Cache     mCache      = null;
    
    public DiskBasedCache() {
        mCache = (com.alibaba.doraemon.cache.Cache) Doraemon.getArtifact("CACHE");
    }
    
    @Override
    public void clear() {
        mCache.clear();
    }

    @Override
    public Entry get(String key) {
        // Returns null when nothing is stored under the key. When an entity exists but its
        // description cannot be parsed, an empty Entry is returned instead, so callers still see a
        // hit.
        Entry ret = null;

        CacheEntity entity = mCache.read(key);
        if (entity != null) {
            // The description bytes are decoded with the platform default charset, which matches
            // the getBytes call in put.
            Entry properties = json2Entry(new String(entity.getCacheDescription()));
            if (properties != null) {
                ret = properties;
            } else {
                ret = new Entry();
            }
        }
        
        return ret;
    }

    @Override
    public void put(String key, Entry entry) {
        String json = entity2JSON(entry);
        byte[] description = null;
        // A null entry or a serialization failure leaves description null, so the key is still
        // written, just without metadata.
        if (json != null && json.length() > 0) {
            description = json.getBytes();
        }
        
        mCache.write(key, null, description);
    }

    @Override
    public void remove(String key) {
        mCache.remove(key);
    }

    /**
     * 将 Entry 中的缓存属性对象序列化
     */
    private String entity2JSON(Entry entry) {
        String ret = null;
        
        if (entry != null) {
            try {
                JSONObject jo = new JSONObject();
                // The ETag is stored only when it is non-empty; on read, optString turns a missing
                // ETag into an empty string.
                if (entry.etag != null && entry.etag.length() > 0) {    // ETag
                    jo.put(KeyETag, entry.etag);
                } 

                jo.put(KeyServerDate, entry.serverDate);                // ServerDate
                jo.put(KeyTTL, entry.ttl);                              // TTL
                jo.put(KeySoftTTL, entry.softTtl);                      // SoftTTL
                jo.put(KeyContentType, entry.type);                     // ContentType
                
                // Headers
                if (entry.responseHeaders != null && !entry.responseHeaders.isEmpty()) {
                    JSONObject headers = new JSONObject();
                    for (Map.Entry<String, String> node : entry.responseHeaders.entrySet()) {
                        headers.put(node.getKey(), node.getValue());
                    }
                    jo.put(KeyHeaders, headers);
                }
                // For etag abc, serverDate 1000, ttl 5000, softTtl 3000 and no headers, this
                // yields an object with etag, serverdate, ttl, softttl and cachedcontenttype
                // fields and no headers field.
                ret = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    /**
     * Desc : JSON 到 Entry 的转换
     */
    public Entry json2Entry(String json) {
        Entry ret = null;
        
        if (json != null) {
            try {
                if (json.length() > 0) {
                    JSONObject jo = new JSONObject(json);
                    ret = new Entry();
                    ret.etag          = jo.optString(KeyETag);
                    ret.serverDate    = jo.optLong(KeyServerDate);
                    ret.ttl           = jo.optLong(KeyTTL);
                    ret.softTtl       = jo.optLong(KeySoftTTL);
                    ret.type          = jo.optString(KeyContentType, ValueDataCache);
                    
                    // getJSONObject throws when the headers key is absent, which is the case
                    // whenever put saw no headers. The catch below then still returns the Entry
                    // already filled with the scalar fields.
                    JSONObject headers = jo.getJSONObject(KeyHeaders);
                    if (headers != null) {
                        Iterator<?> it = headers.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            ret.responseHeaders.put(key, headers.optString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }

    @Override
    public void setCacheDir(String cacheDir) {
        mCache.setCacheDir(cacheDir);
    }
}
