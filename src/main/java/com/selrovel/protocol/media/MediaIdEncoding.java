/*
 * Converts media-id strings to MediaId objects and on to download URLs, through one shared
 * instance whose URL prefixes are process-wide state. The static mediaIdEncoding overloads
 * overwrite that instance's prefixes, so every later URL built anywhere uses the latest
 * configuration. Version-1 strings are Base64 of MediaIdPacker/MediaIdUnpacker bytes, and idc and
 * authType are then recovered from the sequence digits. Version-2 strings are Base64 of the "p"
 * codec's encoding of MediaIdExtDO, mapped to MediaId by MediaIdExtUtils. The URL builders decode
 * first, then join a domain, a file name and optional thumbnail or webp suffixes. Codec failures
 * surface as MediaIdEncodingException.
 */
package com.selrovel.protocol.media;

import android.util.Base64;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

public class MediaIdEncoding {

    /**
     * 10^17: sequence / MOD is the idc, and the digits below it hold authType and the plain
     * sequence.
     */
    private static final long MOD = 100000000000000000L;

    /**
     * 10^16: authType is the single decimal digit at this position, so only 0..9 fit. For example,
     * sequence 3*10^17 + 1*10^16 + 42 decodes to idc 3 and authType 1.
     */
    private static final long AUTH_MOD = 10000000000000000L;

    private static final MediaIdEncoding MEDIA_ID_ENCODING = new MediaIdEncoding();
    /**
     * One shared codec used for both encoding and decoding version-2 payloads.
     */
    private static final JsonCodec PACK_CAST = JsonCodecFactory.getCodec("p");
    private String mediaUrl = "https://static.media.example/media/";         // default
    private String privateMediaUrl = "https://static.media.example/media/";  // default
    private String newMediaDomain = "https://down.media.example";            // default
    private String newMediaCDNDomain = "https://down-cdn.media.example";

    /**
     * android.util.Base64 flags URL_SAFE(8) | NO_WRAP(2) | NO_PADDING(1). The same value is used
     * on both encode and decode so that strings round-trip.
     */
    private int flag = 11;


    public static MediaIdEncoding mediaUrlEncoding() {
        return MEDIA_ID_ENCODING;
    }

    /**
     * 媒体资源url
     *
     * @param mediaUrl
     *
     */
    public static MediaIdEncoding mediaIdEncoding(String mediaUrl) {
        // A null argument leaves the configuration unchanged. For "base/" the result is mediaUrl
        // "base/media/" and both new domains "base". For "base" it is "base/media/" and "base".
        // Both forms end up with the same prefixes.
        if (mediaUrl != null) {
            int lastIdx = mediaUrl.lastIndexOf("/");
            if (lastIdx == mediaUrl.length() - 1) {
                MEDIA_ID_ENCODING.mediaUrl = mediaUrl + "media/";
                MEDIA_ID_ENCODING.privateMediaUrl = MEDIA_ID_ENCODING.mediaUrl;
                MEDIA_ID_ENCODING.newMediaDomain = mediaUrl.substring(0, lastIdx);
                MEDIA_ID_ENCODING.newMediaCDNDomain = MEDIA_ID_ENCODING.newMediaDomain;
            } else {
                MEDIA_ID_ENCODING.mediaUrl = mediaUrl + "/media/";
                MEDIA_ID_ENCODING.privateMediaUrl = MEDIA_ID_ENCODING.mediaUrl;
                MEDIA_ID_ENCODING.newMediaDomain = mediaUrl;
                MEDIA_ID_ENCODING.newMediaCDNDomain = mediaUrl;
            }
        }
        return MEDIA_ID_ENCODING;
    }

    /**
     * 媒体资源url
     *
     * @param mediaUrl        旧资源域名
     * @param privateMediaUrl 阅后即焚资源域名
     * @param newMediaDomain  新资源域名
     *
     */
    public static MediaIdEncoding mediaIdEncoding(String mediaUrl, String privateMediaUrl, String newMediaDomain,
                                                  String newMediaCDNDomain) {
        // The two old-style prefixes are assigned even when null. The new domains keep their
        // previous values when their argument is null.
        MEDIA_ID_ENCODING.mediaUrl = mediaUrl;
        MEDIA_ID_ENCODING.privateMediaUrl = privateMediaUrl;
        if (newMediaDomain != null) {
            MEDIA_ID_ENCODING.newMediaDomain = newMediaDomain;
        }
        if (newMediaCDNDomain != null) {
            MEDIA_ID_ENCODING.newMediaCDNDomain = newMediaCDNDomain;
        }
        return MEDIA_ID_ENCODING;
    }

