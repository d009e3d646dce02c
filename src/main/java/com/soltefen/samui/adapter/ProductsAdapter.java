/*
 * Binds an array of products to rows and loads each image through the shared ImageLoader. Taps
 * become bus events carrying the product id, so the adapter holds no reference to the screen that
 * handles them. Whoever registers on the default EventBus reacts to the selection.
 */
package com.soltefen.samui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltefen.samui.R;
import com.soltefen.samui.event.SelectProductEvent;
import com.soltefen.samui.rest.model.Product;

import de.greenrobot.event.EventBus;

/**
 * The products on the main screen, a row each with the product's image and name. A tap posts
 * SelectProductEvent with the product's id.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    private Product[] mProducts;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.products_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Product product = mProducts[position];
        holder.name.setText(product.name);
        // A product without an image passes a null URI instead of failing on product.image. The
        // recycled row's view is still handed to the loader.
        ImageLoader.getInstance().displayImage(product.image == null ? null : product.image.src, holder.image);
        // Holders are reused, so the listener is set again on every bind. The final product it
        // captures is the one of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectProductEvent(product.id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so the adapter can be attached before any products arrive.
        return mProducts == null ? 0 : mProducts.length;
    }

    /**
     * Keeps the array by reference and does not notify the adapter itself.
     */
    public void setProducts(Product[] products) {
        mProducts = products;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
