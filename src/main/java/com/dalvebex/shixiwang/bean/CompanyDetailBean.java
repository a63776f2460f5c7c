/*
 * Holds six read-only strings with no setters or constructor. The field names, underscores
 * included, are the keys a name-based JSON fill has to match, so renaming a field leaves its value
 * null.
 */
package com.dalvebex.shixiwang.bean;

/**
 * A company's detail page.
 */
public class CompanyDetailBean {
    private String company_name;
    private String logo_src;
    private String location;
    private String trade;
    private String company_scale;
    private String contents;

    public String getCompany_name() {
        return company_name;
    }

    public String getLogo_src() {
        return logo_src;
    }

    public String getLocation() {
        return location;
    }

    public String getTrade() {
        return trade;
    }

    public String getCompany_scale() {
        return company_scale;
    }

    public String getContents() {
        return contents;
    }
}
