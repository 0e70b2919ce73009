// Stand-in game server: the client's game server can't be had, so this plain in-memory server listens on
// 127.0.0.1 ports 29999 and 9000 and answers the client's packets (login, registration, lobby, tables,
// matches, mail, friends, forum, rankings, coins). Every reply is computed from the request and the state.
// Other seats are filled with plain players (bots); hands are run by GameServerHand. Recharge answers unpaid.
import java.io.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Each accepted socket gets its own daemon thread that reads frames prefixed with a two-byte
 * length. The body is XORed with a key taken from the length's low byte, or its high byte when the
 * low byte is zero, and checked against a trailing XOR checksum; frames shorter than six bytes or
 * with a bad checksum are dropped, and send builds replies the same way. All handling and every
 * timer task run under the one static lock, and a task scheduled by later is dropped once leave
 * has bumped run. Until login or registration binds an account, every other command is ignored.
 */
public class GameServer implements Runnable {
    public static boolean rechargePaid = false;
    static final Object lock = new Object();
    static final String SMS = "10690000";
    static final int SEAT_WAIT = 3000, DEAL_WAIT = 500, REDEAL_WAIT = 2000, HEARTBEAT = 10000, MATCH_SIZE = 12, ROUNDS = 3, CHIPS = 1000, SHOUT = 500, KICK = 100;
    static final String[] BOTS = {"张三", "李四", "王五", "赵六", "孙七", "周八", "吴九", "郑十", "小明", "小红", "老王", "阿强"};
    static final String[][] BOARDS = {{"综合讨论", "大家随便聊"}, {"游戏交流", "牌技心得"}, {"意见建议", "说说你的想法"}, {"官方网站", "http://wap.example/bbs"}};
    static final String[] RANKS = {"金币排行榜", "经验排行榜", "胜局排行榜"};
    static final Map<Integer, Acct> accounts = new LinkedHashMap<Integer, Acct>();
    static final List<Room> rooms = new ArrayList<Room>();
    static final List<Post> posts = new ArrayList<Post>();
    static final List<GameServer> clients = new ArrayList<GameServer>();
    static final LinkedList<String> shouts = new LinkedList<String>();
    static String notice = "欢迎来到游戏大厅，访问网站了解更多活动", noticeUrl = "http://wap.example";
    static final Random rnd = new Random();
    static int nextId = 200001, nextMail = 1, nextPost = 1;
    static Timer timer;

    static class Acct implements Serializable {
        int id, head, coins, exp, items = 3, minutes, games, wins, losses, logins;
        String name, pwd, answer, nick;
        String[] f = {"", "", "保密", "", "", "", "", "", "", ""};
        boolean vip, bot, bound;
        byte[] medals = new byte[5];
        List<Mail> mail = new ArrayList<Mail>();
        List<Integer> friends = new ArrayList<Integer>();
        transient GameServer online;
    }

    static class Mail implements Serializable {
        int id, from;
        String text;
        long time = System.currentTimeMillis();
        boolean read;
    }

    static class Post {
        int id, board, author;
        String title, text;
        long time = System.currentTimeMillis();
        List<Post> replies = new ArrayList<Post>();
    }

    static class Room {
        int id, game, level, stake, min, seats;
        boolean match;
        String name;
        List<Integer> entrants = new ArrayList<Integer>();
        List<Object[]> last = new ArrayList<Object[]>();
    }

    static class W extends ByteArrayOutputStream {
        W(int... h) { for (int v : h) write(v); }
        W b(int v) { write(v); return this; }
        W h(int v) { return b(v >> 8).b(v); }
        W i(int v) { return h(v >> 16).h(v); }
        W w(byte[] d) { write(d, 0, d.length); return this; }
        W s(String t) { byte[] u = utf(t); return b(u.length).w(u); }
        W s2(String t) { byte[] u = utf(t); return h(u.length).w(u); }
    }

