package com.soltefen.samui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

/**
 * Base for the framework fragments. It inflates the layout, injects views before onViewCreated,
 * and registers for sticky events from start to stop as BaseActivity does.
 */
public abstract class BaseFragment extends Fragment {
    private boolean mRegisterSticky;

    protected abstract int contentViewResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(contentViewResId(), container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRegisterSticky) EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRegisterSticky) EventBus.getDefault().unregister(this);
    }

    protected void registerSticky() {
        mRegisterSticky = true;
    }
}
