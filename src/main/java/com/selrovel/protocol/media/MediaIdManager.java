/*
 * Converts media-id strings to and from URLs, file names, paths and decoded MediaId objects, and
 * checks their prefix and type. A leading "@" marks version 0 (v1) and a leading "$" marks version
 * 2. Most methods call getMediaIdVersion, strip the prefix with substring(1) and pass the rest to
 * the v1 or v2 routine of the codec from MediaIdEncoding.mediaUrlEncoding(). The encoding methods
 * build a new MediaIdEncoding instead. URL and path parsing runs the other way and rebuilds a
 * prefixed id from the last path segment.
 */
package com.selrovel.protocol.media;

/**
 * <p/>
 * MediaId转换管理类：
 * MediaId转换成Path/File/Url等类型
 * 解析MediaId获取MediaId对象
 * 校验MediaId有效性
 * 增加Ext属性
 */
public class MediaIdManager {

    /**
     * True only when the trimmed text starts with "@" or "$" and is longer than one character, so
     * a bare "@" is rejected and null gives false.
     */
    public static boolean isMediaIdString(String uri) {
        boolean ret = false;
        if (null == uri) {
            ret = false;
        } else {
            String trimUri = uri.trim();
            if ((trimUri.startsWith("@") || trimUri.startsWith("$")) && uri.length() > 1) {
                ret = true;
            }
            else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Accepts exactly the same inputs as isMediaIdString; no URI syntax is checked.
     */
    public static boolean isMediaIdUri(String uri) {
        return isMediaIdString(uri);
    }

    /**
     *
     * @param mediaId
     * @return        -1: 非mediaId; 0: mediaidv1 2: mediaidv2
     */
    public static int getMediaIdVersion(String mediaId) {
        int version = -1;
        if(null == mediaId) {
            version = -1;
        } else {
            // Trimming lets padded input such as " $abc" be classified as version 2; no value maps
            // to 1.
            mediaId = mediaId.trim();
            if(mediaId.startsWith("$")) {
                version = 2;
            } else if(mediaId.startsWith("@")) {
                version = 0;
            } else {
                version = -1;
            }
        }

        return version;
    }



    /**
     * 该接口支持两方面操作：
     * 1、如果是http/https，则直接返回
     * 2、如果是mediaid且moveMediaId2Url为true，则转换为url返回
     *
     * @param input
     * @param moveMediaId2Url true则将mediaid转换为url返回；false，则不转化直接返回原对象，可能是Url，也可能是mediaid
     * @return
     */
    public static String transferTo(String input, boolean moveMediaId2Url) throws MediaIdEncodingException {
        // With the flag false, or for version -1 input (null, URLs, any other text), the input
        // comes back unchanged. For example "@abc" hands "abc" to the v1 routine with no
        // parameters and both flags false.
        if(moveMediaId2Url) {
            int version = getMediaIdVersion(input);

            if(0 == version) {
                input = MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(input.substring(1), null, false, false);
            } else if(2 == version) {
                input = MediaIdEncoding.mediaUrlEncoding().newMediaIdToUrlWithParas(input.substring(1), null);
            }
        }
        return input;
    }

    /**
     * 只转换mediaid v1数据到url
     * @param mediaIdV1
     * @return
     * @throws MediaIdEncodingException
     */
    public static String transferMediaIdV1ToLegacyUrl(String mediaIdV1) throws MediaIdEncodingException {
        // The "@" test runs on the untrimmed string, so only a strict v1 id gets through; "$" ids
        // and null are rejected here rather than converted.
        if(null == mediaIdV1 || mediaIdV1.isEmpty() || !mediaIdV1.startsWith("@")) {
            throw new MediaIdEncodingException("mediaIdV1 invalid");
        } else {
            String legacyUrl = transferTo(mediaIdV1, true);
            if(null != legacyUrl && !legacyUrl.isEmpty()) {
                // Every occurrence of the host text is swapped; a URL without it is returned as
                // built.
                legacyUrl = legacyUrl.replace("static.media.example", "static-legacy.media.example");
                return legacyUrl;
            } else {
                throw new MediaIdEncodingException("mediaIdV1 invalid");
            }
        }
    }
    
    /*
     * 只转化mediaid成url，不带任何其他参数
     * 不添加其它任何headers，不转化url，仅做纯mediaid转换
     */
    public static String convertToUrl(String input) throws MediaIdEncodingException {
        // Null passes through as null instead of throwing.
        if(null == input) { 
        	input = null;
        } else {
	    	if(MediaIdManager.isMediaIdString(input)) {
		    	int ver = MediaIdManager.getMediaIdVersion(input);
				// isMediaIdString guarantees an "@" or "$" prefix, so anything that is not version
				// 0 is treated as v2.
				if(0 == ver) {
					input = MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(input.substring(1), null, false, false);
				} else {
					input = MediaIdEncoding.mediaUrlEncoding().newMediaIdToUrlWithParas(input.substring(1), null);
				}
	    	} else if(input.startsWith("http") || input.startsWith("https")) {
	    		//for url
	    	} else {
				// Any other text, including an empty or blank string, is rejected.
				throw new MediaIdEncodingException("input must be start with @/$/http/https");
	    	}
	    }
        
        return input;
    }

    /**
     * 转换MediaId到TFS语义的filename
     * @param input
     * @return
     * @throws MediaIdEncodingException
     */
    public static String transferToTfsFile(String input,String paras) throws MediaIdEncodingException {
        // Non-media strings are returned unchanged.
        if(isMediaIdString(input)) {
        	boolean webp=false;
            input = input.substring(1);
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            MediaId mediaId = encoding.mediaIdDecoding(input);
            String level=null;
            // Size and webp tokens are read only for types whose name starts with "IMAGE". With
            // paras "s=100x100&webp", level becomes "100x100" and "_.webp" is appended; a later
            // "s=" token overrides an earlier one, and a bare "s=" is ignored.
            if(paras!=null&&mediaId.getType().toString().startsWith("IMAGE")){
            	String sizes[]=paras.split("&");
	            for(String s:sizes){
	            	if(s.length()>2&&s.startsWith("s=")){
	            		level=s.substring(s.indexOf("s=")+2);
	            	}else if("webp".equalsIgnoreCase(s)){
	            		webp=true;
	            	}
	        	}
            }
            
            // Level stays null when no size token was found.
            input = encoding.getMediaFileName(mediaId, input,level);
          
            if(webp)
            	input+="_.webp";
        }
        return input;
    }

    public static boolean checkMediaType(String mediaIdString, MediaType expectType) throws MediaIdEncodingException {
        // Returns false rather than throwing for a null type or non-media string.
        if(null == expectType || !isMediaIdString(mediaIdString)) {
            return false;
        } else {
            MediaId mediaIdObj = null;
            try {
                MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
                // Here a non-zero version can only be 2, since the prefix was already checked.
                if(0 != getMediaIdVersion(mediaIdString)) {
                    mediaIdObj = encoding.newMediaIdDecoding(mediaIdString.substring(1));
                    return mediaIdObj != null && mediaIdObj.getType() == expectType;
                } else {
                    mediaIdObj = encoding.mediaIdDecoding(mediaIdString.substring(1));
                    return mediaIdObj.getType().equals(expectType);
                }
            } catch (Throwable t) {
                throw new MediaIdEncodingException(t);
            }
        }
    }

    public static boolean checkMediaType(MediaId mediaIdObj, MediaType expectType) throws MediaIdEncodingException {
        // Yields false when the type, the object or its type is null, and never throws.
        return null != expectType && null != mediaIdObj && null != mediaIdObj.getType() ? mediaIdObj.getType().equals(expectType) : false;
    }

    /**
     * 将mediaid转换为http/https格式的url，非mediaid原样返回
     * @param input
     * @return
     * @throws MediaIdEncodingException
     */
    public static String transferToHttpUrl(String input) throws MediaIdEncodingException {
        // Same as transferToHttpWithParas with no parameters and webp off.
        return transferToHttpWithParas(input, null, false);
    }

    public static String transferToHttpWithParas(String input, String paras, boolean isWebp) throws MediaIdEncodingException {
        // Version -1 input, including null, is returned as is. Parameters reach both codecs, but
        // isWebp is used only on the v1 path.
        int version = getMediaIdVersion(input);
        try {
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            if(0 == version) {
                input = encoding.mediaIdToUrlWithParas(input.substring(1), paras, false, isWebp);
            } else if(2 == version) {
                input = encoding.newMediaIdToUrlWithParas(input.substring(1), paras);
            }
            return input;
        } catch (Throwable t) {
            throw new MediaIdEncodingException(t);
        }
    }

    public static String transferToMediaIdFrom(MediaId mediaIdObj) throws MediaIdEncodingException {
        if(null == mediaIdObj) {
            throw new MediaIdEncodingException("mediaId object empty");
        } else {
            // The prefix follows the object's version: 2 gives "$" over its extended form, and
            // every other version gives "@".
            if(2 == mediaIdObj.getVersion()) {
                MediaIdEncoding encoding = new MediaIdEncoding();
                return "$"+encoding.encodingV2MediaId(MediaIdExtUtils.convertFrom(mediaIdObj));
            } else {
                MediaIdEncoding encoding = new MediaIdEncoding();
                return "@"+encoding.encodingMediaId(mediaIdObj);
            }
        }
    }

    public static String convertToMediaIdFrom(MediaIdExtDO mediaIdObj) throws MediaIdEncodingException {
        if(null == mediaIdObj) {
            throw new MediaIdEncodingException("mediaIdExtDO object empty");
        } else {
            // Always produces a "$" (v2) id.
            MediaIdEncoding encoding = new MediaIdEncoding();
            return "$"+encoding.encodingV2MediaId(mediaIdObj);
        }
    }

    /**
     * 返回原始文件名称
     * @param mediaId
     * @param input
     * @return
     * @throws MediaIdEncodingException
     */
    public static String transferToOriginalFileName(MediaId mediaId, String input) throws MediaIdEncodingException {
        // The object must be non-null. For v1, input still carries its prefix, which is stripped
        // here; for v2 it is passed on as given.
        int version = mediaId.getVersion();
        MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
        return 2 == version ? encoding.getNewMediaFileName(mediaId, input) : (null == input ? encoding.getMediaFileName(mediaId, null, null) : encoding.getMediaFileName(mediaId, input.substring(1), null));

    }

    /**
     * 直接传入mediaid，返回原始文件名称
     *
     * @param input
     * @return
     * @throws MediaIdEncodingException
     */
    public static String transferToOriginalFileName(String input) throws MediaIdEncodingException {
        // Version -1 input comes back unchanged; otherwise the same stripped key is decoded and
        // then used to build the name.
        int ver = getMediaIdVersion(input);

        MediaId mediaId;
        if (2 == ver) {
            String key = input.substring(1);
            mediaId = MediaIdEncoding.mediaUrlEncoding().newMediaIdDecoding(key);
            input = MediaIdEncoding.mediaUrlEncoding().getNewMediaFileName(mediaId, key);
        } else if (0 == ver) {
            String key = input.substring(1);
            mediaId = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(key);
            input = MediaIdEncoding.mediaUrlEncoding().getMediaFileName(mediaId, key, null);
        }

        return input;
    }

    public static String convertToOriginalPath(MediaId mediaId, String input) throws MediaIdEncodingException {
        int version = mediaId.getVersion();
        MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
        // Like transferToOriginalFileName, but v2 names get the "ddmedia/" folder, which
        // transferToMediaIdFromUrl uses to recognize v2 paths.
        return 2 == version ? "ddmedia/" + encoding.getNewMediaFileName(mediaId, input) : (null == input ? encoding.getMediaFileName(mediaId, null, null) : encoding.getMediaFileName(mediaId, input.substring(1), null));

    }

    /**
     * 根据mediaid，返回mediaid解析出的MediaId对象
     *
     * @param mediaId
     * @return
     * @throws MediaIdEncodingException
     */
    public static MediaId transferToMediaIdObj(String mediaId) throws MediaIdEncodingException {
        int ver = getMediaIdVersion(mediaId);

        MediaId mediaIdObj;
        MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
        // Only "$" takes the v2 decoder; every other input, including non-media text, goes to the
        // v1 decoder.
        if (2 == ver) {

            mediaIdObj = encoding.newMediaIdDecoding(mediaId.substring(1));
        } else {
            // A null id fails inside this try at substring and is rethrown as
            // MediaIdEncodingException; v2 failures are not wrapped here.
            try {
                mediaIdObj = encoding.mediaIdDecoding(mediaId.substring(1));
            } catch (Throwable t) {
                throw new MediaIdEncodingException(t);
            }
        }
        return mediaIdObj;
    }


    /**
     * Non-media strings are returned unchanged. A GIF maps to a JPG id with the same burn flag,
     * height, sequence and width, so the thumbnail name differs from the GIF's own.
     */
    public static String getGifThumbFileName(String mediaId) throws MediaIdEncodingException {
        if(isMediaIdString(mediaId)) {
            String id = mediaId.substring(1);
            MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(id);
            if(!checkMediaType(mediaIdObj, MediaType.IMAGE_GIF)) {
                mediaId = transferToOriginalFileName(mediaIdObj, null);
            } else {
                MediaId thumbId = new MediaId(MediaType.IMAGE_JPG);
                thumbId.setBurn(mediaIdObj.isBurn());
                thumbId.setHeight(mediaIdObj.getHeight());
                thumbId.setSequence(mediaIdObj.getSequence());
                thumbId.setWidth(mediaIdObj.getWidth());
                mediaId = transferToOriginalFileName(thumbId, null);
            }
        }
        return mediaId;
    }

    /**
     * Same GIF-to-JPG mapping as getGifThumbFileName, but the JPG id is re-encoded with "@" and
     * turned into a URL, so a GIF's thumbnail always gets a v1-style URL.
     */
    public static String getGifThumbHttpUrl(String mediaId, String paras, boolean isWebp) throws MediaIdEncodingException {
        if(isMediaIdString(mediaId)) {
            String id = mediaId.substring(1);
            MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(id);
            if(!checkMediaType(mediaIdObj, MediaType.IMAGE_GIF)) {
                mediaId = transferToHttpWithParas(mediaId, paras, isWebp);
            } else {
                MediaId thumbId = new MediaId(MediaType.IMAGE_JPG);
                thumbId.setBurn(mediaIdObj.isBurn());
                thumbId.setHeight(mediaIdObj.getHeight());
                thumbId.setSequence(mediaIdObj.getSequence());
                thumbId.setWidth(mediaIdObj.getWidth());
                MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
                id = encoding.encodingMediaId(thumbId);
                mediaId = transferToHttpWithParas("@" + id, paras, isWebp);
            }

        }
        return mediaId;
    }

    /**
     * mediaidv1 & v2
     * @param httpUrl
     * @return
     */
    public static String transferToMediaIdFromUrl(String httpUrl) {
        // Null, strings that are already media ids, and paths isMediaIdPath rejects are all
        // returned unchanged.
        if(null == httpUrl) {
            httpUrl = null;
        } else  if(!isMediaIdString(httpUrl) && MediaIdEncoding.mediaUrlEncoding().isMediaIdPath(httpUrl)) {
            boolean isMediaIdV2 = httpUrl.contains("ddmedia/");
            // Without any "/" the input is kept as is; otherwise the text after the last one is
            // parsed.
            int last = httpUrl.lastIndexOf("/");
            if(last>=0) {
                String pathfile = httpUrl.substring(last+1);
                if(isMediaIdV2){
                    httpUrl = convertToMediaIdV2FromPath(pathfile);
                } else {
                    String mediaIdV1FromPath = convertToMediaIdV1FromPath(pathfile);
                    // A failed v1 parse keeps the original URL; the v2 parse never returns null.
                    if(null != mediaIdV1FromPath) {
                        httpUrl = mediaIdV1FromPath;
                    }
                }
            }
        }
        return httpUrl;
    }


    /**
     * 从url/path中转为mediaid
     * v1:"path like: 3G4BW0JIWYWEG01_30_30_afabf1082c1564bf71ad01136bc28de9.IMAGE_JPG"
     * v2:"path like: 3G4BW0JIWYWEG01_30_30_afabf1082c1564bf71ad01136bc28de9.jpg"
     */
    public static String convertToMediaIdV1FromPath(String pathfileName) {
        int firActrIdx = pathfileName.indexOf(".");
        String mediaId = null;
        // Needs a dot that is neither the first nor the last character, otherwise the result is
        // null.
        if(firActrIdx > 0 && firActrIdx < pathfileName.length()-1) {
            mediaId = "@"+pathfileName.substring(0, firActrIdx);
            String substr = pathfileName.substring(firActrIdx+1);

            // The extension is cut at its first "_" or "@", so "jpg_100x100" becomes "jpg".
            int firUnderLineIdx = substr.indexOf("_");
            if(firUnderLineIdx > 0) {
                substr = substr.substring(0, firUnderLineIdx);
            }

            int firAtIdx = substr.indexOf("@");
            if(firAtIdx > 0) {
                substr =  substr.substring(0, firAtIdx);
            }

            substr = "image_"+substr;
            substr = substr.toUpperCase();
            MediaType mediaType = null;
            try {
                // An unknown extension leaves mediaType null, and the whole base name is kept as
                // the id.
                mediaType = MediaType.valueOf(substr);
            } catch (Throwable t) {

            }
            if(null != mediaType) {
                String subMediaId = pathfileName.substring(0, firActrIdx);
                // For a known type the last two "_" segments are dropped: "abc_1_2.jpg" gives
                // "@abc". With fewer than two underscores the method returns null at once.
                for(int k=0; k<2;k++) {
                    int lastUnderLineIdx = subMediaId.lastIndexOf("_");
                    if (lastUnderLineIdx > 0) {
                        subMediaId = subMediaId.substring(0, lastUnderLineIdx);
                    } else {
                        return null;
                    }
                }
                mediaId = "@"+subMediaId;
            }

            // The candidate is kept only if it converts to a URL; a result that still looks like a
            // media id, or a conversion error, yields null.
            try {
                String newUrl = transferToHttpUrl(mediaId);
                if(isMediaIdString(newUrl)) {
                    mediaId = null;
                }
            } catch(MediaIdEncodingException e) {
                mediaId = null;
            }
        } else {
            mediaId = null;
        }

        return mediaId;
    }

    /**
     * 从url/path得到mediaid
     * like: ddmedia/3G4_30_31_1a953af346e657ed77649da3b755f632.IMAGE_JPG
     * @param pathfileName
     * @return
     */
    public static String convertToMediaIdV2FromPath(String pathfileName) {
        int firActrIdx = pathfileName.indexOf(".");
        String mediaId = pathfileName;
        // "abc.jpg" gives "$abc"; without a usable dot the input comes back without any prefix.
        if(firActrIdx >= 0 && firActrIdx < pathfileName.length()-1) {
            mediaId = "$"+pathfileName.substring(0, firActrIdx);
        }
        return mediaId;
    }


    /**
     * Returns the upper-cased text after the last dot, or null when there is no dot or it ends the
     * name.
     */
    private static String getExtension(String fileName) {
        int pos = fileName.lastIndexOf(".");
        if(pos == -1 || pos == fileName.length()-1) {
            return null;
        } else {
            String ext = fileName.substring(pos+1);
            return ext.toUpperCase();
        }
    }
    // 根据扩展名判断是否是支持的格式
    public static boolean isTypeSupported(String fileName) {
        String ext = getExtension(fileName);
        if(null != ext) {
            // Matches when any MediaType constant name ends with the extension, so "JPG" matches
            // IMAGE_JPG; "JPEG" is accepted separately.
            for(MediaType type : MediaType.values()) {
                if(type.name().endsWith(ext)) {
                    return true;
                }
            }
            return "JPEG".equals(ext);
        } else {
            return false;
        }
    }

    public static String convertToDstMediaId(String srcMediaIdString, MediaType dstType) throws MediaIdEncodingException {
        // Non-media strings or a null type give null. Otherwise the id is decoded, cloned with the
        // target type's value, and re-encoded with a prefix chosen from the clone's version.
        return (!isMediaIdString(srcMediaIdString) || null == dstType) ? null : transferToMediaIdFrom(transferToMediaIdObj(srcMediaIdString).clone(dstType.getValue()));

    }

    public static void setDefaultDomain(String oldDomain) {
        MediaIdEncoding.mediaIdEncoding(oldDomain);
    }

    /**
     * The shorter overloads pass null for the domains they omit; the one-argument form calls a
     * separate single-argument method.
     */
    public static void setDefaultDomain(String oldDomain, String domain) {
        MediaIdEncoding.mediaIdEncoding(oldDomain, domain, null, null);
    }

    public static void setDefaultDomain(String oldDomain, String domain, String newDomain) {
        MediaIdEncoding.mediaIdEncoding(oldDomain, domain, newDomain, null);
    }

    public static void setDefaultDomain(String oldDomain, String domain, String newDomain, String newCDNDomain) {
        MediaIdEncoding.mediaIdEncoding(oldDomain, domain, newDomain, newCDNDomain);
    }

    public static AuthType getAuthType(String mediaId) throws MediaIdEncodingException {
        // Decodes the string first, so it fails the same way transferToMediaIdObj does.
        return getAuthType(transferToMediaIdObj(mediaId));
    }
    
    public static AuthType getAuthType(MediaId mediaId) throws MediaIdEncodingException {
    	// The object must be non-null; its raw auth value is mapped through AuthType.getAuthType.
    	return AuthType.getAuthType(mediaId.getAuthType());
    }

}