    /**
     * Plain substring test on either path segment. url must be non-null.
     */
    public boolean isMediaIdPath(String url) {
        if (url.contains("/media/") || url.contains("ddmedia/")) {
            return true;
        }
        return false;
    }

    /**
     * 把mediaId解码成对象
     *
     * @param mediaId
     *
     * @return 对象
     */
    public MediaId mediaIdDecoding(String mediaId) throws MediaIdEncodingException {
        try {
            // Anything thrown here, including malformed Base64 or a short buffer, is wrapped in
            // MediaIdEncodingException.
            byte[] rawBytes = Base64.decode(mediaId, this.flag);
            MediaId mediaIdObj = new MediaIdUnpacker(rawBytes).unpack();
            // idc and authType are overwritten from the sequence, so the decimal digit layout in
            // the sequence decides both.
            mediaIdObj.setIdc(MediaIdEncoding.getMediaIdcID(mediaIdObj.getSequence()));
            mediaIdObj.setAuthType(MediaIdEncoding.getAuthType(mediaIdObj.getSequence()));
            return mediaIdObj;

        } catch (Throwable e) {
            throw new MediaIdEncodingException(e);
        }
    }

    public static int getMediaIdcID(long sequence) {
        return (int)(sequence / MOD);
    }

    public static int getAuthType(long sequence) {
        return (int)((sequence % MOD) / AUTH_MOD);
    }

    /**
     * Keeps the digits below MOD and adds the two fields at their decimal positions. For example,
     * (42, 3, 1) gives 3*10^17 + 10^16 + 42.
     */
    public static long getSequenceWithIdAndAuthType(long sequence, int idcFsId, int authType) {
        return (sequence % MOD) + idcFsId * MOD + authType * AUTH_MOD;
    }

    /**
     * 把对象编码成mediaId
     *
     * @param mediaId
     *
     * @return 媒体资源id
     */
    public String encodingMediaId(MediaId mediaId) throws MediaIdEncodingException {
        try {
            return Base64.encodeToString(new MediaIdPacker().pack(mediaId), this.flag);
        } catch (Throwable e) {
            throw new MediaIdEncodingException(e);
        }
    }

    /**
     * 把对象编码成mediaid
     *
     * @param ext
     *
     * @return mediaid
     */
    public String encodingV2MediaId(MediaIdExtDO ext) throws MediaIdEncodingException {
        try {
            // A null byte array from the codec yields a null string rather than an exception.
            byte[] bytes = PACK_CAST.encode(ext, true);
            return (bytes == null) ? null : Base64.encodeToString(bytes, this.flag);
        } catch (Throwable e) {
            throw new MediaIdEncodingException(e);
        }
    }

    /**
     * 把strMediaId转对象
     *
     * @param mediaId String类型的mediaId
     *
     * @return MediaId
     */
    public MediaId newMediaIdDecoding(String mediaId) throws MediaIdEncodingException {
        try {
            byte[] rawBytes = Base64.decode(mediaId, this.flag);
            MediaIdExtDO dbObject = PACK_CAST.decode(rawBytes, MediaIdExtDO.class);
            // convertFrom sets version 2 on the result.
            return MediaIdExtUtils.convertFrom(dbObject);
        } catch (Throwable e) {
            throw new MediaIdEncodingException(e);
        }
    }


    /**
     * 把mediaId解码成url
     *
     * @param mediaId
     *
     * @return url
     */
    public String mediaIdToUrlWithParas(String mediaId, String thumbnilPara, boolean burnOriginal,
                                        boolean notSupportedWebp) throws MediaIdEncodingException {
        // Burn ids take privateMediaUrl. Otherwise mediaUrl is used, unless authType is CDN_ONLY.
        // The original mediaId string is passed on so that getMediaFileName reuses it instead of
        // re-encoding. notSupportedWebp appends "_.webp" after the whole file name.
        MediaId mediaIdObj = mediaIdDecoding(mediaId);
        if (mediaIdObj.isBurn()) {
            return privateMediaUrl + getMediaFileName(mediaIdObj, mediaId, thumbnilPara, burnOriginal)
                + (notSupportedWebp ? "_.webp" : "");
        }
        String inMediaUrl = mediaUrl;
        if (AuthType.CDN_ONLY.getValue() == mediaIdObj.getAuthType()) {
            // For CDN_ONLY, only version 0 gets the "/media/" segment added to the CDN domain.
            // Other versions append the file name after newMediaCDNDomain and a slash.
            if (mediaIdObj.getVersion() == 0) {
                inMediaUrl = newMediaCDNDomain + "/media/";
            } else {
                inMediaUrl = newMediaCDNDomain + "/";
            }
        }
        return inMediaUrl + getMediaFileName(mediaIdObj, mediaId, thumbnilPara, burnOriginal) + (notSupportedWebp
                ? "_.webp" : "");
    }

