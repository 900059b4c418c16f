// Stand-in for AndroidX AppCompat: a plain Activity whose support action bar is the platform one.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        // Returns the platform ActionBar, whereas AppCompat returns its own
        // androidx.appcompat.app.ActionBar type.
        return getActionBar();
    }
}
