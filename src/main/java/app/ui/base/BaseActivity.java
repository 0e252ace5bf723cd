/*
 * Base activity that applies the app-wide locale override at construction and records lifecycle
 * progress. resumed is true between onResume and onPause; postResumePending drops to false after
 * the first onPostResume and is never set back.
 */
package app.ui.base;

import android.content.res.Configuration;
import android.os.Build;

import app.text.format.LocaleHolder;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

  public boolean postResumePending = true;
  public boolean resumed;

  /**
   * The override must be applied before resources are first read, which doing it in the
   * constructor ensures; setLocale needs API 17.
   */
  public BaseActivity() {
    // Apply the overridden locale, if one is set
    if (LocaleHolder.locale != null && Build.VERSION.SDK_INT >= 17) {
      Configuration configuration = new Configuration();
      configuration.setLocale(LocaleHolder.locale);
      applyOverrideConfiguration(configuration);
    }
  }

  @Override public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override public void onPostResume() {
    super.onPostResume();
    postResumePending = false;
  }

  @Override public void onResume() {
    super.onResume();
    resumed = true;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }
}
