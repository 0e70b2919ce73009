/*
 * Full-screen canvas that holds the lobby controller (GameScreen) and the table screen
 * (PokerScreen), and routes all input and server messages to one of them. initGame must run first.
 * It points ServerConnection.dispatcher at this view, builds each screen once, links the two and
 * enters state 15. startGame then switches to state 16 and fills the table with the lobby's seat
 * names and game id. Touches below y 480 work an on-screen keypad that turns taps into key codes.
 * Other touches and key releases go first to any open dialog slot in GameUtil, then to the lobby
 * or the table, chosen by state.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {
    /**
     * The code sets 15 in initGame, for the lobby, and 16 in startGame, during a hand. Input and
     * message routing below test only these two values.
     */
    public byte state;
    private GameScreen controller;
    private PokerScreen screen;
    public Display display;
    private ServerConnection connection;
    public MainMIDLet midlet;
    /**
     * The canvas's off-screen buffer, shared with both screens in initGame. Nothing drawn to it
     * shows until render calls flushGraphics.
     */
    private Graphics graphics;
    public String channelId;

    public GameView(Display display) {
        // Passing false keeps key events flowing to keyReleased, the only key entry point here.
        super(false);
        this.connection = null;
        this.channelId = null;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.display = display;
    }

    public final void initGame() {
        // Each object is created only when absent, so a second initGame call reuses the connection
        // and both screens. It still reloads user info and images and puts the state back to 15.
        if (this.connection == null) {
            this.connection = new ServerConnection();
        }
        ServerConnection.dispatcher = this;
        ServerConnection.loadUserInfo();
        GameUtil.loadImages();
        if (this.controller == null) {
            this.controller = new GameScreen();
            this.controller.initialize(this, this.graphics, this.display);
            this.controller.startGame();
        }
        if (this.screen == null) {
            this.screen = new PokerScreen();
            this.screen.initGraphics(this, this.graphics, this.display);
            // The two screens hold references to each other, and HandRules reaches the table
            // through a static field. startGame and the state-16 routing depend on both screens
            // being set.
            this.controller.pokerScreen = this.screen;
            this.screen.app = this.controller;
            HandRules.screen = this.screen;
        }
        this.state = 15;
    }

    /**
     * A ConnectionNotFoundException is only printed, and the result is always 1.
     */
    public static int openUrl(final String url) {
        try {
            MainMIDLet.instance.platformRequest(url);
        } catch (final ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Requires initGame to have run, since it uses both screens. The four seat names are copied by
     * reference from the lobby.
     */
    public final int startGame() {
        this.state = 16;
        this.controller.menuOpen = false;
        GameScreen.keyPadCountdown = 5;
        for (int i = 0; i < 4; ++i) {
            this.screen.playerNames[i] = this.controller.seatNames[i];
        }
        PokerScreen.screenId = this.controller.gameId;
        this.screen.lastSecondTick = ServerConnection.currentTime;
        this.screen.loadImages();
        this.screen.initScreenData();
        return 1;
    }

    protected final void pointerPressed(final int x, final int y) {
        // Rows below 480 belong to the keypad bar and the rest is the dialog or game area. All
        // bounds are fixed pixel values that are not scaled to the canvas size.
        if (y > 480) {
            if (GameScreen.digitPadShown) {
                // While the digit pad is shown, the keypad is two rows of five 65x42 buttons. They send the key
                // codes of '1'..'9' and '0' (49..57, 48). In the bottom row, the right part sends
                // -8 and the left part closes the digit pad.
                if (x > 10 && x < 75 && y > 490 && y < 532) {
                    this.handleKey(49);
                }
                else if (x > 78 && x < 143 && y > 490 && y < 532) {
                    this.handleKey(50);
                }
                else if (x > 146 && x < 211 && y > 490 && y < 532) {
                    this.handleKey(51);
                }
                else if (x > 214 && x < 279 && y > 490 && y < 532) {
                    this.handleKey(52);
                }
                else if (x > 282 && x < 347 && y > 490 && y < 532) {
                    this.handleKey(53);
                }
                else if (x > 10 && x < 75 && y > 538 && y < 580) {
                    this.handleKey(54);
                }
                else if (x > 78 && x < 143 && y > 538 && y < 580) {
                    this.handleKey(55);
                }
                else if (x > 146 && x < 211 && y > 538 && y < 580) {
                    this.handleKey(56);
                }
                else if (x > 214 && x < 279 && y > 538 && y < 580) {
                    this.handleKey(57);
                }
                else if (x > 282 && x < 347 && y > 538 && y < 580) {
                    this.handleKey(48);
                }
                else if (x > 182 && x < 347 && y > 586 && y < 628) {
                    this.handleKey(-8);
                }
                else if (x > 10 && x < 179 && y > 586 && y < 628) {
                    // The countdown is reset so the bar stays up after it switches back to the
                    // direction pad.
                    GameScreen.digitPadShown = false;
                    GameScreen.keyPadCountdown = 5;
                }
            }
            else {
                // pressedKeyIndex records which pad button was hit, for highlighting, and 0 means
                // none. The diagonal bounds trim the corners of the four corner buttons.
                GameScreen.pressedKeyIndex = 0;
                if (x > 11 && x < 116 && y > 504 && y < 557 && y < x + 520 && y > x + 441) {
                    GameScreen.pressedKeyIndex = 1;
                    this.handleKey(-6);
                }
                // This lower-left corner button only sets its highlight index and sends no key.
                if (x > 11 && x < 116 && y > 562 && y < 615 && y > 599 - x && y < 678 - x) {
                    GameScreen.pressedKeyIndex = 2;
                }
                if (x > 243 && x < 348 && y > 504 && y < 557 && y > 800 - x && y < 879 - x) {
                    GameScreen.pressedKeyIndex = 3;
                    this.handleKey(-7);
                }
                // This corner button sends no key. It switches the bar to the digit pad, so the
                // branch above reads the next tap.
                if (x > 243 && x < 348 && y > 562 && y < 615 && y < x + 319 && y > x + 240) {
                    GameScreen.pressedKeyIndex = 4;
                    GameScreen.digitPadShown = true;
                }
                // The five centre buttons form a cross: top sends -1, bottom -2, left -3, right -4
                // and the middle -5.
                if (x > 160 && x < 195 && y > 500 && y < 538) {
                    GameScreen.pressedKeyIndex = 5;
                    this.handleKey(-1);
                }
                if (x > 162 && x < 192 && y > 543 && y < 575) {
                    GameScreen.pressedKeyIndex = 9;
                    this.handleKey(-5);
                }
                if (x > 160 && x < 195 && y > 579 && y < 617) {
                    GameScreen.pressedKeyIndex = 6;
                    this.handleKey(-2);
                }
                if (x > 120 && x < 158 && y > 544 && y < 579) {
                    GameScreen.pressedKeyIndex = 7;
                    this.handleKey(-3);
                }
                if (x > 199 && x < 237 && y > 544 && y < 579) {
                    GameScreen.pressedKeyIndex = 8;
                    this.handleKey(-4);
                }
                // keyPadCountdown is set to 5 so the bar stays shown. TimerThread lowers it once every
                // 100 ms, so it lasts about half a second.
                if (GameScreen.pressedKeyIndex != 0) {
                    GameScreen.keyPadCountdown = 5;
                }
            }
        }
        else {
            // Taps are dropped while a server reply is awaited, the same period in which render
            // draws the linking indicator.
            if (GameUtil.replyWaitFrames > 0) {
                return;
            }
            if (GameUtil.hasSelection) {
                final short selectedSlot = GameUtil.selectedSlot;
                final short slotType = GameUtil.slotTypes[selectedSlot];
                int scale = 5;
                // Scale 7 moves the buttons lower for an untitled dialog with more than three text
                // lines. With centerY 100, buttonY is then 70 + 100 - 5 = 165.
                if (GameUtil.slotTitles[selectedSlot] == null && GameScreen.lineCount > 3) {
                    scale = 7;
                }
                // Types outside 100..299 have no button row, so any tap sends -5 and closes them.
                // For types 100..299 a tap off both buttons also sends -5, which handleAction
                // returns 0 for, so the dialog stays open.
                if (slotType >= 300 || slotType <= 99) {
                    this.handleAction(-5);
                }
                else {
                    // The button row's y value, for example with scale=5 and centerY=100: buttonY=145,
                    // and the hit band is y 143..181.
                    final int buttonY = scale * 10 + GameUtil.centerY - 5;
                    if (x > 33 && x < 80 && y > buttonY - 3 && y < buttonY + 37) {
                        this.handleAction(-6);
                    }
                    else if (x > GameUtil.screenWidth - 74 && x < GameUtil.screenWidth - 26 && y > buttonY - 3 && y < buttonY + 37) {
                        this.handleAction(-7);
                    }
                    else {
                        this.handleAction(-5);
                    }
                }
            }
            else {
                // While keyLockTicks is above zero, taps reach neither screen. TimerThread lowers
                // it by one each tick.
                if (this.controller.keyLockTicks > 0) {
                    return;
                }
                // This bottom-right strip acts as the right soft key (-7).
                if (x > 246 && x < 359 && y > 450 && y < 480) {
                    this.handleKey(-7);
                    return;
                }
                // The lobby controller takes input in state 15, and also in any state when the
                // poker screen is not visible.
                if (this.state == 15 || !PokerScreen.visible) {
                    this.controller.handleTouch(x, y);
                }
                else if (this.state == 16) {
                    this.screen.handlePointer(x, y);
                }
            }
        }
    }

    /**
     * The overlays are drawn after the keypad so they lie on top. flushGraphics then copies the
     * whole buffer to the display at once.
     */
    public final int render() {
        GameScreen.drawKeyPad();
        if (GameUtil.replyWaitFrames > 0) {
            GameUtil.drawLinkingIndicator(this.graphics);
        }
        if (GameUtil.hasSelection) {
            GameUtil.drawSlotPanel(this.graphics);
        }
        this.flushGraphics();
        return 1;
    }

    /**
     * A nonzero type clears only the slots with that type, and 0 clears all three. The first slot
     * still in use, scanning 0 to 2, becomes the selection. Example: types {5, 8, 5} with type 5
     * become {0, 8, 0}, so slot 1 is selected.
     */
    public static int clearSlots(final int type) {
        if (type != 0) {
            for (short n2 = 0; n2 < 3; ++n2) {
                if (GameUtil.slotTypes[n2] == type) {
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
     * Returns 0 when the key is not accepted, and the dialog then stays open. Types 100..299
     * accept only -6 and -7, and every other type only 53 or -5. Example: type 8 with -6 returns
     * 0. Type 8 with -5 clears the slot and, in state 16, asks the table to exit.
     */
    private int handleAction(final int keyCode) {
        final short selectedSlot = GameUtil.selectedSlot;
        final short slotType = GameUtil.slotTypes[selectedSlot];
        if (slotType < 300 && slotType > 99 && keyCode != -6 && keyCode != -7) {
            return 0;
        }
        if ((slotType > 99 && slotType < 300) || keyCode == 53 || keyCode == -5) {
            // The slot is cleared and the next one selected before forwarding, so the controller
            // sees the dialog already closed. Setting openProgress to 1 restarts the entry animation
            // that TimerThread grows.
            GameUtil.slotTypes[selectedSlot] = 0;
            GameUtil.hasSelection = false;
            for (short n3 = 0; n3 < 3; ++n3) {
                if (GameUtil.slotTypes[n3] != 0) {
                    GameUtil.selectedSlot = n3;
                    GameUtil.hasSelection = true;
                    GameUtil.openProgress = 1;
                    break;
                }
            }
            if (keyCode == -6) {
                return this.controller.handleAction(slotType);
            }
            if (keyCode == -7) {
                return this.controller.handleCancelAction(slotType);
            }
            if (slotType == 8) {
                if (this.state == 16) {
                    this.screen.requestExit(0);
                }
                return 1;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Keys act on release, not on press. Keypad taps reach handleKey directly with the same codes.
     */
    protected final void keyReleased(final int keyCode) {
        this.handleKey(keyCode);
    }

    private int handleKey(final int keyCode) {
        // Code 0, and any key during a pending reply, are ignored. After that the order is the
        // same as for taps: an open dialog, then the keyLockTicks block, then the lobby or the
        // table by state.
        if (keyCode != 0 && GameUtil.replyWaitFrames <= 0) {
            if (GameUtil.hasSelection) {
                return this.handleAction(keyCode);
            }
            if (this.controller.keyLockTicks > 0) {
                return 1;
            }
            if (this.state == 15 || !PokerScreen.visible) {
                return this.controller.handleKey(keyCode);
            }
            if (this.state == 16) {
                return this.screen.handleKey(keyCode);
            }
            return 1;
        }
        return 1;
    }

    protected final void hideNotify() {
    }

    protected final void showNotify() {
    }

    public final int handleMessage(final byte type, final byte[] data) {
        // Only message 14 goes to the poker screen, and only during a hand. active is cleared
        // while it is handled. Every other message goes to the controller.
        if (this.state == 16 && type == 14) {
            this.screen.active = false;
            this.screen.handleMessage(type, data);
            this.screen.active = true;
            return 1;
        }
        return this.controller.dispatchPacket(type, data);
    }
}
