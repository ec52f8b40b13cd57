/*
 * Mutable holder for one website's name, HTTP status, status and response times; the two times are
 * ints, so they read as 0 rather than null when never set.
 */
package com.torrelia.mdesk.applications.model;

/**
 * One monitored website, as AllwebsiteActivity reads it from the server and WebsiteAdapter shows
 * it.
 */
public class Websitemodel {
    private String websiteName;
    private String http_status;
    private String type;
    private String status;
    /**
     * Both times are stored as given whole numbers, with no rounding or conversion done here.
     */
    private int avg_res_time;
    private int max_res_time;

    public String getWebsiteName() {
        return websiteName;
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public String getHttp_status() {
        return http_status;
    }

    public void setHttp_status(String http_status) {
        this.http_status = http_status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAvg_res_time() {
        return avg_res_time;
    }

    public void setAvg_res_time(int avg_res_time) {
        this.avg_res_time = avg_res_time;
    }

    public int getMax_res_time() {
        return max_res_time;
    }

    public void setMax_res_time(int max_res_time) {
        this.max_res_time = max_res_time;
    }
}
