// Stand-in for AndroidX Core's FileProvider: only builds content:// Uris.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileProvider {
    // content://<authority>/<url-encoded absolute path>
    public static Uri getUriForFile(Context context, String authority, File file) {
        // The whole absolute path becomes one segment, and any file is accepted; AndroidX maps it
        // through configured roots and throws for files outside them.
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(file.getAbsolutePath()).build();
    }
}