    static class R {
        byte[] d;
        int o = 2;
        R(byte[] d) { this.d = d; }
        int b() { return d[o++]; }
        int h() { o += 2; return (short) (d[o - 2] << 8 | d[o - 1] & 255); }
        int i() { return h() << 16 | h() & 0xFFFF; }
        String s() { return str(b() & 255); }
        String s2() { return str(h() & 0xFFFF); }
        String str(int n) {
            byte[] t = new byte[n + 2];
            t[0] = (byte) (n >> 8);
            t[1] = (byte) n;
            System.arraycopy(d, o, t, 2, n);
            o += n;
            try { return new DataInputStream(new ByteArrayInputStream(t)).readUTF(); } catch (IOException e) { return ""; }
        }
    }

    static byte[] utf(String t) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { new DataOutputStream(o).writeUTF(t == null ? "" : t); } catch (IOException e) { }
        return Arrays.copyOfRange(o.toByteArray(), 2, o.size());
    }

    static W m(int cmd, int sub) { return new W(0, 0, cmd, sub); }

    static {
        nextId = 100001;
        for (int i = 0; i < BOTS.length; i++) {
            Acct a = create(Long.toHexString(rnd.nextLong()), "");
            a.nick = BOTS[i];
            a.coins = 3000 + 1700 * i;
            a.exp = 40 * i;
            a.bot = true;
        }
        nextId = 200001;
        String[] names = {"新手场", "初级场", "高级场"}, matches = {"快速赛", "精英赛"};
        for (int g = 11; g <= 15; g++) {
            for (int k = 0; k < 5; k++) {
                Room r = new Room();
                r.game = g;
                r.match = k > 2;
                r.level = r.match ? k - 3 : k;
                r.id = g * 100 + (r.match ? 51 + r.level : 1 + k);
                r.stake = r.match ? new int[] {20, 100}[r.level] : new int[] {10, 50, 200}[k];
                r.min = r.match ? r.stake * 5 : r.stake * 20;
                r.seats = g == 11 ? 3 : 4;
                r.name = r.match ? matches[r.level] : (k + 1) + names[k];
                rooms.add(r);
            }
        }
    }

    static Acct create(String pwd, String answer) {
        Acct a = new Acct();
        a.id = nextId++;
        a.name = String.valueOf(a.id);
        a.pwd = pwd;
        a.answer = answer;
        a.nick = "玩" + a.id;
        a.head = a.id % 12;
        a.coins = 2000;
        accounts.put(a.id, a);
        return a;
    }

    static Acct find(String name) {
        for (Acct a : accounts.values()) if (a.name.equals(name)) return a;
        return null;
    }

    static Room room(int id) {
        for (Room r : rooms) if (r.id == id) return r;
        return null;
    }

    static Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    static String time(long t) { return new SimpleDateFormat("MM-dd HH:mm").format(new Date(t)); }

    /** Run alone (run.sh), the accounts outlive a restart, as a real server's do: kept in target/accounts.ser. */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        final File saved = new File("target/accounts.ser");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
            accounts.putAll((Map<Integer, Acct>) in.readObject());
            nextId = in.readInt();
        } catch (IOException | ClassNotFoundException e) { }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            synchronized (lock) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
                    out.writeObject(accounts);
                    out.writeInt(nextId);
                } catch (IOException e) { }
            }
        }));
        start();
        for (;;) Thread.sleep(60000L);
    }

    static void start() {
        synchronized (lock) {
            if (timer != null) return;
            timer = new Timer(true);
            for (int port : new int[] {29999, 9000}) {
                try {
                    final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                    daemon(new Runnable() {
                        public void run() {
                            try {
                                for (;;) daemon(new GameServer(ss.accept()));
                            } catch (IOException e) { }
                        }
                    });
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static void dropClients() {
        synchronized (lock) {
            for (GameServer c : clients) try { c.sock.close(); } catch (IOException e) { }
        }
    }

    Socket sock;
    OutputStream out;
    Acct me;
    int game = 11, mySeat, chips, round, before, run;
    Room room, match;
    Acct[] seats;
    GameServerHand hand;
    long pinged, reported;
    boolean inLobby;

    GameServer(Socket s) throws IOException {
        sock = s;
        out = s.getOutputStream();
        synchronized (lock) { clients.add(this); }
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            for (;;) {
                int n = in.readUnsignedShort();
                byte[] b = new byte[n];
                in.readFully(b);
                byte key = (byte) ((n & 255) != 0 ? n : n >> 8), chk = key;
                for (int i = 0; i < n - 1; i++) chk ^= b[i] ^= key;
                if (n < 6 || chk != b[n - 1]) continue;
                synchronized (lock) {
                    try { handle(Arrays.copyOfRange(b, 3, n - 1)); } catch (RuntimeException e) { e.printStackTrace(); }
                }
            }
        } catch (IOException e) { }
        synchronized (lock) {
            clients.remove(this);
            leave();
            if (me != null && me.online == this) me.online = null;
        }
        try { sock.close(); } catch (IOException e) { }
    }

    void send(W w) {
        byte[] b = w.toByteArray(), p = new byte[b.length + 3];
        int n = b.length + 1;
        byte key = (byte) ((n & 255) != 0 ? n : n >> 8), chk = key;
        p[0] = (byte) (n >> 8);
        p[1] = (byte) n;
        for (int i = 0; i < b.length; i++) {
            chk ^= b[i];
            p[i + 2] = (byte) (b[i] ^ key);
        }
        p[n + 1] = chk;
        try { out.write(p); out.flush(); } catch (IOException e) { }
    }

    void handle(byte[] p) {
        R r = new R(p);
        int cmd = p[0], sub = p[1];
        if (cmd == 10 && sub == 63) login(r);
        if (cmd == 12) account(sub, r);
        if (me == null) return;
        if (cmd == 14 && hand != null) play(hand.action(p));
        if (cmd == 13) lobby(sub, r);
        if (cmd == 11) table(sub, r);
        if (cmd == 16) social(sub, r);
        if (cmd == 17) session(sub, r);
    }

    void login(R r) {
        String user = r.s(), pwd = r.s();
        Acct a = find(user);
        if (a == null || !a.pwd.equals(pwd)) {
            send(m(10, 32).b(0));
            return;
        }
        me = a;
        a.online = this;
        a.logins++;
        reported = pinged = System.currentTimeMillis();
        send(m(10, 32).b(1).i(a.id).s(a.nick).b(a.vip ? 1 : 0).i(a.coins).b(Math.min(99, a.wins / 10)).w(a.medals).i(a.exp)
                .b(a.vip ? 1 : 0).i(0).i(a.logins).i(HEARTBEAT).b(0).i(0).s(a.f[5]).s(SMS)
                .s(Long.toHexString(rnd.nextLong())).b(a.bound ? 0 : 1));
    }

    void account(int sub, R r) {
        if (sub == 6) {
            r.i();
            r.s();
            String pwd = r.s();
            Acct a = create(pwd, r.s());
            send(m(12, 6).b(1).s(Long.toHexString(rnd.nextLong())).s(a.name).s(a.pwd).s("ZC" + a.id).s(SMS));
            send(m(12, 9).s(a.name).s(a.pwd).s(a.nick).s(a.f[5]));
        }
        if (sub == 3) send(m(12, 33).s(SMS));
        if (sub == 5) {
            byte[] b = Arrays.copyOfRange(r.d, 3, 3 + (r.d[2] & 255));
            r.o = 3 + b.length;
            int code = r.i();
            // Without a password the account gets one chosen here; the reply tells it.
            Acct a = code == 0 ? null : create(b.length == 0 ? String.valueOf(100000 + rnd.nextInt(900000)) : new String(b), "");
            send(a == null ? m(12, 34).b(2) : m(12, 34).b(1).s(a.name).s(a.pwd));
        }
        if (sub == 7) {
            Acct a = find(r.s());
            String answer = r.s();
            send(a == null ? m(12, 7).b(0) : !a.answer.equals(answer) ? m(12, 7).b(2) : m(12, 7).b(1).s(a.name).s(a.pwd));
        }
        if (sub == 8 && me != null) {
            send(m(12, 8).b(1).s("BD" + me.id).s(SMS));
            if (!me.bound) me.coins += 3000;
            me.bound = true;
            send(m(12, 9).s(me.name).s(me.pwd).s(me.nick).s(me.f[5]));
            send(m(17, 28).i(me.coins).i(me.exp));
        }
    }

    void lobby(int sub, R r) {
        if (sub == 1 || sub == 11) list(r.b(), sub == 11);
        if (sub == 12 || sub == 15) {
            Room rm = room(r.h());
            if (rm == null || !rm.match) return;
            if (sub == 15 && !rm.last.isEmpty()) {
                W w = m(13, 55).b(rm.last.size());
                for (Object[] e : rm.last) w.b((Integer) e[0]).i((Integer) e[1]).i((Integer) e[2]).s((String) e[3]);
                send(w);
            }
            send(m(13, 56).h(rm.id).b(rm.entrants.size()).b(match != rm ? 0 : seats == null ? 1 : 2).b(0).b(0));
        }
    }

    void list(int g, boolean matches) {
        W w = m(13, matches ? 51 : 31);
        List<Room> l = new ArrayList<Room>();
        for (Room rm : rooms) if (rm.game == g && rm.match == matches) l.add(rm);
        w.b(l.size());
        for (Room rm : l) {
            if (matches) {
                w.h(rm.id).b(rm.entrants.size() < MATCH_SIZE ? 1 : 2).b(rm.entrants.size()).h(rm.min).h(rm.stake).h(ROUNDS).s(rm.name);
            } else {
                int n = 0;
                for (GameServer c : clients) if (c.room == rm) n += rm.seats;
                w.h(rm.id).b(rm.level).b(n).b(rm.seats * 10).b(10).s(rm.name);
            }
        }
        game = g;
        send(w.b(g));
    }

    void table(int sub, R r) {
        if (sub == 1 || sub == 6) {
            Room rm = room(r.h());
            if (rm == null) send(m(11, 31).b(0));
            else if (rm.match) signUp(rm);
            else if (me.coins < rm.min) send(m(11, 31).b(7).i(rm.min));
            else seat(rm);
        }
        if (sub == 5 && seats != null) {
            if (!room.match && me.coins < room.min) {
                send(m(11, 31).b(7).i(room.min));
                return;
            }
            send(m(11, 5).i(me.id));
            fill(true);
            later(DEAL_WAIT, () -> { if (seats != null) deal(); });
        }
        if (sub == 2) {
            Room rm = room != null ? room : match;
            leave();
            if (rm != null && rm.match) matchLeft(rm);
            else if (rm != null) list(rm.game, false);
        }
    }

    void seat(Room rm) {
        room = rm;
        game = rm.game;
        seats = new Acct[rm.seats];
        mySeat = rnd.nextInt(rm.seats);
        seats[mySeat] = me;
        fill(false);
        W w = m(11, 0).b(seats.length);
        for (int s = 0; s < seats.length; s++) {
            Acct a = seats[s];
            w.b(a.bot ? 2 : 1).b(a.vip ? 1 : 0).b(s).b(a.head).i(a.id).s(a.nick).w(a.medals);
        }
        send(w);
    }

    void fill(boolean announce) {
        List<Acct> free = new ArrayList<Acct>();
        for (Acct a : accounts.values()) if (a.bot && !Arrays.asList(seats).contains(a)) free.add(a);
        for (int s = 0; s < seats.length; s++) {
            if (seats[s] != null) continue;
            Acct a = seats[s] = free.remove(rnd.nextInt(free.size()));
            if (announce) send(m(11, 6).i(a.id).b(a.head).s(a.nick).b(a.vip ? 1 : 0).b(s).w(a.medals));
        }
    }

    void deal() {
        String[] names = new String[seats.length];
        for (int s = 0; s < seats.length; s++) names[s] = seats[s].nick;
        before = room.match ? chips : me.coins;
        hand = room.game == 11 ? new GameServerDdz(names, mySeat, before) : new GameServerPoker(room.game, names, mySeat, before);
        me.games++;
        me.exp++;
        play(hand.ready());
    }

    void play(List<byte[]> bodies) {
        boolean result = false, redeal = false;
        for (byte[] b : bodies) {
            send(new W(0, 0).w(b));
            result |= b[0] == 14 && (b[1] == (room.game == 14 ? 38 : 35) || room.game == 11 && b[1] == 36);
            redeal |= room.game == 11 && b[1] == 32 && b[4] == 11;
        }
        if (redeal) later(REDEAL_WAIT, () -> { if (seats != null) play(hand.ready()); });
        int c = hand.coins();
        if (room.match) chips = c;
        else me.coins = c;
        if (!result) return;
        if (c > before) me.wins++;
        if (c < before) me.losses++;
        before = c;
        if (!room.match) return;
        later(8000L, () -> { if (seats != null) nextRound(); });
    }

    void later(long ms, Runnable r) {
        final int at = run;
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (lock) {
                    if (at == run && clients.contains(GameServer.this)) r.run();
                }
            }
        }, ms);
    }

    void nextRound() {
        if (round++ < ROUNDS) {
            send(m(11, 36).b(match.entrants.size()));
            deal();
            return;
        }
        Room rm = match;
        int pool = rm.entrants.size() * rm.min * 7 / 10, prize = chips > CHIPS ? pool : 0;
        me.coins += prize;
        if (prize > 0) me.medals[0]++;
        List<Object[]> rank = rm.last;
        rank.clear();
        for (int id : rm.entrants) if (id != me.id) rank.add(new Object[] {0, 0, CHIPS, accounts.get(id).nick});
        Object[] mine = {0, prize, chips, me.nick};
        rank.add(prize > 0 ? 0 : rank.size(), mine);
        W w = m(13, 52).b(rank.size()).b(rank.indexOf(mine) + 1);
        for (int i = 0; i < rank.size(); i++) {
            rank.get(i)[0] = i + 1;
            w.i((Integer) rank.get(i)[2]).s((String) rank.get(i)[3]).b(i + 1);
        }
        send(w);
        leave();
        matchLeft(rm);
        send(m(17, 28).i(me.coins).i(me.exp));
    }

    /** 11/32/1: the player is out of the match; the sign-up counts of the game's matches follow. */
    void matchLeft(Room rm) {
        List<Room> l = new ArrayList<Room>();
        for (Room x : rooms) if (x.game == rm.game && x.match) l.add(x);
        W w = m(11, 32).b(1).b(l.size());
        for (Room x : l) w.b(x.entrants.size());
        send(w);
    }

    void signUp(Room rm) {
        if (match == rm) send(m(11, 31).b(2));
        else if (match != null) send(m(11, 31).b(8));
        else if (me.coins < rm.min) send(m(11, 31).b(7).i(rm.min));
        else {
            me.coins -= rm.min;
            rm.entrants.add(me.id);
            for (Acct a : accounts.values()) if (a.bot && rm.entrants.size() < MATCH_SIZE && !rm.entrants.contains(a.id)) rm.entrants.add(a.id);
            match = rm;
            chips = CHIPS;
            round = 1;
            send(m(11, 31).b(1).b(rm.entrants.size()));
            later(SEAT_WAIT, () -> seat(rm));
        }
    }

    void leave() {
        run++;
        seats = null;
        hand = null;
        room = null;
        if (match == null) return;
        match.entrants.remove((Integer) me.id);
        boolean human = false;
        for (int id : match.entrants) human |= !accounts.get(id).bot;
        if (!human) match.entrants.clear();
        match = null;
    }

    void social(int sub, R r) {
        if (sub == 11) {
            Acct a = accounts.get(r.i());
            send(m(16, 11).b(a == null ? 3 : a == me ? 4 : me.friends.contains(a.id) ? 5 : me.friends.size() >= 50 ? 2 : 1));
            if (a != null && a != me && !me.friends.contains(a.id) && me.friends.size() < 50) me.friends.add(a.id);
        }
        if (sub == 12) {
            me.friends.remove((Integer) r.i());
            send(m(16, 12));
        }
        if (sub == 13) {
            List<Acct> l = new ArrayList<Acct>();
            for (int id : me.friends) l.add(accounts.get(id));
            people(13, l, r.h(), r.b());
        }
        if (sub == 14) {
            int n = r.b(), page = r.b(), size = r.b();
            String[] q = new String[6];
            for (int i = 0; i < n; i++) {
                int k = r.b();
                q[k] = r.s();
            }
            List<Acct> l = new ArrayList<Acct>();
            for (Acct a : accounts.values()) {
                if (q[1] != null && !a.nick.contains(q[1]) || q[2] != null && !a.name.startsWith(q[2])) continue;
                if (q[3] != null && !q[3].equals("不限") && !q[3].equals(a.f[2]) || q[4] != null && !q[4].equals("不限") && !q[4].equals(a.f[3])) continue;
                if (q[5] == null || a.f[4].contains(q[5])) l.add(a);
            }
            people(14, l, page, size);
        }
        if (sub == 21) {
            me.head = r.b();
            me.nick = r.s();
            for (int k : new int[] {2, 3, 4, 7, 8, 5}) me.f[k] = r.s();
            send(m(16, 21).b(1));
        }
        if (sub == 22) {
            Acct a = accounts.get(r.i());
            if (a == null) {
                send(m(16, 22).b(0));
                return;
            }
            W w = m(16, 22).b(10).w(a.medals).h(a.games).i(a.coins).h(a.wins).h(a.losses).i(a.id);
            for (int k = 0; k < 10; k++) w.b(0).s(k == 0 ? a.nick : k == 1 ? "" + a.head : k == 6 ? "" + a.exp : k == 9 ? "" + a.coins : a.f[k]);
            send(w);
        }
        if (sub == 23) {
            String old = r.s(), pwd = r.s();
            boolean ok = old.equals(me.pwd);
            if (ok) me.pwd = pwd;
            send(m(16, 23).b(ok ? 1 : 2));
        }
        if (sub == 31) {
            Acct a = accounts.get(r.i());
            if (a != null) {
                Mail ml = new Mail();
                ml.id = nextMail++;
                ml.from = me.id;
                ml.text = r.s();
                a.mail.add(0, ml);
            }
            send(m(16, 31).b(a == null ? 2 : 1));
        }
        if (sub == 32) {
            int from = r.h() * 8, n = Math.max(0, Math.min(8, me.mail.size() - from));
            W w = m(16, 32).b(n).b(me.mail.size() > from + n ? 1 : 0);
            for (Mail ml : me.mail.subList(from, from + n)) w.b(ml.read ? 1 : 0).i(ml.id).i(ml.from).s(accounts.get(ml.from).nick).s(time(ml.time));
            send(w);
        }
        if (sub == 33 || sub == 34) {
            int id = r.i();
            for (Mail ml : me.mail) {
                if (ml.id != id) continue;
                ml.read = true;
                if (sub == 34) me.mail.remove(ml);
                else send(m(16, 33).b(1).s(ml.text));
                break;
            }
            if (sub == 34) send(m(16, 34));
        }
        if (sub == 47) {
            me.mail.clear();
            send(m(16, 47));
        }
        if (sub == 43) {
            int min = r.i() / 200, cost = min * (me.vip ? 200 : 300);
            boolean ok = me.bound && cost <= me.coins;
            if (ok) {
                me.coins -= cost;
                me.minutes += min;
            }
            send(m(16, 43).b(!me.bound ? 3 : ok ? 1 : 2));
        }
        if (sub == 44 || sub == 46) send(m(16, 44).i(me.minutes * 12).i(me.coins).i(me.coins));
        if (sub == 45) send(m(16, 45).b(me.minutes > 0 ? 1 : 0));
        if (sub == 48 || sub == 49) {
            Acct a = accounts.get(r.i());
            int amount = r.i(), fee = amount / 50;
            if (a == null || a == me || amount <= 0) send(m(16, sub).b(0));
            else if (amount + fee > me.coins) send(m(16, sub).b(2));
            else if (sub == 48) send(m(16, 48).b(1).i(a.id).s(a.nick).i(me.coins).i(amount).i(fee));
            else {
                me.coins -= amount + fee;
                a.coins += amount;
                send(m(16, 49).b(1));
            }
        }
    }

    void people(int sub, List<Acct> l, int page, int size) {
        int from = page * size, n = Math.max(0, Math.min(size, l.size() - from));
        W w = m(16, sub).b(n).b(l.size() > from + n ? 1 : 0);
        for (Acct a : l.subList(from, from + n)) w.i(0).b(a.head).b(a.online != null || a.bot ? 1 : 0).i(a.id).s(a.nick);
        send(w);
    }

    void session(int sub, R r) {
        long now = System.currentTimeMillis();
        if (sub == 24) {
            send(m(17, 24));
            if (now - pinged > 30000L) send(m(17, 23));
            if (now - reported > 60000L) send(m(17, 39));
        }
        if (sub == 23) pinged = now;
        if (sub == 7) reported = now;
        if (sub == 17) {
            int online = 0;
            for (GameServer c : clients) if (c.me != null) online++;
            List<String> l = new ArrayList<String>(shouts);
            l.add(0, "欢迎" + me.nick + "，当前在线" + online + "人");
            W w = m(17, 37).b(l.size());
            for (String t : l) w.h(2).b(1).h(2).h(1).s(t);
            send(w);
            if (notice != null) send(m(17, 70).s2(notice).s2(noticeUrl));
        }
        if (sub == 28) {
            send(m(17, 28).i(me.coins).i(me.exp));
            // The first 17/28 is the client entering the lobby after login: 17/0 puts it there.
            if (!inLobby) send(m(17, 0));
            inLobby = true;
        }
        if (sub == 27) send(m(17, 27).i(me.coins).i(0).i(me.exp));
        if (sub == 21) send(m(17, 21).h(room != null ? room.stake : 0).h(SHOUT));
        if (sub == 11) {
            String t = me.nick + "：" + r.s();
            boolean item = me.items > 0;
            if (!item && me.coins < SHOUT) {
                send(m(17, 41).b(0));
                return;
            }
            if (item) me.items--;
            else me.coins -= SHOUT;
            send(m(17, 41).b(1).b(item ? 1 : 0).h(item ? me.items : SHOUT));
            shouts.add(t);
            if (shouts.size() > 4) shouts.removeFirst();
            for (GameServer c : clients) if (c.me != null) c.send(m(17, 38).b(0).h(2).b(1).h(2).h(1).s(t));
        }
        if (sub == 1) {
            String t = r.s();
            if (seats != null) send(m(17, 31).i(me.id).s(t));
        }
        if (sub == 2) {
            int id = r.i(), s = -1;
            for (int i = 0; seats != null && i < seats.length; i++) if (seats[i] != null && seats[i].id == id && seats[i].bot) s = i;
            boolean item = me.items > 0;
            if (s < 0 || !item && me.coins < KICK) {
                send(m(17, 32).b(0));
                return;
            }
            if (item) me.items--;
            else me.coins -= KICK;
            seats[s] = null;
            send(m(17, 32).b(1).h(me.items).h(item ? 0 : KICK).b(item ? 2 : 0));
            send(m(11, 2).i(id));
        }
        if (sub == 3) {
            leave();
            send(m(17, 33).b(1));
        }
        if (sub == 26) {
            Acct a = accounts.get(r.i());
            int medals = 0;
            for (int i = 0; a != null && i < 5; i++) medals += a.medals[i];
            send(a == null ? m(17, 26).b(0) : m(17, 26).b(1).i(a.id).s(a.nick).s(a.f[5]).s("" + medals).s(a.f[2]).s(a.f[3]).s(a.f[4]).s(a.f[8]).s(a.f[7]));
        }
        if (sub == 6) {
            String phone = r.s();
            boolean known = false;
            for (Acct a : accounts.values()) known |= a.f[7].equals(phone);
            send(m(17, 36).b(known ? 2 : 1));
        }
        if (sub == 25) {
            r.b();
            String yuan = r.s();
            if (!rechargePaid) {
                send(m(17, 25).b(0));
                return;
            }
            me.coins += Integer.parseInt(yuan) * 100;
            me.vip = true;
            send(m(17, 25).b(1));
            send(m(17, 29).b(1).i(me.coins).i(Integer.parseInt(yuan)).i(me.exp));
        }
        if (sub == 18) {
            W w = m(17, 48).h(RANKS.length);
            for (int k = 0; k < RANKS.length; k++) w.s(RANKS[k]).h(k + 1);
            send(w);
        }
        if (sub == 19) {
            final int k = r.h();
            List<Acct> l = new ArrayList<Acct>(accounts.values());
            Collections.sort(l, new Comparator<Acct>() {
                public int compare(Acct a, Acct b) { return value(b, k) - value(a, k); }
            });
            int n = Math.min(20, l.size());
            W w = m(17, 49).h(n).h(l.indexOf(me) + 1).i(value(me, k));
            for (int i = 0; i < n; i++) w.b(i + 1).b(l.get(i).vip ? 1 : 0).i(l.get(i).id).i(value(l.get(i), k)).s(l.get(i).nick);
            send(w);
        }
        if (sub == 62) {
            W w = m(17, 62).h(BOARDS.length);
            for (int k = 0; k < BOARDS.length; k++) w.s(BOARDS[k][0]).s(BOARDS[k][1]).h(BOARDS[k][1].startsWith("http") ? 100 + k : k + 1);
            send(w);
        }
        if (sub == 114) {
            int board = r.h(), page = r.h();
            List<Post> l = new ArrayList<Post>();
            for (Post p : posts) if (p.board == board) l.add(p);
            int from = page * 4, n = Math.max(0, Math.min(4, l.size() - from));
            W w = m(17, 44).h(n).h(Math.max(1, (l.size() + 3) / 4));
            for (Post p : l.subList(from, from + n)) {
                Acct a = accounts.get(p.author);
                w.b(1).i(p.id).b(0).i(p.author).s2(p.title).s2(p.text).s2(a.nick).s2(time(p.time));
            }
            send(w);
        }
        if (sub == 115) {
            Post p = post(r.i());
            int page = r.h(), pages;
            List<Post> l = new ArrayList<Post>();
            if (p != null) {
                l.addAll(p.replies);
                Collections.reverse(l);
                l.add(0, p);
            }
            pages = 1 + (l.size() - 2) / 4;
            if (page < 0) page = pages - 1;
            int from = page == 0 ? 0 : page * 4 + 1, n = Math.max(0, Math.min(page == 0 ? 5 : 4, l.size() - from));
            W w = m(17, 45).h(n).h(pages).h(page);
            for (int i = from; i < from + n; i++) {
                Acct a = accounts.get(l.get(i).author);
                w.h(i).b(a.head).i(a.id).s2(a.nick).s2(l.get(i).text).s2(time(l.get(i).time));
            }
            send(w.h(l.size() - 1));
        }
        if (sub == 13 || sub == 116) {
            Post p = new Post(), to = null;
            p.id = nextPost++;
            p.author = me.id;
            if (sub == 13) {
                p.board = r.h();
                p.title = r.s2();
            } else {
                to = post(r.i());
            }
            p.text = r.s2();
            boolean ok = sub == 13 ? p.board >= 1 && p.board <= BOARDS.length : to != null;
            if (ok && sub == 13) posts.add(0, p);
            if (ok && sub == 116) to.replies.add(p);
            send(m(17, sub == 13 ? 43 : 46).b(ok ? 1 : 0));
        }
        if (sub == 123) {
            Post p = post(r.i());
            boolean ok = p != null && p.author == me.id;
            if (ok) posts.remove(p);
            send(m(17, 63).b(ok ? 1 : 0));
        }
    }

    static int value(Acct a, int k) { return k == 1 ? a.coins : k == 2 ? a.exp : a.wins; }
}
