package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The video genre ("vit") is free text; it goes into requests URL-encoded.
 */
public class VitUtils {

    /**
     * Null gives "".
     */
    public static String encode(String vit) {
        if (vit == null) {
            return "";
        }
        try {
            return URLEncoder.encode(vit, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return vit;
        }
    }
}
