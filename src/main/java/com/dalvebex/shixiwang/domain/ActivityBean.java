/*
 * Holds one activity as read-only strings plus an int status, filled by name with no setters or
 * constructor.
 */
package com.dalvebex.shixiwang.domain;

/**
 * One activity. apply_status: 1 not started yet, 2 in progress, 3 ended.
 */
public class ActivityBean {
    private String title;
    private String brief;
    private String address;
    private String img_src;
    private String link_url;
    private String apply_start_time;
    private String apply_end_time;
    /**
     * Declared int, so a missing key leaves 0, which is outside the documented 1 to 3. Code that
     * switches on this value needs a default branch.
     */
    private int apply_status;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getAddress() {
        return address;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getApply_start_time() {
        return apply_start_time;
    }

    public String getApply_end_time() {
        return apply_end_time;
    }

    public int getApply_status() {
        return apply_status;
    }
}
