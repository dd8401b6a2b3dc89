/*
 * A one-field holder whose string stays null until its setter runs, and nothing checks it.
 */
package com.cydavio.wit.entity;

/**
 * Start-page content (getstatic.do): the ad script shown by AdActivity.
 */
public class AdEntity {
    private String defaultAd;

    public String getDefaultAd() {
        return defaultAd;
    }

    public void setDefaultAd(String defaultAd) {
        this.defaultAd = defaultAd;
    }
}
