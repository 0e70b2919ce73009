import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/**
 * HandRules' rules on a table without the emulator: what a selection classifies as, whether it beats
 * the last play, and which cards the hint ('1') picks. Ranks: 1..13 = 3..2, 14/15 the jokers.
 */
public class HandRulesTest {
    PokerScreen table;

    @Before
    public void newTable() {
        table = new PokerScreen();
        HandRules.screen = table;
        table.gameState = 2;
    }

    /** Puts cards of these ranks (suits 1..4 in turn for equal ranks) in the hand, sorted as a deal is. */
    void deal(int... ranks) {
        table.cards[0][0] = (byte) ranks.length;
        for (int i = 0; i < ranks.length; i++) {
            int suit = 1;
            for (int j = 0; j < i; j++) {
                suit += ranks[j] == ranks[i] ? 1 : 0;
            }
            table.cards[0][i + 1] = (byte) (ranks[i] > 13 ? ranks[i] : suit * 16 + ranks[i]);
        }
        HandRules.sortCards(table.cards[0]);
    }

    /** The last play on the table: type, leading rank, count (0 type = a free lead). */
    void onTable(int type, int rank, int count) {
        table.lastPlay[0] = (byte) type;
        table.lastPlay[1] = (byte) rank;
        table.lastPlay[2] = (byte) count;
        table.actionCount = (byte) (type == 0 ? 0 : 1);
        HandRules.analyzeLastPlay();
    }

    /** Selects the whole hand; the type and leading rank it classifies as, or null when it is no group. */
    int[] classify(int... ranks) throws Exception {
        deal(ranks);
        onTable(0, 0, 0);
        return select() ? code() : null;
    }

    boolean select() {
        Arrays.fill(table.cardSelectedFlags, (byte) 1);
        HandRules.collectSelected();
        return table.selectionLocked;
    }

    static int[] code() throws Exception {
        java.lang.reflect.Field f = HandRules.class.getDeclaredField("resultCode");
        f.setAccessible(true);
        return ((int[]) f.get(null)).clone();
    }

    /** Whether a selection of these ranks may be played on the table's last play. */
    boolean beats(int type, int rank, int count, int... ranks) {
        deal(ranks);
        onTable(type, rank, count);
        return select();
    }

    /** The ranks the hint picks from the hand, sorted. */
    int[] hint() {
        HandRules.selectHint();
        int[] r = new int[table.cards[4][0]];
        for (int i = 0; i < r.length; i++) {
            r[i] = table.cards[4][i + 1] & 15;
        }
        Arrays.sort(r);
        return r;
    }

    /** Sets of one to three, three with one (either side), a bomb and the rocket; two different cards and 2+2 are no group. */
    @Test
    public void setsThreeWithOneBombAndRocket() throws Exception {
        assertArrayEquals(new int[] {1, 5}, classify(5));
        assertArrayEquals(new int[] {2, 5}, classify(5, 5));
        assertEquals(null, classify(13, 15));
        assertArrayEquals(new int[] {99, 99}, classify(14, 15));
        assertArrayEquals(new int[] {3, 5}, classify(5, 5, 5));
        assertEquals(null, classify(5, 5, 6));
        assertArrayEquals(new int[] {4, 5}, classify(5, 5, 5, 9));
        assertArrayEquals(new int[] {4, 7}, classify(3, 7, 7, 7));
        assertEquals(null, classify(5, 5, 9, 9));
        assertArrayEquals(new int[] {99, 6}, classify(6, 6, 6, 6));
    }

    /** Five or more consecutive singles, no higher than the ace. */
    @Test
    public void straightsStopBelowTheTwo() throws Exception {
        assertArrayEquals(new int[] {5, 1}, classify(1, 2, 3, 4, 5));
        assertEquals(null, classify(9, 10, 11, 12, 13));
        assertEquals(null, classify(1, 2, 3, 4, 6));
    }

    /** Consecutive pairs; consecutive triples alone, with singles (the lowest one paired or single, extra triples as kickers) or with pairs. */
    @Test
    public void pairRunsPlanesAndTheirKickers() throws Exception {
        assertArrayEquals(new int[] {18, 3}, classify(3, 3, 4, 4, 5, 5));
        assertEquals(null, classify(3, 3, 4, 4, 6, 6));
        assertEquals(null, classify(11, 11, 12, 12, 13, 13));
        assertArrayEquals(new int[] {32, 3}, classify(3, 3, 3, 4, 4, 4));
        assertEquals(null, classify(3, 3, 3, 5, 5, 5));
        assertArrayEquals(new int[] {26, 5}, classify(5, 5, 5, 9, 9));
        assertArrayEquals(new int[] {26, 5}, classify(2, 2, 5, 5, 5));
        assertArrayEquals(new int[] {14, 3}, classify(3, 3, 3, 4, 4, 4, 7, 9));
        assertArrayEquals(new int[] {14, 5}, classify(1, 5, 5, 5, 6, 6, 6, 9));
        assertArrayEquals(new int[] {14, 3}, classify(3, 3, 3, 4, 4, 4, 7, 7));
        assertEquals(null, classify(3, 3, 3, 5, 5, 5, 7, 9));
        assertArrayEquals(new int[] {16, 6}, classify(1, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9));
        assertArrayEquals(new int[] {27, 3}, classify(3, 3, 3, 4, 4, 4, 7, 7, 9, 9));
        assertEquals(null, classify(3, 3, 3, 4, 4, 4, 5, 5, 7, 8));
    }

