/*
 * Drives the MIDlet from a start with no game server through the notice, the server choice and the
 * start menu's entries by key codes and screen taps, checking screen ids and static fields. The
 * tests run in name order on one MIDlet, each starting where the previous one left the menu, and
 * the last exits and ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start jobs: notice and server choice, the start menu's entries, sound, the key pad, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends MidletHarness {
    @BeforeClass
    public static void start() throws Exception {
        startMidletWithoutServer();
    }

    @Test
    public void a_noticeMovesOnToServerChoice_andPickingServer2OpensStartMenu() throws Exception {
        waitScreen(120);
        // Down then fire picks the second server, stored as index 1.
        key(-2, -5);
        waitScreen(10);
        assertEquals(1, GameScreen.selectedServer);
    }

    @Test
    public void b_startMenuOpensLoginRegistrationSoundAndHelp() throws Exception {
        key(-5);
        waitScreen(12);
        key(-7);
        waitScreen(10);
        key(-2, -5);
        waitScreen(103);
        key(-7);
        waitScreen(10);
        key(-2, -5);
        waitScreen(105);
        key(-7);
        waitScreen(10);
        key(-2, -5);
        waitScreen(25);
        key(-7);
        waitScreen(10);
    }

    /** Each choice is saved (record 4) and loaded at the next start, which screen 105 then shows. */
    @Test
    public void c_soundScreenSwitchesSoundOffAndOn_andTheChoiceIsKept() throws Exception {
        // Up from the help entry reaches sound; left then fire switches sound off, and reloading
        // the saved record must bring back 0 over the 1 written here.
        key(-1, -5);
        waitScreen(105);
        key(-3);
        key(-5);
        assertEquals(0, SoundPlayer.volume);
        SoundPlayer.volume = 1;
        ServerConnection.loadUserInfo();
        assertEquals(0, SoundPlayer.volume);
        key(-7, -5);
        waitScreen(105);
        assertEquals(0, get("cursorPos"));
        key(-4, -5);
        assertEquals(1, SoundPlayer.volume);
        java.lang.reflect.Field track = SoundPlayer.class.getDeclaredField("currentTrack");
        track.setAccessible(true);
        // Switching sound back on also sets the private currentTrack, read by reflection, to 1.
        assertEquals(1, track.getInt(null));
        key(-7);
        waitScreen(10);
    }

    @Test
    public void d_keyPadSendsArrowsAndDigitPadSendsDigits() throws Exception {
        // Taps at fixed screen points: the first moves the cursor down a row, wrapping over six
        // rows so row 5 becomes 0, the second moves it back up, and the last two open and close
        // the digit pad.
        int row = get("cursorIndex");
        tap(177, 596);
        assertEquals((row + 1) % 6, get("cursorIndex"));
        tap(177, 520);
        assertEquals(row, get("cursorIndex"));
        tap(300, 590);
        assertTrue(GameScreen.digitPadShown);
        tap(100, 600);
        assertTrue(!GameScreen.digitPadShown);
    }

    @Test
    public void e_websiteEntryOpensTheLink() throws Exception {
        // Steps down to entry 5, the website entry, whose fire makes a platform request.
        while (get("cursorIndex") != 5) {
            key(-2);
        }
        key(-5);
        waitFor("platform request", () -> platformRequests.toString().contains("http://wap.example"));
    }

    @Test
    public void f_exitEndsTheMidlet() throws Exception {
        // One row up from the website entry is exit, and firing it destroys the MIDlet.
        key(-1, -5);
        waitFor("MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != MainMIDLet.instance);
    }
}
