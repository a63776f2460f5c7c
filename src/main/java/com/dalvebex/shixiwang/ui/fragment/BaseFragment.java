/*
 * Base for fragments: onCreateView hands view building to the abstract initView, and
 * onActivityCreated then calls initData, so data loading always comes after the view exists and
 * the host activity has finished its own onCreate.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: subclasses build their view in initView and load data in
 * initData, which runs once the activity is created. mActivity holds the activity of the
 * fragment created last, and other screens finish it through this field.
 */
public abstract class BaseFragment extends Fragment {
    public static Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static and shared by every subclass, so each fragment's onCreate overwrites
        // the value the previous one stored; getActivity() is set by now because onCreate follows
        // attach.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container and saved state are not passed on, so subclasses inflate without the
        // parent container.
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData is empty by default, so fragments with nothing to load don't need to override
        // it.
        initData();
    }

    public abstract View initView(LayoutInflater inflater);

    public void initData() {
    }
}
