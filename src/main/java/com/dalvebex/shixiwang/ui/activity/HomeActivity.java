/*
 * Main screen that swaps four tab fragments into one container as the bottom radio group changes.
 * A fragment is created the first time its tab is chosen and is then only hidden and shown. Every
 * visited tab therefore stays alive with its state. mFragments and mCurrent are the only state,
 * shared by onCheckedChanged and showFragment.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.fragment.ActivityFragment;
import com.dalvebex.shixiwang.ui.fragment.MessageFragment;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.fragment.position.PositionFragment;

/**
 * 主页: 底部四个标签(职位, 活动, 消息, 我的)切换四个Fragment
 */
public class HomeActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed 0 to 3 in tab order, matching the cases in onCheckedChanged and createFragment. A
     * null slot means that tab has not been opened yet.
     */
    private Fragment[] mFragments = new Fragment[4];
    private Fragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RadioGroup mTabs = (RadioGroup) findViewById(R.id.rg_tabs);
        mTabs.setOnCheckedChangeListener(this);
        // Checking the tab after the listener is set makes onCheckedChanged run right away, which
        // adds the first fragment. In the reverse order the screen would start empty.
        mTabs.check(R.id.rb_position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_position:
                showFragment(0);
                break;
            case R.id.rb_activity:
                showFragment(1);
                break;
            case R.id.rb_message:
                showFragment(2);
                break;
            case R.id.rb_mine:
                showFragment(3);
                break;
        }
    }

    /**
     * 第一次选中时添加, 之后只做显示和隐藏
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Null only on the first call, when no fragment has been added yet.
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            transaction.add(R.id.fl_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // Example: moving from tab 0 to tab 2 for the first time hides fragment 0 and adds a new
        // MessageFragment. Going back to tab 0 then hides that fragment and shows the existing
        // fragment 0.
        mCurrent = mFragments[index];
        transaction.commit();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new PositionFragment();
            case 1:
                return new ActivityFragment();
            case 2:
                return new MessageFragment();
            default:
                return new MineFragment();
        }
    }
}
