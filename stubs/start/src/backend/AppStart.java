// The start command (see README): launches the app under Robolectric, its host here, with the
// replacement backend running, then prints the text of the screen that shows and writes a PNG
// screenshot of it. -Dscreen names an activity of ui.activity to open instead of the launcher,
// -Duser the id of a user to sign in first.
package backend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevel.android.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric hosts the app; native graphics mode makes draw() render real pixels, and the
 * qualifiers fix the screen at 400x760 dp so the decor view has a nonzero size to capture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend fixture starts before any activity is built and is closed in the finally
        // block even when launching or capturing throws.
        BackendFixture fixture = new BackendFixture(RuntimeEnvironment.getApplication());
        try {
            // An empty default stands for an unset property: no sign-in, and the launcher screen.
            String user = System.getProperty("user", "");
            String screen = System.getProperty("screen", "");
            if (!user.isEmpty()) {
                fixture.signIn(user);
            }
            // A screen name is resolved inside ui.activity, so -Dscreen=LoginActivity opens
            // LoginActivity. A missing class throws ClassNotFoundException and a non-activity
            // throws ClassCastException.
            Class<? extends Activity> first = screen.isEmpty() ? LoginActivity.class : Class.forName("com.zenrevel.android.ui.activity." + screen).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(first).setup().get();
            // An activity that finishes in setup has handed off to another screen. Only that one
            // next started intent is followed, and it is built with its own extras.
            if (activity.isFinishing()) {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            BackendFixture.waitFor(() -> false);
            View decor = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printText(decor);
            // The bitmap takes the decor's laid-out size, which comes from the qualifiers above.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality argument here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            fixture.close();
        }
    }

    /**
     * Depth-first walk of the view tree. An invisible or gone view is skipped together with its
     * whole subtree. Buttons are TextViews, so their labels print too. An empty field with hint
     * "Name" prints "  [Name]".
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null && hint.length() > 0) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
