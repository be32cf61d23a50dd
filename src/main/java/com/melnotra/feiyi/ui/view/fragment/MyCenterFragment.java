/*
 * Personal center screen with rows for messages, collections, profile data and password. The
 * fragment registers itself as the click listener for all four rows in init, and onClick opens the
 * matching activity for the message, profile and password rows. initData has nothing to load.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.activity.EditPasswordActivity;
import com.melnotra.feiyi.ui.view.activity.MyDataInfoActivity;
import com.melnotra.feiyi.ui.view.activity.MyMessageListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mycenter)
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Arguments are empty; nothing is read from them.
     */
    public static MyCenterFragment newInstance() {
        Bundle args = new Bundle();
        MyCenterFragment fragment = new MyCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @ViewInject(R.id.fragment_mycenter_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.fragment_mycenter_message_rl)
    private RelativeLayout rl_message;
    @ViewInject(R.id.fragment_mycenter_collection_rl)
    private RelativeLayout rl_collection;
    @ViewInject(R.id.fragment_mycenter_datainfo_rl)
    private RelativeLayout rl_datainfo;
    @ViewInject(R.id.fragment_mycenter_fixpassword_rl)
    private RelativeLayout rl_fixpassword;

    @Override
    protected void init(View view) {
        // Each row shares this fragment as its listener, so onClick tells the rows apart by view
        // id.
        rl_message.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_datainfo.setOnClickListener(this);
        rl_fixpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mycenter_message_rl:
                ((BaseActivity) getActivity()).openActivity(MyMessageListActivity.class);
                break;
            case R.id.fragment_mycenter_datainfo_rl:
                ((BaseActivity) getActivity()).openActivity(MyDataInfoActivity.class);
                break;
            case R.id.fragment_mycenter_fixpassword_rl:
                ((BaseActivity) getActivity()).openActivity(EditPasswordActivity.class);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
