package com.dalvebex.shixiwang.bean;

/**
 * The activity bean under the name TestActivity uses; see domain.ActivityBean.
 */
public class ActivityBean extends com.dalvebex.shixiwang.domain.ActivityBean {
}
