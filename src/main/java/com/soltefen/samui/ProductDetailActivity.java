/*
 * Shows a product's images and starts making an album from it. onCreate requests the product
 * detail and its album templates separately, using the id from the intent. A failed request shows
 * a snackbar whose action id repeats that request. The make button goes ahead only after both
 * responses have arrived; it then tells the server and opens AlbumPreviewActivity with the
 * product, variant and album type.
 */
package com.soltefen.samui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.soltefen.samui.adapter.ProductDetailAdapter;
import com.soltefen.samui.rest.RestClient;
import com.soltefen.samui.rest.model.AlbumTemplates;
import com.soltefen.samui.rest.model.ProductDetail;
import com.soltefen.samui.util.AlbumPatternInfo;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailActivity extends BaseActivity {

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Read from the "id" extra and 0 when it is absent; both requests use it unchanged.
     */
    private int mId;
    private ProductDetailAdapter mAdapter;
    private ProductDetail mProductDetail;
    /**
     * Null until the templates request succeeds, and the make button does nothing while it is
     * null.
     */
    private AlbumTemplates mAlbumTemplates;

    @Override
    protected int contentViewResId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideHomeButton();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ProductDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mId = getIntent().getIntExtra("id", 0);
        getDetail();
        getAlbumTemplates();
    }

    @Override
    protected void onSnackBarActionClick(int actionId) {
        // These ids follow the showSnackBar calls: 0 repeats the detail request and 1 the
        // templates request.
        switch (actionId) {
            case 0:
                getDetail();
                break;
            case 1:
                getAlbumTemplates();
                break;
        }
    }

    private void getDetail() {
        RestClient.getInstance().getProductService().product(mId, new retrofit.Callback<ProductDetail>() {
            @Override
            public void success(ProductDetail productDetail, Response response) {
                // The title and images are filled in only here, so they stay empty after a failure
                // until a retry succeeds.
                mProductDetail = productDetail;

                // refresh
                mActionBar.setTitle(mProductDetail.name);
                mAdapter.setImages(mProductDetail.images);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                showSnackBar(0);
            }
        });
    }

    private void getAlbumTemplates() {
        RestClient.getInstance().getVariantService().getAlbumTemplates(mId, new retrofit.Callback<AlbumTemplates>() {
            @Override
            public void success(AlbumTemplates albumTemplates, Response response) {
                mAlbumTemplates = albumTemplates;
            }

            @Override
            public void failure(RetrofitError error) {
                showSnackBar(1);
            }
        });
    }

    @OnClick(R.id.make)
    void onClick() {
        // Taps made before both requests succeed are ignored without any message.
        if (mProductDetail != null && mAlbumTemplates != null) {
            // Both callbacks are empty, so the preview opens without waiting for this call, and
            // its result has no effect.
            RestClient.getInstance().getProductService().makeProduct(mProductDetail.id, new retrofit.Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("product_id", mProductDetail.id);
            intent.putExtra("variant_id", mProductDetail.config.variant_id);
            intent.putExtra("type_id", AlbumPatternInfo.getAlbumType(mAlbumTemplates.work_templates));
            startActivity(intent);
        }
    }
}
