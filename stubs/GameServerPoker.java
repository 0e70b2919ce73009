// Stand-in game server: one round of the table games 12-15 (12 Show Hand, 13 Golden Flower, 14 Blackjack,
// 15 Hold'em) for the player's seat, with plain players in the other seats: they check or call (Golden
// Flower: bet blind, fold a high-card hand at the second bet), in Blackjack they hit below 17 and stand
// at 17+. Golden Flower shows down after each seat has bet three times. Amounts: Show Hand units (u8),
// Hold'em units (i16), the others coins.
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps one hand's state in fields that ready resets. ready shuffles the deck, deals, and queues
 * the game's opening bodies. action routes the player's request to bet, blackjack, compare or
 * goldenFlower, which update pot, stakes, turn and the seats still in. Both then call plain, which
 * lets the other seats act until the player's turn or the end of the round, then hands over and
 * clears the queued bodies. send starts each new body with 14 and the sub, and u8, i16 and i32 add
 * bytes to that latest body, so send must come before the values of a body. Multi-byte values are
 * written big-endian, while le reads the client's amounts little-endian.
 */
class GameServerPoker implements GameServerHand {
    private static final int UNIT = 10, LIMIT = 100, NOBODY = 255;
    private final Random random = new Random();
    private final int game, me;
    private int coins;
    private final byte[] deck = new byte[52];
    private final byte[][] hands = new byte[4][10];
    private final int[] stake = new int[4], street = new int[4], bets = new int[4], insured = new int[4];
    private final int[] length = new int[8], share = new int[8];
    private final boolean[] in = new boolean[4], shown = new boolean[4];
    private boolean running, locked;
    private int top, pot, turn, focus, dealer, round, high, pending;
    private byte[] best5;
    private final List<ByteArrayOutputStream> out = new ArrayList<ByteArrayOutputStream>();
    private ByteArrayOutputStream body;

    GameServerPoker(int game, String[] seatNames, int mySeat, int coins) {
        this.game = game;
        me = mySeat;
        this.coins = coins;
    }

    public int coins() {
        return coins;
    }

    public List<byte[]> ready() {
        for (int i = 0; i < 52; i++) {
            int j = random.nextInt(i + 1);
            deck[i] = deck[j];
            deck[j] = (byte) ((i / 13 + 1) * 16 + i % 13 + 1);
        }
        round = 2;
        top = pot = high = focus = 0;
        locked = false;
        running = game != 14;
        for (int s = 0; s < 4; s++) {
            in[s] = true;
            shown[s] = false;
            street[s] = bets[s] = insured[s] = length[2 * s] = length[2 * s + 1] = share[2 * s + 1] = 0;
            share[2 * s] = 1;
            stake[s] = game == 13 ? UNIT : game == 12 ? 1 : 0;
            for (int c = 0; c < 5 && game != 14; c++) {
                hands[s][c] = card();
            }
        }
        dealer = random.nextInt(4);
        if (game == 12) {
            pot = 4;
            pending = 4;
            turn = lead();
            send(31);
            i32(coins);
            i16(UNIT);
            u8(1, 0, pot, me, turn, hands[me][0], hands[me][1], 0, LIMIT, 4);
            for (int s = 0; s < 4; s++) {
                u8(hands[s][1]);
            }
        }
        if (game == 13) {
            pot = 4 * UNIT;
            high = UNIT;
            turn = dealer;
            send(31);
            i32(UNIT);
            i32(pot);
            i32(coins - UNIT);
            u8(me, turn);
        }
        if (game == 14) {
            dealer = (me + 1 + random.nextInt(3)) % 4;
            send(30, me, dealer);
            i32(UNIT);
            i32(coins);
        }
        if (game == 15) {
            for (int s = 0; s < 4; s++) {
                System.arraycopy(deck, 20, hands[s], 2, 5);
            }
            int small = (dealer + 1) % 4, big = (dealer + 2) % 4;
            stake[small] = street[small] = 1;
            stake[big] = street[big] = high = 2;
            pot = 3;
            pending = 4;
            turn = (dealer + 3) % 4;
            send(31, me);
            i32(coins);
            u8(dealer, 0, turn, 0, 2, 0, pot);
            i16(UNIT);
            u8(hands[me][0], hands[me][1]);
        }
        return plain();
    }

    public List<byte[]> action(byte[] p) {
        if (game == 12 || game == 15) {
            bet(me, p[2], game == 12 ? p[4] : p[4] << 8 | p[5] & 255);
        } else if (game == 14) {
            blackjack(p[1], p[2], p);
        } else if (p[1] == 2) {
            send(32, me, hands[me][0], hands[me][1], hands[me][2]);
        } else if (p[1] == 4) {
            compare(me, p[2], le(p, 3));
        } else {
            goldenFlower(me, p[2], p[2] == 2 ? 0 : le(p, 3));
        }
        return plain();
    }

