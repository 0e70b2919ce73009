import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Table play, Dou Di Zhu (game 11): a new user opens game 11, joins a room and plays hands against the
 * stand-in's plain players (they bid 0, pass when following and lead their lowest card).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DouDiZhuTest extends MidletHarness {
    static PokerScreen table;
    static GameServer server;

    @BeforeClass
    public static void start() throws Exception {
        GameServer.notice = null;
        LobbyTest.logIn();
        table = (PokerScreen) field(view, "screen");
        server = LobbyTest.me.online;
    }

    static Object hand(String name) throws Exception {
        synchronized (GameServer.lock) {
            return field(server.hand, name);
        }
    }

    static int handInt(String name) throws Exception {
        return ((Number) hand(name)).intValue();
    }

    static int left() throws Exception {
        return ((int[]) hand("left"))[table.mySeat];
    }

    /** The stand-in's cards for this seat, sorted. */
    static byte[] serverCards() throws Exception {
        synchronized (GameServer.lock) {
            byte[] h = Arrays.copyOf(((byte[][]) hand("hands"))[table.mySeat], left());
            Arrays.sort(h);
            return h;
        }
    }

    static byte[] clientCards() {
        byte[] h = Arrays.copyOfRange(table.cards[0], 1, 1 + table.cards[0][0]);
        Arrays.sort(h);
        return h;
    }

    static boolean holds(byte card) {
        return Arrays.binarySearch(clientCards(), card) >= 0;
    }

    static int rank(int i) {
        return table.cards[0][i + 1] & 15;
    }

    /** Waits until a handled message (active again) leaves this seat to act, drawn, its hand agreeing with the stand-in's; or the result. */
    static void myTurn() throws Exception {
        waitFor("my turn", () -> table.gameState == 4 || table.active && GameUtil.replyWaitFrames <= 0 && table.currentSeat == table.mySeat
                && ((Number) field(table, "cardCount")).intValue() == table.cards[0][0] && Arrays.equals(clientCards(), serverCards()));
    }

    /** From the room list: joins the first room, readies, and waits for the deal and this seat's bid. */
    static void joinAndReady() throws Exception {
        waitScreen(17);
        while (get("inRoom") == 0 || get("cursorRow") != 0) {
            key(-1);
        }
        key(-5);
        waitScreen(18);
        key(-5);
        waitFor("the deal", () -> view.state == 16 && server.hand != null);
        myTurn();
    }

    static void tapCards(int... cards) throws Exception {
        for (int i : cards) {
            tap(86 + 22 * (i % 11), 370 + 49 * (i / 11));
        }
    }

    /** Leads the lowest card on each free lead until the result screen. */
    static void playOut() throws Exception {
        while (table.gameState != 4) {
            key(-3, -5, -7);
            myTurn();
        }
    }

    /** 14/31 switches GameView to the table (state 16): 17 cards, my seat, the bids of the seats from the first bidder (14/32). */
    @Test
    public void a_readyInARoomOfGame11_theDealShowsTheHandAtTheTable() throws Exception {
        key(-5);
        waitScreen(24);
        key(-5);
        joinAndReady();
        assertEquals(11, PokerScreen.screenId);
        assertEquals(1, table.gameState);
        assertEquals(17, table.cards[0][0]);
        assertEquals(server.mySeat, table.mySeat);
        for (int s = handInt("landlord"); s != table.mySeat; s = (s + 1) % 3) {
            assertEquals(0, table.bidValues[s]);
        }
        assertEquals(-1, table.bidValues[table.mySeat]);
    }

    /** Right then fire bids 2 (14/2); the others pass and 14/33 makes me landlord with the three bottom cards. */
    @Test
    public void b_myBidOfTwoWins_andTheEndOfBiddingGivesMeTheBottomCards() throws Exception {
        key(-4, -5);
        waitFor("bidding ends", () -> table.gameState == 2);
        myTurn();
        assertEquals(2, handInt("bid"));
        assertEquals(table.mySeat, handInt("landlord"));
        for (int s = 0; s < 3; s++) {
            assertEquals(s == table.mySeat ? 2 : 0, table.bidValues[s]);
        }
        assertEquals(20, table.cards[0][0]);
        for (byte c : (byte[]) hand("bottom")) {
            assertTrue(holds(c));
        }
    }

    /** Fire selects the card at the cursor, a tap the card tapped; '3' clears the selection, so the play key then sends nothing. */
    @Test
    public void c_cardsAreSelectedByKeysAndTaps_and3ClearsTheSelection() throws Exception {
        key(-4, -5);
        tapCards(3);
        assertArrayEquals(new byte[] {0, 1, 0, 1, 0}, Arrays.copyOf(table.cardSelectedFlags, 5));
        assertArrayEquals(new byte[] {2, table.cards[0][2], table.cards[0][4]}, Arrays.copyOf(table.cards[4], 3));
        tapCards(3);
        assertTrue(table.selectionLocked);
        key(51);
        assertArrayEquals(new byte[20], table.cardSelectedFlags);
        key(-7);
        assertEquals(0, GameUtil.replyWaitFrames);
        assertEquals(20, left());
    }

    /** Two cards of two ranks are no group and are not sent; a single is (14/4), its echo (14/34) takes it from the hand, two passes give the lead back. */
    @Test
    public void d_aLeadThatIsNoGroupIsNotSent_aSingleIsEchoedAndTwoPassesGiveMeTheLeadAgain() throws Exception {
        myTurn();
        int n = table.cards[0][0], low = n - 1;
        byte card = table.cards[0][n];
        tapCards(0, low);
        key(-7);
        assertTrue(table.playRejected);
        assertEquals(0, GameUtil.replyWaitFrames);
        assertEquals(n, left());
        tapCards(0);
        key(-7);
        myTurn();
        assertEquals(n - 1, left());
        assertTrue(!holds(card));
        assertArrayEquals(new byte[] {1, card}, Arrays.copyOf(table.cards[table.mySeat + 1], 2));
        assertEquals(0, table.actionCount);
    }

    /** Leading card after card empties the hand: 14/35 shows the result, the landlord's win is paid, 17/28 shows the coins. */
    @Test
    public void e_playingOutTheHandShowsTheResult() throws Exception {
        int coins = LobbyTest.me.coins;
        playOut();
        assertEquals(table.mySeat, ((Number) field(table, "winnerSeat")).intValue());
        assertEquals(coins + 40, LobbyTest.me.coins);
        waitFor("coins refreshed", () -> GameUtil.myCoins == LobbyTest.me.coins);
    }

    /** The result's left key readies again (11/5) and the next hand is dealt. */
    @Test
    public void f_continueReadies_andANewHandIsDealt() throws Exception {
        Object first = server.hand;
        key(-6);
        waitFor("the deal", () -> view.state == 16 && server.hand != first && table.gameState == 1);
        myTurn();
        assertEquals(1, table.gameState);
        assertEquals(17, table.cards[0][0]);
    }

    /** A tap on pass bids 0 (14/2). When all three pass, the last 14/32 shows the redeal notice and the cards are dealt
     *  again; a plain player bidding last after two passes bids 1 and is landlord with the bottom cards. */
    @Test
    public void g_allPassingRedealsWithTheNotice_andAPlainLastBidderIsLandlordWithTheBottomCards() throws Exception {
        boolean redealt = false;
        for (boolean last = handInt("bids") == 2; ; last = handInt("bids") == 2) {
            tap(80, 290);
            if (last) {
                waitFor("the redeal notice", () -> ((Number) field(table, "redealNotice")).intValue() > 0);
                redealt = true;
            } else if (redealt) {
                break;
            }
            myTurn();
            if (!last) {
                LobbyTest.menu(12);
                key(-6);
                joinAndReady();
            }
        }
        myTurn();
        int landlord = handInt("landlord");
        assertTrue(landlord != table.mySeat);
        assertEquals(1, handInt("bid"));
        assertEquals(landlord, ((Number) field(table, "bidderSeat")).intValue());
        assertArrayEquals((byte[]) hand("bottom"), (byte[]) field(table, "bottomCards"));
        assertEquals(17, table.cards[0][0]);
    }

    /** Following the landlord's lead, a selection that is no group sends a pass (14/4 0) and keeps the cards; '1' picks the lowest card that beats, which is played. */
    @Test
    public void h_followingNoGroupPasses_andTheHintPicksTheLowestCardThatBeatsTheTable() throws Exception {
        assertTrue(table.actionCount != 0);
        tapCards(0, 16);
        key(-7);
        myTurn();
        assertEquals(17, left());
        int best = 99;
        for (int i = 0; i < 17; i++) {
            best = rank(i) > table.lastPlay[1] ? Math.min(best, rank(i)) : best;
        }
        key(49);
        assertEquals(1, table.cards[4][0]);
        byte card = table.cards[4][1];
        assertEquals(best, card & 15);
        key(-7);
        myTurn();
        assertEquals(16, left());
        assertTrue(!holds(card));
        assertEquals(0, table.actionCount);
    }

    /** The hand's menu item 1 opens the chat form, whose OK sends 17/1; the 17/31 line shows over the table. */
    @Test
    public void i_chatFromTheHandsMenuIsShownAtTheTable() throws Exception {
        LobbyTest.menu(1);
        LobbyTest.submit("加油");
        waitFor("chat line", () -> LobbyTest.marquee().contains("):加油"));
        assertTrue(PokerScreen.visible);
    }

    /** Idle in the hand, the client sends 17/24; the stand-in's ping 17/23 is echoed. */
    @Test
    public void j_heartbeatWhilePlaying() throws Exception {
        synchronized (GameServer.lock) {
            server.pinged = 0;
        }
        waitFor("17/24 answered by the ping 17/23 and its echo", () -> server.pinged != 0);
        assertEquals(16, view.state);
    }

    /** Playing out wins the hand as a farmer; the result's right key leaves the table (11/2) for the room list. */
    @Test
    public void k_winningTheHandAndLeavingReturnsToTheRoomList() throws Exception {
        int coins = LobbyTest.me.coins;
        playOut();
        assertEquals(table.mySeat, ((Number) field(table, "winnerSeat")).intValue());
        assertEquals(coins + 10, LobbyTest.me.coins);
        key(-7);
        waitFor("room list", () -> view.state == 15 && GameScreen.screenId == 17);
        assertNull(server.room);
    }
}
