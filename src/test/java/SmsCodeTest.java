import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Registration by SMS code from a fresh start: the code texted to the server is kept and sent with the request. */
public class SmsCodeTest extends MidletHarness {
    @Test
    public void smsCodeIsTextedOnceAndKeptForTheRetryThatRegisters() throws Exception {
        GameServer.notice = null;
        openLogin();
        key(-2, -2, -5);
        waitScreen(104);
        key(-5, -6);
        waitScreen(100);
        assertArrayEquals(new String[] {GameServer.SMS, "" + ServerConnection.lastSmsCode}, Connection.sent.lastElement());
        // Nothing answers [12,3] with a reply that ends the linking indicator, so it runs out its 137 frames.
        waitFor("linking half way", () -> GameUtil.state > 68 || GameUtil.state <= 0);
        key(-5);
        waitScreen(104);
        key(-5, -6);
        waitScreen(100);
        assertEquals(1, Connection.sent.size());
        assertEquals(ServerConnection.lastSmsCode, get("protocolVersion"));
        key(-5);
        waitScreen(16);
        assertTrue(GameServer.find(ServerConnection.userName) != null);
    }
}
