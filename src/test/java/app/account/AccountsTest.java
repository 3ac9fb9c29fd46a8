/*
 * Tests the account side of login. A finished registration should leave an Android account that
 * the application finds on its next start, and the authenticator service should hand out a login
 * intent or a stored token. An add-account request made through the authenticator should report
 * first a cancel and then the new account to its caller, and application start should reset stored
 * preferences. These tests build AppHost directly rather than as a rule, so each stops the
 * provider itself.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.AppHost;
import app.dialer.network.AppConfig;
import app.dialer.network.PrefResetTask;

import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.ui.MainActivity;
import com.prirara.zeo.utils.voizoinstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import provider.ProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void registrationKeepsTheAccountAndTheAuthenticatorHandsOutLoginOrToken() throws Exception {
        AppHost host = new AppHost();
        // Before any login the application is not configured.
        assertFalse(voizoinstance.configured);
        host.mainScreen();
        // Stopped by hand because the host is not a rule here and its after() never runs.
        host.provider.stop();
        // the application's next start finds the account the registration kept
        host.app.onCreate();
        assertTrue(voizoinstance.configured);
        AccountManager accounts = AccountManager.get(host.app);
        // The same account type string is passed to addAccount in the second test.
        Account account = new Account("demo", "com.iva.dial.voip");
        // Registration stores the password and keeps the opcode as user data.
        assertEquals("demo123", accounts.getPassword(account));
        assertEquals("1234", accounts.getUserData(account, "opcode"));

        AuthenticatorService service = Robolectric.setupService(AuthenticatorService.class);
        // Binding with the authenticator action must yield a binder; the test then reaches the
        // authenticator through the service's field.
        assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));
        LoginAccountAuthenticator authenticator = service.authenticator;
        // With no token stored for "full", the answer carries an "intent" to log in instead of a
        // token.
        Bundle noToken = authenticator.getAuthToken(null, account, "full", null);
        assertNotNull(noToken.getParcelable("intent"));
        accounts.setAuthToken(account, "full", "t0k");
        // Once a token is set under the same type, it comes back under KEY_AUTHTOKEN.
        assertEquals("t0k", authenticator.getAuthToken(null, account, "full", null).getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void anAccountAddedThroughTheAuthenticatorComesBackToItsCaller() throws Exception {
        AppHost host = new AppHost();
        ProviderStandIn provider = host.startProvider();
        // Results arrive in order: index 0 is the cancel and index 1 is the added account.
        List<Bundle> reported = new ArrayList<>();
        // The stub plays AccountManager's side of the response; onError packs the code into a
        // Bundle so both kinds of outcome land in one list.
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) {
                reported.add(result);
            }

            public void onRequestContinued() {
            }

            public void onError(int code, String message) {
                Bundle error = new Bundle();
                error.putInt(AccountManager.KEY_ERROR_CODE, code);
                reported.add(error);
            }
        });
        LoginAccountAuthenticator authenticator = Robolectric.setupService(AuthenticatorService.class).authenticator;

        // the user leaves the login screen without an account, then comes back and logs in
        // (back finishes it on Android; the host would only move its task back, as for a task root)
        openLogin(host, authenticator, response).finish();
        // Finishing the login screen without an account reports ERROR_CODE_CANCELED.
        assertEquals(AccountManager.ERROR_CODE_CANCELED, reported.get(0).getInt(AccountManager.KEY_ERROR_CODE));
        host.login(openLogin(host, authenticator, response), provider.address(), "1234", "demo", "demo123");
        // Waiting for the main screen makes sure registration finished before the report is read.
        host.startNext(MainActivity.class, 5000);
        provider.stop();
        assertEquals("demo", reported.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("com.iva.dial.voip", reported.get(1).getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    /** What AccountManager does with addAccount's answer: starts the activity it names. */
    LoginActivity openLogin(AppHost host, LoginAccountAuthenticator authenticator, AccountAuthenticatorResponse response) {
        Intent adding = authenticator.addAccount(response, "com.iva.dial.voip", "full", null, null).getParcelable("intent");
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        host.app.startActivity(adding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        LoginActivity login = host.startNext(LoginActivity.class, 5000);
        host.waitFor(() -> login.serviceBound, 2000);
        return login;
    }

    @Test
    public void applicationStartResetsLogChoiceAndOutboundPosition() {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof voizoinstance);
        assertNotNull(((voizoinstance) host.app).accountStore);
        // Application start stores "false:false" under this key.
        assertEquals("false:false", host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE)
                .getString(AppConfig.askEnableLogKey, null));
        host.app.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE).edit()
                .putInt("PREF_OUTLIST_CURRENT_POSITION", 2).commit();
        new PrefResetTask(host.app).run();
        // The default of -1 tells a reset to 0 apart from a missing key.
        assertEquals(0, host.app.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE)
                .getInt("PREF_OUTLIST_CURRENT_POSITION", -1));
    }
}
