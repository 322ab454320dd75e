// Stand-in for the support library's ActivityCompat, which cannot be had whole here.
// The permission check hands on to the framework's own check of the calling process.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
