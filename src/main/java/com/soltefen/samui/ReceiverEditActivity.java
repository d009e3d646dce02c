/*
 * Screen for creating or editing a single receiver (name, phone, region and street address) and
 * sending it to the server. onCreate picks the mode from the optional "receiver" extra: if it is
 * present, the fields are prefilled for editing; if it is absent, a fresh Receiver is used and
 * mNew is set. Tapping the location view opens LocationListActivity, and onActivityResult copies
 * the chosen province, city and district into mReceiver. The done item runs checkReceiver and then
 * postReceiver, which adds or updates depending on mNew. The shared mCallback returns the server's
 * receiver as the "receiver" result extra and finishes.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Area;
import com.soltefen.samui.rest.model.Receiver;
import com.soltefen.samui.rest.model.ReceiverWrapper;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceiverEditActivity extends BaseActivity {

    @InjectView(R.id.name)
    EditText mName;
    @InjectView(R.id.phone)
    EditText mPhone;
    @InjectView(R.id.location) TextView mLocation;
    @InjectView(R.id.address)
    EditText mAddress;

    private Receiver mReceiver;
    /**
     * True only when the screen opened without a receiver extra; postReceiver uses it to choose
     * addReceiver over updateReceiver.
     */
    private boolean mNew;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_receiver_edit;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_clear);
        overrideHomeButton();

        Parcelable receiver = getIntent().getParcelableExtra("receiver");
        if (receiver != null) {
            mActionBar.setTitle(R.string.edit_receiver);
            // In edit mode the unwrapped receiver becomes mReceiver. Its id and region codes
            // therefore reach updateReceiver unchanged unless a new location is picked.
            mReceiver = Parcels.unwrap(receiver);
            showReceiver();
        } else {
            mActionBar.setTitle(R.string.new_receiver);
            mReceiver = new Receiver();
            mNew = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                // An invalid form keeps the activity open, yet the item is still reported as
                // handled.
                if (checkReceiver()) {
                    postReceiver();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 24 matches the request code passed in onClick. Any other request code, or a picker
        // closed without RESULT_OK, goes to the superclass and leaves mReceiver unchanged.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            // All three extras are read without a null check. Each level's code and name are
            // stored on mReceiver, and the label is then rebuilt with location().
            Area province = Parcels.unwrap(data.getParcelableExtra("province"));
            Area city = Parcels.unwrap(data.getParcelableExtra("city"));
            Area district = Parcels.unwrap(data.getParcelableExtra("district"));

            mReceiver.province = province.code;
            mReceiver.province_name = province.name;
            mReceiver.city = city.code;
            mReceiver.city_name = city.name;
            mReceiver.district = district.code;
            mReceiver.district_name = district.name;
            mLocation.setText(mReceiver.location());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.location) void onClick() {
        Intent intent = new Intent(this, LocationListActivity.class);
        startActivityForResult(intent, 24);
    }

    private void showReceiver() {
        mName.setText(mReceiver.receiver_name);
        mPhone.setText(mReceiver.phone);
        mLocation.setText(mReceiver.location());
        mAddress.setText(mReceiver.address);
    }

    /**
     * Checks name, phone and address in that order, focusing the first empty field and showing a
     * toast. The location has no focus target and counts as incomplete while its text still equals
     * the please_select string. Only a full pass copies the three texts into mReceiver, so a
     * failed check leaves it untouched.
     */
    private boolean checkReceiver() {
        if (TextUtils.isEmpty(mName.getText().toString())) {
            mName.requestFocus();
            showShortToast(R.string.receiver_not_complete);
        } else if (TextUtils.isEmpty(mPhone.getText().toString())) {
            mPhone.requestFocus();
            showShortToast(R.string.receiver_not_complete);
        } else if (TextUtils.isEmpty(mAddress.getText().toString())) {
            mAddress.requestFocus();
            showShortToast(R.string.receiver_not_complete);
        }else if (mLocation.getText().toString().equals(getString(R.string.please_select))) {
            showShortToast(R.string.receiver_not_complete);
        } else {
            mReceiver.receiver_name = mName.getText().toString();
            mReceiver.phone = mPhone.getText().toString();
            mReceiver.address = mAddress.getText().toString();
            return true;
        }
        return false;
    }

    private void postReceiver() {
        // The progress dialog shown here is hidden by mCallback in both the success and the
        // failure case.
        showProgressDialog();
        if (mNew) {
            RestClient.getInstance().getReceiverService().addReceiver(new ReceiverWrapper(mReceiver), mCallback);
        } else {
            RestClient.getInstance().getReceiverService()
                    .updateReceiver(mReceiver.id, new ReceiverWrapper(mReceiver), mCallback);
        }
    }

    /**
     * Shared by add and update. On success, the receiver returned by the server, not mReceiver,
     * goes into the result. On failure the screen stays open, so the user can tap done again.
     */
    private Callback<Receiver> mCallback = new Callback<Receiver>() {
        @Override
        public void success(Receiver receiver, Response response) {
            hideProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("receiver", Parcels.wrap(receiver));
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
            error.printStackTrace();
            showShortToast(R.string.error_network_request_failed);
        }
    };
}
