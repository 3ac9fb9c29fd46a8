/*
 * Handles the call button: with no connected, available network it only shows a toast; otherwise
 * it picks one of three actions in order. While DialerSettings.timeoutSeconds is 600, it shows a
 * registering toast. A field holding one fixed code string starts re-registration on a worker
 * thread behind a progress dialog. Any other input goes to DialpadFragment.dialNumber.
 */
package app.dialer.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.prirara.zeo.ui.MainActivity;

import app.ui.DialerSettings;

public class DialClickListener
  implements View.OnClickListener
{
  public final DialpadFragment fragment;
  
  public DialClickListener(DialpadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v)
  {
    ConnectivityManager connManager = (ConnectivityManager)
        fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo can return null when no network is active, which the first check
    // covers.
    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

    if ( networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() )
    {
        if (DialerSettings.timeoutSeconds == 600)
        {
            Toast toast = Toast.makeText(fragment.getActivity().getBaseContext(), " Registering ...", Toast.LENGTH_SHORT);
            toast.show();
        }
        else if (fragment.numberField.getText().toString().trim().equals("*564*362#"))
        {
            // The dialog is kept in a MainActivity static so RegisterRunnable can dismiss it from
            // its own thread when it finishes.
            MainActivity.reconnectDialog = new ProgressDialog(MainActivity.instance);
            MainActivity.reconnectDialog.setMessage("Loading ...");
            MainActivity.reconnectDialog.show();
            new Thread(new RegisterRunnable(this)).start();
        }
        else
            fragment.dialNumber();
    }
    else
    {
        Toast toast = Toast.makeText( fragment.getActivity().getBaseContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT);
        toast.show();
    }
  }
}
