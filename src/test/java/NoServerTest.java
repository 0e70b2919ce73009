import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Server 2 while the server is down, then registration by SMS code once it is up: the code's SMS, then the pending request. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoServerTest extends MidletHarness {
    @BeforeClass
    public static void start() throws Exception {
        startMidletWithoutServer();
        waitScreen(120);
        key(-2, -5);
        waitScreen(10);
    }

    @Test
    public void a_loginWithoutServerShowsConnectionFailureAndGoesBack() throws Exception {
        key(-5);
        waitScreen(12);
        AccountTest.type("200001");
        key(-2);
        AccountTest.type("135790");
        key(-6);
        waitScreen(100);
        assertEquals(3, get("connectStatus"));
        key(-5);
        waitScreen(12);
    }

    @Test
    public void b_smsRegistrationFromTheRecoverMenuShowsTheAccountThenLogsIn() throws Exception {
        GameServer.notice = null;
        GameServer.start();
        key(-2, -5);
        waitScreen(104);
        key(-5);
        AccountTest.waitDialog(200);
        key(-6); // the first 12/5 goes out before the code's SMS, so the server refuses it
        waitScreen(100);
        assertEquals(3, get("connectStatus"));
        // 12/3 brings the service number, the code is texted, and 5 s later the pending request (12/5) registers
        waitFor("screen 100 with an account", () -> GameScreen.screenId == 100 && get("connectStatus") == 1);
        assertArrayEquals(new String[] {GameServer.SMS, "" + get("smsCode")}, org.microemu.cldc.sms.Connection.sent.lastElement());
        assertEquals(ServerConnection.lastSmsCode, get("smsCode"));
        GameServer.Acct account = GameServer.find(field(lobby, "accountName").toString());
        assertEquals("135790", account.pwd);
        assertEquals("135790", field(lobby, "accountPassword"));
        key(-5);
        waitScreen(16);
        waitFor("coins refresh", () -> GameUtil.myCoins == account.coins && account.online != null);
        assertEquals(account.name, ServerConnection.userName);
    }
}
