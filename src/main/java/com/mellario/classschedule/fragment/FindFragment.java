/*
 * Shows a "find" tab with five tappable entries; each tap opens WebActivity with a title and URL
 * fixed for that entry. When the tab becomes visible, it posts a ChangeTitleEvent on the default
 * EventBus so the host can change its title and hide its icon. Views are bound and the fragment is
 * registered on EventBus in onCreateView, and both are undone in onDestroyView, so they last
 * exactly as long as the view.
 */
package com.mellario.classschedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellario.classschedule.activity.WebActivity;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AdNoticeBean;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends Fragment  {


    @BindView(R.id.iv_ad1)
    ImageView ivAd1;
    @BindView(R.id.tv_ad1)
    TextView tvAd1;
    @BindView(R.id.rl_ad1)
    RelativeLayout rlAd1;
    @BindView(R.id.iv_ad2)
    ImageView ivAd2;
    @BindView(R.id.tv_ad2)
    TextView tvAd2;
    @BindView(R.id.rl_ad2)
    RelativeLayout rlAd2;
    @BindView(R.id.iv_ad3)
    ImageView ivAd3;
    @BindView(R.id.tv_ad3)
    TextView tvAd3;
    @BindView(R.id.rl_ad3)
    RelativeLayout rlAd3;
    @BindView(R.id.iv_ad4)
    ImageView ivAd4;
    @BindView(R.id.tv_ad4)
    TextView tvAd4;
    @BindView(R.id.rl_ad4)
    RelativeLayout rlAd4;
    @BindView(R.id.iv_ad5)
    ImageView ivAd5;
    @BindView(R.id.tv_ad5)
    TextView tvAd5;
    @BindView(R.id.rl_ad5)
    RelativeLayout rlAd5;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.rl_load)
    RelativeLayout rlLoad;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;

    Unbinder unbinder;




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible posts the title event; becoming hidden leaves the host title
        // untouched.
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.find));
            // With showIcon false and icon resource 0, the host is told to show no icon for this
            // tab.
            changeTitleEvent.setShowIcon(false);
            changeTitleEvent.setIconRes(0);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_find, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, root);
        // Paired with the unregister call in onDestroyView; registering again without it would
        // duplicate the subscription.
        EventBus.getDefault().register(this);
        onAfterBind();
        return root;
    }

    public void onAfterBind(){
    }

    /**
     * ThreadMode.MAIN delivers AdNoticeBean events on the main thread, whichever thread posted
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BusEvent(AdNoticeBean event) {
        int sign = event.getSign();
    }

    @OnClick({R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3, R.id.rl_ad4, R.id.rl_ad5})
    public void onViewClicked(View view) {
        // Maps each of the five entry containers to sign 1 to 5; any other id does nothing.
        switch (view.getId()) {
            case R.id.rl_ad1:
                openAdPage(1);
                break;
            case R.id.rl_ad2:
                openAdPage(2);
                break;
            case R.id.rl_ad3:
                openAdPage(3);
                break;
            case R.id.rl_ad4:
                openAdPage(4);
                break;
            case R.id.rl_ad5:
                openAdPage(5);
                break;
        }
    }

    /**
     * A sign from 1 to 5 selects the title resource and URL; any other sign sends empty strings.
     * The intent is built directly rather than through WebActivity.start, so it carries no
     * localFileName and isGoBack defaults to false, and WebActivity's asset fallback never
     * applies.
     */
    private void openAdPage(int sign) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        String adUrl = "";
        String adTitle = "";
        switch (sign) {
            case 1:
                adTitle = getString(R.string.find_novel);
                adUrl = "http://link.example/s/D3uF6mJK1A ";
                break;
            case 2:
                adTitle = getString(R.string.find_star);
                adUrl = "http://fortune.example/shensuan/reckon/prediction-xzcs?channel=partner";
                break;
            case 3:
                adTitle = getString(R.string.find_name);
                adUrl = "http://fortune.example/shensuan/reckon/prediction-xmcs?channel=partner ";
                break;
            case 4:
                adTitle = getString(R.string.find_peach);
                adUrl = "http://fortune.example/shensuan/reckon/prediction-lathy?channel=partner";
                break;
            case 5:
                adTitle = getString(R.string.find_life);
                adUrl = "https://match.example/marriage?proxy=partnerX2";
                break;
        }
        intent.putExtra("webUrl", adUrl);
        intent.putExtra("title", adTitle);
        intent.putExtra("sign", sign);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        // Unbinding clears the view fields, and unregistering stops event delivery to a fragment
        // that no longer has a view.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
