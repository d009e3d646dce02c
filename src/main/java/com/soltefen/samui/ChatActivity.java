/*
 * Shows a customer service conversation for the feedback whose id arrives in the "id" extra, and
 * lets the user add messages to it. onCreate binds an adapter to mContents, and loadHistory then
 * fetches the conversation and replaces that list. appendFeedback posts the typed text and, on
 * success, appends it locally as a user message instead of reloading. Failures show a snackbar
 * whose action id (0 for loading, 1 for sending) onSnackBarActionClick maps back to the call to
 * retry.
 */
package com.soltefen.samui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.adapter.ChatListAdapter;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.ChatHistory;
import com.soltefen.samui.rest.model.Content;
import com.soltefen.samui.rest.model.Feedbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatActivity extends BaseActivity {
    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
    @InjectView(R.id.edit_text) EditText mEditText;

    private ChatListAdapter mAdapter;
    private List<Content> mContents = new ArrayList<>();

    /**
     * Read from the "id" extra at the start of each loadHistory, which onCreate calls, so it is
     * set before any message can be sent; it is 0 if the extra is absent.
     */
    private long mId;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideHomeButton();
        mActionBar.setTitle(R.string.customer_service);

        mAdapter = new ChatListAdapter();
        // Sent messages are added to this list even when the history could not be loaded.
        mAdapter.setContents(mContents);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadHistory();
    }

    @Override
    protected void onSnackBarActionClick(int id) {
        switch (id) {
            case 0:
                loadHistory();
                break;
            case 1:
                appendFeedback();
                break;
        }
    }

    @OnClick(R.id.submit) void onClick() {
        appendFeedback();
    }

    private void loadHistory() {
        mId = getIntent().getLongExtra("id", 0);
        showProgressDialog();
        RestClient.getInstance().getUserService().getFeedbacks(mId, new Callback<ChatHistory>() {
            @Override
            public void success(final ChatHistory chatHistory, Response response) {
                hideProgressDialog();
                // A new list replaces mContents, so the adapter must be handed it again. The copy
                // into an ArrayList keeps the list growable for appendFeedback, because the
                // fixed-size list from Arrays.asList would throw on add.
                mContents = new ArrayList<>(Arrays.asList(chatHistory.content));
                mAdapter.setContents(mContents);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showSnackBar(0);
            }
        });
    }

    private void appendFeedback() {
        hideKeyboard();
        final String text = mEditText.getText().toString();
        // Empty input sends nothing and gives the user no message.
        if (!TextUtils.isEmpty(text)) {
            RestClient.getInstance().getUserService().appendFeedback(mId, new Feedbacks(text), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    // The sent message is built from local data and stamped with Content.TIME_NOW
                    // rather than fetched again. The field is cleared only on success, so after a
                    // failure the same text can be resent from the snackbar.
                    final Content content = new Content();
                    content.role = "user";
                    content.detail = text;
                    content.time = Content.TIME_NOW;
                    mContents.add(content);
                    // Only the new last row is announced; for example, with 5 items the insert is
                    // at index 4.
                    mAdapter.notifyItemInserted(mContents.size() - 1);
                    mEditText.setText(null);
                }

                @Override
                public void failure(RetrofitError error) {
                    showSnackBar(1);
                }
            });
        }
    }
}
