package com.dalvebex.shixiwang.bean;

import com.dalvebex.shixiwang.domain.BaseBean;

/**
 * Orders beans by their code read as an integer, so " 9" sorts before "10", whereas string order
 * would put "10" first.
 */
public class SelectDialogBean extends BaseBean implements Comparable<SelectDialogBean> {
    public String mCode;
    public String mName;

    public SelectDialogBean() {
    }

    public SelectDialogBean(String code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public int compareTo(SelectDialogBean another) {
        int i = 0;
        // A null own code, null other bean or null other code gives 0 (treated as equal). Text
        // that is not an integer after trimming makes Integer.valueOf throw NumberFormatException.
        if (mCode != null && another != null) {
            if (mCode != null && another.mCode != null)
                i = (Integer.valueOf(mCode.trim()).compareTo(Integer.valueOf(another.mCode.trim())));
        }
        return i;
    }
}
