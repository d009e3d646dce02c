/*
 * Common base for the app's activities. It sets the layout from contentViewResId, injects views
 * with ButterKnife and installs the optional toolbar as the action bar with an up button. Once a
 * subclass opts in, it ties EventBus registration to onStart and onStop. It reports resume and
 * pause to the MobclickAgent analytics agent. It also offers helpers for toasts, alert dialogs
 * with id-keyed button hooks, the soft keyboard, a retry snackbar and a single progress dialog.
 * The progress dialog helpers post to the UI thread, and onDestroy hides any dialog still shown.
 */
package com.soltefen.samui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.soltefen.samui.widget.Snackbar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    protected ProgressDialog mProgressDialog;
    protected ActionBar mActionBar;

    @InjectView(R.id.toolbar) @Optional
    protected Toolbar mToolbar;

    private boolean mRegisterEventBus;
    private boolean mRegisterSticky;
    private DialogInterface.OnClickListener mOnDialogButtonClickListener;
    private boolean mOverrideHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.inject, which looks the toolbar up in it.
        // mToolbar stays null when the layout has none.
        setContentView(contentViewResId());
        ButterKnife.inject(this);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract int contentViewResId();

    @Override
    protected void onStart() {
        super.onStart();
        // Subclasses opt in by calling registerEventBus or registerSticky before onStart; the
        // flags are only read here.
        if (mRegisterEventBus) EventBus.getDefault().register(this);
        if (mRegisterSticky) EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A single unregister covers either kind of registration.
        if (mRegisterEventBus || mRegisterSticky) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The home button goes to onBackPressed only after overrideHomeButton was called;
        // otherwise the default handling applies.
        if (mOverrideHomeButton && id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that is still showing so it does not outlive the activity.
        hideProgressDialog();
        super.onDestroy();
    }

    protected void showShortToast(int resId, Object... formatArgs) {
        Toast.makeText(this, getString(resId, formatArgs), Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(resId, true);
    }

    /**
     * Runs on the UI thread. If a dialog already exists the call does nothing, so at most one is
     * shown and its message is not changed. The user cannot cancel the dialog, and a determinate
     * one uses the horizontal bar style.
     */
    protected void showProgressDialog(final int resId, final boolean indeterminate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setMessage(getString(resId));
                    mProgressDialog.setIndeterminate(indeterminate);
                    mProgressDialog.setCancelable(false);
                    if (!indeterminate) mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread like showProgressDialog, so a show and hide from a background thread
     * keep their order. Does nothing when no dialog is shown. Clearing the field lets the next
     * show call create a new one.
     */
    protected void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    protected void registerEventBus() {
        mRegisterEventBus = true;
    }

    protected void registerSticky() {
        mRegisterSticky = true;
    }

    protected void overrideHomeButton() {
        mOverrideHomeButton = true;
    }

    protected AlertDialog showAlertDialog(final int id, int title, int message, int positive, int negative) {
        // Each call replaces the stored listener. It routes button clicks back with the caller's
        // id, so subclasses can tell dialogs apart in onPositiveClicked and onNegativeClicked.
        mOnDialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        onPositiveClicked(id, dialog);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        onNegativeClicked(id, dialog);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A resource id of 0 leaves out the title, the message or that button.
        if (title != 0)
            builder.setTitle(title);
        if (message != 0)
            builder.setMessage(message);
        if (positive != 0)
            builder.setPositiveButton(positive, mOnDialogButtonClickListener);
        if (negative != 0)
            builder.setNegativeButton(negative, mOnDialogButtonClickListener);

        return builder.show();
    }

    /**
     * Empty hooks that subclasses override to react to the dialog with the given id.
     */
    protected void onPositiveClicked(int id, DialogInterface dialog) {

    }

    protected void onNegativeClicked(int id, DialogInterface dialog) {

    }

    protected void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // Does nothing when no view has focus.
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSnackBar(int actionId) {
        showSnackBar(R.string.error_network_request_failed, actionId);
    }

    protected void showSnackBar(int messageResId, final int actionId) {
        // Anchored to the content view and given Integer.MAX_VALUE as its duration. The retry
        // action calls onSnackBarActionClick with the caller's actionId.
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), messageResId, Integer.MAX_VALUE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSnackBarActionClick(actionId);
                    }
                })
                .show();
    }

    /**
     * Empty by default; subclasses override it to repeat the action named by actionId.
     */
    protected void onSnackBarActionClick(int actionId) {

    }
}
