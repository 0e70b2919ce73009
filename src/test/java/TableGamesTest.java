/*
 * Plays one hand of each of games 12 to 15 against GameServer and then feeds PokerScreen crafted
 * bodies to check each game's button and packet rules. msg hands a cmd-14 body to the view as if
 * received, and sent returns the cmd-14 packet a key sequence would send by swapping
 * ServerConnection's output stream for a buffer. The tests run in name order and share the table:
 * each rules test starts on the table the round test before it left, and the last rules test of
 * each game leaves through resultAndLeave to the lobby grid, where sit opens the next game's cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Games 12-15: one round of each through the stand-in server to the result and back to the table, then the
 * game's rules on crafted server bodies (what the keys send is caught before it reaches the server).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableGamesTest extends MidletHarness {
    /**
     * me is LobbyTest's account with 100000 coins, far above every room's minimum of at most 4000.
     */
    static GameServer.Acct me;
    static PokerScreen poker;

    @BeforeClass
    public static void logIn() throws Exception {
        // With notice null the server sends no 17/70 notice on entering the lobby.
        GameServer.notice = null;
        LobbyTest.logIn();
        me = LobbyTest.me;
        synchronized (GameServer.lock) {
            me.coins = 100000;
        }
        // The view's screen is the PokerScreen that all card, button and state checks read.
        poker = (PokerScreen) field(view, "screen");
    }

    /** From the lobby grid: the game's hall, its first room, a seat, ready; waits for the deal. */
    static void sit(int game) throws Exception {
        // Moves right to cell game - 11, for example one press from cell 1 for game 13; the loop
        // never moves left, so the cursor must start at or before that cell.
        for (int cell = get("cursorPos"); cell < game - 11; cell++) {
            key(-4);
        }
        // Fire opens the hall (screen 24), then the room list (17), the first room's table (18),
        // and the last fire asks to be dealt in.
        key(-5);
        waitScreen(24);
        key(-5);
        waitScreen(17);
        key(-5);
        waitScreen(18);
        key(-5);
        waitFor("the hand is dealt", () -> view.state == 16 && PokerScreen.screenId == game && (Boolean) field(poker, "roundStarted") && poker.active);
    }

    static Object hand() {
        // The server's current hand for this connection; each deal replaces it, which
        // continueToNextHand uses to see a new hand.
        return me.online.hand;
    }

    static int mine(String name) throws Exception {
        // Reads this seat's entry of a named int array of the server hand, such as stake.
        return ((int[]) field(hand(), name))[poker.mySeat];
    }

    static void waitTurn() throws Exception {
        waitFor("my turn or the result", () -> (poker.currentSeat == poker.mySeat || poker.gameState == 3) && poker.active);
    }

    /** Selects the button with the arrow keys and fires it. */
    static void press(int button) throws Exception {
        // Right presses cycle selectedButton over offered buttons only, so after five presses
        // without reaching it the button is not offered and the assert fails.
        for (int i = 0; PokerScreen.selectedButton != button; i++) {
            assertTrue("button " + button + " is offered", i < 5);
            key(-4);
        }
        key(-5);
    }

    static int round() throws Exception {
        // Read as Number so the field's boxed type does not matter.
        return ((Number) field(poker, "roundNumber")).intValue();
    }

    static byte[][] cards(Object owner) throws Exception {
        // The screen keeps cards in seatHands and the server hand in hands, one row per seat in
        // both.
        return (byte[][]) field(owner, owner == poker ? "seatHands" : "hands");
    }

    /** Waits for the result screen (the client then asks for its coins). */
    static void waitResult() throws Exception {
        waitFor("the result screen", () -> poker.gameState == 4 && !(Boolean) field(poker, "roundStarted"));
    }

    /** Continue on the result screen: ready again (11/5), and the server deals a new hand. */
    static void continueToNextHand() throws Exception {
        // The old hand is held so the wait tells a new deal by object identity.
        Object old = hand();
        key(-6);
        waitFor("a new hand", () -> hand() != old && (Boolean) field(poker, "roundStarted") && poker.active);
        assertEquals(18, GameScreen.screenId);
    }

    /** A crafted cmd-14 server body [sub, data...], handed to GameView as the connection does. */
    static void msg(int... body) {
        // The body follows two zero bytes and the command byte, as GameServer.m lays out its
        // replies; msg(37, 1, 0) gives [0, 0, 14, 37, 1, 0].
        byte[] b = new byte[body.length + 3];
        b[2] = 14;
        for (int i = 0; i < body.length; i++) {
            b[i + 3] = (byte) body[i];
        }
        view.handleMessage((byte) 14, b);
    }

    /** The cmd-14 packet the keys send, caught before it reaches the server ("null" when none). */
    static String sent(int... keys) throws Exception {
        // The static output stream is swapped for a buffer only while the keys run and restored in
        // finally even if a key throws.
        Field out = ServerConnection.class.getDeclaredField("output");
        out.setAccessible(true);
        Object real = out.get(null);
        ByteArrayOutputStream caught = new ByteArrayOutputStream();
        out.set(null, new DataOutputStream(caught));
        try {
            key(keys);
        } finally {
            out.set(null, real);
            GameUtil.replyWaitFrames = 0;
        }
        byte[] p = caught.toByteArray();
        // Frames are read as GameServer.run reads them: a two-byte length n, then n bytes masked
        // with the length's low byte, or its high byte when the low one is 0. The payload skips
        // the first three masked bytes and the last checksum byte, so n = 9 gives five bytes such
        // as [14, 3, 2, 2, 2].
        for (int at = 0; at < p.length; ) {
            int n = (p[at] & 255) << 8 | p[at + 1] & 255;
            byte mask = p[at + 1] == 0 ? p[at] : p[at + 1];
            byte[] payload = new byte[n - 4];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (p[at + 5 + i] ^ mask);
            }
            at += n + 2;
            // Only the first cmd-14 packet is returned; packets of other commands sent with it are
            // skipped.
            if (payload[0] == 14) {
                return Arrays.toString(payload);
            }
        }
        return "null";
    }

    static int[] ints(String name) throws Exception {
        return (int[]) field(poker, name);
    }

    static byte[] bytes(String name) throws Exception {
        return (byte[]) field(poker, name);
    }

    /** Which of the game's buttons are offered, e.g. "[0, 1, 1, 1]". */
    static String buttons() throws Exception {
        // actionEnabled can be longer than the game's button count, so it is cut to buttonCount
        // entries.
        return Arrays.toString(Arrays.copyOf(bytes("actionEnabled"), (Byte) field(poker, "buttonCount")));
    }

    /** Ends a crafted hand with the given result body, leaves the table from the result screen (11/2), back to the grid. */
    static void resultAndLeave(int... result) throws Exception {
        // After the result, -7 leaves the table: the server clears me.online.room and lists the
        // rooms, and a second -7 goes back to the grid.
        msg(result);
        waitResult();
        key(-7);
        waitFor("the room list", () -> view.state == 15 && GameScreen.screenId == 17);
        assertEquals(null, me.online.room);
        key(-7);
        waitScreen(16);
    }

    @Test
    public void a_showHandRoundEndsInTheResult_andContinueDealsAgain() throws Exception {
        sit(12);
        int seat = poker.mySeat;
        // The two cards the screen shows after the deal must match the server's hand for this
        // seat.
        assertEquals(cards(hand())[seat][0], cards(poker)[seat][0]);
        assertEquals(cards(hand())[seat][1], cards(poker)[seat][1]);
        // Streets 2 to 5 each press button 0, except button 2 on street 3 and button 4 on street
        // 5, then wait for roundNumber to reach the next street.
        for (int street = 2; street < 6; street++) {
            waitTurn();
            assertEquals(street, round());
            press(street == 3 ? 2 : street == 5 ? 4 : 0);
            int next = street + 1;
            waitFor("the street closes", () -> round() == next && poker.active);
        }
        assertEquals(100, mine("stake"));
        waitResult();
        // At the result every seat's first card is shown and matches the server's.
        for (int s = 0; s < 4; s++) {
            assertEquals(cards(hand())[s][0], cards(poker)[s][0]);
        }
        // GameUtil.myCoins must catch up with the account's coins once the client asks for them.
        waitFor("the coins refreshed", () -> GameUtil.myCoins == me.coins);
        continueToNextHand();
        assertEquals(2, round());
    }

    @Test
    public void b_showHandRules_checkOnlyWithoutABet_raiseOncePerStreet() throws Exception {
        waitTurn();
        msg(31, 0, 0, 39, 16, 0, 10, 1, 0, 4, 0, 1, 28, 43, 0, 100, 4, 59, 43, 21, 38); // I am seat 0, unit 10, limit 100
        msg(33, 1, 1, 0, 2, 0, 6); // seat 1 raises 2 units, my turn
        // Button 0 is not offered here, so firing it with the selection forced onto it sends no
        // packet.
        assertEquals("[0, 1, 1, 1, 0]", buttons());
        assertEquals(1, PokerScreen.selectedButton);
        PokerScreen.selectedButton = 0;
        assertEquals("null", sent(-5));
        assertEquals("[14, 3, 2, 2, 2]", sent(-4, -5));
        assertEquals("[14, 3, 1, 2, 4]", sent(-4, -1, -5));
        // The selection stays where the sends left it; left goes from 2 to 1, and left again skips
        // the unoffered 0 and 4 and wraps to 3.
        key(-3);
        assertEquals(1, PokerScreen.selectedButton);
        key(-3);
        assertEquals(3, PokerScreen.selectedButton);
        msg(33, 2, 0, 2, 2, 0, 8); // my call
        msg(33, 1, 2, 0, 4, 0, 12); // seat 2 raises, my turn again
        // On this second turn of the street button 2 is no longer offered.
        assertEquals("[0, 1, 0, 1, 0]", buttons());
        msg(34, 2, 0, 1, 4, 0, 14, 3, 4, 0, 17, 1, 34, 2, 52, 3, 70); // my call closes the street: third cards
        msg(33, 0, 1, 0, 0, 0, 14);
        assertEquals("[1, 0, 1, 1, 0]", buttons());
        assertEquals("[14, 3, 0, 3, 0]", sent(-5));
    }

    @Test
    public void c_showHandRules_showHandOnlyInTheLastRound_leavesOnlyFold() throws Exception {
        msg(34, 0, 0, 1, 0, 0, 12, 4, 4, 0, 18, 1, 35, 2, 53, 3, 71);
        // Button 4 stays off after the first body and comes on after the second, which opens the
        // last round.
        assertEquals(0, bytes("actionEnabled")[4]);
        msg(34, 0, 3, 0, 0, 0, 12, 5, 4, 0, 19, 1, 36, 2, 54, 3, 72);
        assertEquals(1, bytes("actionEnabled")[4]);
        assertEquals("[14, 3, 3, 5, 95]", sent(-3, -5));
        msg(33, 3, 1, 0, 97, 0, 109);
        assertEquals("[0, 0, 0, 1, 1]", buttons());
        assertEquals(3, PokerScreen.selectedButton);
        assertEquals("[14, 3, 4, 5, 0]", sent(-5));
        msg(33, 4, 0, 2, 0, 0, 109);
        assertEquals(127, cards(poker)[0][1]);
        resultAndLeave(35, 1, 0, 0, 4, 76, 0, 0, 39, 6, 0);
    }

    @Test
    public void d_goldenFlowerRoundOfLookBetAndCompare_andContinueDealsAgain() throws Exception {
        sit(13);
        waitTurn();
        int seat = poker.mySeat;
        byte[][] server = cards(hand());
        synchronized (GameServer.lock) {
            // The seat opposite holds a pair and stays in; the other two fold at their second bet.
            for (int s = 1; s < 4; s++) {
                byte[] three = s == 2 ? new byte[] {0x15, 0x25, 0x39} : new byte[] {0x11, (byte) (0x22 + s), 0x37};
                System.arraycopy(three, 0, server[(seat + s) % 4], 0, 3);
            }
        }
        // Button 4 shows this seat's cards; they may come in another order, so both sides are
        // sorted before comparing.
        press(4);
        waitFor("my cards", () -> bytes("seatStates")[seat] == 3 && poker.active);
        byte[] mine = Arrays.copyOf(server[seat], 3), shown = Arrays.copyOf(cards(poker)[seat], 3);
        Arrays.sort(mine);
        Arrays.sort(shown);
        assertEquals(Arrays.toString(mine), Arrays.toString(shown));
        // Presses button 1 first, then button 2 as soon as actionEnabled[2] is 1 and button 0
        // otherwise; each bet must raise mySeatCoins[0] and match this seat's stake on the server,
        // and once button 2 is chosen the loop ends and it is pressed to end the hand.
        for (int button = 1; button != 2; button = bytes("actionEnabled")[2] == 1 ? 2 : 0) {
            int staked = ints("mySeatCoins")[0];
            press(button);
            waitFor("my bet echoed", () -> ints("mySeatCoins")[0] > staked && poker.active);
            waitTurn();
            assertEquals(mine("stake"), ints("mySeatCoins")[0]);
        }
        press(2);
        waitResult();
        waitFor("the coins refreshed", () -> GameUtil.myCoins == me.coins);
        continueToNextHand();
        // The new hand starts in gameState 1.
        assertEquals(1, poker.gameState);
    }

    @Test
    public void e_goldenFlowerRules_blindPaysHalf_compareOnlyWithTwoLeft_raiseCapped() throws Exception {
        waitTurn();
        msg(31, 0, 0, 0, 10, 0, 0, 0, 40, 0, 0, 39, 16, 0, 0); // unit 10, I am seat 0 and speak first, cards unseen
        assertEquals("[14, 3, 0, 10, 0, 0, 0]", sent(-5));
        assertEquals("[14, 3, 0, 20, 0, 0, 0]", sent(-4, -5));
        key(-4);
        assertEquals(3, PokerScreen.selectedButton);
        assertEquals("[14, 3, 2]", sent(-5));
        assertEquals("[14, 2, 0]", sent(-4, -5));
        // Once the cards are shown, the offered buttons change to [1, 1, 0, 1, 0].
        msg(32, 0, 17, 44, 57);
        assertEquals("[1, 1, 0, 1, 0]", buttons());
        assertEquals("[14, 3, 1, 40, 0, 0, 0]", sent(-4, -5));
        msg(33, 1, 1, 2, 0, 0, 1, 104, 0, 0, 1, 144); // seat 1 bets 360 seen, 40 under the cap
        msg(33, 2, 2, 3);
        // After the first of these two bodies button 2 is still off; the second turns it on.
        assertEquals(0, bytes("actionEnabled")[2]);
        msg(33, 2, 3, 0);
        assertEquals("[1, 1, 1, 1, 0]", buttons());
        assertEquals("[180, 360]", Arrays.toString(ints("betPrices")));
        assertEquals("[14, 3, 1, 124, 1, 0, 0]", sent(-4, -1, -1, -5));
        msg(33, 1, 1, 0, 0, 0, 1, 144, 0, 0, 3, 32);
        assertEquals("[1, 0, 1, 1, 0]", buttons());
        assertEquals("[14, 4, 1, -112, 1, 0, 0]", sent(-4, -5));
        msg(34, 0, 0, 1, 0, 0, 0, 1, 144, 0, 0, 4, 176, 17, 44, 57, 21, 37, 53);
        // After the closing body currentSeat is -1, so no seat is left to act.
        assertEquals(-1, poker.currentSeat);
        resultAndLeave(35, 0, 0, 0, 4, 176, 0, 0, 41, 0, 0);
    }

    @Test
    public void f_blackjackRoundOfBetInsuranceSplitHitStand_andContinueDealsAgain() throws Exception {
        sit(14);
        // before keeps the coins ahead of the hand so the account's change can be checked against
        // the screen's result numbers.
        int seat = poker.mySeat, dealer = (Integer) field(hand(), "dealer"), before = me.coins;
        byte[] deck = (byte[]) field(hand(), "deck");
        synchronized (GameServer.lock) {
            // A pair of 8s for me, an ace showing over a 3 for the dealer, a 3 for every other card.
            Arrays.fill(deck, (byte) 0x31);
            // The overwrites assume two cards per seat from deck index 2 * seat, so 2 * seat and 2
            // * seat + 1 are this seat's cards and 2 * dealer + 1 is the dealer's second card.
            deck[2 * seat] = 0x16;
            deck[2 * seat + 1] = 0x26;
            deck[2 * dealer + 1] = 0x1C;
        }
        // Up then fire places the bet, which shows as a stake of 20 on both the server and the
        // screen.
        key(-1, -5);
        waitFor("the insurance offer", () -> poker.gameState == 5 && poker.active);
        assertEquals(20, mine("stake"));
        assertEquals(20, ints("seatBetChips")[seat]);
        assertEquals("[0, 28]", Arrays.toString(Arrays.copyOf(cards(poker)[dealer], 2)));
        press(1);
        waitFor("the split offer on my turn", () -> poker.gameState == 6 && poker.currentSeat == seat && poker.active);
        press(0);
        waitFor("two hands", () -> bytes("seatStates")[seat] == 4 && poker.active);
        // share holds two entries per seat; entry 2 * seat + 1 becomes 1 once the second hand
        // exists.
        assertEquals(1, ((int[]) field(hand(), "share"))[2 * seat + 1]);
        // The second 8 moves to slot 5 of this seat's row, the second hand's first card.
        assertEquals(0x26, cards(poker)[seat][5]);
        press(0);
        // 127 fills an empty card slot, so the wait ends when the hit card arrives.
        waitFor("a third card", () -> cards(poker)[seat][2] != 127 && poker.active);
        assertEquals(cards(hand())[seat][2], cards(poker)[seat][2]);
        press(1);
        waitFor("the second hand's turn", () -> (Byte) field(poker, "focusedHand") == 1 && poker.active);
        press(1);
        waitResult();
        assertEquals(me.coins - before, ints("seatBets")[seat] - ints("seatCoins")[seat]);
        continueToNextHand();
        assertEquals(1, poker.gameState);
    }

    @Test
    public void g_blackjackRules_insuranceOnlyAgainstAnAce_andThenOnlyHitOrStand() throws Exception {
        msg(30, 0, 1, 0, 0, 0, 10, 0, 0, 39, 16); // I am seat 0, seat 1 deals, unit 10
        assertEquals("[14, 1, 100, 0, 0, 0]", sent(-2, -5));
        msg(31, 0, 0, 0, 0, 100);
        // With the bet placed, the same key sends nothing.
        assertEquals("null", sent(-5));
        msg(32, 0, 0, 2, 0, 0x16, 0x27, 17, 1, 0, 0x1C, 0, 2, 0x31, 0x32, 7, 3, 0x33, 0x34, 9); // the dealer shows an ace
        // Against the ace the game goes to gameState 5 with this seat to act; the later body,
        // whose dealer card differs, gives 7 instead.
        assertEquals(5, poker.gameState);
        assertEquals(0, poker.currentSeat);
        assertEquals("[14, 7, 1]", sent(-5));
        msg(37, 1, 0);
        assertEquals(150, ints("seatBetChips")[0]);
        assertEquals(-1, poker.currentSeat);
        msg(39, 0, 0, 0);
        assertEquals(2, poker.gameState);
        msg(32, 0, 0, 0, 0, 0x16, 0x27, 17, 1, 0, 0x1B, 0, 2, 0x31, 0x32, 7, 3, 0x33, 0x34, 9);
        assertEquals(7, poker.gameState);
    }

    @Test
    public void h_blackjackRules_splitOnlyAPair_doubleOnlyFirst_dealerOnlyHitsOrStands() throws Exception {
        msg(32, 0, 0, 0, 0, 0x16, 0x26, 16, 1, 0, 0x15, 0, 2, 0x31, 0x32, 7, 3, 0x33, 0x34, 9); // a pair of 8s for me
        assertEquals(6, poker.gameState);
        // These keys send no packet and only move gameState from 6 to 7.
        assertEquals("null", sent(-4, -5));
        assertEquals(7, poker.gameState);
        assertEquals("[14, 5, 0]", sent(-4, -4, -5));
        msg(33, 0, 0, 0, 0, 2, 0x35, 19);
        assertEquals(2, poker.gameState);
        msg(32, 0, 0, 0, 0, 0x16, 0x26, 16, 1, 0, 0x15, 0, 2, 0x31, 0x32, 7, 3, 0x33, 0x34, 9);
        assertEquals("[14, 6, 1]", sent(-5));
        msg(36, 0, 0x31, 11, 0x32, 12);
        assertEquals(2, poker.gameState);
        assertEquals(0x26, cards(poker)[0][5]);
        msg(30, 0, 0, 0, 0, 0, 10, 0, 0, 39, 16); // I deal
        msg(32, 0, 0, 0, 0, 0x16, 0x26, 16, 1, 0x31, 0x15, 8, 2, 0x31, 0x32, 7, 3, 0x33, 0x34, 9);
        assertEquals(2, poker.gameState);
        resultAndLeave(38, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void i_holdemRoundOfBlindsStreetsAndASplitPot_andContinueDealsAgain() throws Exception {
        sit(15);
        int seat = poker.mySeat, dealer = (Integer) field(hand(), "dealer"), before = me.coins;
        // The two seats after the dealer have put in 10 and 20 before anyone acts.
        assertEquals(10, ints("seatBets")[(dealer + 1) % 4]);
        assertEquals(20, ints("seatBets")[(dealer + 2) % 4]);
        assertEquals(cards(hand())[seat][1], cards(poker)[seat][1]);
        // Every seat's cards 2 to 6 on the server are overwritten with the same five cards.
        synchronized (GameServer.lock) {
            // A royal flush on the board: every seat ties.
            for (byte[] server : cards(hand())) {
                for (int c = 0; c < 5; c++) {
                    server[2 + c] = (byte) (0x48 + c);
                }
            }
        }
        for (int street = 2; street < 6; street++) {
            waitTurn();
            assertEquals(street, round());
            press(street == 2 ? 1 : street == 3 ? 2 : 0);
            int next = street + 1;
            // gameState 3 also ends the wait, since the hand can end before the next street opens.
            waitFor("the street closes", () -> (round() == next || poker.gameState == 3) && poker.active);
        }
        waitResult();
        assertEquals(3, field(poker, "resultType"));
        assertEquals("[5, -55, -54, -53, -52, -51]", Arrays.toString(bytes("tableCards")));
        int share = (Integer) field(poker, "lastAmount");
        // In a four-way tie every seat's seatBets shows the same share, lastAmount, and this
        // seat's coin change must match it.
        assertEquals("[" + share + ", " + share + ", " + share + ", " + share + "]", Arrays.toString(ints("seatBets")));
        assertEquals(me.coins - before, share - ints("seatCoins")[seat]);
        continueToNextHand();
        assertEquals(2, round());
    }

    @Test
    public void j_holdemRules_checkOnlyWithoutABet_fourRaisesAStreet_biggerRaisesFromTheTurn() throws Exception {
        waitTurn();
        msg(31, 0, 0, 0, 39, 16, 1, 0, 0, 0, 2, 0, 3, 0, 10, 28, 44); // seat 1 deals, I am seat 0 and speak first
        assertEquals("[0, 1, 1, 1]", buttons());
        // With seat 1 dealing, seats 2 and 3 have put in 10 and 20.
        assertEquals("[0, 0, 10, 20]", Arrays.toString(ints("seatBets")));
        assertEquals("[14, 3, 2, 2, 0, 2]", sent(-5));
        assertEquals("[14, 3, 1, 2, 0, 4]", sent(-4, -5));
        msg(33, 1, 0, 1, 0, 4, 0, 7); // my raise, then two more: the fourth of the street
        msg(33, 1, 1, 2, 0, 6, 0, 13);
        msg(33, 1, 2, 3, 0, 7, 0, 20);
        msg(33, 2, 3, 0, 0, 6, 0, 26);
        assertEquals("[0, 1, 0, 1]", buttons());
        assertEquals("[14, 3, 2, 2, 0, 4]", sent(-5));
        msg(34, 2, 3, 0, 0, 0, 0, 30, 3, 3, 24, 41, 58);
        assertEquals("[1, 0, 1, 1]", buttons());
        assertEquals("[14, 3, 0, 3, 0, 0]", sent(-5));
        assertEquals("[14, 3, 1, 3, 0, 2]", sent(-4, -5));
        msg(34, 0, 3, 0, 0, 0, 0, 30, 4, 1, 75);
        assertEquals("[14, 3, 1, 4, 0, 4]", sent(-4, -5));
        msg(34, 0, 3, 0, 0, 0, 0, 30, 5, 1, 76);
        // tableCards holds the count first, then the five board cards.
        assertEquals("[5, 24, 41, 58, 75, 76]", Arrays.toString(bytes("tableCards")));
        assertEquals("[14, 3, 4, 5, 0, 0]", sent(-3, -5));
        msg(33, 4, 0, 1, 0, 0, 0, 30);
        assertEquals(4, bytes("seatStates")[0]);
        resultAndLeave(35, 1, 1, 0, 0, 1, 44, 0, 0, 1, 44, 0, 0, 0, 20, 5, 24, 41, 58, 75, 76, 1, 1, 17, 18);
        assertEquals("[0, 300, 0, 0]", Arrays.toString(ints("seatBets")));
    }
}