    // The plain players act until it is the player's turn or the round is over.
    private List<byte[]> plain() {
        while (running && turn != me) {
            int t = turn, owe = high - street[t];
            if (game == 13) {
                goldenFlower(t, bets[t] == 1 && value(t) < 1 << 20 ? 2 : 0, high);
            } else if (game == 14) {
                if (t == dealer) {
                    dealerPlays();
                } else if (points(t, 0) < 17) {
                    hit(t, 0);
                } else {
                    stand(t, 0);
                }
            } else if (owe == 0) {
                bet(t, 0, 0);
            } else {
                bet(t, locked ? 3 : 2, locked ? LIMIT - stake[t] : game == 12 ? high : owe);
            }
        }
        List<byte[]> bodies = new ArrayList<byte[]>();
        for (ByteArrayOutputStream b : out) {
            bodies.add(b.toByteArray());
        }
        out.clear();
        return bodies;
    }

    // Show Hand and Hold'em: code 0 check, 1 raise, 2 call, 3 show hand, 4 fold; in Show Hand a raise or
    // call carries the seat's new total for the street, otherwise the units added.
    private void bet(int s, int code, int units) {
        int add = code == 4 ? 0 : game == 12 && code != 3 ? units - street[s] : units;
        in[s] &= code != 4;
        locked |= code == 3;
        street[s] += add;
        stake[s] += add;
        pot += add;
        if (street[s] > high) {
            high = street[s];
            pending = live();
        }
        pending--;
        turn = next(s);
        if (live() == 1 || pending == 0 && round == 5 && game == 15) {
            act(33, code, s, game == 12 ? 11 : NOBODY, units);
            result();
            return;
        }
        if (pending > 0) {
            act(33, code, s, turn, units);
            return;
        }
        round++;
        high = 0;
        pending = live();
        for (int t = 0; t < 4; t++) {
            street[t] = 0;
        }
        turn = game == 15 ? next(dealer) : round == 6 ? 11 : lead();
        if (code == 4) {
            act(33, code, s, turn, units);
        }
        act(34, code, s, turn, units);
        if (game == 15) {
            u8(round, round == 3 ? 3 : 1);
            for (int c = round == 3 ? 2 : round + 1; c < round + 2; c++) {
                u8(hands[me][c]);
            }
            return;
        }
        u8(round, live());
        for (int t = 0; t < 4; t++) {
            if (in[t]) {
                u8(t, hands[t][round == 6 ? 0 : round - 1]);
            }
        }
        if (round == 6) {
            result();
        }
    }

    private void act(int sub, int code, int s, int next, int units) {
        send(sub, code, s, next);
        if (game == 15) {
            i16(units);
        } else {
            u8(units);
        }
        i16(pot);
    }

    // Golden Flower: kind 0 blind bet, 1 seen bet, 2 fold; high is the blind price.
    private void goldenFlower(int s, int kind, int amount) {
        in[s] &= kind != 2;
        if (kind != 2) {
            stake[s] += amount;
            pot += amount;
            high = kind == 0 ? amount : amount / 2;
            bets[s]++;
        }
        turn = next(s);
        send(33, kind, s, turn);
        if (kind != 2) {
            i32(amount);
            i32(pot);
        }
        if (live() == 1 || bets[turn] == 3) {
            result();
        }
    }

    private void compare(int s, int other, int amount) {
        stake[s] += amount;
        pot += amount;
        bets[s]++;
        int winner = value(s) > value(other) ? s : other;
        in[winner == s ? other : s] = false;
        shown[s] = shown[other] = true;
        turn = live() == 1 ? s : next(s);
        send(34, winner, s, other, turn);
        i32(amount);
        i32(pot);
        u8(hands[s][0], hands[s][1], hands[s][2], hands[other][0], hands[other][1], hands[other][2]);
        if (live() == 1 || bets[turn] == 3) {
            result();
        }
    }

