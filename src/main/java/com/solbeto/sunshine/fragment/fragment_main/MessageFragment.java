/*
 * Builds the message tab as a ViewPager with a TabLayout on top. Page titles and page fragments
 * sit in two parallel lists filled in the same order: position 0 is the conversation list and
 * position 1 the system messages. onCreateView inflates the layout and looks up the views, then
 * fills both lists before attaching the adapter, which reads them by position. onResume and
 * onPause report page start and end to the analytics agent under the name "MessageFragment".
 */
package com.solbeto.sunshine.fragment.fragment_main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.fragment.fragment_message.ConversationListFragment;
import com.solbeto.sunshine.fragment.fragment_message.SystemMessagesFragment;
import com.solbeto.sunshine.utils.AutoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Message tab: the conversation list and the system notices, as pages of a tabbed pager.
 */
public class MessageFragment extends BaseFragment {
    private TabLayout tab_message_info;
    private ViewPager view_message_info;
    private TextView tv_seek;
    private String doctorId1;

    /* ==================== 病患信息分页功能 开始 ==================== */
    private ArrayList<String> infoTitle = new ArrayList<String>();
    /**
     * Must match infoTitle in size and order, because getPageTitle indexes infoTitle with
     * positions counted from this list.
     */
    private ArrayList<BaseFragment> infoFragment = new ArrayList<BaseFragment>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message_fragment, container, false);
        AutoUtils.auto(view);
        initView(view);
        setInfoTableLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageFragment"); //手动统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
    }

    private void initView(View view){
        tab_message_info = (TabLayout) view.findViewById(R.id.tab_message_info);
        tv_seek = (TextView) view.findViewById(R.id.tv_seek);
        view_message_info = (ViewPager) view.findViewById(R.id.view_message_info);
    }

    private void setInfoTableLayout(){
        setInfoTabTitle();
        setInfoFragment();
        //设置缓存页面的个数
        view_message_info.setOffscreenPageLimit(infoFragment.size());
        // Uses the child manager because the pages are nested inside this fragment.
        infoViewAdapter = new InfoViewAdapter(getChildFragmentManager());
        view_message_info.setAdapter(infoViewAdapter);
        // Creates one tab per adapter page and labels each with getPageTitle.
        tab_message_info.setupWithViewPager(view_message_info);
    }

    private void setInfoTabTitle() {
        // Clearing first stops a repeated onCreateView from appending duplicate titles.
        infoTitle.clear();
        infoTitle.add("联系患者");
        infoTitle.add("系统消息");
    }

    private void setInfoFragment() {
        // Cleared for the same reason; each call also creates fresh page instances.
        infoFragment.clear();
        infoFragment.add(new ConversationListFragment());
        infoFragment.add(new SystemMessagesFragment());
    }

    /**
     * 适配器
     */
    private InfoViewAdapter infoViewAdapter;

    class InfoViewAdapter extends FragmentPagerAdapter {
        public InfoViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the instances already held in the list instead of creating new ones.
            return infoFragment.get(position);
        }

        @Override
        public int getCount() {
            return infoFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return infoTitle.get(position);
        }
    }
}
