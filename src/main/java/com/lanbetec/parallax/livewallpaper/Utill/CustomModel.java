/*
 * Plain data holders filled by Gson through reflection on the private fields, with no setters. A
 * key missing from the JSON leaves its field null, so getData and each list getter can return
 * null. Field names must match the JSON keys exactly.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import java.util.List;

/**
 * The ad-module feed, read with Gson: {"data":{"apps":[...],"games":[...],"slider":[...]}}.
 */
public class CustomModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AppsBean> apps;
        private List<GamesBean> games;
        private List<SliderBean> slider;

        public List<AppsBean> getApps() {
            return apps;
        }

        public List<GamesBean> getGames() {
            return games;
        }

        public List<SliderBean> getSlider() {
            return slider;
        }

        public static class AppsBean {
            private String app_id;
            private String title;
            private String url_m;

            public String getApp_id() {
                return app_id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl_m() {
                return url_m;
            }
        }

        /**
         * Games entries share the three app fields with nothing added; Gson also fills the
         * inherited private fields.
         */
        public static class GamesBean extends AppsBean {
        }

        /**
         * Slider entries carry the app fields plus rating and description, both read as strings.
         */
        public static class SliderBean extends AppsBean {
            private String rating;
            private String description;

            public String getRating() {
                return rating;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
