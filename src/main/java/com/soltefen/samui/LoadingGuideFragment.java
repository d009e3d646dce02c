/*
 * One page of the launch guide. Its background is chosen by the "pos" argument: page 0 gets the
 * first image, and any other value gets the second image plus a visible done button. Pressing done
 * asks the hosting LoadingActivity to open the main screen.
 */
package com.soltefen.samui;

import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

public class LoadingGuideFragment extends BaseFragment {
    @InjectView(R.id.done)
    View mDone;

    /**
     * Pages must be created here so that "pos" is in the arguments. A fragment built with new has
     * no arguments and gets no background.
     */
    public static LoadingGuideFragment getInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        LoadingGuideFragment fragment = new LoadingGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int contentViewResId() {
        return R.layout.fragment_loading_guide;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int pos = args.getInt("pos");
            if (pos == 0) {
                view.setBackgroundResource(R.drawable.loading_guide_1);
            } else {
                view.setBackgroundResource(R.drawable.loading_guide_2);
                mDone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The host activity is cast to LoadingActivity, so embedding this fragment anywhere else
     * throws ClassCastException on click.
     */
    @OnClick(R.id.done)
    void onClick() {
        ((LoadingActivity) getActivity()).toMainActivity();
    }
}
