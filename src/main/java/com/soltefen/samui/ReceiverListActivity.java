/*
 * Lists the user's receivers from the server and lets the user pick, edit, add or delete one.
 * Adapter actions arrive as event-bus events: select returns that receiver, edit and add open
 * ReceiverEditActivity, and delete stores the id and asks for confirmation, which
 * onPositiveClicked carries out. Each successful edit, add or delete reloads the list through
 * getAddress, which stores mReceivers and passes mSelectedId to the adapter. Back returns the
 * loaded receiver that matches mSelectedId, or an intent without one.
 */
package com.soltefen.samui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;

import com.soltefen.samui.adapter.ReceiverListAdapter;
import com.soltefen.samui.event.AddReceiverEvent;
import com.soltefen.samui.event.DeleteReceiverEvent;
import com.soltefen.samui.event.EditReceiverEvent;
import com.soltefen.samui.event.SelectReceiverEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Receiver;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceiverListActivity extends BaseActivity {

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private ReceiverListAdapter mAdapter;

    /**
     * Id taken from the last DeleteReceiverEvent and read when the confirm dialog's positive
     * button fires.
     */
    private int mDeleteReceiverId;
    /**
     * -1 means nothing is selected, which makes getAddress pick a default.
     */
    private int mSelectedId;
    /**
     * Null until the first successful load; onBackPressed checks for that.
     */
    private Receiver[] mReceivers;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_receiver_list;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        mActionBar.setTitle(R.string.receiver_list);
        overrideHomeButton();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReceiverListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The caller may pass the id of the receiver already chosen; without it the value is -1.
        mSelectedId = getIntent().getIntExtra("selected_receiver_id", -1);
        getAddress();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from the editor, whether its request code is 0 or 1, reloads the whole
        // list rather than patching it.
        if (resultCode == RESULT_OK) {
            getAddress();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back still finishes with RESULT_OK. It carries the receiver whose id matches mSelectedId, or
     * no extra if the list never loaded or no id matches.
     */
    @Override public void onBackPressed() {
        Receiver receiver = null;
        if (mReceivers != null) {
            for (Receiver r : mReceivers) {
                if (r.id == mSelectedId) {
                    receiver = r;
                    break;
                }
            }
        }
        returnReceiver(receiver);
    }

    @Override
    protected void onPositiveClicked(final int id,final  DialogInterface dialog) {
        showProgressDialog();
        RestClient.getInstance().getReceiverService().deleteReceiver(mDeleteReceiverId, new Callback<Response>() {
            @Override
            public void success(final Response result, final Response response) {
                hideProgressDialog();
                // If the deleted receiver was the selected one, the selection is cleared so the
                // reload picks a new default instead of keeping a stale id.
                if (mSelectedId == mDeleteReceiverId) {
                    mSelectedId = -1;
                }
                getAddress();
            }

            @Override
            public void failure(final RetrofitError error) {
                hideProgressDialog();
                showShortToast(R.string.error_network_request_failed);
            }
        });
    }
    private void getAddress() {
        showProgressDialog();
        RestClient.getInstance().getReceiverService().getReceivers(new Callback<Receiver[]>() {
            @Override
            public void success(final Receiver[] receivers, final Response response) {
                mReceivers = receivers;
                // A default is chosen only when nothing is selected; a selected id that has left
                // the list is kept as it is.
                if (mSelectedId == -1) {
                    setSelectedId();
                }
                mAdapter.setReceivers(receivers, mSelectedId);
                mAdapter.notifyDataSetChanged();
                hideProgressDialog();
            }

            @Override
            public void failure(final RetrofitError error) {
                // On failure mReceivers keeps its previous value and no message is shown.
                error.printStackTrace();
                hideProgressDialog();
            }
        });

    }

    /**
     * 如果没有被选中，设置默认选中项
     */
    private void setSelectedId() {
            // Example: with ids 5, 8 and 9 where 8 is primary, 8 is selected; with no primary, 5
            // is selected; an empty array leaves -1.
            if (mReceivers.length > 0) {
                mSelectedId = mReceivers[0].id;
                for(Receiver r : mReceivers) {
                    if (r.primary) {
                        mSelectedId = r.id;
                        break;
                    }
                }
            }

    }

    public void onEvent(SelectReceiverEvent event) {
        returnReceiver(event.receiver);
    }

    public void onEvent(EditReceiverEvent event) {
        Intent intent = new Intent(this, ReceiverEditActivity.class);
        intent.putExtra("receiver", Parcels.wrap(event.receiver));
        startActivityForResult(intent, 0);
    }

    public void onEvent(AddReceiverEvent event) {
        Intent intent = new Intent(this, ReceiverEditActivity.class);
        startActivityForResult(intent, 1);
    }

    public void onEvent(DeleteReceiverEvent event) {
        // Only the id is stored. The dialog id 0 is passed to onPositiveClicked, which deletes
        // mDeleteReceiverId without reading that id.
        mDeleteReceiverId = event.receiver.id;
        showAlertDialog(0, R.string.delete, R.string.delete_receiver_confirm,
                R.string.delete, R.string.cancel);
    }

    private void returnReceiver(Receiver receiver) {
        Intent intent = new Intent();
        // A null receiver still gives RESULT_OK, only without the receiver extra, so the caller
        // has to check for it.
        if (receiver != null) {
            intent.putExtra("receiver", Parcels.wrap(receiver));
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
