// Stand-in for the support library's AppCompatActivity, which cannot be had whole here.
// Everything MainActivity calls on it is android.app.Activity's own, so it stands on Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