    // Results of 12, 13 and 15: the best hand among the seats still in takes the pot (Hold'em splits ties).
    private void result() {
        running = false;
        int best = -1, winner = 0, ties = 0;
        int[] score = new int[4];
        for (int s = 0; s < 4; s++) {
            score[s] = in[s] ? value(s) : -1;
            if (score[s] > best) {
                best = score[s];
                winner = s;
                ties = 0;
            }
            ties += score[s] == best ? 1 : 0;
        }
        boolean showdown = live() > 1;
        int total = game == 13 ? pot : pot * UNIT, won = game == 15 ? total / ties : total;
        coins += (game == 15 ? score[me] == best : winner == me) ? won : 0;
        coins -= game == 13 ? stake[me] : stake[me] * UNIT;
        if (game == 15) {
            value(winner);
            send(35, ties > 1 ? 3 : 1, winner);
            i32(total);
            i32(won);
            i32(2 * UNIT);
            u8(showdown ? 5 : 0);
            for (int c = 0; showdown && c < 5; c++) {
                u8(best5[c]);
            }
        } else {
            send(35, winner);
            i32(total);
            i32(coins);
        }
        int n = 0;
        for (int s = 0; s < 4; s++) {
            shown[s] = shown[s] || showdown && in[s] && (game != 15 || ties == 1 || score[s] == best);
            n += shown[s] ? 1 : 0;
        }
        u8(n);
        for (int s = 0; s < 4; s++) {
            if (shown[s]) {
                u8(s, hands[s][0]);
                if (game != 12) {
                    u8(hands[s][1]);
                }
                if (game == 13) {
                    u8(hands[s][2]);
                }
            }
        }
    }

    // Blackjack: sub 1 bet, 3 hit, 4 stand, 5 double, 6 split, 7 insurance; hand h = hand number or choice.
    private void blackjack(int sub, int h, byte[] p) {
        if (sub == 1) {
            for (int s = 0; s < 4; s++) {
                stake[s] = s == dealer ? 0 : s == me ? le(p, 2) : UNIT;
                if (s != dealer) {
                    send(31, s);
                    i32(stake[s]);
                }
            }
            turn = (dealer + 1) % 4;
            send(32, 0, 0, turn);
            for (int s = 0; s < 4; s++) {
                hands[s][0] = card();
                hands[s][1] = card();
                length[2 * s] = 2;
                u8(s, s == dealer ? 0 : hands[s][0], hands[s][1], s == dealer ? 0 : label(s, 0));
            }
            running = (hands[dealer][1] & 15) != 12;
        }
        if (sub == 7) {
            for (int s = 0; s < 4; s++) {
                insured[s] = s == me && h == 1 ? stake[me] / 2 : 0;
                if (s != dealer) {
                    send(37, s == me ? h : 0, s);
                }
            }
            running = true;
            if (label(dealer, 0) == 23) {
                turn = dealer;
            } else {
                send(39, 0, turn, 0);
            }
        }
        if (sub == 3) {
            hit(me, h);
        }
        if (sub == 4) {
            stand(me, h);
        }
        if (sub == 5) {
            share[2 * me + h] = 2;
            draw(me, h);
            advance();
            send(35, me, turn, focus, hands[me][2], label(me, 0));
        }
        if (sub == 6) {
            hands[me][5] = hands[me][1];
            hands[me][1] = card();
            hands[me][6] = card();
            length[2 * me + 1] = 2;
            share[2 * me + 1] = 1;
            send(36, me, hands[me][1], label(me, 0), hands[me][6], label(me, 1));
        }
    }

    private void hit(int s, int h) {
        int position = length[2 * s + h];
        byte c = draw(s, h);
        if (points(s, h) >= 21 || position == 4) {
            advance();
        }
        send(33, s, h, turn, focus, position, c, label(s, h));
    }

    private void stand(int s, int h) {
        advance();
        send(34, s, h, turn, focus);
    }

    private void advance() {
        if (focus == 0 && share[2 * turn + 1] != 0) {
            focus = 1;
        } else {
            turn = (turn + 1) % 4;
            focus = 0;
        }
    }

    private byte draw(int s, int h) {
        byte c = card();
        hands[s][h * 5 + length[2 * s + h]++] = c;
        return c;
    }

    // The dealer shows the hole card, draws to 17, and the bets are paid (blackjack 3:2, insurance 2:1).
    private void dealerPlays() {
        int d = dealer, bank = 0;
        send(33, d, 0, d, 0, 0, hands[d][0], label(d, 0));
        while (points(d, 0) < 17 && length[2 * d] < 5) {
            int position = length[2 * d];
            send(33, d, 0, d, 0, position, draw(d, 0), label(d, 0));
        }
        send(34, d, 0, NOBODY, 0);
        running = false;
        int dealerPoints = points(d, 0);
        boolean dealerNatural = label(d, 0) == 23;
        int[] staked = new int[4], paid = new int[4];
        for (int s = 0; s < 4; s++) {
            staked[s] = insured[s];
            paid[s] = dealerNatural ? 3 * insured[s] : 0;
            for (int h = 0; h < 2 && s != d; h++) {
                int b = stake[s] * share[2 * s + h], p = points(s, h);
                boolean natural = label(s, h) == 23;
                staked[s] += b;
                paid[s] += p > 21 || dealerNatural && !natural ? 0 : natural && !dealerNatural ? b * 5 / 2
                        : dealerPoints > 21 || p > dealerPoints ? 2 * b : p == dealerPoints ? b : 0;
            }
            bank += staked[s] - paid[s];
        }
        paid[d] = bank;
        coins += paid[me] - staked[me];
        send(38, 4);
        for (int s = 0; s < 4; s++) {
            u8(s);
            i32(staked[s]);
            i32(paid[s]);
        }
    }

