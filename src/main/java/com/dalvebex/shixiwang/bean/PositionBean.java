/*
 * Extends BaseBean, whose members are not shown here, and adds nine strings that can only be read
 * through getters.
 */
package com.dalvebex.shixiwang.bean;

import com.dalvebex.shixiwang.domain.BaseBean;

/**
 * One position in a result list (search, categories, collections, applied positions). Gson fills
 * the fields from the server's JSON by name.
 */
public class PositionBean extends BaseBean {
    /**
     * Held as text. Gson reads a numeric JSON id into a String field as its text, so 42 arrives as
     * "42".
     */
    private String job_id;
    private String jobs_name;
    private String company_name;
    private String logo_src;
    private String salary;
    private String education;
    private String major;
    /**
     * The spelling traine_time has to match the JSON key, because filling goes by field name.
     * Renaming the field to a corrected spelling would leave the value null.
     */
    private String traine_time;
    private String district;

    public String getJob_id() {
        return job_id;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getLogo_src() {
        return logo_src;
    }

    public String getSalary() {
        return salary;
    }

    public String getEducation() {
        return education;
    }

    public String getMajor() {
        return major;
    }

    public String getTraine_time() {
        return traine_time;
    }

    public String getDistrict() {
        return district;
    }
}
