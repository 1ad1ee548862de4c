package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Saves a shown picture (by its url or local path) as a file in the gallery; the callback gets the
 * saved file's path.
 */
public interface ShowerService {

    void query(String url, String filename, Callback<String> callback);
}
