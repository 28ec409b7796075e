/*
 * Launches the app through its launcher intent under Robolectric, then renders the splash screen
 * and the table of contents to PNG files and prints the visible texts of each. launch also binds
 * the playback service, and startNext polls until the splash starts the next activity. show
 * measures the window at exactly 360 by 640 pixels, draws it into a bitmap and walks the view tree
 * depth-first.
 */
package com.belsavik.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app from the manifest's launcher activity the way Android does,
 * lets the splash hand over to the table of contents by itself, and for each screen reached writes
 * target/screens/<screen>.png and prints the screen's visible texts. Run it with
 * mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashActivity splash = launch();
        show(splash);
        // No touch is sent, so startNext polls up to 200 times, 50 ms apart, for the splash to
        // start the table of contents.
        show(startNext(splash, TableOfContentActivity.class));
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measure and layout must come first: without them width and height stay 0 and
        // createBitmap rejects a zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first run; the stream would fail without the folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // A list prints only its row count; as a ViewGroup its on-screen children are still walked
        // below.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)
            System.out.println("  [list of " + ((AdapterView<?>) view).getAdapter().getCount() + " rows]");
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
            System.out.println("  [list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
