/*
 * Describes one watermark: its type and resource type, a list of display entries, layout settings,
 * a resource URL, alpha and optional text with size and color. parseJson fills everything from a
 * JSON object and builds each display entry through DisplayDTOSSeg.parseJson.
 */
package com.youku.ups.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 水印格式
 * 
 */
public class WaterMarkInfo {
	public int type;
	public int rsType;
	public List<DisplayDTOSSeg> displayDTOS;
	public int displayMode;
	public int refCoord;
	public int refWnd;
	public int autoScale;
	public String rsUrl;
	public float alpha;
	public String text;
	public float textSize;
	public String textColor;

	/**
	 * Integer fields default to 0 and strings to empty when absent. A null object leaves all
	 * fields as they were.
	 */
	public void parseJson(JSONObject jObject) {
		if (jObject != null) {
			type = jObject.optInt("type");
			rsType = jObject.optInt("rsType");

			JSONArray dArray = jObject.optJSONArray("displayDTOS");
			// displayDTOS stays null when the key is missing or not an array, and is an empty list
			// for an empty array.
			if (dArray != null) {
				int len = dArray.length();
				displayDTOS = new ArrayList<DisplayDTOSSeg>();
				for (int i = 0; i < len; i++) {
					// A non-object element gives null, which is still handed to
					// DisplayDTOSSeg.parseJson, and the result is added.
					JSONObject json = dArray.optJSONObject(i);
					DisplayDTOSSeg displaydtos = new DisplayDTOSSeg();
					displaydtos.parseJson(json);
					displayDTOS.add(displaydtos);
				}
			}
			displayMode = jObject.optInt("displayMode");
			refCoord = jObject.optInt("refCoord");
			refWnd = jObject.optInt("refWnd");
			autoScale = jObject.optInt("autoScale");
			rsUrl = jObject.optString("rsUrl");
			// alpha and textSize are NaN when their keys are absent, because optDouble defaults to
			// NaN.
			alpha = (float) jObject.optDouble("alpha");
			text = jObject.optString("text");
			textSize = (float) jObject.optDouble("textSize");
			textColor = jObject.optString("textColor");
		}
	}

	public int getType() {
		return type;
	}

	public int getRsType() {
		return rsType;
	}

	public List<DisplayDTOSSeg> getDisplayDTOS() {
		return displayDTOS;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public int getRefCoord() {
		return refCoord;
	}

	public int getRefWnd() {
		return refWnd;
	}

	public int getAutoScale() {
		return autoScale;
	}

	public String getRsUrl() {
		return rsUrl;
	}

	public float getAlpha() {
		return alpha;
	}

	public String getText() {
		return text;
	}

	public float getTextSize() {
		return textSize;
	}

	public String getTextColor() {
		return textColor;
	}
}
