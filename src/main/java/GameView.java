import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that owns the lobby controller and the poker screen. It routes keys, taps and
 * server messages to one of them: state 15 means the lobby, state 16 means a hand in play.
 */
public final class GameView extends GameCanvas {
    public byte state;
    private GameScreen controller;
    private PokerScreen screen;
    public Display display;
    private ServerConnection helper;
    public MainMIDLet midlet;
    private Graphics graphics;
    public String lastUrl;

    /**
     * One Graphics object is taken here and handed to both screens, so they all draw into the same
     * off-screen buffer.
     */
    public GameView(Display display) {
        super(false);
        this.helper = null;
        this.lastUrl = null;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.display = display;
    }

    /**
     * Can be called more than once: the connection, controller and poker screen are only created
     * if they are still null. It always returns the view to the lobby state.
     */
    public final void initGame() {
        final GameView gameView;
        final GameView gameView2 = gameView = this;
        if (gameView.helper == null) {
            gameView2.helper = new ServerConnection();
        }
        // The dispatcher is set before user info is loaded, so any message raised during loading
        // already reaches this view.
        ServerConnection.dispatcher = gameView2;
        ServerConnection.loadUserInfo();
        GameUtil.loadImages();
        if (gameView2.controller == null) {
            gameView2.controller = new GameScreen();
            gameView2.controller.initialize(gameView2, gameView2.graphics, gameView2.display);
            gameView2.controller.startGame();
        }
        if (gameView2.screen == null) {
            (gameView2.screen = new PokerScreen()).initGraphics(gameView2, gameView2.graphics, gameView2.display);
            // The controller and poker screen are linked both ways, and HandRules is pointed at
            // the poker screen too. All three links are needed before a hand can start.
            gameView2.controller.canvas = gameView2.screen;
            gameView2.screen.app = gameView2.controller;
            HandRules.screen = gameView2.screen;
        }
        gameView2.state = 15;
    }

