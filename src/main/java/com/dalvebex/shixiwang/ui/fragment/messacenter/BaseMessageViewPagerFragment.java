/*
 * Builds the request for a message list: the URL has the stored user id appended, and each
 * subclass supplies the status value sent as a parameter.
 */
package com.dalvebex.shixiwang.ui.fragment.messacenter;

import com.dalvebex.shixiwang.ui.fragment.BasePullFragment;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

public abstract class BaseMessageViewPagerFragment extends BasePullFragment {
    protected abstract int getState();

    @Override
    public void setUrlAndParams() {
        // The id comes from shared preferences under "token_userid"; when it is missing, an empty
        // string is appended, so the bare path is requested.
        url = "https://www.jobsite.example/appmsg"+SharePrefUtils.getString(getActivity(), "token_userid","");
        params.put("status", "" + getState());
    }
}
