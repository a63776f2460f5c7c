/*
 * Holds one position's full detail: display text, two coordinate strings, a share link and three
 * int flags. There are no setters or constructor, so every value comes from a name-based JSON
 * fill, and a key the server leaves out stays null or 0.
 */
package com.dalvebex.shixiwang.bean;

/**
 * A position's detail page. collec_status and send_status are 1 when the user has collected the
 * position or sent a resume to it; is_job_outline is 1 when the position is taken down.
 */
public class PositionDetailBean {
    private String jobs_id;
    private String jobs_name;
    private String company_id;
    private String company_name;
    private String logo_src;
    private String salary;
    private String location;
    private String education;
    private String nature;
    private String contents;
    private String tag;
    private String work_location_district;
    /**
     * The coordinates are strings, so anyone needing numbers has to parse them and cope with null
     * or non-numeric text.
     */
    private String map_x;
    private String map_y;
    private String share_url;
    /**
     * These flags are declared int, so a missing key leaves 0. For collec_status, 0 reads the same
     * as not collected, and the same holds for send_status and is_job_outline.
     */
    private int collec_status;
    private int send_status;
    private int is_job_outline;

    public String getJobs_id() {
        return jobs_id;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public String getCompany_id() {
        return company_id;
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

    public String getLocation() {
        return location;
    }

    public String getEducation() {
        return education;
    }

    public String getNature() {
        return nature;
    }

    public String getContents() {
        return contents;
    }

    public String getTag() {
        return tag;
    }

    public String getWork_location_district() {
        return work_location_district;
    }

    public String getMap_x() {
        return map_x;
    }

    public String getMap_y() {
        return map_y;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getCollec_status() {
        return collec_status;
    }

    public int getSend_status() {
        return send_status;
    }

    public int getIs_job_outline() {
        return is_job_outline;
    }
}
