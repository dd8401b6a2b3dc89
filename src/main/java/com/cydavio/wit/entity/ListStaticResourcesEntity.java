/*
 * Wraps a single AdBean that holds the ad's timing, image and click values, with no behaviour
 * beyond storing them.
 */
package com.cydavio.wit.entity;

/**
 * Start-page config (liststatic.do): the splash ad; the urlCode part is read as JSON by AdActivity.
 */
public class ListStaticResourcesEntity {
    /**
     * Null when no ad was set, so callers must check it before reading startTime, imgUrl or the
     * other fields.
     */
    private AdBean ad;

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    /**
     * Splash ad: image and click URL (relative), shown between startTime and endTime for
     * showSecond seconds.
     */
    public static class AdBean {
        /**
         * Kept as raw Strings, along with endTime, so any comparison with the current time
         * requires the caller to parse them first.
         */
        private String startTime;
        private String endTime;
        private String imgUrl;
        private String clickUrl;
        /**
         * An int that reads 0 when never set, which cannot be told apart from an explicit
         * zero-second display.
         */
        private int showSecond;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public int getShowSecond() {
            return showSecond;
        }

        public void setShowSecond(int showSecond) {
            this.showSecond = showSecond;
        }
    }
}
