package aa.b.c;

import android.app.Activity;
import android.view.View;

public class NavbarUtil {

    /** Hides the navigation bar; it comes back on a swipe and hides again. */
    public static void hideNavbar(Activity activity) {
        // LAYOUT_HIDE_NAVIGATION lays content out under the bar, so it doesn't shift when the bar
        // reappears.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