    /** Four with two singles (the lowest card in the four or outside it) or two pairs. */
    @Test
    public void fourWithTwoSinglesOrTwoPairs() throws Exception {
        assertArrayEquals(new int[] {13, 6}, classify(6, 6, 6, 6, 9, 10));
        assertArrayEquals(new int[] {13, 6}, classify(1, 6, 6, 6, 6, 9));
        assertArrayEquals(new int[] {30, 6}, classify(6, 6, 6, 6, 8, 8, 9, 9));
        assertEquals(null, classify(6, 6, 6, 6, 8, 9, 10, 11));
    }

    /** Following, a selection is playable when it is the table's type with a higher rank, or a bomb over a lower bomb or any other type. */
    @Test
    public void aFollowBeatsOnlyTheSameTypeHigher_orWithABombOrTheRocket() {
        assertTrue(beats(2, 5, 2, 7, 7));
        assertFalse(beats(2, 5, 2, 5, 5));
        assertFalse(beats(2, 5, 2, 7, 7, 7));
        assertTrue(beats(2, 13, 2, 4, 4, 4, 4));
        assertFalse(beats(99, 9, 4, 4, 4, 4, 4));
        assertTrue(beats(99, 9, 4, 11, 11, 11, 11));
    }

    /** '1' picks the lowest group of the table's type that beats it, the next one when pressed again, then starts over; runs too. */
    @Test
    public void hintPicksTheLowestGroupThatBeats_andPressedAgainTheNext() {
        deal(3, 5, 6, 7, 7, 9, 9);
        onTable(2, 5, 2);
        assertArrayEquals(new int[] {7, 7}, hint());
        assertTrue(table.selectionLocked);
        assertArrayEquals(new int[] {9, 9}, hint());
        assertArrayEquals(new int[] {7, 7}, hint());
        deal(2, 4, 5, 6, 7, 8, 8, 9);
        onTable(5, 3, 5);
        assertArrayEquals(new int[] {4, 5, 6, 7, 8}, hint());
    }

    /** Kickers come from runs of their size first, else from longer runs; four takes two; the slot past a hand that shrank is not part of it. */
    @Test
    public void hintAddsKickers_preferringExactRunsToSplitOnes() {
        deal(2, 2, 4, 8, 8, 8, 10, 10, 10);
        onTable(4, 5, 4);
        assertArrayEquals(new int[] {4, 8, 8, 8}, hint());
        deal(2, 2, 8, 8, 8, 10, 10, 10);
        onTable(4, 5, 4);
        assertArrayEquals(new int[] {2, 8, 8, 8}, hint());
        deal(2, 4, 8, 8, 8, 8, 10);
        onTable(13, 5, 6);
        assertArrayEquals(new int[] {2, 4, 8, 8, 8, 8}, hint());
        deal(1, 1, 1, 2, 2, 6, 6, 6, 7, 7, 7, 9);
        onTable(27, 3, 10);
        assertArrayEquals(new int[] {1, 1, 2, 2, 6, 6, 6, 7, 7, 7}, hint());
        deal(8, 8, 8, 10, 10);
        onTable(4, 5, 4);
        deal(8, 8, 8, 10);
        onTable(4, 5, 4);
        assertArrayEquals(new int[] {8, 8, 8, 10}, hint());
    }

    /** A joker beats a 2; with no group of the type a bomb, then the rocket; with none nothing is selected. */
    @Test
    public void jokersBeatATwo_andTheHintFallsBackToABombThenTheRocket_elseSelectsNothing() {
        deal(3, 4, 8, 8, 8, 8, 14, 15);
        onTable(1, 13, 1);
        assertArrayEquals(new int[] {14}, hint());
        deal(3, 4, 8, 8, 8, 8, 14, 15);
        onTable(2, 12, 2);
        assertArrayEquals(new int[] {8, 8, 8, 8}, hint());
        assertArrayEquals(new int[] {14, 15}, hint());
        deal(3, 4, 8, 8, 8, 8);
        onTable(99, 9, 4);
        assertArrayEquals(new int[] {}, hint());
        assertEquals(0, HandRules.comboFlag);
        deal(1, 9, 10, 11, 12, 13);
        onTable(5, 8, 5);
        assertArrayEquals(new int[] {}, hint());
    }
}