    /**
     * A failed platform request is only printed. The result is always 1.
     */
    public static int openUrl(final String s) {
        try {
            MainMIDLet.instance.platformRequest(s);
        } catch (final ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Switches input and message routing to the poker screen. The four names are copied from the
     * controller's labels before the screen data is built.
     */
    public final int startGame() {
        this.state = 16;
        this.controller.menuOpen = false;
        GameScreen.barState = 5;
        for (int i = 0; i < 4; ++i) {
            this.screen.playerNames[i] = this.controller.labels2[i];
        }
        PokerScreen.screenId = this.controller.caretPosition;
        // The screen's clock starts from the time last stored by TimerThread, not from a fresh
        // reading.
        this.screen.lastSecondTick = ServerConnection.currentTime;
        this.screen.loadImages();
        this.screen.initScreenData();
        return 1;
    }

    /**
     * Coordinates are fixed pixels. Taps below y=480 hit the drawn keypad, and taps above it go to
     * the dialog or the active screen.
     */
    protected final void pointerPressed(final int n, final int n2) {
        if (n2 > 480) {
            if (GameScreen.isPaused) {
                // While paused, the keypad is two rows of five 65x42 buttons. They send the key
                // codes of '1'..'9' and '0' (49..57, 48). In the bottom row, the right part sends
                // -8 and the left part unpauses.
                if (n > 10 && n < 75 && n2 > 490 && n2 < 532) {
                    this.handleKey(49);
                }
                else if (n > 78 && n < 143 && n2 > 490 && n2 < 532) {
                    this.handleKey(50);
                }
                else if (n > 146 && n < 211 && n2 > 490 && n2 < 532) {
                    this.handleKey(51);
                }
                else if (n > 214 && n < 279 && n2 > 490 && n2 < 532) {
                    this.handleKey(52);
                }
                else if (n > 282 && n < 347 && n2 > 490 && n2 < 532) {
                    this.handleKey(53);
                }
                else if (n > 10 && n < 75 && n2 > 538 && n2 < 580) {
                    this.handleKey(54);
                }
                else if (n > 78 && n < 143 && n2 > 538 && n2 < 580) {
                    this.handleKey(55);
                }
                else if (n > 146 && n < 211 && n2 > 538 && n2 < 580) {
                    this.handleKey(56);
                }
                else if (n > 214 && n < 279 && n2 > 538 && n2 < 580) {
                    this.handleKey(57);
                }
                else if (n > 282 && n < 347 && n2 > 538 && n2 < 580) {
                    this.handleKey(48);
                }
                else if (n > 182 && n < 347 && n2 > 586 && n2 < 628) {
                    this.handleKey(-8);
                }
                else if (n > 10 && n < 179 && n2 > 586 && n2 < 628) {
                    GameScreen.isPaused = false;
                    GameScreen.barState = 5;
                }
            }
            else {
                // clientIndex records which pad button was hit, for highlighting, and 0 means
                // none. The diagonal bounds trim the corners of the four corner buttons.
                GameScreen.clientIndex = 0;
                if (n > 11 && n < 116 && n2 > 504 && n2 < 557 && n2 < n + 520 && n2 > n + 441) {
                    GameScreen.clientIndex = 1;
                    this.handleKey(-6);
                }
                if (n > 11 && n < 116 && n2 > 562 && n2 < 615 && n2 > 599 - n && n2 < 678 - n) {
                    GameScreen.clientIndex = 2;
                }
                if (n > 243 && n < 348 && n2 > 504 && n2 < 557 && n2 > 800 - n && n2 < 879 - n) {
                    GameScreen.clientIndex = 3;
                    this.handleKey(-7);
                }
                if (n > 243 && n < 348 && n2 > 562 && n2 < 615 && n2 < n + 319 && n2 > n + 240) {
                    GameScreen.clientIndex = 4;
                    GameScreen.isPaused = true;
                }
                if (n > 160 && n < 195 && n2 > 500 && n2 < 538) {
                    GameScreen.clientIndex = 5;
                    this.handleKey(-1);
                }
                if (n > 162 && n < 192 && n2 > 543 && n2 < 575) {
                    GameScreen.clientIndex = 9;
                    this.handleKey(-5);
                }
                if (n > 160 && n < 195 && n2 > 579 && n2 < 617) {
                    GameScreen.clientIndex = 6;
                    this.handleKey(-2);
                }
                if (n > 120 && n < 158 && n2 > 544 && n2 < 579) {
                    GameScreen.clientIndex = 7;
                    this.handleKey(-3);
                }
                if (n > 199 && n < 237 && n2 > 544 && n2 < 579) {
                    GameScreen.clientIndex = 8;
                    this.handleKey(-4);
                }
                // barState is set to 5 so the bar stays shown. TimerThread lowers it once every
                // 100 ms, so it lasts about half a second.
                if (GameScreen.clientIndex != 0) {
                    GameScreen.barState = 5;
                }
            }
        }
        else {
            // Taps are ignored while the linking indicator blinks.
            if (GameUtil.state > 0) {
                return;
            }
            if (GameUtil.hasSelection) {
                final int n3 = n2;
                final int n4 = n;
                final GameView gameView = this;
                final short selectedSlot = GameUtil.selectedSlot;
                final short n5 = GameUtil.slotTypes[selectedSlot];
                int n6 = 5;
                // A slot with no title moves the button row down from 5 to 7 text lines, but only
                // when more than 3 lines are shown.
                if (GameUtil.slotTitles[selectedSlot] == null && GameScreen.lineCount > 3) {
                    n6 = 7;
                }
                // A slot type outside 100..299 is dismissed by any tap. Inside that range, the
                // left button sends -6 and the right button sends -7.
                if (n5 >= 300 || n5 <= 99) {
                    gameView.handleAction(-5);
                }
                else {
                    // The button row's y value, for example with n6=5 and centerY=100: n7=145, and
                    // the hit band is y 143..181.
                    final int n7 = n6 * 10 + GameUtil.centerY - 5;
                    if (n4 > 33 && n4 < 80 && n3 > n7 - 3 && n3 < n7 + 37) {
                        gameView.handleAction(-6);
                    }
                    else if (n4 > GameUtil.screenWidth - 74 && n4 < GameUtil.screenWidth - 26 && n3 > n7 - 3 && n3 < n7 + 37) {
                        gameView.handleAction(-7);
                    }
                    else {
                        // For types 100..299, handleAction ignores -5, so a tap elsewhere leaves
                        // the dialog open.
                        gameView.handleAction(-5);
                    }
                }
            }
            else {
                if (this.controller.screenMode > 0) {
                    return;
                }
                // This top-right strip acts as the right soft key (-7).
                if (n > 246 && n < 359 && n2 > 450 && n2 < 480) {
                    this.handleKey(-7);
                    return;
                }
                // The lobby controller takes input in state 15, and also in any state when the
                // poker screen is not dirty.
                if (this.state == 15 || !PokerScreen.visible) {
                    this.controller.handleTouch(n, n2);
                }
                else if (this.state == 16) {
                    this.screen.handlePointer(n, n2);
                }
            }
        }
    }

    public final int render() {
        GameScreen.drawKeyPad();
        if (GameUtil.state > 0) {
            GameUtil.drawLinkingIndicator(this.graphics);
        }
        if (GameUtil.hasSelection) {
            GameUtil.drawSlotPanel(this.graphics);
        }
        this.flushGraphics();
        return 1;
    }

    /**
     * An argument of 0 clears all three slots. Any other value clears only the slots of that type.
     * Afterwards, the first slot that is still filled becomes the selection, if there is one.
     */
    public static int removeItem(final int n) {
        if (n != 0) {
            for (short n2 = 0; n2 < 3; ++n2) {
                if (GameUtil.slotTypes[n2] == n) {
                    GameUtil.slotTypes[n2] = 0;
                }
            }
        }
        else {
            for (short n3 = 0; n3 < 3; ++n3) {
                GameUtil.slotTypes[n3] = 0;
            }
        }
        GameUtil.hasSelection = false;
        for (short n4 = 0; n4 < 3; ++n4) {
            if (GameUtil.slotTypes[n4] != 0) {
                GameUtil.selectedSlot = n4;
                GameUtil.hasSelection = true;
                break;
            }
        }
        return 1;
    }

    /**
     * Slot types 100..299 only accept -6 or -7. Other types close on -5 or '5' (53), and any other
     * key returns 0 while the slot stays open.
     */
    private int handleAction(final int n) {
        final short selectedSlot = GameUtil.selectedSlot;
        final short n2 = GameUtil.slotTypes[selectedSlot];
        if (n2 < 300 && n2 > 99 && n != -6 && n != -7) {
            return 0;
        }
        if ((n2 > 99 && n2 < 300) || n == 53 || n == -5) {
            // The slot is cleared and the next one selected before forwarding, so the controller
            // sees the dialog already closed. Setting entryCount to 1 restarts the entry animation
            // that TimerThread grows.
            GameUtil.slotTypes[selectedSlot] = 0;
            GameUtil.hasSelection = false;
            for (short n3 = 0; n3 < 3; ++n3) {
                if (GameUtil.slotTypes[n3] != 0) {
                    GameUtil.selectedSlot = n3;
                    GameUtil.hasSelection = true;
                    GameUtil.entryCount = 1;
                    break;
                }
            }
            if (n == -6) {
                return this.controller.handleAction(n2);
            }
            if (n == -7) {
                return this.controller.handleCancelAction(n2);
            }
            // Closing a type 8 slot during a hand asks the poker screen to exit.
            if (n2 == 8) {
                final GameView gameView = this;
                if (gameView.state == 16) {
                    gameView.screen.requestExit(0);
                }
                return 1;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Keys act on release only, so a held key fires once.
     */
    protected final void keyReleased(final int n) {
        this.handleKey(n);
    }

    private int handleKey(final int n) {
        // Key code 0 is ignored, and so are keys pressed while the linking indicator blinks. An
        // open slot dialog takes keys first.
        if (n != 0 && GameUtil.state <= 0) {
            if (GameUtil.hasSelection) {
                return this.handleAction(n);
            }
            if (this.controller.screenMode > 0) {
                return 1;
            }
            if (this.state == 15 || !PokerScreen.visible) {
                return this.controller.handleKey(n);
            }
            if (this.state == 16) {
                return this.screen.handleKey(n);
            }
            return 1;
        }
        return 1;
    }

    protected final void hideNotify() {
    }

    protected final void showNotify() {
    }

    public final int handleMessage(final byte b, final byte[] array) {
        // Only message 14 goes to the poker screen, and only during a hand. running is cleared
        // while it is handled. Every other message goes to the controller.
        if (this.state == 16 && b == 14) {
            this.screen.active = false;
            this.screen.handleMessage(b, array);
            this.screen.active = true;
            return 1;
        }
        return this.controller.dispatchPacket(b, array);
    }
}
