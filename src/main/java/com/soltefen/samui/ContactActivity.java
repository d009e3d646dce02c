/*
 * Lets the user send a new customer service question. A tap on submit hides the keyboard and calls
 * submit, which posts non-empty text as a new feedback. Success clears the field and shows a
 * toast; failure shows a snackbar whose action sends again.
 */
package com.soltefen.samui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Feedbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactActivity extends BaseActivity {
    @InjectView(R.id.edit_text) EditText mEditText;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideHomeButton();
        mActionBar.setTitle(R.string.customer_service);
    }

    @Override
    protected void onSnackBarActionClick(int id) {
        // Every action id retries submit, which reads the field again, so any edits made since the
        // failure are what gets sent.
        submit();
    }

    @OnClick(R.id.submit) void onClick() {
        hideKeyboard();
        submit();
    }

    private void submit() {
        String content = mEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            RestClient.getInstance().getUserService().newFeedback(new Feedbacks(content), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    mEditText.setText(null);
                    showShortToast(R.string.question_submitted);
                }

                @Override
                public void failure(RetrofitError error) {
                    showSnackBar(0);
                }
            });
        }
    }
}
