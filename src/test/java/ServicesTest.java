import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/** The SMS, coin and recharge services of a logged-in player, through the stand-ins. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServicesTest extends MidletHarness {
    static GameServer.Acct me, friend;

    @BeforeClass
    public static void start() throws Exception {
        GameServer.notice = null;
        synchronized (GameServer.lock) {
            me = GameServer.create("abc987", "");
            friend = GameServer.create("xyz987", "");
            // The invite test sends this number and expects the server to refuse it as already
            // registered.
            friend.f[7] = "13800000001";
        }
        openLogin();
        // Down (-2) moves focus to the password field, and the left soft key (-6) sends the login.
        type(me.name);
        key(-2);
        type(me.pwd);
        key(-6);
        waitLobby();
    }

    /** Waits for the painter to lay out the focused input field (its type and length) anew. */
    static void painted() throws Exception {
        byte[] types = (byte[]) field(lobby, "fieldTypes");
        int i = get("focusIndex") - 1;
        // The slot is set to -2 and then awaited until it changes, twice, so a paint already
        // running when the marker was written does not count as the new layout. With no focused
        // field (focusIndex 0, so i is -1), nothing is awaited.
        for (int n = 0; i >= 0 && n < 2; n++) {
            types[i] = -2;
            waitFor("input field painted", () -> types[i] != -2);
        }
    }

    /** Fills the focused text field through the input form it opens. */
    static void type(String text) throws Exception {
        painted();
        key(-5);
        waitFor("input form", () -> Display.getDisplay(MainMIDLet.instance).getCurrent() instanceof NameInputForm);
        NameInputForm form = (NameInputForm) Display.getDisplay(MainMIDLet.instance).getCurrent();
        ((TextField) field(form, "nameField")).setString(text);
        // Runs the form's own OK command directly, as the phone's OK key would.
        form.commandAction((Command) field(form, "okCommand"), form);
        // The next key is sent only once the lock ticks reach 0; a key sent earlier could be
        // dropped.
        waitFor("back on the canvas", () -> Display.getDisplay(MainMIDLet.instance).getCurrent() == view && lobby.keyLockTicks == 0);
    }

    static void digits(String number) throws Exception {
        painted();
        for (char c : number.toCharArray()) {
            // Each character is sent as its own key code. For example, '5' is 53, which is MIDP's
            // KEY_NUM5.
            key(c);
        }
    }

    static String dialog() throws Exception {
        // The dialog's text is the title of the selected slot, so any dialog is compared by its
        // message.
        waitFor("a dialog", () -> GameUtil.hasSelection);
        return GameUtil.slotTitles[GameUtil.selectedSlot];
    }

    static void toCell(int cell) throws Exception {
        // Presses right until the cursor reaches the cell, failing after 9 tries, then presses
        // fire.
        for (int i = 0; get("cursorPos") != cell; i++) {
            assertTrue("lobby cell " + cell, i < 9);
            key(-4);
        }
        key(-5);
    }

    static void toPage22() throws Exception {
        toCell(7);
        waitScreen(122);
        key(-5);
        waitScreen(22);
    }

    static void backToLobby() throws Exception {
        // The right soft key backs out one screen at a time, at most three times.
        for (int i = 0; GameScreen.screenId != 16; i++) {
            assertTrue("back to the lobby", i < 3);
            key(-7);
        }
    }

    static int coins() {
        synchronized (GameServer.lock) {
            return me.coins;
        }
    }

    @Test
    public void a_freePhoneVerificationTextsTheServerAndRelogsIn() throws Exception {
        int before = coins();
        assertEquals(1, get("phoneAuthOffered"));
        toPage22();
        key(-5);
        waitScreen(106);
        key(-6);
        waitScreen(100);
        // Verification texts "BD" followed by the account id to the server's SMS number;
        // afterwards the offer is withdrawn and the relogin brings 3000 coins.
        assertArrayEquals(new String[] {GameServer.SMS, "BD" + me.id}, Connection.sent.lastElement());
        assertTrue(me.bound);
        assertEquals(0, get("phoneAuthOffered"));
        key(-5);
        waitScreen(16);
        assertEquals(1, get("firstCardRow"));
        assertEquals(before + 3000, GameUtil.myCoins);
    }

    @Test
    public void b_inviteTextsTheFriendUnlessTheNumberIsRegistered() throws Exception {
        toPage22();
        key(-5);
        digits("13912345678");
        key(-5);
        assertEquals("短信发送成功！", dialog());
        assertArrayEquals(new String[] {"13912345678", (String) field(lobby, "smsText")}, Connection.sent.lastElement());
        key(-5);
        // The number is already registered, so no SMS may be added after this count.
        int sent = Connection.sent.size();
        digits(friend.f[7]);
        key(-5);
        assertEquals("此号码已经注册！", dialog());
        assertEquals(sent, Connection.sent.size());
        key(-5);
        backToLobby();
    }

    @Test
    public void c_coinTransferMovesCoinsAfterConfirmAndRefusesMoreThanTheBalance() throws Exception {
        int mine = coins(), theirs = friend.coins;
        toPage22();
        key(-4, -5);
        type("" + friend.id);
        key(-2);
        digits("500");
        key(-5);
        waitFor("confirm dialog", () -> GameUtil.hasSelection && GameUtil.slotTypes[GameUtil.selectedSlot] == 107);
        key(-6);
        assertEquals("转帐成功！", dialog());
        // A 500-coin transfer costs the sender 510, for example 5000 becomes 4490, while the
        // friend gains only 500.
        assertEquals(mine - 510, coins());
        assertEquals(theirs + 500, friend.coins);
        waitFor("coins refreshed", () -> GameUtil.myCoins == coins());
        // Fire closes the result dialog, and up (-1) returns focus to the account field for the
        // second transfer.
        key(-5, -1);
        type("" + friend.id);
        key(-2);
        digits("999999");
        key(-5);
        assertEquals("可转金额不足", dialog());
        assertEquals(mine - 510, coins());
        key(-5);
        backToLobby();
    }

    @Test
    public void d_callServiceShowsBalanceExchangesCoinsAndDials() throws Exception {
        int before = coins();
        toCell(5);
        waitScreen(23);
        waitFor("info", () -> GameUtil.bankBalance == before && get("balance") == 0);
        key(-4, -2, -5);
        assertEquals("恭喜你兑换成功", dialog());
        // One exchange costs 300 coins and adds one call minute.
        assertEquals(1, me.minutes);
        assertEquals(before - 300, coins());
        key(-5);
        waitFor("balance", () -> get("balance") == 1 && GameUtil.bankBalance == before - 300);
        key(-4, -5);
        digits("13912345678");
        key(-5);
        waitFor("call placed", () -> get("connectStatus") == 1);
        key(-7);
        backToLobby();
    }

    @Test
    public void e_notEnoughCoinsForARoomOffersTheRechargeScreen() throws Exception {
        synchronized (GameServer.lock) {
            // 100 coins is below the room's 1000 minimum, so fire on the room raises the shortage
            // dialog, whose left soft key leads to page 22.
            me.coins = 100;
        }
        toCell(0);
        waitScreen(24);
        key(-5);
        waitScreen(17);
        key(-2, -5);
        assertEquals("您的金币不足1000", dialog());
        key(-6);
        waitScreen(22);
        backToLobby();
    }

    @Test
    public void f_wrongEntriesGetTheCodesMessages() throws Exception {
        toPage22();
        key(-5);
        painted();
        key(-5);
        assertEquals("请输入正确的号码", dialog());
        // Closes the message, leaves the page, moves right to the transfer entry and opens it.
        key(-5, -7, -4, -5);
        type("12345");
        key(-6);
        assertEquals("请输入正确的转入帐户!", dialog());
        key(-5);
        backToLobby();
    }

    /** Recharges a 100 yuan mobile card (row 1) and returns the reply's message. */
    static String recharge() throws Exception {
        toPage22();
        key(-2, -5);
        digits("12345678");
        key(-2);
        digits("1234");
        key(-5);
        waitFor("confirm dialog", () -> GameUtil.hasSelection && GameUtil.slotTypes[GameUtil.selectedSlot] == 103);
        key(-6);
        return dialog();
    }

    @Test
    public void g_rechargeIsRefusedUnpaidAndTheCoinsStay() throws Exception {
        int before = coins();
        assertEquals("发送充值信息失败！", recharge());
        assertEquals(before, coins());
        assertEquals(before, GameUtil.myCoins);
        key(-5);
        backToLobby();
    }

    @Test
    public void h_paidRechargeAddsTheCoins() throws Exception {
        int before = coins();
        // The server only accepts the recharge while this flag is set; the finally block restores
        // the unpaid default for any later test.
        GameServer.rechargePaid = true;
        try {
            assertEquals("系统正在为您充值，请稍侯", recharge());
        } finally {
            GameServer.rechargePaid = false;
        }
        key(-5);
        // A paid 100 yuan card adds 10000 coins and sets the VIP status to 1.
        waitFor("recharge done", () -> GameUtil.myCoins == before + 10000);
        assertEquals(before + 10000, coins());
        assertEquals(1, GameScreen.vipStatus);
        key(-5);
        backToLobby();
    }
}
