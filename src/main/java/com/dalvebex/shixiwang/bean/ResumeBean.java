/*
 * Carries the user's resume: flat personal fields, job-intention fields in code and display-name
 * pairs, and four lists of nested entries. The three dated entry kinds share Period for their
 * start and end. Only the nested entries have setters, so screens can edit sections but never the
 * top-level fields. Top-level values arrive only through a name-based JSON fill, since there is no
 * setter or constructor, and any key the server leaves out stays null.
 */
package com.dalvebex.shixiwang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's resume as the server returns it. Gson fills the fields by name; the _cn fields hold
 * the display names of the code fields beside them. The section lists travel between the resume
 * screens as Serializable extras.
 */
public class ResumeBean implements Serializable {
    /**
     * Every top-level field is a String, even years, months and wages. Gson reads a numeric JSON
     * value into such a field as its text, so 2019 arrives as "2019".
     */
    private String fullname;
    /**
     * sex holds the code and sex_cn its display name. The two are filled independently, and
     * nothing here keeps them consistent.
     */
    private String sex;
    private String sex_cn;
    /**
     * The birth date arrives as separate year and month strings, and any combined date text has to
     * be built by the caller.
     */
    private String birthyear;
    private String birthmonth;
    private String telephone;
    private String email;
    private String residence;
    private String photo;
    private String show_photo;
    private String max_school;
    private String max_major_cn;
    private String max_education_cn;
    private String specialty;
    private String expect_position;
    private String nature;
    private String nature_cn;
    private String expect_district;
    private String expect_district_cn;
    private String expect_trades;
    private String expect_trades_cn;
    private String expect_wage;
    /**
     * Declared as the List interface. Gson fills it with an ArrayList, which is Serializable, so
     * the whole bean can travel as an extra. A missing or null key leaves the list null, so
     * callers have to check before calling size or iterating.
     */
    private List<EducationsBean> educations;
    private List<WorksBean> works;
    private List<ProjectsBean> projects;
    /**
     * Skills carry no dates, which is why SkillsBean implements Serializable itself instead of
     * extending Period.
     */
    private List<SkillsBean> skills;

    public String getFullname() {
        return fullname;
    }

    public String getSex() {
        return sex;
    }

    public String getSex_cn() {
        return sex_cn;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public String getBirthmonth() {
        return birthmonth;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getResidence() {
        return residence;
    }

    public String getPhoto() {
        return photo;
    }

    public String getShow_photo() {
        return show_photo;
    }

    public String getMax_school() {
        return max_school;
    }

    public String getMax_major_cn() {
        return max_major_cn;
    }

    public String getMax_education_cn() {
        return max_education_cn;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getExpect_position() {
        return expect_position;
    }

    public String getNature() {
        return nature;
    }

    public String getNature_cn() {
        return nature_cn;
    }

    public String getExpect_district() {
        return expect_district;
    }

    public String getExpect_district_cn() {
        return expect_district_cn;
    }

    public String getExpect_trades() {
        return expect_trades;
    }

    public String getExpect_trades_cn() {
        return expect_trades_cn;
    }

    public String getExpect_wage() {
        return expect_wage;
    }

    public List<EducationsBean> getEducations() {
        return educations;
    }

    public List<WorksBean> getWorks() {
        return works;
    }

    public List<ProjectsBean> getProjects() {
        return projects;
    }

    public List<SkillsBean> getSkills() {
        return skills;
    }

    /**
     * The start and end of an education, work or project entry: "yyyy-m" split into year and month.
     */
    public static class Period implements Serializable {
        /**
         * Period and the entry classes below are static nested types, so an entry holds no hidden
         * reference to a ResumeBean and can be serialized or built by Gson on its own. Each date
         * part has its own setter, and nothing checks that start comes before end or that a month
         * lies in 1 to 12. For example, setStartyear("2020") followed by setEndyear("2019") is
         * accepted.
         */
        private String startyear;
        private String startmonth;
        private String endyear;
        private String endmonth;

        public String getStartyear() {
            return startyear;
        }

        public void setStartyear(String startyear) {
            this.startyear = startyear;
        }

        public String getStartmonth() {
            return startmonth;
        }

        public void setStartmonth(String startmonth) {
            this.startmonth = startmonth;
        }

        public String getEndyear() {
            return endyear;
        }

        public void setEndyear(String endyear) {
            this.endyear = endyear;
        }

        public String getEndmonth() {
            return endmonth;
        }

        public void setEndmonth(String endmonth) {
            this.endmonth = endmonth;
        }
    }

    /**
     * One school: education is the degree's code, education_cn its name.
     */
    public static class EducationsBean extends Period {
        /**
         * id has no setter. An entry made with new and filled through setters keeps a null id,
         * while one parsed from the server's JSON gets the server's value.
         */
        private String id;
        private String school;
        private String speciality;
        /**
         * education and education_cn are set separately. Changing the degree means updating both,
         * or the code and the shown name will disagree.
         */
        private String education;
        private String education_cn;
        /**
         * reward_cn has no code field beside it, unlike education.
         */
        private String reward_cn;

        public String getId() {
            return id;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getSpeciality() {
            return speciality;
        }

        public void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getEducation_cn() {
            return education_cn;
        }

        public void setEducation_cn(String education_cn) {
            this.education_cn = education_cn;
        }

        public String getReward_cn() {
            return reward_cn;
        }

        public void setReward_cn(String reward_cn) {
            this.reward_cn = reward_cn;
        }
    }

    /**
     * One internship or job: trade_id is the trade's code, trade_cn its name.
     */
    public static class WorksBean extends Period {
        /**
         * The same id rule applies as in EducationsBean: there is no setter, so locally built
         * entries keep a null id.
         */
        private String id;
        private String companyname;
        private String position;
        /**
         * trade_id and trade_cn have to be set together, as with education and education_cn.
         */
        private String trade_id;
        private String trade_cn;
        private String work_desc;

        public String getId() {
            return id;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public String getTrade_cn() {
            return trade_cn;
        }

        public void setTrade_cn(String trade_cn) {
            this.trade_cn = trade_cn;
        }

        public String getWork_desc() {
            return work_desc;
        }

        public void setWork_desc(String work_desc) {
            this.work_desc = work_desc;
        }
    }

    /**
     * One project.
     */
    public static class ProjectsBean extends Period {
        /**
         * Projects have no code-and-name pair; every field other than id is free text with a
         * setter.
         */
        private String id;
        private String project_name;
        private String project_position;
        private String project_desc;
        private String achievements;

        public String getId() {
            return id;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public String getProject_position() {
            return project_position;
        }

        public void setProject_position(String project_position) {
            this.project_position = project_position;
        }

        public String getProject_desc() {
            return project_desc;
        }

        public void setProject_desc(String project_desc) {
            this.project_desc = project_desc;
        }

        public String getAchievements() {
            return achievements;
        }

        public void setAchievements(String achievements) {
            this.achievements = achievements;
        }
    }

    /**
     * One skill label.
     */
    public static class SkillsBean implements Serializable {
        /**
         * Neither field has a setter, so a skill cannot be edited here and its values come from
         * parsed JSON, unlike the dated entries.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
