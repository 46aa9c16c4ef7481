package com.lanbetec.parallax.livewallpaper.classes;

import java.util.List;

/**
 * The more-apps feed, read with Gson: {"data":[{"app_id","title","url_m","coin"}]}. The coin comes
 * as text.
 */
public class MoreAppResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String app_id;
        private String title;
        private String url_m;
        private String coin;

        public String getApp_id() {
            return app_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl_m() {
            return url_m;
        }

        public String getCoin() {
            return coin;
        }
    }
}
