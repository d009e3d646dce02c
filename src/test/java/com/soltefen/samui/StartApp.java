package com.soltefen.samui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, with Robolectric as its host and the local server of stubs/
 * behind it: the launcher (LoadingActivity), its guide on the first launch, the guide's done
 * button, then the main screen with the server's products. Each screen is saved as a PNG under
 * target/screens and what it shows is printed. Run: mvn -B test -Dtest=StartApp
 * (add -Drobolectric.graphicsMode=NATIVE on Linux x86_64 for PNGs that show the screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        // The host grants what an app of this age got at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(loading, "1-loading");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPager guide = (ViewPager) loading.findViewById(R.id.view_pager);
        show(loading, "2-guide-page-1");
        guide.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        show(loading, "3-guide-page-2");
        loading.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")
                .getView().findViewById(R.id.done).performClick();

        Intent next = shadowOf(loading).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView products = (RecyclerView) main.findViewById(R.id.recycler_view);
        server.waitFor(() -> products.getChildCount() > 0 && products.getChildCount() == products.getAdapter().getItemCount()
                && ((ImageView) products.getChildAt(products.getChildCount() - 1).findViewById(R.id.image))
                .getDrawable() != null);
        show(main, "4-main");
    }

    /** Saves the window as a PNG and prints the texts it shows. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + file + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
