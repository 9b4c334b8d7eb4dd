package com.ralsatec.browser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A web id's page as the server's web info (clientConf) describes it, in the reply's "body": the
 * url, mode (1: the url gets the activity data), loadRoleInfo (1: the url gets the role),
 * orientation (0 landscape, else portrait) and items, the toolbar's extra links ({name, url}).
 */
public class BrowserUrlInfo {
    private String url;
    private int mode;
    private int loadRoleInfo;
    private int orientation;
    private final List<WebInfoItem> items = new ArrayList<WebInfoItem>();

    public static BrowserUrlInfo parse(JSONObject reply) {
        JSONObject body = reply.optJSONObject("body");
        if (body == null) {
            body = reply;
        }
        BrowserUrlInfo info = new BrowserUrlInfo();
        info.url = body.optString("url");
        info.mode = body.optInt("mode");
        info.loadRoleInfo = body.optInt("loadRoleInfo");
        info.orientation = body.optInt("orientation");
        JSONArray list = body.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                info.items.add(new WebInfoItem(item.optString("name"), item.optString("url")));
            }
        }
        return info;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public int getLoadRoleInfo() {
        return loadRoleInfo;
    }

    public int getOrientation() {
        return orientation;
    }

    public List<WebInfoItem> getItems() {
        return items;
    }

    public static class WebInfoItem {
        public final String name;
        public final String url;

        public WebInfoItem(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }
}
