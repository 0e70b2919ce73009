import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Display;
import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode (its classes on the system class loader,
 * so a test reads the state the code sets) and drives GameView's key and pointer entry points.
 */
abstract class MidletHarness {
    static GameView view;
    static GameScreen lobby;
    /** What the emulator was asked to open through platformRequest. */
    static final java.util.Vector<String> platformRequests = new java.util.Vector<String>();

    /** Starts the stand-in game server on loopback, then the MIDlet. */
    static void startMidlet() throws Exception {
        GameServer.start();
        startMidletWithoutServer();
    }

    static void startMidletWithoutServer() throws Exception {
        File jad = new File("target/test.jad");
        FileWriter out = new FileWriter(jad);
        out.write(new String(Files.readAllBytes(Paths.get("src/main/jad/game.jad")), "UTF-8"));
        out.write("Server-Host: 127.0.0.1\n");
        out.close();
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> platformRequests.add(title + " " + text));
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "360", "640", "MainMIDLet", "--propertiesjad", jad.getPath()});
        waitFor("the MIDlet shows GameView", () -> MainMIDLet.instance != null
                && Display.getDisplay(MainMIDLet.instance).getCurrent() instanceof GameView
                && field(Display.getDisplay(MainMIDLet.instance).getCurrent(), "controller") != null);
        view = (GameView) Display.getDisplay(MainMIDLet.instance).getCurrent();
        lobby = (GameScreen) field(view, "controller");
    }

    /** Starts the server and the MIDlet, picks server 2 and opens the login screen (12). */
    static void openLogin() throws Exception {
        startMidlet();
        waitScreen(120);
        key(-2, -5);
        waitScreen(10);
        key(-5);
        waitScreen(12);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int get(String name) throws Exception {
        Object value = field(lobby, name);
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
    }

    static void key(int... codes) throws Exception {
        for (int code : codes) {
            waitFor("no reply pending", () -> GameUtil.replyWaitFrames <= 0);
            synchronized (GameServer.lock) { // the stand-in answers once the key is handled, as a network would
                view.keyReleased(code);
            }
            Thread.sleep(60);
        }
    }

    static void tap(int x, int y) throws Exception {
        view.pointerPressed(x, y);
        Thread.sleep(60);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 15000, condition);
    }

    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** After a login: the lobby (16), once the stand-in's 17/0 that puts the client there is handled. */
    static void waitLobby() throws Exception {
        waitFor("the stand-in's 17/0", () -> ServerConnection.reconnectStage == 3);
        waitScreen(16);
    }

    static void waitScreen(int id) throws Exception {
        waitFor("screen " + id + " (now " + GameScreen.screenId + ")", () -> GameScreen.screenId == id);
    }
}
