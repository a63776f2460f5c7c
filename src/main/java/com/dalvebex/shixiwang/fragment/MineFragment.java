/*
 * Inflates fragment_mine through BaseFragment's initView hook, keeping the root view in a field
 * before findView runs.
 */
package com.dalvebex.shixiwang.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.fragment.BaseFragment;

//我的fragment
public class MineFragment extends BaseFragment {
    private View view;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent view.
        view = inflater.inflate(R.layout.fragment_mine, null);
        findView();
        return view;
    }

    private void findView() {

    }
}
