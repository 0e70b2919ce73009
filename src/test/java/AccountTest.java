/*
 * Drives the running MIDlet with key presses against the GameServer test server and checks both
 * the client's fields and the server's account record. The tests run in name order and depend on
 * one another. a_ creates the account kept in the static field, and each later test starts from
 * the screen the previous one left. b_ to f_ reuse that account, and the login count the helpers
 * expect rises by one with each successful login.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/** The account jobs on server 1: quick registration, heartbeat, reconnect, wrong password, recovery, login. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends MidletHarness {
    /**
     * Looked up by name after registration in a_ and shared by every later test.
     */
    static GameServer.Acct account;

    @BeforeClass
    public static void start() throws Exception {
        // GameServer.notice is static and also reset by other test classes, so it is cleared
        // before the MIDlet starts.
        GameServer.notice = null;
        startMidlet();
        waitScreen(120);
        key(-5);
        waitScreen(10);
    }

    /** Opens the focused text field's input form, enters text and confirms it. */
    static void type(String text) throws Exception {
        // focusIndex is 1-based into fieldTypes; type 11 marks a text field.
        waitFor("a text field in focus", () -> ((byte[]) field(lobby, "fieldTypes"))[get("focusIndex") - 1] == 11);
        key(-5);
        waitFor("the input form", () -> Display.getDisplay(MainMIDLet.instance).getCurrent() instanceof NameInputForm);
        NameInputForm form = (NameInputForm) Display.getDisplay(MainMIDLet.instance).getCurrent();
        ((TextField) field(form, "nameField")).setString(text);
        form.commandAction((Command) field(form, "okCommand"), form);
        // Also waits for keyLockTicks to reach 0, so the caller's next key arrives after the lock
        // ends.
        waitFor("back on the canvas", () -> Display.getDisplay(MainMIDLet.instance).getCurrent() == view && get("keyLockTicks") == 0);
    }

    static void waitDialog(int type) throws Exception {
        // A dialog counts as shown when a selection is up and the selected slot has the given type
        // (1, 119 or 201 here).
        waitFor("dialog " + type, () -> GameUtil.hasSelection && GameUtil.slotTypes[GameUtil.selectedSlot] == type);
    }

    /** The stand-in's 17/0 on entering the lobby arms the reconnect question; then the server drops the socket. */
    static void dropInLobby() throws Exception {
        // Waits for stage 3 first: ServerConnection.tick() turns stage 3 plus a lost link into
        // dialog 119.
        waitFor("reconnect stage 3", () -> ServerConnection.reconnectStage == 3);
        GameServer.dropClients();
        waitDialog(119);
    }

    static void assertLobbyShowsServerCoins(int logins) throws Exception {
        // Waits until the server records this login and holds a live connection for the account.
        waitFor("login " + logins, () -> account.logins == logins && account.online != null);
        waitScreen(16);
        waitFor("coins refresh", () -> GameUtil.myCoins == account.coins);
        assertEquals(account.name, ServerConnection.deviceId);
    }

    @Test
    public void a_quickRegistrationFromTheStartShowsTheAccountThenLogsIntoTheLobby() throws Exception {
        key(-2, -5);
        waitScreen(103);
        // The first two passwords each bring up dialog 1, which fire dismisses, before 246810 is
        // accepted.
        type("12345");
        key(-6);
        waitDialog(1);
        key(-5);
        type("123456");
        key(-6);
        waitDialog(1);
        key(-5);
        type("246810");
        key(-6);
        type("blue");
        key(-6);
        waitDialog(201);
        key(-6); // registers with the SMS; the server's 12/9 shows the account
        waitScreen(100);
        account = GameServer.find(field(lobby, "accountName").toString());
        // The last SMS goes to GameServer.SMS with the text "ZC" followed by the account id.
        assertArrayEquals(new String[] {GameServer.SMS, "ZC" + account.id}, Connection.sent.lastElement());
        assertEquals("246810", account.pwd);
        assertEquals("blue", account.answer);
        // connectStatus 1 follows a successful registration or recovery, and d_ expects 2 after a
        // wrong password.
        assertEquals(1, get("connectStatus"));
        assertEquals("246810", field(lobby, "accountPassword"));
        key(-5);
        assertLobbyShowsServerCoins(1);
        // The interval comes from the server at login and switches tick() on.
        assertEquals(GameServer.HEARTBEAT, ServerConnection.heartbeatInterval);
    }

    @Test
    public void b_heartbeatIsAnsweredPingsAreEchoedAndIdleReportsFollow17_39() throws Exception {
        // idleCounter at 0 means the idle report after login has already gone out.
        waitFor("the idle report after login", () -> ServerConnection.idleCounter == 0);
        GameServer connection = account.online;
        connection.pinged = 0;
        connection.reported = 0;
        waitFor("echo of 17/23 and 17/7 after 17/39", 30000, () -> connection.pinged != 0 && connection.reported != 0);
    }

    @Test
    public void c_reconnectDialogConnectsAndLogsInAgain() throws Exception {
        dropInLobby();
        // The left soft key accepts the reconnect question and logs in again.
        key(-6);
        assertLobbyShowsServerCoins(2);
    }

    @Test
    public void d_wrongPasswordShowsItsMessageAndGoesBack() throws Exception {
        dropInLobby();
        // The right soft key declines and leads to the login screen (12).
        key(-7);
        waitScreen(12);
        key(-2);
        type("000000");
        key(-6);
        waitScreen(100);
        assertEquals(2, get("connectStatus"));
        assertNull(account.online);
        key(-5);
        waitScreen(12);
    }

    @Test
    public void e_recoveryShowsTheAccountAndPasswordTheServerKeeps() throws Exception {
        key(-2, -5);
        waitScreen(104);
        key(-2, -5);
        type(account.name);
        key(-6);
        type("blue");
        key(-6);
        waitScreen(100);
        assertEquals(1, get("connectStatus"));
        assertEquals(account.name, field(lobby, "accountName"));
        assertEquals(account.pwd, field(lobby, "accountPassword"));
        key(-5);
        assertLobbyShowsServerCoins(3);
    }

    @Test
    public void f_loginScreenLogsIntoTheLobbyWithTheServersCoins() throws Exception {
        dropInLobby();
        key(-7);
        waitScreen(12);
        // Changed on the server before logging in, so the lobby must show the new value.
        account.coins = 4321;
        key(-6);
        assertLobbyShowsServerCoins(4);
    }
}
