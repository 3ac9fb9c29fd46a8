package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.AppHost;
import app.dialer.network.AppConfig;
import app.dialer.network.PrefResetTask;
import app.sip.SipAgent;

import c.c.a.b_2;

import com.prirara.zeo.ui.LoginActivity;
import com.prirara.zeo.utils.voizoinstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import provider.ProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void registrationKeepsTheAccountAndTheAuthenticatorHandsOutLoginOrToken() throws Exception {
        SipAgent.replyTimeoutMillis = 500;
        ProviderStandIn provider = new ProviderStandIn(0, null);
        provider.start();
        AppHost host = new AppHost();
        assertEquals(false, new b_2(host.app).a());
        host.mainScreen(provider.address());
        provider.stop();
        assertTrue(new b_2(host.app).a());
        AccountManager accounts = AccountManager.get(host.app);
        Account account = new Account("demo", "com.iva.dial.voip");
        assertEquals("demo123", accounts.getPassword(account));
        assertEquals("1234", accounts.getUserData(account, "opcode"));

        AuthenticatorService service = Robolectric.setupService(AuthenticatorService.class);
        assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));
        LoginAccountAuthenticator authenticator = service.authenticator;
        Intent adding = authenticator.addAccount(null, account.type, "full", null, null).getParcelable("intent");
        assertEquals(LoginActivity.class.getName(), adding.getComponent().getClassName());
        assertTrue(adding.getBooleanExtra("is_adding_new_account", false));
        Bundle noToken = authenticator.getAuthToken(null, account, "full", null);
        assertNotNull(noToken.getParcelable("intent"));
        accounts.setAuthToken(account, "full", "t0k");
        assertEquals("t0k", authenticator.getAuthToken(null, account, "full", null).getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void applicationStartResetsLogChoiceAndOutboundPosition() {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof voizoinstance);
        assertNotNull(((voizoinstance) host.app).accountStore);
        assertEquals("false:false", host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE)
                .getString(AppConfig.askEnableLogKey, null));
        host.app.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE).edit()
                .putInt("PREF_OUTLIST_CURRENT_POSITION", 2).commit();
        new PrefResetTask(host.app).run();
        assertEquals(0, host.app.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE)
                .getInt("PREF_OUTLIST_CURRENT_POSITION", -1));
    }
}
