import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {
    private String securityAnswer;
    public Image screenImage;
    public static Image frameImage;
    int counter = 0;
    public static Image[] portraitImages = new Image[4];
    public byte matchStatus = 0;
    public Image portraitImage;
    public PokerScreen canvas;
    private static byte currentMatchIndex;
    public static int avatarIndex = 0;
    public static boolean remindExit = false;
    public Display display;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte userId = 13;
    public byte[][] matchInfo = new byte[4][50];
    public String[] menuItemLabels = new String[4];
    private byte optionCount = 3;
    public static byte currentAvatar = 0;
    public int currentFont = 17;
    private byte returnScreen = 24;
    private String password = "";
    private int inputState = 0;
    public int selectedIndex;
    private int rankViewMode;
    private int menuSelection = 0;
    private byte selectedRow = 0;
    private byte optionRow = 0;
    private byte selectedSlot = 0;
    public static byte rankEntryCount = 0;
    private int entryMode = 0;
    public boolean menuOpen = false;
    public static boolean alternateTab = false;
    private boolean tabTouched = false;
    private byte listRowCount = 0;
    private byte tabIndex = 0;
    private byte subView = 0;
    private int extraOptionCount = 2;
    private byte[] menuItemCounts = new byte[10];
    public String[] inputTexts = new String[10];
    public byte inputFieldCount = 0;
    private byte pageIndex = 0;
    private byte pageLimit;
    private short[] matchIds = new short[10];
    private byte listCount = -1;
    private byte hasNextPage = 0;
    private short hasPrevPage = 0;
    private short itemCount = 0;
    private short entryCount = 0;
    private short entryTotal = 0;
    private short selectedItem = 0;
    private short selectedDetail = 0;
    private short detailCount = 0;
    private int registerStep = 0;
    private int confirmStep = 0;

    /**
     * Entry point for a touch at screen coordinates (x, y). The tap is turned into a key code for
     * the per-screen handler, so touch and keypad share one code path. Returns the handler's
     * result, or 1 when the tap hits nothing. Hit tests use strict bounds, so a tap exactly on an
     * edge misses.
     */
    public final int handleTouch(int x, int y) {
        // A tap in the bottom-left strip (x 1..112, y 451..479) acts as the left soft key (-6),
        // but only while the menu is closed. Once the menu is open, the same strip selects items
        // instead.
        if (x > 0 && x < 113 && y > 450 && y < 480 && !this.menuOpen) {
            return this.handleKey(-6);
        }
        if (this.menuOpen) {
            // The open menu grows upward from the bottom edge at 30 pixels per item. With three
            // items the menu spans y 390..480.
            int top = 480 - this.menuItemCounts[0] * 30;
            if (x > 0 && x < 113 && y > top && y < 480) {
                // Rows are counted from the bottom, so the lowest row is the last item. With three
                // items and top at 390, a tap at y 395 gives 3 - 0 - 1 = 2, and a tap at y 475
                // gives 3 - 2 - 1 = 0.
                this.menuSelection = this.menuItemCounts[0] - (y - top) / 30 - 1;
                return this.handleMenuKey(-5);
            }
            // While the menu is open, a tap outside it is swallowed, and the screen underneath
            // never sees it.
            return 1;
        }
        switch (screenId) {
            case 10:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (touchX > 99 && touchX < 260) {
                        for (int i = 0; i < 6; i++) {
                            // Six buttons 50 pixels apart. Each is hit only in the 30-pixel band
                            // from 148 + 50i to 177 + 50i, so taps in the gaps between buttons do
                            // nothing.
                            if (touchY > 147 + i * 50 && touchY < 178 + i * 50) {
                                screen.menuSelection = i;
                                return screen.handleScreen10Key(-5);
                            }
                        }
                        return 1;
                    }
                    return 1;
                }
            case 12:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // A tap on a text field moves the focus to it. Control still falls through to
                    // the button check below, so one tap can set the focus and then press the
                    // button.
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        screen.selectedIndex = screen.inputFieldCount - 1;
                    }
                    if (touchX > 121 && touchX < 239 && touchY > 252 && touchY < 279) {
                        // The confirm button maps to index 2, and the selection is sent to the
                        // screen handler as a fire key (-5).
                        screen.selectedIndex = 2;
                        return screen.handleScreen12Key(-5);
                    }
                    return 1;
                }
            case 16:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    for (int i = 0; i < 9; i++) {
                        int row = i / 3;
                        int col = i % 3;
                        // A 3x3 grid of cells 110 pixels apart across and 86 pixels apart down.
                        // Index i = row * 3 + col, so the middle cell is 4.
                        if (touchX > 40 + col * 110 && touchX < 102 + col * 110 && touchY > 184 + row * 86 && touchY < 252 + row * 86) {
                            screen.selectedIndex = i;
                            return screen.handleScreen16Key(-5);
                        }
                    }
                    return 1;
                }
            case 17:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // With listRowCount at 0 this range is empty, so no row can be hit. The row
                    // index is the 32-pixel band counted from y 160.
                    if (touchY > 160 && touchY < 160 + 32 * screen.listRowCount) {
                        screen.selectedRow = (byte) ((touchY - 160) / 32);
                        return screen.handleScreen17Key(-5);
                    }
                    // The tab strip has two halves. Only the tab that is not active reacts, so
                    // tapping the tab already showing does nothing. Both halves send a left key
                    // (-3).
                    if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108 && alternateTab) {
                        screen.tabTouched = true;
                        return screen.handleScreen17Key(-3);
                    }
                    if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108 && !alternateTab) {
                        screen.tabTouched = true;
                        return screen.handleScreen17Key(-3);
                    }
                    return 1;
                }
            case 18:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // The branch runs when the tap is outside the y 41..134 band. The slot loop
                    // starts at 1 because slot 0 is the band itself. A tap inside the band picks
                    // slot 0 and acts at once.
                    if (touchY <= 40 || touchY >= 135) {
                        for (int i = 1; i < screen.optionCount; i++) {
                            // This test needs touchY > 40, but the branch it sits in already has
                            // touchY <= 40 or >= 135. So only taps at y >= 135 with x 51..393
                            // reach it. Those always match at i = 1 first.
                            if (touchX > 50 && touchX < 394 && touchY > 40 && touchY < 135 + i * 102) {
                                screen.selectedSlot = (byte) i;
                                return 1;
                            }
                        }
                        return 1;
                    }
                    screen.selectedSlot = 0;
                    // The request is skipped while column 1 of the current match row holds 2, the
                    // same guard the keypad fire key uses.
                    if (screen.matchInfo[currentMatchIndex][1] != 2) {
                        SoundPlayer.playTrackThrottled(7);
                        return screen.sendRequest((byte) 11, 5);
                    }
                    return 1;
                }
            case 20:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        // The new field index is stored in selectedDetail and also returned as the
                        // handler's result, so the caller gets inputFieldCount - 1 back instead of
                        // 0 or 1.
                        return screen.selectedDetail = (short) (screen.inputFieldCount - 1);
                    }
                    if (screen.tabIndex == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108 && (screen.subView == 0 || screen.subView == 3)) {
                            screen.subView = 0;
                            return screen.handleScreen20Key(-3);
                        }
                        if (screen.subView == 0) {
                            for (int i = 0; i < screen.itemCount; i++) {
                                // The bands grow from y 170 and the first i that matches wins. In
                                // effect item i covers 170 + 35i .. 170 + 35(i + 1).
                                if (touchY > 170 && touchY < 170 + (i + 1) * 35) {
                                    // The cast to byte limits the item count. Indexes above 127
                                    // would wrap around.
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen20Key(-5);
                                }
                            }
                        }
                        if (screen.subView == 1) {
                            for (int i = 0; i < screen.detailCount; i++) {
                                if (touchY > 45 && touchY < 45 + (i + 1) * 35) {
                                    screen.selectedDetail = (byte) i;
                                    return screen.handleScreen20Key(-5);
                                }
                            }
                        }
                        if (screen.subView == 1 || screen.subView == 2) {
                            // Two small arrow targets along the bottom edge act as left (-3) and
                            // right (-4) paging keys.
                            if (touchX > 144 && touchX < 164 && touchY > 448 && touchY < 475) {
                                return screen.handleScreen20Key(-3);
                            }
                            if (touchX > 196 && touchX < 216 && touchY > 448 && touchY < 475) {
                                return screen.handleScreen20Key(-4);
                            }
                        }
                    } else if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                        screen.subView = 0;
                        return screen.handleScreen20Key(-3);
                    }
                    return 1;
                }
            case 21:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        return screen.selectedDetail = (short) (screen.inputFieldCount - 1);
                    }
                    if (screen.tabIndex == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                            screen.subView = 0;
                            return screen.handleScreen21Key(-4);
                        }
                        if (screen.subView == 0) {
                            // When listCount is at its start value of -1, the loop runs no times
                            // and control goes straight to the scroll arrows.
                            for (int i = 0; i < screen.listCount; i++) {
                                if (touchY > 150 && touchY < 150 + (i + 1) * 30) {
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen21Key(-5);
                                }
                            }
                            // The flags are nonzero when more pages exist before or after. They
                            // only turn the arrow hotspots on or off.
                            return screen.touchScrollArrows(screen.hasPrevPage != 0, screen.hasNextPage != 0, touchX, touchY);
                        }
                    } else {
                        if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                            screen.subView = 0;
                            return screen.handleScreen21Key(-3);
                        }
                        if (screen.subView == 0) {
                            for (int i = 0; i < screen.listCount; i++) {
                                if (touchY > 150 && touchY < 150 + (i + 1) * 30) {
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen21Key(-5);
                                }
                            }
                            return screen.touchScrollArrows(screen.hasPrevPage != 0, screen.hasNextPage != 0, touchX, touchY);
                        }
                    }
                    return 1;
                }
            case 22:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // On sub-view 1, the whole middle band y 161..439 acts as a single fire key.
                    if (this.subView == 1 && touchY > 160 && touchY < 440) {
                        return screen.handleScreen22Key(-5);
                    }
                    // Input fields take taps only on sub-view 2. A tap that lands on a field there
                    // ends handling, so the code below runs only when no field was hit.
                    if (screen.subView != 2 || screen.touchInputFields(touchX, touchY) != 1) {
                        if (screen.subView == 3 && touchX >= 275 && touchY >= 150 && touchY <= 200) {
                            return screen.handleScreen22Key(-5);
                        }
                        if (screen.tabIndex == 0) {
                            if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                                // Switching to the second tab also moves to sub-view 1. This comes
                                // back as 1 without calling the key handler.
                                screen.subView = 1;
                                screen.tabIndex = 1;
                            } else {
                                if (screen.subView == 0) {
                                    for (int i = 0; i < 9; i++) {
                                        if (touchY > 145 && touchY < 145 + (i + 1) * 30) {
                                            if (i == 0) {
                                                screen.selectedItem = 0;
                                            } else {
                                                // The list scrolls once the selection passes 8. The
                                                // row tapped is shifted by the number of rows
                                                // already scrolled off. With selectedItem at 11,
                                                // tapping row 3 gives 3 + 3 = 6. Row 0 always picks
                                                // item 0.
                                                screen.selectedItem = (byte) (i + (screen.selectedItem > 8 ? screen.selectedItem - 8 : 0));
                                            }
                                            return screen.handleScreen22Key(-5);
                                        }
                                    }
                                    // The up arrow works after scrolling past 8. The down arrow
                                    // works while the selection is at most 9.
                                    return screen.touchScrollArrows(screen.selectedItem > 8, screen.selectedItem <= 9, touchX, touchY);
                                }
                                if (screen.subView == 1 || screen.subView == 3) {
                                    return screen.touchScrollArrows(screen.pageIndex > 0, screen.pageIndex < screen.pageLimit, touchX, touchY);
                                }
                            }
                        } else {
                            if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                                screen.subView = 0;
                                screen.tabIndex = 0;
                            }
                            if (screen.subView == 1) {
                                return screen.touchScrollArrows(screen.pageIndex > 0, screen.pageIndex < screen.pageLimit, touchX, touchY);
                            }
                        }
                    }
                    return 1;
                }
            case 23:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.tabIndex == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                            screen.subView = 0;
                            return screen.handleScreen23Key(-4);
                        }
                        if (screen.subView == 0 && touchY > 160 && touchY < 440) {
                            return screen.handleScreen23Key(-5);
                        }
                        if (screen.subView == 0) {
                            return screen.touchScrollArrows(screen.pageIndex > 0, screen.pageIndex < screen.pageLimit, touchX, touchY);
                        }
                    } else if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                        screen.subView = 0;
                        return screen.handleScreen23Key(-3);
                    }
                    return 1;
                }
            case 24:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // There are extraOptionCount + 3 rows, each 30 pixels tall, starting at y 180.
                    // With the starting value of 2 that makes five rows, y 181..329.
                    if (this.subView == 0 && touchY > 180 && touchY < 180 + 30 * (screen.extraOptionCount + 3)) {
                        screen.optionRow = (byte) ((touchY - 180) / 30);
                        return screen.handleScreen24Key(-5);
                    }
                    // On sub-view 1, a tap in the right-hand area (x >= 275, y 150..200) counts as
                    // fire before the arrow check runs.
                    if (screen.subView == 1 && touchX >= 275 && touchY >= 150 && touchY <= 200) {
                        return screen.handleScreen24Key(-5);
                    }
                    if (screen.subView == 1) {
                        return screen.touchScrollArrows(screen.pageIndex > 0, screen.pageIndex < screen.pageLimit, touchX, touchY);
                    }
                    if (screen.subView == 2) {
                        return screen.touchScrollArrows(screen.pageIndex > 0, screen.pageIndex < screen.pageLimit, touchX, touchY);
                    }
                    return 1;
                }
            case 25:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.rankViewMode == 0) {
                        for (int i = 0; i < 11; i++) {
                            if (touchY > 95 + i * 28 && touchY < 95 + (i + 1) * 28) {
                                // Rows on screen are offset by pageIndex. Up to 11 rows are
                                // visible, each 28 pixels tall, from y 96.
                                screen.selectedRow = (byte) (screen.pageIndex + i);
                                return screen.handleScreen25Key(-5);
                            }
                        }
                        // Scrolling is limited by the number of rows in TextTable.rows.
                        return screen.touchScrollArrows(screen.selectedRow > 0, screen.selectedRow < TextTable.rows.length - 1, touchX, touchY);
                    }
                    // In the other view, arrows appear only when there are more than 11 entries.
                    // pageLimit is the scroll offset here, capped at rankEntryCount - 11.
                    if (rankEntryCount > 11) {
                        return screen.touchScrollArrows(screen.pageLimit > 0, screen.pageLimit < rankEntryCount - 11, touchX, touchY);
                    }
                    return 1;
                }
            case 27:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.subView == 0) {
                        for (int i = 0; i < screen.entryCount; i++) {
                            // Rows are 30 pixels tall, starting at y 107 because of the 3-pixel
                            // upward shift.
                            if (touchY > 110 + i * 30 - 3 && touchY < 110 + (i + 1) * 30 - 3) {
                                screen.selectedItem = (byte) i;
                                return screen.handleScreen27Key(-5);
                            }
                        }
                    }
                    if (screen.subView == 1) {
                        // Four 85-pixel rows are visible. Once the selection passes 3, the window
                        // keeps it on the last row. With selectedItem at 6, firstVisible is 3 and
                        // rows show items 3..6.
                        int firstVisible = screen.selectedItem > 3 ? screen.selectedItem - 4 + 1 : 0;
                        for (int row = 0; row < 4; row++) {
                            if (touchY > 105 + row * 85 && touchY < 105 + (row + 1) * 85) {
                                screen.selectedItem = (short) (row + firstVisible);
                                return screen.handleScreen27Key(-5);
                            }
                        }
                        return screen.touchScrollArrows(screen.selectedItem > 4, screen.selectedItem < screen.entryTotal - 1, touchX, touchY);
                    }
                    return 1;
                }
            case 29:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // Three options are spaced 120 pixels apart. Any other count packs them 82
                    // pixels apart.
                    int spacing = this.optionCount == 3 ? 120 : 82;
                    for (int i = 0; i < screen.optionCount; i++) {
                        if (touchX > 17 + spacing * i && touchX < 92 + spacing * i && touchY > 19 && touchY < 114) {
                            screen.selectedSlot = (byte) i;
                            // Picking a slot by touch sends a right key (-4), not a fire key.
                            return screen.handleScreen29Key(-4);
                        }
                    }
                    return 1;
                }
            case 100:
                return this.handleScreen100();
            case 104:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        screen.selectedIndex = screen.inputFieldCount - 1;
                    }
                    if (touchX > 70 && touchX < 290 && touchY > 144 && touchY < 175) {
                        screen.menuSelection = 1;
                        return screen.handleScreen104Key(-6);
                    }
                    if (touchX > 70 && touchX < 290 && touchY > 175 && touchY < 205) {
                        screen.menuSelection = 2;
                        return screen.handleScreen104Key(-6);
                    }
                    // This screen returns 0 when a tap misses, where other screens return 1.
                    return 0;
                }
            case 119:
                return this.handleScreen119();
            case 120:
                return this.handleScreen120Key(-5);
            default:
                return 1;
        }
    }

    /**
     * Entry point for a key code. Negative codes are the soft and arrow keys: -1 up, -2 down, -3
     * left, -4 right, -5 fire, -6 left soft key, -7 right soft key. An open menu takes every key
     * first.
     */
    public final int handleKey(int key) {
        if (this.menuOpen) {
            return this.handleMenuKey(key);
        }
        // The left soft key opens the menu only when it has more than one item. It starts with the
        // last item selected, which is the bottom row for touch.
        if (this.menuItemCounts[0] > 1 && key == -6) {
            this.menuOpen = true;
            this.menuSelection = this.menuItemCounts[0] - 1;
            return 1;
        }
        switch (screenId) {
            case 10:
                return this.handleScreen10Key(key);
            case 12:
                return this.handleScreen12Key(key);
            case 16:
                return this.handleScreen16Key(key);
            case 17:
                return this.handleScreen17Key(key);
            case 18:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -1) {
                        // Up and down wrap around between 0 and optionCount - 1.
                        screen.selectedSlot = screen.selectedSlot == 0 ? (byte) (screen.optionCount - 1) : (byte) (screen.selectedSlot - 1);
                    }
                    if (code == -2) {
                        screen.selectedSlot = screen.selectedSlot == screen.optionCount - 1 ? (byte) 0 : (byte) (screen.selectedSlot + 1);
                    }
                    // The right soft key always sends request 11 with code 2, whatever the
                    // selection.
                    if (code == -7) {
                        SoundPlayer.playTrackThrottled(7);
                        return screen.sendRequest((byte) 11, 2);
                    }
                    if (code == -5) {
                        if (screen.matchInfo[currentMatchIndex][1] != 2) {
                            SoundPlayer.playTrackThrottled(7);
                            return screen.sendRequest((byte) 11, 5);
                        }
                    } else if (code == -2 || code == -1) {
                        // The move sound plays only for up and down. Fire has its own sound when
                        // it sends.
                        SoundPlayer.playTrackThrottled(5);
                    }
                    return 1;
                }
            case 20:
                return this.handleScreen20Key(key);
            case 21:
                return this.handleScreen21Key(key);
            case 22:
                return this.handleScreen22Key(key);
            case 23:
                return this.handleScreen23Key(key);
            case 24:
                return this.handleScreen24Key(key);
            case 25:
                return this.handleScreen25Key(key);
            case 27:
                return this.handleScreen27Key(key);
            case 29:
                return this.handleScreen29Key(key);
            case 96:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -7) {
                        return screen.setState((byte) 24);
                    }
                    if (code == -6) {
                        GameUtil.showDialog(15, null, null);
                    }
                    return 1;
                }
            case 98:
                {
                    int code = key;
                    GameScreen screen = this;
                    // A fresh 20-byte packet is built for every key. Only bytes 2..3 are filled
                    // here, with a short written at offset 2.
                    byte[] packet = new byte[20];
                    if (code == -7) {
                        // Status 1 and 2 ask for confirmation in a dialog, and nothing is sent.
                        // Status 3 sends the leave request before going back to screen 17. Status
                        // 0 goes back with no request.
                        if (screen.matchStatus == 1) {
                            return GameUtil.showDialog(105, "\u60a8\u5df2\u7ecf\u62a5\u540d\u53c2\u4e0e\u6b64\u7ade\u8d5b",
                                    "\u786e\u8ba4\u8981\u9000\u51fa\u4e48\uff1f");
                        }
                        if (screen.matchStatus == 2) {
                            return GameUtil.showDialog(106, "\u60a8\u7684\u7ade\u8d5b\u8d5b\u7a0b\u8fd8\u6ca1\u6709\u7ed3\u675f",
                                    "\u786e\u5b9e\u8981\u73b0\u5728\u9000\u51fa\u5417\uff1f");
                        }
                        if (screen.matchStatus != 0) {
                            screen.sendRequest((byte) 11, 2);
                        }
                        return screen.setState((byte) 17);
                    }
                    if (code == -6) {
                        if (screen.matchStatus == 0) {
                            // Auto mode is turned off before asking to join, so the table does not
                            // play by itself once seated.
                            screen.canvas.autoMode = false;
                            // The match id is looked up by selectedRow, so that row has to index
                            // the ids that were loaded into matchIds.
                            GameUtil.writeShort(screen.matchIds[screen.selectedRow], packet, 2);
                            return sendPacket(packet, (byte) 11, 1, 4);
                        }
                        if (screen.matchStatus == 2 || screen.matchStatus == 3) {
                            GameUtil.writeShort(screen.canvas.pendingSeatValue, packet, 2);
                            return sendPacket(packet, (byte) 13, 12, 4);
                        }
                    }
                    return 1;
                }
            case 100:
                return this.handleScreen100();
            case 103:
                {
                    int code = key;
                    GameScreen screen = this;
                    // When input fields exist, the input handler goes first. A result of 1 means
                    // it used the key.
                    if (this.inputFieldCount == 0 || screen.handleInputKey(code) != 1) {
                        if (code == -6) {
                            if (screen.registerStep == 0) {
                                // The typed text moves into password and the field is cleared, so
                                // the same field can then take the security answer.
                                screen.password = screen.inputTexts[0];
                                screen.inputTexts[0] = "";
                                // A password must have at least 6 characters. Otherwise a dialog
                                // is shown and registerStep stays at 0.
                                if (screen.password.length() < 6) {
                                    return GameUtil.showDialog(1, "\u6ce8\u518c\u5bc6\u7801\u4e0d\u8db36\u4f4d", null);
                                }
                                // reject easily guessed passwords
                                if (!screen.password.equals("123456") && !screen.password.equals("111111") && !screen.password.equals("123123")
                                        && !screen.password.equals("654321") && !screen.password.equals("123456789")
                                        && !screen.password.equals("12345678") && !screen.password.equals("112233")
                                        && !screen.password.equals("123321") && !screen.password.equals("888888") && !screen.password.equals("999999")) {
                                    // Step 1 means the next left soft key reads the field as the
                                    // security answer, not the password.
                                    screen.registerStep = 1;
                                    return 1;
                                }
                                return GameUtil.showDialog(1, "\u60a8\u7684\u5bc6\u7801\u8fc7\u4e8e\u7b80\u5355", null);
                            }
                            screen.securityAnswer = screen.inputTexts[0];
                            // An empty security answer is refused. Whitespace counts as input.
                            if (screen.securityAnswer.length() < 1) {
                                return GameUtil.showDialog(1, "\u8bf7\u8f93\u5165\u5bc6\u4fdd", null);
                            }
                            // Mode 13 skips building the notice text before dialog 201 opens.
                            if (screen.entryMode != 13) {
                                screen.wrapText(new StringBuffer("\u58f0\u660e\uff1a\u672c\u6e38\u620f\u7ec8\u8eab\u514d\u8d39\uff0c\u6ce8\u518c\u9700\u53d1\u90011\u6761\u666e\u901a\u77ed\u4fe1\u624b\u673a\u8ba4\u8bc1\u9632\u6b62\u76d7\u53f7\uff0c\u7edd\u65e0\u4e71\u6263\u8d39\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u70ed\u7ebf:")
                                        .append(ServerConnection.phoneNumber).toString(), 300, 13);
                            }
                            return GameUtil.showDialog(201, null, null);
                        }
                        if (code == -7) {
                            // Cancelling resets every registration step, so a return to this
                            // screen starts again at the password.
                            screen.registerStep = 0;
                            screen.confirmStep = 0;
                            screen.inputState = 0;
                            SoundPlayer.playTrackThrottled(0);
                            screen.setState((byte) 10);
                        }
                    }
                    return 1;
                }
            case 104:
                return this.handleScreen104Key(key);
            case 105:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -3) {
                        // Two choices that wrap around. Left and right toggle between 0 and 1.
                        screen.selectedIndex = screen.selectedIndex == 0 ? 1 : screen.selectedIndex - 1;
                    }
                    if (code == -4) {
                        screen.selectedIndex = screen.selectedIndex == 1 ? 0 : screen.selectedIndex + 1;
                    }
                    // Choice 0 mutes the sound, stops playback and saves the setting, then returns
                    // 0. Choice 1 sets volume 1, starts track 1 and saves, and stays on this
                    // screen.
                    if (screen.selectedIndex == 0 && (code == -6 || code == -5)) {
                        SoundPlayer.volume = 0;
                        SoundPlayer.stopPlayback();
                        ServerConnection.saveUserInfo();
                        return 0;
                    }
                    if (screen.selectedIndex == 1 && (code == -6 || code == -5)) {
                        SoundPlayer.volume = 1;
                        SoundPlayer.playTrack(1);
                        ServerConnection.saveUserInfo();
                    } else if (code == -7) {
                        screen.inputState = 0;
                        SoundPlayer.playTrackThrottled(0);
                        return screen.setState((byte) 10);
                    }
                    return 1;
                }
            case 106:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -6) {
                        return screen.sendRequest((byte) 12, 8);
                    }
                    if (code == -7) {
                        // Goes back to returnScreen, which starts as 24.
                        return screen.setState(screen.returnScreen);
                    }
                    return 1;
                }
            case 119:
                return this.handleScreen119();
            case 120:
                return this.handleScreen120Key(key);
            case 122:
                {
                    int code = key;
                    GameScreen screen = this;
                    // Either fire or the left soft key leads to screen 22. The right soft key
                    // leads to screen 16.
                    if (code != -6 && code != -5) {
                        if (code == -7) {
                            screen.setState((byte) 16);
                        }
                        return 1;
                    }
                    return screen.setState((byte) 22);
                }
            default:
                return 1;
        }
    }
}
