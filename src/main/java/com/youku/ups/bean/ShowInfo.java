/*
 * Parses the show section of a response into public fields: ids, titles, pay flags, categories,
 * episode counts, thumbnail URLs, registration numbers, an exclusivity flag and two string lists.
 * parseJson fills every field in one pass. Getters exist for only some of the fields, so the
 * others are read directly.
 */
package com.youku.ups.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowInfo {

    public int id;
    public String encodeid;
    public String showcategory;
    public String title;
    public int pay;
    public int video_pay;
    public List<String> pay_type;
    public int video_type;
    public String show_videotype;
    public String copyright;
    public int stage;
    public int episode_total;
    public String show_thumburl;
    public String show_thumburl_big_jpg;
    public String show_thumburl_huge;
    public String show_vthumburl;
    public String show_vthumburl_huge;
    public String license_num;
    public String youku_register_num;
    public String tudou_register_num;
    public boolean exclusive;
    public List<String> showkind;
    public int show_icon;

    /**
     * Missing ints become 0, the boolean becomes false and strings become empty, while a null json
     * leaves every field untouched.
     */
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        // optInt also converts numeric text, so an id sent as "12" is stored as 12.
        id = json.optInt("id");
        encodeid = json.optString("encodeid");
        title = json.optString("title");
        showcategory = json.optString("showcategory");
        pay = json.optInt("pay");
        video_pay = json.optInt("video_pay");
        video_type = json.optInt("video_type");
        show_videotype = json.optString("show_videotype");
        copyright = json.optString("copyright");
        stage = json.optInt("stage");
        episode_total = json.optInt("episode_total");
        show_thumburl = json.optString("show_thumburl");
        show_thumburl_big_jpg = json.optString("show_thumburl_big_jpg");
        show_thumburl_huge = json.optString("show_thumburl_huge");
        show_vthumburl = json.optString("show_vthumburl");
        show_vthumburl_huge = json.optString("show_vthumburl_huge");
        license_num = json.optString("license_num");
        youku_register_num = json.optString("youku_register_num");
        tudou_register_num = json.optString("tudou_register_num");
        // optBoolean accepts a JSON boolean or the text true or false in any case; any other value
        // gives false.
        exclusive = json.optBoolean("exclusive");
        show_icon = json.optInt("show_icon");

        // pay_type stays null when the key is absent and becomes an empty list for an empty array;
        // each entry is taken as text.
        JSONArray p = json.optJSONArray("pay_type");
        if (null != p) {
            int pCount = p.length();
            pay_type = new ArrayList<>();
            for (int i = 0; i < pCount; i++) {
                pay_type.add(p.optString(i));
            }
        }
        // showkind follows the same rule: null when absent, empty for an empty array, each entry
        // taken as text.
        JSONArray s = json.optJSONArray("showkind");
        if (null != s) {
            int sCount = s.length();
            showkind = new ArrayList<>();
            for (int i = 0; i < sCount; i++) {
                showkind.add(s.optString(i));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getEncodeid() {
        return encodeid;
    }

    public String getShowcategory() {
        return showcategory;
    }

    public String getTitle() {
        return title;
    }

    public int getPay() {
        return pay;
    }

    public int getVideo_pay() {
        return video_pay;
    }

    public List<String> getPay_type() {
        return pay_type;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getShow_videotype() {
        return show_videotype;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getStage() {
        return stage;
    }

    /**
     * Returns show_vthumburl; the other thumbnail URLs have no getter and are read as public
     * fields.
     */
    public String getShowVthumburl() {
        return show_vthumburl;
    }

    public String getLicense_num() {
        return license_num;
    }

    public String getYouku_register_num() {
        return youku_register_num;
    }

    public String getTudou_register_num() {
        return tudou_register_num;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public List<String> getShowkind() {
        return showkind;
    }

    public int getShow_icon() {
        return show_icon;
    }
}
