/*
 * Pressing back sends the task to the background instead of finishing the activity.
 */
package app.ui;

public class DialerActivity extends BaseActivity {

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onBackPressed() {
    moveTaskToBack(true);
  }
}
