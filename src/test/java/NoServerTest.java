import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Server 2 while the server is down, then registration by SMS code once it is up. */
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
        waitFor("the linking indicator ends", 30000, () -> GameUtil.state <= 0);
        key(-5);
        waitScreen(104);
        key(-5);
        key(-6);
        waitFor("screen 100 with an account", () -> GameScreen.screenId == 100 && get("connectStatus") == 1);
        GameServer.Acct account = GameServer.find(field(lobby, "accountName").toString());
        assertEquals("135790", account.pwd);
        assertEquals("135790", field(lobby, "chatPasswordText"));
        String[] sms = org.microemu.cldc.sms.Connection.sent.lastElement();
        assertEquals(GameServer.SMS, sms[0]);
        assertTrue(sms[1].matches("\\d+"));
        key(-5);
        waitScreen(16);
        waitFor("coins refresh", () -> GameUtil.roundIndex == account.coins && account.online != null);
        assertEquals(account.name, ServerConnection.userName);
    }
}
