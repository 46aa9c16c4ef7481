/*
 * Holds one promoted app: package name, display name, link and coin reward. Values are set once in
 * the constructor and read only through getters.
 */
package com.lanbetec.parallax.livewallpaper.classes;

/**
 * One app to install for coins, kept as a Gson list under "apppurchaseresponse".
 */
public class MoreAppItemClass {

    private String pkgName;
    private String appName;
    private String url;
    /**
     * A whole number, unlike the text coin field in MoreAppResponse.
     */
    private int coin;

    public MoreAppItemClass(String pkgName, String appName, String url, int coin) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.url = url;
        this.coin = coin;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public int getCoin() {
        return coin;
    }
}
