package com.soltefen.samui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The product screen with the local server: its images, and "make" into the album preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void makeOpensThePreviewWithTheProductsIds() throws Exception {
        server.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", 1);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        RecyclerView images = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // "make" does nothing until both the product and its templates have arrived.
        server.waitFor(() -> {
            activity.findViewById(R.id.make).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals("Baby album", activity.getSupportActionBar().getTitle());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("product_id", 0));
        assertEquals(101, next.getIntExtra("variant_id", 0));
        // Its template is a paper one ("album_baby_blue").
        assertEquals(1, next.getIntExtra("type_id", 0));
    }
}