    private int points(int s, int h) {
        int p = 0, aces = 0;
        for (int c = 0; c < length[2 * s + h]; c++) {
            int rank = hands[s][h * 5 + c] & 15;
            p += rank == 12 ? 11 : rank == 13 ? 2 : Math.min(rank + 2, 10);
            aces += rank == 12 ? 1 : 0;
        }
        for (; p > 21 && aces > 0; aces--) {
            p -= 10;
        }
        return p;
    }

    // Hand label: the points, 22 bust, 23 blackjack (two cards, no split).
    private int label(int s, int h) {
        int p = points(s, h);
        return p > 21 ? 22 : p == 21 && length[2 * s + h] == 2 && share[2 * s + 1] == 0 ? 23 : p;
    }

    // Best hand of a seat: 3 cards (13), 5 cards (12), best 5 of pocket + board (15), kept in best5.
    private int value(int s) {
        int n = game == 13 ? 3 : game == 12 ? 5 : 7, best = -1;
        for (int i = 0; i < 7; i++) {
            for (int j = i + 1; j < 7; j++) {
                byte[] five = new byte[5];
                for (int c = 0, k = 0; c < n; c++) {
                    if (n < 7 || c != i && c != j) {
                        five[k++] = hands[s][c];
                    }
                }
                int v = score(five, n < 7 ? n : 5, true);
                if (v > best) {
                    best = v;
                    best5 = five;
                }
            }
        }
        return best;
    }

    // Hand rank of 3 or 5 cards (not full: pairs only, for the Show Hand speaking order); higher wins.
    // Categories: 0 high card, 1 pair, 2 two pairs, 3 three of a kind, 4 straight, 5 flush,
    // 6 full house, 7 four of a kind, 8 straight flush, 9 three of a kind in Golden Flower.
    private static int score(byte[] cards, int n, boolean full) {
        int[] count = new int[13];
        boolean flush = full;
        for (int i = 0; i < n; i++) {
            count[(cards[i] & 15) % 13]++;
            flush &= cards[i] >> 4 == cards[0] >> 4;
        }
        int key = 0, first = 0, second = 0, groups = 0;
        for (int k = 4; k > 0; k--) {
            for (int v = 12; v >= 0; v--) {
                if (count[v] == k) {
                    key = key << 4 | v;
                    second = first == 0 ? 0 : second == 0 ? k : second;
                    first = first == 0 ? k : first;
                    groups++;
                }
            }
        }
        int kind = first == 4 ? 7 : first == 3 ? (second == 2 ? 6 : full && n == 3 ? 9 : 3) : first == 2 ? (second == 2 ? 2 : 1) : 0;
        if (groups == n && full) {
            int high = key >> 4 * (n - 1), low = key & 15, next = key >> 4 * (n - 2) & 15;
            boolean straight = high - low == n - 1 || high == 12 && next == n - 2;
            key = straight ? (high - low == n - 1 ? high : next) : key;
            kind = straight && flush ? 8 : flush ? 5 : straight ? 4 : 0;
        }
        return kind << 20 | key;
    }

    // Show Hand: the best showing cards speak first.
    private int lead() {
        int seat = 0, best = -1;
        for (int s = 0; s < 4; s++) {
            byte[] up = new byte[4];
            System.arraycopy(hands[s], 1, up, 0, round - 1);
            int v = in[s] ? score(up, round - 1, false) : -1;
            if (v > best) {
                best = v;
                seat = s;
            }
        }
        return seat;
    }

    private int next(int s) {
        do {
            s = (s + 1) % 4;
        } while (!in[s]);
        return s;
    }

    private int live() {
        int n = 0;
        for (int s = 0; s < 4; s++) {
            n += in[s] ? 1 : 0;
        }
        return n;
    }

    private byte card() {
        return deck[top++];
    }

    private static int le(byte[] p, int i) {
        return p[i] & 255 | (p[i + 1] & 255) << 8 | (p[i + 2] & 255) << 16 | p[i + 3] << 24;
    }

    private void send(int sub, int... bytes) {
        body = new ByteArrayOutputStream();
        out.add(body);
        u8(14, sub);
        u8(bytes);
    }

    private void u8(int... bytes) {
        for (int b : bytes) {
            body.write(b);
        }
    }

    private void i16(int v) {
        u8(v >> 8, v);
    }

    private void i32(int v) {
        u8(v >> 24, v >> 16, v >> 8, v);
    }
}
