/*
 * Drives the logged-in lobby through mail, friends, the player's own profile, the forum, rankings
 * and help by sending key codes to the running MIDlet, then checks both the screen's fields and
 * the GameServer accounts and posts the replies changed. All tests share the one login made in
 * logIn and run in name order, each starting from the lobby grid that backToLobby restores after
 * it. Data is seeded straight into GameServer under its lock, the lock the server's connection
 * threads hold while handling a packet. Account changes made by one test, such as the nick and
 * password from c, are not undone for later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The lobby's social jobs: mail, friends, own profile, forum, rankings and help, from the lobby grid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest extends MidletHarness {
    /**
     * friend and other both have nicks containing 好友 but different genders, so in b only a search
     * condition other than the nick can leave friend as the single result.
     */
    static GameServer.Acct me, friend, other;

    @BeforeClass
    public static void logIn() throws Exception {
        // With notice null the server sends no 17/70 notice when the client asks for the lobby's
        // messages.
        synchronized (GameServer.lock) {
            GameServer.notice = null;
            me = GameServer.create("secret1", "");
            friend = GameServer.create("secret2", "");
            friend.nick = "好友甲";
            friend.f[2] = "男";
            other = GameServer.create("secret3", "");
            other.nick = "好友乙";
            other.f[2] = "女";
        }
        openLogin();
        // The account number and password go straight into the login form's fields, and -6, the
        // key leftSoft also uses, submits them.
        lobby.inputFields[0] = me.name;
        lobby.inputFields[1] = me.pwd;
        key(-6);
        waitLobby();
    }

    /** Back to the lobby grid after a job, whatever screen or dialog a failure left open. */
    @After
    public void backToLobby() throws Exception {
        // At most 8 keys are pressed: while the screen is not 16 or an item is still selected, it
        // sends -5, the key cell opens with, when the selected slot's type is outside 100 to 299,
        // and -7 otherwise; the cap bounds the loop if some screen never leads back.
        for (int i = 0; i < 8 && (GameScreen.screenId != 16 || GameUtil.hasSelection); i++) {
            int type = GameUtil.slotTypes[GameUtil.selectedSlot];
            key(GameUtil.hasSelection && (type < 100 || type > 299) ? -5 : -7);
        }
    }

    /** Opens the lobby grid's cell. */
    static void cell(int n) throws Exception {
        waitScreen(16);
        // Steps the cursor with -4 until cursorPos is n, for example six presses from cell 0 to
        // cell 6; the 9-press cap bounds the loop if n is never reached, and -5 then opens
        // whatever cell the cursor is on.
        for (int i = 0; i < 9 && get("cursorPos") != n; i++) {
            key(-4);
        }
        key(-5);
    }

    /** Runs the soft-key menu's entry with this action once the screen offers it. */
    static void menu(int action) throws Exception {
        // Slot 0 of menuActions is the entry count (see leftSoft) and slots 1 to 5 hold the
        // entries' actions; the lambda reads the array fetched here, so it sees only changes made
        // to that same array object.
        byte[] items = (byte[]) field(lobby, "menuActions");
        waitFor("menu entry " + action, () -> java.util.Arrays.asList(items[1], items[2], items[3], items[4], items[5]).contains((byte) action));
        key(-6);
        // After -6 opens the menu, each -2 moves cursorIndex down one entry; the +1 skips the
        // count slot, so an action in slot 3 needs two presses from entry 0, and the cap of 5
        // presses bounds the search.
        for (int i = 0; i < 5 && items[get("cursorIndex") + 1] != action; i++) {
            key(-2);
        }
        key(-5);
    }

    /** The left soft key once the screen's menu has no more than one entry (so the key is not the menu's). */
    static void leftSoft() throws Exception {
        byte[] items = (byte[]) field(lobby, "menuActions");
        waitFor("no menu on the left soft key", () -> items[0] <= 1);
        key(-6);
    }

    /**
     * Array.get works on primitive and object arrays alike and boxes primitives, so callers
     * compare the result with boxed ints or strings.
     */
    static Object at(String array, int i) throws Exception {
        return java.lang.reflect.Array.get(field(lobby, array), i);
    }

    @Test
    public void a_mailPagesReadDeleteClearAndSendToAnId() throws Exception {
        // Each mail is inserted at the front, so me.mail ends newest-first with 信9 at index 0 and
        // 信1 at index 8; with the server's eight mails per page that is a full first page and a
        // second page of one.
        synchronized (GameServer.lock) {
            for (int i = 1; i <= 9; i++) {
                GameServer.Mail m = new GameServer.Mail();
                m.id = GameServer.nextMail++;
                m.from = friend.id;
                m.text = "信" + i;
                me.mail.add(0, m);
            }
        }
        cell(6);
        waitScreen(21);
        waitFor("first page", () -> get("itemCount") == 8 && get("hasMorePages") == 1);
        // Eight downward presses leave the eight-row first page, and the screen loads page 1.
        key(-2, -2, -2, -2, -2, -2, -2, -2);
        waitFor("second page", () -> get("listPage") == 1 && get("itemCount") == 1);
        // Page 1 holds only me.mail index 8, the oldest mail 信1.
        assertEquals(me.mail.get(8).id, at("inboxMailIds", 0));
        key(-1);
        waitFor("first page again", () -> get("listPage") == 0 && get("itemCount") == 8);
        // One row down and open: row 1 is me.mail index 1, 信8, which the server marks read when it
        // sends the text.
        key(-2, -5);
        waitFor("mail text", () -> get("subState") == 1);
        assertEquals("信8", field(lobby, "mailText"));
        GameServer.Mail read = me.mail.get(1);
        assertTrue(read.read);
        // Action 17 and the confirming -6 delete the open mail; the eight left fit on one page, so
        // hasMorePages becomes 0.
        menu(17);
        key(-6);
        waitFor("list without the deleted mail", () -> get("subState") == 0 && get("itemCount") == 8 && get("hasMorePages") == 0);
        assertFalse(me.mail.contains(read));
        // Action 32 and its confirmation empty the inbox on the server as well as on screen.
        menu(32);
        key(-6);
        waitFor("empty inbox", () -> get("itemCount") == 0);
        assertTrue(me.mail.isEmpty());
        // The first leftSoft opens the send form; the recipient field takes the account number,
        // which equals the id the server looks the account up by, and the second leftSoft sends.
        leftSoft();
        lobby.inputFields[0] = friend.name;
        lobby.inputFields[1] = new String("你好");
        leftSoft();
        waitFor("mail in the friend's inbox", () -> !friend.mail.isEmpty());
        assertEquals("你好", friend.mail.get(0).text);
        assertEquals(me.id, friend.mail.get(0).from);
        key(-5, -7);
        waitScreen(16);
    }

    @Test
    public void b_friendsSearchAddListAndDelete() throws Exception {
        // Starts on the mail screen and moves right to the friend list, which is empty since no
        // friend has been added yet.
        cell(6);
        waitScreen(21);
        key(-4);
        waitFor("friend list", () -> get("selectedTab") == 1 && get("itemCount") == 0);
        menu(3);
        waitFor("search form", () -> get("formFieldCount") == 5);
        lobby.inputFields[0] = "好友";
        // The keys change a later field of the search form; as other's nick also contains 好友, the
        // single expected result rests on that field, which the server compares with each
        // account's gender.
        key(-2, -2, -4);
        leftSoft();
        waitFor("search result", () -> get("friendListType") == 14 && get("itemCount") == 1);
        assertEquals(friend.nick, at("itemNames", 0));
        key(-5);
        waitFor("friend's profile", () -> get("subState") == 1 && get("currentId") == friend.id);
        // Action 22 on friend's profile makes the server append friend's id to me.friends, unless
        // it is already there or the list has 50 entries.
        menu(22);
        waitFor("friend added", () -> me.friends.contains(friend.id));
        // These keys close the profile and return to the friend list, which must now hold friend's
        // id in row 0.
        key(-5, -7, -4, -4);
        waitFor("friend list", () -> get("friendListType") == 13 && get("itemCount") == 1);
        assertEquals(friend.id, at("listUserIds", 0));
        // Deleting with action 17 and confirming leaves both the server's list and the screen
        // empty.
        menu(17);
        key(-6);
        waitFor("friend deleted", () -> me.friends.isEmpty() && get("itemCount") == 0);
        key(-7);
        waitScreen(16);
    }

    @Test
    public void c_ownProfileViewEditAndPassword() throws Exception {
        // Cell 8 opens screen 20, and one press right shows the player's own profile with the
        // avatar picker on me.head.
        cell(8);
        waitScreen(20);
        key(-4);
        int head = me.head;
        waitFor("own profile", () -> get("selectedTab") == 1 && get("currentId") == me.id && get("pickerIndex") == head);
        key(-5);
        waitFor("edit form", () -> get("formFieldCount") == 9);
        key(-4);
        lobby.inputFields[2] = "新昵称";
        lobby.inputFields[5] = "杭州";
        lobby.inputFields[8] = "签名";
        // Together the keys move the head one step, set the gender to 女 and type 50 and 56, the
        // MIDP key codes of 2 and 8, which the profile then shows as 28 in field 3.
        key(-2, -2, -2, -4, -2, 50, 56);
        leftSoft();
        waitFor("edited profile shown", () -> get("subState") == 0 && "28".equals(at("profileFields", 3)));
        assertEquals("新昵称", me.nick);
        // The head wraps at 12, so a head of 11 becomes 0.
        assertEquals((head + 1) % 12, me.head);
        assertEquals("女", me.f[2]);
        assertEquals("杭州", me.f[4]);
        assertEquals("签名", me.f[5]);
        assertEquals("新昵称", at("profileFields", 0));
        assertEquals(String.valueOf(me.head), at("profileFields", 1));
        assertEquals("女", at("profileFields", 2));
        // The server changes me.pwd only when the old password sent matches it, otherwise it
        // answers 2 and keeps the password.
        key(-5, -5);
        waitFor("edit form", () -> get("formFieldCount") == 9);
        key(-2, -5);
        waitFor("password form", () -> get("subState") == 2);
        lobby.inputFields[0] = "secret1";
        lobby.inputFields[1] = "secret9";
        leftSoft();
        waitFor("password changed", () -> me.pwd.equals("secret9") && get("subState") == 1);
        key(-5, -7, -7);
        waitScreen(16);
    }

    @Test
    public void d_forumBoardsPostsRepliesPostReplyDeleteAndLink() throws Exception {
        // friend's older post on board 1 gives the board one post before the screen opens; it is
        // removed from the server later while the screen still lists it.
        GameServer.Post p = new GameServer.Post();
        synchronized (GameServer.lock) {
            p.id = GameServer.nextPost++;
            p.board = 1;
            p.author = friend.id;
            p.title = "旧帖";
            p.text = "内容";
            GameServer.posts.add(p);
        }
        cell(8);
        waitScreen(20);
        // boardCount must equal GameServer.BOARDS.length; up then fire from the first board
        // reaches the last entry, whose description is a link, and opens it with a platform
        // request.
        waitFor("boards", () -> get("boardCount") == GameServer.BOARDS.length);
        key(-1, -5);
        waitFor("link opened", () -> platformRequests.toString().contains("http://wap.example/bbs"));
        // Down then fire opens board 1, which holds only the seeded post.
        key(-2, -5);
        waitFor("posts of board 1", () -> get("subState") == 1 && get("pagePostCount") == 1);
        menu(20);
        lobby.inputFields[0] = "新帖";
        lobby.inputFields[1] = "正文";
        leftSoft();
        // The server puts a new post at the front of GameServer.posts, so index 0 is this post and
        // the page lists it first.
        waitFor("new post on its board", () -> get("subState") == 1 && get("pagePostCount") == 2);
        GameServer.Post mine = GameServer.posts.get(0);
        assertEquals(me.id, mine.author);
        assertEquals(1, mine.board);
        assertEquals("正文", mine.text);
        assertEquals(mine.id, at("postIds", 0));
        key(-5, -5);
        // The post itself is reply row 0, shown with its own text.
        waitFor("the post", () -> get("subState") == 2 && get("pageReplyCount") == 1);
        assertEquals("正文", at("replyTexts", 0));
        key(-5);
        // The twelve-line reply is much longer than the post, so moving from it back to the post
        // checks that the scroll returns to the top.
        String reply = "回复\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11";
        lobby.inputFields[0] = reply;
        leftSoft();
        waitFor("reply shown", () -> get("subState") == 2 && get("pageReplyCount") == 2);
        // The server appends replies but lists them reversed after the post, so the only reply is
        // row 1.
        assertEquals(reply, mine.replies.get(0).text);
        assertEquals(reply, at("replyTexts", 1));
        key(-5, -2, -2);
        assertEquals(1, get("activeRow"));
        key(-1);
        // Moving up from the reply to the post must leave no lines of the post scrolled above
        // view.
        assertEquals("lines above the post's row, back up from the longer reply", 0, get("linesAboveActiveRow"));
        // Deleting is accepted because this player wrote the post; the screen then goes back to
        // the post list.
        menu(17);
        key(-6);
        waitFor("post deleted", () -> !GameServer.posts.contains(mine) && get("subState") == 1);
        key(-5, -2);
        // Removing friend's post on the server before opening it makes the server find no post:
        // the list is empty, pages = 1 + (0 - 2) / 4 = 1, n = 0 and the trailing count is -1.
        assertEquals(p.id, at("postIds", get("activeRow")));
        synchronized (GameServer.lock) {
            GameServer.posts.remove(p); // deleted by its author meanwhile
        }
        key(-5);
        waitFor("the post shows empty", () -> get("subState") == 2 && get("pageReplyCount") == 0);
        // Draws the current state once on the test thread, so drawing a post with no rows runs and
        // any exception from it fails this test.
        GameScreen.renderState(lobby);
        key(-7, -7, -7);
        waitScreen(16);
    }

    @Test
    public void e_rankingsListAndDetail() throws Exception {
        // Action 23 from the lobby's menu opens the rankings screen 27, whose titles come from
        // GameServer.RANKS.
        menu(23);
        waitScreen(27);
        assertEquals(GameServer.RANKS.length, get("rankingCount"));
        assertEquals(GameServer.RANKS[1], at("rankingTitles", 1));
        key(-2, -5);
        waitFor("ranking detail", () -> get("subState") == 1);
        // The second ranking has id 2, which the server sorts by exp in descending order, so its
        // leader must be the highest-exp account found here; the screen keeps that player at index
        // 1 of its arrays.
        GameServer.Acct top = me;
        for (GameServer.Acct a : GameServer.accounts.values()) {
            if (a.exp > top.exp) {
                top = a;
            }
        }
        assertEquals(top.nick, at("rankedPlayerNames", 1));
        assertEquals(top.exp, at("rankedPlayerValues", 1));
        key(-7, -7);
        waitScreen(16);
    }

    @Test
    public void f_helpTopicsScrollAndTopicZeroOpensItsLink() throws Exception {
        menu(29);
        waitScreen(25);
        // Eight downward presses scroll the topic list so that its top row becomes 3, and fire
        // then shows topic 8's text.
        key(-2, -2, -2, -2, -2, -2, -2, -2);
        assertEquals(3, get("listTop"));
        key(-5);
        assertEquals(1, get("listMode"));
        assertTrue(GameHelpText.helpTopicTexts[8].startsWith(GameScreen.lines[0]));
        // Fire returns to the list, eight presses up bring the cursor back to topic 0, and fire
        // there opens its link instead of showing text.
        key(-5, -1, -1, -1, -1, -1, -1, -1, -1, -5);
        waitFor("link opened", () -> platformRequests.toString().contains("http://3g.portal.example/cmnet_1.jsp"));
        key(-7);
        waitScreen(16);
    }
}
