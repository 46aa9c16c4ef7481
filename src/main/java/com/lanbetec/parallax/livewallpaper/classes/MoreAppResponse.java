package com.lanbetec.parallax.livewallpaper.classes;

import com.lanbetec.parallax.livewallpaper.Utill.CustomModel;

import java.util.List;

/**
 * The more-apps feed, read with Gson: {"data":[{"app_id","title","url_m","coin"}]}: the ad-module
 * feed's app entries with the coins they pay, which come as text.
 */
public class MoreAppResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends CustomModel.DataBean.AppsBean {
        private String coin;

        public String getCoin() {
            return coin;
        }
    }
}
