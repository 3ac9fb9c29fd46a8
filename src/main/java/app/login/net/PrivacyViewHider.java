/*
 * Hides the outer activity's progress bar once the web view client reports that no page is
 * loading; while one is, the bar stays visible.
 */
package app.login.net;

import android.view.View;

import com.prirara.zeo.ui.privacypolicyActivity;

public class PrivacyViewHider implements Runnable {
  public final com.prirara.zeo.ui.DelayedProgressWebViewClient client;

  public PrivacyViewHider(com.prirara.zeo.ui.DelayedProgressWebViewClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    if (!client.pageLoading) {
      client.outer.progressBar.setVisibility(View.GONE);
    }
  }
}
