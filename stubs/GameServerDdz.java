// Stand-in game server: one Dou Di Zhu hand (game 11, 3 seats) for the player's seat. Plain players
// bid 0 (1 when they bid last after two passes), pass when following and lead their lowest card;
// if nobody bids the cards are dealt again.
// Play types and ranks are coded as HandRules.classifyHand codes them.
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class GameServerDdz implements GameServerHand {
    private static final int UNIT = 10;
    private final Random random = new Random();
    private final String[] names;
    private final int me;
    private int coins;
    private final byte[][] hands = new byte[3][20];
    private final int[] left = new int[3];
    private final byte[] bottom = new byte[3];
    private int phase, turn, bids, bid, landlord, passes, lastType, bombs;
    private List<byte[]> out;

    GameServerDdz(String[] seatNames, int mySeat, int coins) {
        names = seatNames;
        me = mySeat;
        this.coins = coins;
    }

    public List<byte[]> ready() {
        out = new ArrayList<byte[]>();
        byte[] deck = new byte[54];
        for (int i = 0; i < 52; i++) {
            deck[i] = (byte) ((i / 13 + 1) * 16 + i % 13 + 1);
        }
        deck[52] = 14;
        deck[53] = 15;
        for (int i = 53; i > 0; i--) {
            int j = random.nextInt(i + 1);
            byte t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        for (int s = 0; s < 3; s++) {
            System.arraycopy(deck, s * 17, hands[s], 0, 17);
            left[s] = 17;
        }
        System.arraycopy(deck, 51, bottom, 0, 3);
        turn = landlord = random.nextInt(3);
        phase = 1;
        bids = bid = passes = lastType = bombs = 0;
        byte[] b = body(31, 23);
        System.arraycopy(hands[me], 0, b, 2, 17);
        b[19] = (byte) me;
        b[20] = (byte) turn;
        b[21] = (byte) (UNIT >> 8);
        b[22] = (byte) UNIT;
        plainTurns();
        return out;
    }

    public List<byte[]> action(byte[] payload) {
        out = new ArrayList<byte[]>();
        if (payload[1] == 2) {
            bid(payload[2]);
        }
        if (payload[1] == 4) {
            play(payload, 3, payload[2]);
        }
        plainTurns();
        return out;
    }

    public int coins() {
        return coins;
    }

    private byte[] body(int sub, int length) {
        byte[] b = new byte[length];
        b[0] = 14;
        b[1] = (byte) sub;
        out.add(b);
        return b;
    }

    private void plainTurns() {
        while (phase != 3 && turn != me) {
            if (phase == 1) {
                bid(bids == 2 && bid == 0 ? 1 : 0);
            } else if (lastType != 0) {
                play(null, 0, 0);
            } else {
                byte[] h = hands[turn];
                int low = 0;
                for (int i = 1; i < left[turn]; i++) {
                    if ((h[i] & 15) < (h[low] & 15)) {
                        low = i;
                    }
                }
                play(h, low, 1);
            }
        }
    }

    // 14/32 for each bid; the last bid (3, or the third seat's) comes in 14/33 with the bottom cards.
    // When all three pass, the third 14/32 carries the redeal notice (11); GameServer deals again.
    private void bid(int value) {
        int seat = turn;
        if (value > bid) {
            bid = value;
            landlord = seat;
        }
        turn = (seat + 1) % 3;
        if (value < 3 && ++bids < 3 || bid == 0) {
            byte[] b = body(32, 5);
            b[2] = (byte) seat;
            b[3] = (byte) value;
            if (bids == 3) {
                b[4] = 11;
                phase = 3;
            }
            return;
        }
        byte[] b = body(33, 8);
        b[2] = (byte) seat;
        b[3] = (byte) value;
        b[4] = (byte) landlord;
        System.arraycopy(bottom, 0, b, 5, 3);
        System.arraycopy(bottom, 0, hands[landlord], 17, 3);
        left[landlord] = 20;
        turn = landlord;
        phase = 2;
    }

    // 14/34 for a play (n cards from src at off) or a pass (n = 0); two passes give a free lead.
    private void play(byte[] src, int off, int n) {
        int seat = turn;
        byte[] b = body(34, n == 0 ? 5 : 7 + n);
        b[2] = (byte) seat;
        if (n == 0) {
            if (++passes == 2) {
                passes = 0;
                lastType = 0;
            }
        } else {
            System.arraycopy(src, off, b, 7, n);
            int[] c = classify(b, 7, n);
            lastType = c[0];
            passes = 0;
            if (lastType == 99) {
                bombs++;
            }
            b[4] = (byte) c[0];
            b[5] = (byte) c[1];
            b[6] = (byte) n;
            byte[] h = hands[seat];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < left[seat]; j++) {
                    if (h[j] == b[7 + i]) {
                        h[j] = h[--left[seat]];
                        break;
                    }
                }
            }
        }
        b[3] = (byte) left[seat];
        turn = (seat + 1) % 3;
        if (left[seat] == 0) {
            result(seat);
        }
    }

    // 14/35: type, winner, i32 amount per plain seat (the landlord's is twice), cards left, names.
    private void result(int winner) {
        phase = 3;
        int amount = UNIT * Math.max(bid, 1) << bombs;
        coins += ((winner == landlord) == (me == landlord) ? amount : -amount) * (me == landlord ? 2 : 1);
        byte[][] name = new byte[3][];
        int length = 9;
        for (int s = 0; s < 3; s++) {
            name[s] = names[s].getBytes(StandardCharsets.UTF_8);
            length += 4 + left[s] + name[s].length;
        }
        byte[] b = body(35, length);
        b[3] = (byte) winner;
        for (int i = 0; i < 4; i++) {
            b[4 + i] = (byte) (amount >> 24 - 8 * i);
        }
        int p = 8;
        for (int s = 0; s < 3; s++) {
            b[p++] = (byte) s;
            b[p++] = (byte) left[s];
            System.arraycopy(hands[s], 0, b, p, left[s]);
            p += left[s];
        }
        b[p++] = 3;
        for (int s = 0; s < 3; s++) {
            b[p++] = (byte) s;
            b[p++] = (byte) name[s].length;
            System.arraycopy(name[s], 0, b, p, name[s].length);
            p += name[s].length;
        }
    }

    // Type and leading rank (card & 15): 1-3 simple sets, 4 triple+1, 5-12 straights, 13/30/31
    // four with two singles/pairs/triples, 14-17 planes with singles, 18-25 pair runs,
    // 26-29 planes with pairs, 32-36 plain planes, 99 bomb (rank of the four) or rocket (99).
    private static int[] classify(byte[] c, int off, int n) {
        int[] k = new int[16];
        int lo = 15, quad = 0, triple = 0;
        for (int i = 0; i < n; i++) {
            int r = c[off + i] & 15;
            k[r]++;
            quad = k[r] == 4 ? r : quad;
            triple = k[r] == 3 ? r : triple;
            lo = Math.min(lo, r);
        }
        boolean same = true;
        for (int r = lo; r < 16; r++) {
            same &= k[r] == 0 || k[r] == k[lo];
        }
        if (n == 2 && k[lo] == 1 || n == 4 && quad != 0) {
            return new int[] {99, n == 2 ? 99 : quad};
        }
        if (n == 4) {
            return new int[] {4, triple};
        }
        if (n < 4 || same) {
            return new int[] {n < 4 || k[lo] == 1 ? n : n / k[lo] + (k[lo] == 2 ? 15 : 30), lo};
        }
        if (quad != 0 && (n == 6 || n == 10 || n == 8 && plane(k, 2) == 0)) {
            return new int[] {n == 6 ? 13 : n == 8 ? 30 : 31, quad};
        }
        // HandRules counts the four as a group here: 5 triples, a four and a single give 18.
        if (n == 20 && quad != 0 && k[lo] > 2 && plane(k, 6) == lo) {
            return new int[] {18, lo};
        }
        int len = n % 4 == 0 ? n / 4 : n / 5;
        int s = plane(k, len);
        if (s == 0) {
            len = n / 5;
            s = plane(k, len);
        }
        return new int[] {len + (len * 4 == n ? 12 : 25), s};
    }

    // Lowest rank of the highest run of len consecutive ranks held three times or more, or 0.
    private static int plane(int[] k, int len) {
        for (int s = 14 - len; s > 0; s--) {
            int r = s;
            while (r < s + len && k[r] >= 3) {
                r++;
            }
            if (r == s + len) {
                return s;
            }
        }
        return 0;
    }
}
