/*
 * Carries a list of past search strings in one public field.
 */
package com.dalvebex.shixiwang.bean;

import com.dalvebex.shixiwang.domain.BaseBean;

import java.util.List;

/**
 * 搜索的历史记录
 */
public class SearchHistoryBean  extends BaseBean{

    public List<String> historyDatas;
}
