/*
 * Lets the Android account framework hand sign-in to the app's login activity. Adding an account,
 * or asking for a token when none is cached, returns a bundle holding an intent for that activity.
 * The intent carries the account type, the requested token type and the framework's response
 * object as extras, so the activity can report back to the caller. A cached non-empty token is
 * returned directly, with no network work here. Editing properties, token labels, credential
 * updates and feature checks throw UnsupportedOperationException.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirara.zeo.ui.LoginActivity;

public class LoginAccountAuthenticator extends AbstractAccountAuthenticator {

  /**
   * Kept to build the login intents and to reach the AccountManager in getAuthToken.
   */
  public Context context;

  public LoginAccountAuthenticator(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                           String authTokenType, String[] requiredFeatures, Bundle options) {
    final Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("acc_type", accountType);
    intent.putExtra("full_access", authTokenType);
    // Marks this launch as creating a new account; the launch from getAuthToken does not set this
    // flag.
    intent.putExtra("is_adding_new_account", true);
    intent.putExtra("accountAuthenticatorResponse", response);

    final Bundle bundle = new Bundle();
    // The "intent" key is the one AccountManager reads to start the activity, instead of treating
    // the bundle as a finished result.
    bundle.putParcelable("intent", intent);
    return bundle;
  }

  @Override
  public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                   Bundle options) {
    return null;
  }

  @Override
  public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                             String authTokenType, Bundle options) {
    final AccountManager accMgr = AccountManager.get(context);
    // peekAuthToken reads only the token cache and returns null when nothing is stored for this
    // account and token type.
    final String authToken = accMgr.peekAuthToken(account, authTokenType);
    TextUtils.isEmpty(authToken);

    // If we get an authToken - we return it
    if (!TextUtils.isEmpty(authToken)) {
      final Bundle result = new Bundle();
      result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
      result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
      result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
      return result;
    }

    // With no cached token, the caller is sent to the login screen, and the response extra lets
    // that screen deliver the token later.
    final Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("accountAuthenticatorResponse", response);
    intent.putExtra("acc_type", account.type);
    intent.putExtra("full_access", authTokenType);
    final Bundle bundle = new Bundle();
    bundle.putParcelable("intent", intent);
    return bundle;
  }

  @Override
  public String getAuthTokenLabel(String authTokenType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                  String authTokenType, Bundle options) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                            String[] features) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
      throws NetworkErrorException {
    return super.getAccountRemovalAllowed(response, account);
  }
}
