/*
 * Holds two read-only strings with no constructor or setters, so they stay null unless a
 * name-based JSON fill sets them.
 */
package com.dalvebex.shixiwang.bean;

/**
 * One banner ad: its picture and the page it links to.
 */
public class ADBean {
    private String img_url;
    private String detail_url;

    public String getImg_url() {
        return img_url;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
