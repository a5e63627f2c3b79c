/*
 * Launches the main screen and follows the start-for-result it makes to build the login screen
 * from that intent. The login window is then rendered to a PNG under target, and the backend's
 * port is printed.
 */
package com.raldevel.und.lvca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raldevel.und.lvca.ui.Login;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in backend, launches MainActivity under Robolectric,
 * creates the Login screen it asks for, as the host would, and saves that screen to
 * target/screen-login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Login login = start(Login.class, loginIntent);
        save(login, new File("target/screen-login.png"));
        System.out.println("Backend on port " + backend.port() + "; screen saved to target/screen-login.png");
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080 by 1920 pixels before drawing,
        // so it matches the bitmap's size. The native graphics mode set on the class makes draw
        // produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
