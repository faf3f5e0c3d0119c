/*
 * Starts a local favicon server and opens one activity through the same intent resolution Android
 * would use. It then lets the main looper run for about two seconds, prints visible text
 * depth-first, and renders the window and any dialog still showing into one bitmap.
 */
package zennetro.privatebookmarks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import favicon.FaviconServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host: the launcher activity, or with -Dshare=LINK the activity
 * that receives that link shared as text. Prints the texts on the screen and in an open dialog, and
 * saves target/screen.png. Not a test: run only by `mvn -q test -Dtest=AppStart [-Dshare=LINK]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FaviconServer faviconServer = new FaviconServer();
        // commit rather than apply, so the setting is stored before the activity starts and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("favicon_service", faviconServer.address()).commit();
        String share = System.getProperty("share");
        Intent intent = share == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
        // Asks the package manager which activity the manifest routes the intent to. If nothing
        // matches, resolveActivity gives null and this line throws.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Twenty rounds of 100 ms real sleep plus 100 ms of looper time. This gives work on other
        // threads, such as favicon downloads, real time to finish, and lets their posted results
        // run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the size of the activity window, and the dialog is drawn onto the same
        // canvas.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("Screen (" + name + "):");
        print(screen);
        screen.draw(canvas);
        // Only the most recently created dialog is considered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            print(dialogView);
            // Centres the dialog. For example, a 1080x1920 screen and an 800x400 dialog translate
            // by (140, 760).
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        faviconServer.stop();
    }

    private static void print(View view) {
        // isShown skips text in hidden views and in views under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The loop condition also serves as the type check, so a view that is not a ViewGroup ends
        // the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