    /**
     * 把新mediaId解码成新资源url
     *
     * @param mediaId
     *
     * @return url
     */
    public String newMediaIdToUrlWithParas(String mediaId, String thumbnilPara) throws MediaIdEncodingException {
        MediaId mediaIdObj = newMediaIdDecoding(mediaId);
        String fileName = getNewMediaFileName(mediaIdObj, mediaId);
        if (fileName == null) {
            return null;
        }
        String domain = newMediaDomain;
        // convertFrom sets version 2 on every object it returns, so in this path authType NO_AUTH
        // or CDN_ONLY decides the CDN domain.
        if (2 == mediaIdObj.getVersion()
            && (AuthType.NO_AUTH.getValue() == mediaIdObj.getAuthType() || AuthType.CDN_ONLY.getValue() == mediaIdObj
            .getAuthType())) {
            domain = newMediaCDNDomain;
        }
        String originUrl = domain + "/ddmedia/" + fileName;
        // The thumbnail goes after the extension with an underscore. For example, file "abc.jpg"
        // and para "200x200" give domain/ddmedia/abc.jpg_200x200.
        if (thumbnilPara != null && thumbnilPara.length() > 0) {
            originUrl += ("_" + thumbnilPara);
        }
        return originUrl;
    }

    public String getMediaFileName(MediaId mediaIdObj, String mediaId, String thumbnilPara)
        throws MediaIdEncodingException {
        return getMediaFileName(mediaIdObj, mediaId, thumbnilPara, false);
    }

    /**
     * Image types in version 2 return "id.ext" and ignore the thumbnail and burnOriginal. Other
     * image ids return "id[_hd]_w_h[.para].ext", with ".tfsprivate_" replacing the first "_" for
     * burn ids. For example, id X, 640x480, para q90 and ext jpg give X_640_480.q90.jpg. Non-image
     * types return "id.ext" or "id.tfsprivate.ext".
     */
    public String getMediaFileName(MediaId mediaIdObj, String mediaId, String thumbnilPara, boolean burnOriginal)
        throws MediaIdEncodingException {
        String mediaIdStr = mediaId;
        // A null string is rebuilt with the version-1 packer, so the name matches what
        // encodingMediaId would produce.
        if (mediaId == null) {
            mediaIdStr = encodingMediaId(mediaIdObj);
        }

        String mediaType = mediaIdObj.getType().name().toLowerCase();
        String fileExtension = mediaIdObj.getFileExtension();
        if (mediaType.startsWith("image")) {
            String para = "";
            if (thumbnilPara != null && thumbnilPara.length() > 0) {
                para = "." + thumbnilPara;
            }
            if (mediaIdObj.getVersion() == 2) {
                return mediaIdStr + "." + fileExtension;
            }
            String burnOriginalString = "";
            if (burnOriginal) {
                burnOriginalString = "_hd";
            }
            return mediaIdObj.isBurn() ?
                mediaIdStr + burnOriginalString + ".tfsprivate_" + mediaIdObj.getWidth() + "_" +
                        mediaIdObj.getHeight()
                        + para + "." + fileExtension :
                mediaIdStr + burnOriginalString + "_" + mediaIdObj.getWidth() + "_" + mediaIdObj.getHeight() + para
                        + "."
                        + fileExtension;
        } else {
            return mediaIdObj.isBurn() ? mediaIdStr + ".tfsprivate." + fileExtension :
                mediaIdStr + "." + fileExtension;
        }
    }

    /**
     * It decodes as version 2 only when no object is given. mediaId itself must be non-null in
     * every path, because it forms the name. A leading "$" is dropped, so "$abc" with ext png
     * gives abc.png.
     */
    public String getNewMediaFileName(MediaId mediaIdObj, String mediaId) throws MediaIdEncodingException {
        if (mediaIdObj == null) {
            if (mediaId == null) {
                throw new MediaIdEncodingException("mediaId empty");
            } else mediaIdObj = newMediaIdDecoding(mediaId);
        }
        String fileExtension = mediaIdObj.getFileExtension();
        if (mediaId.startsWith("$")) {
            mediaId = mediaId.substring(1, mediaId.length());
        }
        return mediaId + "." + fileExtension;
    }


}
