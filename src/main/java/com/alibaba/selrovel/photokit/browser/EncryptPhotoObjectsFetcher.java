package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;

/**
 * Fetches the encrypted photos of a conversation's messages for the browser and its grid: the
 * photo of a message, the url of its decrypted picture (which may take a download), and the list
 * to browse (a PhotoFetcherResult).
 */
public interface EncryptPhotoObjectsFetcher extends Serializable {

    /**
     * @param imageUrl the picture's url once known, or null
     */
    PhotoObject getPhotoObject(Message message, String imageUrl);

    void getPhotoUrl(Message message, Callback<String> callback);

    void cancelGet(Message message);

    void fetchPhotoObjects(Callback callback);
}
