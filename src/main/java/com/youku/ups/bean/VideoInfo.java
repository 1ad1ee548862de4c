/*
 * Holds a video's metadata from a JSON object, including its ids, title, owner, duration,
 * category, URLs, tags, types and subcategories. parseJson copies the scalar fields, converts each
 * JSON array into a Java list and turns each subcategory element into an inner Subcategories
 * object. The per-language stream types are kept as raw JSON and read on demand by
 * getStreamByLanguage.
 */
package com.youku.ups.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 视频对象
 */
public class VideoInfo {
	public int userid;
	public String username;
	public int id;
	public String encodeid;
	public String title;
	public String ctype;
	public List<String> type; // video type
	public List<String> share_type;
	public List<String> tags;
	public List<Subcategories> subcategories;
	public String privacy;
	public float seconds;
	public String logo;
	public String weburl;
	public String category_letter_id;
	public int category_id;
	/**
	 * Kept unparsed. Each key is a language and its value an array of stream type strings, which
	 * getStreamByLanguage turns into a list.
	 */
	public JSONObject stream_types;
	public String vrType;
	public String transfer_mode;
	public String drm_type;

	/**
	 * Scalars default to 0 or an empty string when absent, and stream_types to null. A null object
	 * leaves every field untouched, lists included.
	 */
	public void parseJson(JSONObject jObject) {
		if (jObject != null) {
			id = jObject.optInt("id");
			encodeid = jObject.optString("encodeid");
			title = jObject.optString("title");
			ctype = jObject.optString("ctype");
			userid = jObject.optInt("userid");
			username = jObject.optString("username");
			// optDouble yields NaN when the key is missing, so seconds is NaN rather than 0 in
			// that case.
			seconds = (float) jObject.optDouble("seconds");
			category_letter_id = jObject.optString("category_letter_id");
			category_id = jObject.optInt("category_id");
			logo = jObject.optString("logo");
			weburl = jObject.optString("weburl");
			stream_types = jObject.optJSONObject("stream_types");
			privacy = jObject.optString("privacy");
			transfer_mode = jObject.optString("transfer_mode");
			vrType = jObject.optString("vrType");
			drm_type = jObject.optString("drm_type");
			JSONArray tArray = jObject.optJSONArray("type");
			// When the key is absent or is not an array, the list stays null instead of becoming
			// empty, so callers of getType must check for null. The same holds for share_type,
			// tags and subcategories.
			if (tArray != null) {
				int len = tArray.length();
				type = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					// optString converts a non-string element to its text form and turns a missing
					// one into an empty string, so the list has as many entries as the array.
					type.add(tArray.optString(i));
				}
			}
			JSONArray shareArray = jObject.optJSONArray("share_type");
			if (shareArray != null) {
				int len = shareArray.length();
				share_type = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					share_type.add(shareArray.optString(i));
				}
			}
			JSONArray tagsArray = jObject.optJSONArray("tags");
			if (tagsArray != null) {
				int len = tagsArray.length();
				tags = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					tags.add(tagsArray.optString(i));
				}
			}

			JSONArray sArray = jObject.optJSONArray("subcategories");
			if (sArray != null) {
				int len = sArray.length();
				subcategories = new ArrayList<Subcategories>();
				for (int i = 0; i < len; i++) {
					// A non-object element gives null here. A Subcategories is still added with
					// its fields unset, so the list length always matches the array.
					JSONObject jsonObject = sArray.optJSONObject(i);
					// Subcategories is an inner, non-static class, so creating it here binds it to
					// this VideoInfo instance.
					Subcategories redis = new Subcategories();
					redis.parseJson(jsonObject);
					subcategories.add(redis);
				}
			}
		}
	}

	public String getLogo() {
		return logo;
	}

	public String getEncodeid() {
		return encodeid;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getType() {
		return type;
	}

	public List<String> getShareType() {
		return share_type;
	}

	public List<Subcategories> getSubcategories() {
		return subcategories;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getPrivacy() {
		return privacy;
	}

	public float getSeconds() {
		return seconds;
	}

	public String getcategoryLetterId() {
		return category_letter_id;
	}

	public int getCategoryId() {
		return category_id;
	}

	public int getId() {
		return id;
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getTransferMode() {
		return transfer_mode;
	}

	/**
	 * Never returns null. For example, with stream_types {"chinese":["mp4hd","flvhd"]}, "chinese"
	 * gives [mp4hd, flvhd]. An unknown language, a null language or an absent stream_types gives
	 * an empty list.
	 */
	public List<String> getStreamByLanguage(String language) {
		List<String> ary = new ArrayList<String>();
		if (stream_types != null && language != null) {
			JSONArray lanAry = stream_types.optJSONArray(language);
			if (lanAry != null) {
				int len = lanAry.length();
				for (int i = 0; i < len; i++) {
					ary.add(lanAry.optString(i));
				}
			}
		}
		return ary;
	}

	/**
	 * @category 二级分类
	 */
	public class Subcategories {
		public String name;
		public String id;

		/**
		 * A null object leaves name and id null. Missing keys make them empty strings.
		 */
		public void parseJson(JSONObject jObject) {
			if (jObject != null) {
				name = jObject.optString("name");
				id = jObject.optString("id");
			}
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}
	}
}
