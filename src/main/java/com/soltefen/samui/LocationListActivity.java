/*
 * Three-step location picker that loads provinces, then the chosen province's cities, then the
 * chosen city's districts from the area REST service. All three requests share one callback, which
 * shows only responses whose type matches the level last requested. List taps arrive as
 * SelectLocationEvent through the event bus and move one level down. Back moves one level up.
 * Choosing a district returns the province, city and district as the activity result.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;

import com.soltefen.samui.adapter.LocationListAdapter;
import com.soltefen.samui.event.SelectLocationEvent;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.Area;
import com.soltefen.samui.rest.model.Locations;

import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationListActivity extends BaseActivity {
    /**
     * The array index is the level: 0 province, 1 city, 2 district. AREAS uses the same indices.
     */
    private static final String TYPES[] = {"province", "city", "district"};
    /**
     * Static, so the choices are held by the class rather than by each instance of the activity.
     */
    private static final Area[] AREAS = new Area[3];

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * mType is the level currently displayed. Each request sets it before it is sent, and a failed
     * request sets it back to mShownType, the level whose list is on show.
     */
    private String mType = TYPES[0];
    private String mShownType = TYPES[0];
    private LocationListAdapter mAdapter;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_location_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        overrideHomeButton();

        mActionBar.setTitle(R.string.select_location);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocationListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        getProvinces();
    }

    @Override
    public void onBackPressed() {
        // Back from districts clears the district choice and reloads the cities of the stored
        // province.
        if (TYPES[2].equals(mType)) {
            AREAS[2] = null;
            getCities(AREAS[0].code);
        } else if (TYPES[1].equals(mType)) {
            AREAS[1] = null;
            getProvinces();
        } else {
            super.onBackPressed();
        }
    }

    retrofit.Callback<Locations> mCallback = new retrofit.Callback<Locations>() {
        @Override
        public void success(Locations locations, Response response) {
            hideProgressDialog();
            // Stale responses are dropped. Example: the user backs from cities to provinces while
            // a city request is in flight, so mType becomes "province" and the arriving "city"
            // list is ignored.
            if (mType.equals(locations.type)) {
                mShownType = mType;
                mAdapter.setAreas(locations.areas);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
            mType = mShownType;
        }
    };

    private void getProvinces() {
        mType = TYPES[0];
        showProgressDialog();
        RestClient.getInstance().getAreaService().getProvinces(mCallback);
    }

    private void getCities(int provinceCode) {
        mType = TYPES[1];
        showProgressDialog();
        RestClient.getInstance().getAreaService().getCities(provinceCode, mCallback);
    }

    private void getDistrict(int cityCode) {
        mType = TYPES[2];
        showProgressDialog();
        RestClient.getInstance().getAreaService().getDistricts(cityCode, mCallback);
    }

    /**
     * mType decides which level the tapped area fills. It is set when each request is sent, so it
     * names the level that was last requested.
     */
    public void onEvent(SelectLocationEvent event) {
        if (TYPES[0].equals(mType)) {
            AREAS[0] = event.area;
            getCities(event.area.code);
        } else if (TYPES[1].equals(mType)) {
            AREAS[1] = event.area;
            getDistrict(event.area.code);
        } else {
            AREAS[2] = event.area;
            returnLocation();
        }
    }

    private void returnLocation() {
        Intent intent = new Intent();
        // Each area is stored under its level name, "province", "city" or "district".
        intent.putExtra(TYPES[0], Parcels.wrap(AREAS[0]));
        intent.putExtra(TYPES[1], Parcels.wrap(AREAS[1]));
        intent.putExtra(TYPES[2], Parcels.wrap(AREAS[2]));
        setResult(RESULT_OK, intent);
        finish();
    }
}
