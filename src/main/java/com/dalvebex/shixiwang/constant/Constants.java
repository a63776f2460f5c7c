/*
 * Fixed string keys shared across the app. Code that reads and writes with the same constant stays
 * matched by value, so changing a value cuts off anything keyed by the old text.
 */
package com.dalvebex.shixiwang.constant;

public class Constants {
    public static final String SELECTED_CITY = "seleced_city";
    public static final String CURRENT_CITY = "crrunt_city";
    public static final String USER_ID = "user_id";
    public static final String SEARCH_HISTORY_JSON = "search_history_json";
    public static final String IS_FIRST_SHOW = "is_first_show";
    public static final String TOKEN = "token";
    public static final String TOKEN_USERID = "token_userid";
    public static final String LOGIN_STATUS = "login_status";
}
