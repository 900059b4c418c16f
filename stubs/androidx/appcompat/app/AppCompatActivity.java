// Stand-in for AndroidX AppCompat (not served here): a plain Activity; c().a().b() hides the action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public Delegate c() {
        return new Delegate();
    }

    public final class Delegate {
        public Bar a() {
            return new Bar();
        }
    }

    public final class Bar {
        public void b() {
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
    }
}
