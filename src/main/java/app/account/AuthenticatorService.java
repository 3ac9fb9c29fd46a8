package app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lets AccountManager reach LoginAccountAuthenticator: the manifest declares this service with
 * res/xml/authenticator.xml, and AccountManager binds it for the app's account type.
 */
public class AuthenticatorService extends Service {

  public LoginAccountAuthenticator authenticator;

  @Override
  public void onCreate() {
    super.onCreate();
    authenticator = new LoginAccountAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }
}
