package example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvodex.ttdealersdk.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Example host run (not part of the test suite): starts the dealer server stand-in, runs
 * HostActivity against it (the SDK's own log lines are printed too) and saves the screen as
 * host-app.png under target/example/ (-Dexample.out to choose another folder).
 */
// Real drawing (text too) for the screen's PNG; the run is alone in its JVM, so its sandbox is its own.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void runHostApp() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            StandInServer.idleUntil(() -> host.initAnswered);

            View screen = host.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("example.out", "target/example"));
            out.mkdirs();
            File png = new File(out, "host-app.png");
            try (OutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screen saved as " + png.getPath());
        } finally {
            ShadowLog.stream = null;
            StandInServer.stop();
        }
    }
}
