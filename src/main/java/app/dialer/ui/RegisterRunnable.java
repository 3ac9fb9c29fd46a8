/*
 * Runs on the worker thread started by DialClickListener: it clears the number field and reports
 * the login through NetworkHelper. Unless the reply is the string "exception", it then starts
 * MainActivity again.
 */
package app.dialer.ui;

import android.content.Intent;

import com.prirara.zeo.ui.MainActivity;

import app.dialer.network.NetworkHelper;

public class RegisterRunnable 
  implements Runnable 
{
  public final DialClickListener listener;
  
  public RegisterRunnable(DialClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    try
    {
      DialpadFragment.clearNumber(listener.fragment);
      
      String response = NetworkHelper.reportLogin(MainActivity.instance);
      // A null response throws here and, like any other exception, is only logged.
      if (!response.equals("exception"))
      {
        Intent intent = new Intent(
            listener.fragment.getActivity(),
            MainActivity.class);
        listener.fragment.getActivity().startActivity(intent);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    // This sits outside the try, so the progress dialog opened by DialClickListener is dismissed
    // whether the report succeeded, failed or threw.
    if (MainActivity.reconnectDialog != null)
      MainActivity.reconnectDialog.dismiss();
  }
}
