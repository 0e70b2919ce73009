import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The lobby jobs through the stand-in server: notice, grid, hall menu, tables, matches, players, chat. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest extends MidletHarness {
    static GameServer.Acct me;

    @BeforeClass
    public static void logIn() throws Exception {
        synchronized (GameServer.lock) {
            me = GameServer.create("246810", "abc");
        }
        openLogin();
        type(me.name);
        key(-2);
        type(me.pwd);
        key(-6);
        waitLobby();
    }

    /** Opens the focused text field's form, then submits text with its OK command. */
    static void type(String text) throws Exception {
        waitFor("text field drawn", () -> ((byte[]) field(lobby, "fieldTypes"))[get("focusIndex") - 1] > 9);
        key(-5);
        submit(text);
    }

    /** Fills the shown form's text field and runs its listener with its OK command, as the phone's OK key does. */
    static void submit(String text) throws Exception {
        Display display = Display.getDisplay(MainMIDLet.instance);
        waitFor("a form shows", () -> display.getCurrent() instanceof Form);
        Form form = (Form) display.getCurrent();
        ((TextField) form.get(0)).setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands"), listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector<?>) commands.invoke(form)) {
            if (((Command) c).getCommandType() == Command.OK) {
                ((CommandListener) listener.invoke(form)).commandAction((Command) c, form);
            }
        }
        waitFor("the game view is back", () -> display.getCurrent() == view && lobby.keyLockTicks == 0);
    }

    /** Opens a menu (the lobby's, or the hand's while a hand is shown) and runs its item. */
    static void menu(int item) throws Exception {
        Object owner = view.state == 16 && PokerScreen.visible ? field(view, "screen") : lobby;
        boolean hand = owner != lobby;
        byte[] items = (byte[]) field(owner, hand ? "menuEntries" : "menuActions");
        waitFor("menu item " + item, () -> java.util.Arrays.asList(items[1], items[2], items[3], items[4], items[5]).contains((byte) item));
        key(-6);
        while (items[((Number) field(owner, hand ? "menuIndex" : "cursorIndex")).intValue() + 1] != item) {
            key(-2);
        }
        key(-5);
    }

    /** The hand is shown and waits for my bid: no 14/x is on its way to close a menu opened now. */
    static boolean dealShown() throws Exception {
        PokerScreen table = (PokerScreen) field(view, "screen");
        return view.state == 16 && PokerScreen.visible && table.gameState == 1 && table.active && table.currentSeat == table.mySeat;
    }

    static int dialog() {
        return GameUtil.hasSelection ? GameUtil.slotTypes[GameUtil.selectedSlot] : 0;
    }

    static String marquee() throws Exception {
        return java.util.Arrays.toString((String[]) field(lobby, "hintTexts"));
    }

    static GameServer server() {
        return me.online;
    }

    static int seatOf(int id) throws Exception {
        for (int s = 0; s < lobby.slotData.length; s++) {
            if (lobby.slotData[s][0] == 1 && GameUtil.readInt(lobby.slotData[s], 5) == id) {
                return s;
            }
        }
        return -1;
    }

    /** 17/70 opens dialog 120, whose yes opens the link; 17/37 fills the marquee. */
    @Test
    public void a_serverNoticeOpensItsLink_andMarqueeShowsTheServersLines() throws Exception {
        waitFor("notice dialog", () -> dialog() == 120);
        assertTrue(marquee().contains("欢迎" + me.nick));
        key(-6);
        waitFor("notice link opened", () -> platformRequests.toString().contains(GameServer.noticeUrl));
    }

    /** Menu item 16 asks the price (17/21) and shows the shout form; OK sends 17/11, answered by 17/41 and 17/38. */
    @Test
    public void b_lobbyShoutIsPricedSentAndShownInTheMarquee() throws Exception {
        menu(16);
        waitFor("shout price", () -> get("chatCost") == GameServer.SHOUT);
        int items = me.items;
        submit("大家好");
        waitFor("shout result", () -> dialog() == 4);
        assertEquals(items - 1, me.items);
        waitFor("shout line", () -> marquee().contains(me.nick + "：大家好"));
        key(-5);
    }

    /** Back on the grid 17/28 refreshes the coins; cells 0..4 open menu 24 for games 11..15. */
    @Test
    public void c_lobbyGridRefreshesCoins_andPickingAGameOpensItsHallMenu() throws Exception {
        key(-4, -5);
        waitScreen(24);
        assertEquals(12, lobby.gameId);
        synchronized (GameServer.lock) {
            me.coins = 4321;
        }
        key(-7);
        waitScreen(16);
        waitFor("coins refreshed", () -> GameUtil.myCoins == 4321);
        key(-3, -5);
        waitScreen(24);
        assertEquals(11, lobby.gameId);
    }

    /** 13/11 lists matches (13/51), left/right switches to rooms (13/1, 13/31); 11/1 seats me (11/0), 11/2 leaves. */
    @Test
    public void d_hallMenuListsMatchesAndRooms_andARoomIsJoinedAndLeft() throws Exception {
        key(-2, -5);
        waitFor("match list", () -> GameScreen.screenId == 17 && GameScreen.matchMode);
        assertEquals(0, GameUtil.replyWaitFrames);
        assertEquals(2, get("entryCount"));
        List<GameServer.Room> rooms = new ArrayList<GameServer.Room>();
        synchronized (GameServer.lock) {
            for (GameServer.Room r : GameServer.rooms) {
                if (r.game == 11 && !r.match) {
                    rooms.add(r);
                }
            }
            GameServer.rooms.removeAll(rooms); // no room of the game open
        }
        key(-4);
        waitFor("empty room list", () -> !GameScreen.matchMode);
        assertEquals(0, get("entryCount"));
        synchronized (GameServer.lock) {
            GameServer.rooms.addAll(rooms);
        }
        key(-4, -4);
        waitFor("room list", () -> !GameScreen.matchMode && get("entryCount") == 3);
        key(-2, -5);
        waitScreen(18);
        assertEquals(1102, server().room.id);
        key(-7);
        waitScreen(17);
        assertEquals(null, server().room);
        key(-5);
        waitScreen(18);
        assertEquals(server().mySeat, seatOf(me.id));
        assertEquals(3, get("slotCount"));
    }

    /** Menu item 1's form sends 17/1; the 17/31 line names its sender. */
    @Test
    public void e_tableChatIsShownToTheTable() throws Exception {
        menu(1);
        submit("你好");
        waitFor("chat line", () -> marquee().contains(me.nick + "(" + GameUtil.formatScore(me.id) + "):你好"));
    }

    /** Menu item 2 kicks the selected seat (17/2): 17/32 reports it and 11/2 empties the seat. */
    @Test
    public void f_kickingAPlayerEmptiesTheirSeat() throws Exception {
        key(-2);
        int seat = (server().mySeat + 1) % 3, id = server().seats[seat].id, items = me.items;
        menu(2);
        waitFor("kick result", () -> dialog() == 2);
        assertEquals(items - 1, me.items);
        waitFor("seat emptied", () -> seatOf(id) == -1);
        assertEquals(null, server().seats[seat]);
        key(-5);
    }

    /** Fire readies me (11/5); the empty seat is taken (11/6) and the first 14/x starts the hand. */
    @Test
    public void g_readyFillsTheEmptySeat_andStartsTheHand() throws Exception {
        int seat = (server().mySeat + 1) % 3;
        key(-5);
        waitFor("hand started", () -> view.state == 16);
        assertEquals(seat, seatOf(server().seats[seat].id));
    }

    /** The hand's menu item 22 asks 17/26 for the next seat's details (screen 29), whose left key adds the friend (16/11). */
    @Test
    public void h_playerDetailsShowAndThatPlayerIsAddedAsFriend() throws Exception {
        waitFor("hand shown", LobbyTest::dealShown);
        GameServer.Acct next = server().seats[(server().mySeat + 1) % 3];
        menu(22);
        waitScreen(29);
        waitFor("details", () -> next.nick.equals(((String[][]) field(lobby, "playerDetails"))[seatOf(next.id)][0]));
        waitFor("details drawn", () -> ((byte[]) field(lobby, "menuActions"))[0] == 1);
        key(-6);
        waitFor("friend added", () -> dialog() == 1);
        assertTrue(me.friends.contains(next.id));
        key(-5, -7);
        waitScreen(18);
        assertTrue(PokerScreen.visible);
    }

    /** 11/6 signs up (11/31, screen 98), its back key withdraws (11/2, answered 11/32/1); signed up again I am seated,
     *  and the hand's menu item 23 (13/12) brings 13/56: screen 98 over the hand, whose back key returns to the hand. */
    @Test
    public void i_matchSignUpWaits_andTheMatchIsQueriedFromTheHand() throws Exception {
        menu(12);
        key(-6);
        waitFor("back in the lobby", () -> view.state == 15 && GameScreen.screenId == 17);
        key(-4, -4); // the first key on a fresh list is taken
        waitFor("match list", () -> GameScreen.matchMode);
        key(-5);
        waitScreen(98);
        waitFor("signed up", () -> lobby.signUpStatus == 1);
        assertEquals(1151, server().match.id);
        key(-7);
        waitFor("withdraw dialog", () -> dialog() == 105);
        key(-6);
        waitFor("match list", () -> GameScreen.screenId == 17);
        assertEquals(null, server().match);
        assertEquals(0, lobby.signUpStatus);
        key(-5);
        waitFor("seated in the match", () -> GameScreen.screenId == 18);
        key(-5);
        waitFor("match hand", LobbyTest::dealShown);
        menu(23);
        waitScreen(98);
        assertTrue(!PokerScreen.visible && GameScreen.lobbyOverTable);
        waitFor("the status's images, released for the hand, loaded again", () -> field(lobby, "entrantPanel") != null);
        key(-7);
        assertTrue(PokerScreen.visible && GameScreen.screenId == 18);
    }
}
