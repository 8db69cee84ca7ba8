package stub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevo.share_it_series.ma;
import com.milevo.share_it_series.spa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hosts the app against the stub server: starts the splash screen as the launcher does, waits
 * for it to open the main screen, prints that screen's texts and stops. Run it with
 * mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws InterruptedException {
        System.out.println("stub server at " + StubServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(spa.class).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent main = null;
        for (long end = System.currentTimeMillis() + 30000; main == null; Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the splash screen did not open the main screen");
            }
            shadowOf(getMainLooper()).idle();
            main = shadowOf(app).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(ma.class, main).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        System.out.println("main screen " + main.getComponent().getShortClassName() + ":");
        print(root);
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
