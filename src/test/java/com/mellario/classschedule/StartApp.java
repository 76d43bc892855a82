package com.mellario.classschedule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, as a phone does it (README: mvn test -Dtest=StartApp):
 * prints the activity in front after the splash and saves a picture of it under target/; then
 * picks the first table template and does the same for the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity front = Phone.launch();
        show(front, "target/start-1.png");
        View template = front.findViewById(R.id.mzbanner_view);
        if (template != null) {
            // A first start: the table templates. Picking one creates the first table.
            ((android.view.ViewGroup) template).getChildAt(0).performClick();
            front = Phone.front(front);
            ShadowLooper.idleMainLooper();
            show(front, "target/start-2.png");
        }
    }

    private static void show(Activity activity, String path) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("In front: " + activity.getClass().getName() + " (picture: " + new File(path).getAbsolutePath() + ")");
    }
}
