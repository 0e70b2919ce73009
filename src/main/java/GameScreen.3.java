import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller that keeps the list, detail, compose and profile states as byte fields;
 * handleKey2 changes them and paint draws from them.
 */
public final class GameScreen implements CommandListener {
    private static boolean paintSuspended = false;
    public Image cursorImage;
    public static Image background;
    int counter = 0;
    public static Image[] avatarImages = new Image[12];
    private Image[] badgeImages = new Image[6];
    public static Image[] frameImages2 = new Image[4];
    private Image avatarImage = null;
    private static int screenWidth = 360;
    private int centerX = 180;
    private int centerY = 240;
    public PokerScreen canvas;
    private static int lastKey = -1;
    private static Graphics graphics;
    public GameView commandBridge;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte caretPosition = 13;
    private int textAnchor = 33;
    private static Font font = Font.getFont(0, 0, 8);
    private byte rowHeight = 24;
    public int cursorPos;
    private byte columnIndex = 0;
    public static String[] lines = new String[20];
    public static byte lineCount = 0;
    public boolean busy = false;
    private byte editMode = 0;
    private byte subState = 0;
    private byte iconIndex = 0;
    public String[] inputFields = new String[10];
    private byte[] fieldTypes = new byte[10];
    public byte focusIndex = 0;
    private byte buttonMode = 0;
    private byte listTop = 0;
    private byte cursorOffset = 0;
    private byte[] faceIndex = new byte[8];
    private byte[] itemStatus = new byte[8];
    private int[] counters = new int[8];
    private String[] itemNames = new String[8];
    private String[] profileFields = new String[10];
    private int avatarIndex = 0;
    private byte[] starFlags = new byte[5];
    private byte headerFlag = 0;
    private int currentId = 0;
    private int pickerIndex = 0;
    private byte[] itemKinds = new byte[8];
    private String[] itemTitles = new String[8];
    private String[] itemDescriptions = new String[8];
    private byte itemCount = -1;
    private byte canWrap = 0;
    private short discount = 0;
    private short itemCount2 = 0;
    private String[] textFields;
    private short[] entryIds;
    private short currentMailId = 0;
    private int currentFolderId = 0;
    private short lineEnd = 0;
    private short lineOffset = 0;
    private int[] folderIds = new int[10];
    private int[] focusIds = new int[10];
    private short cellIndex = 0;
    private short cellRow = 0;
    private short cellCol = 0;
    private byte[] rowLengths = new byte[10];
    private short totalHeight = 0;
    private short savedIndex = 0;
    private short keyCol = 0;
    private short currentIndex2;
    private short keyRepeatCount = 0;
    private short cursorRow2 = 0;
    private short composeCount = 0;
    private short anchorRow;
    private short keyNext = 0;
    private short keyTemp;
    private boolean inSubView = false;
    private int focusId;

    /**
     * Handles one key code. Up is -1, down -2, left -3, right -4, the soft keys -6 and -5, and
     * back -7. Returns a nonzero value when the key was handled.
     */
    private int handleKey2(int n) {
        // One scratch buffer per key press. Bytes 0 and 1 are left for sendPacket, so the payloads
        // here start at offset 2.
        byte[] array = new byte[400];
        boolean b = false;
        short n2 = 0;
        // Up/down scrolls the multi-row text view
        if (this.inSubView && (n == -2 || n == -1)) {
            if (n == -2) {
                n2 = 2;
            }
            if (n == -1) {
                n2 = -2;
            }
            // Scrolling up first moves the highlight anchor back while it is more than one row
            // below the current row. The text offset is only moved once the anchor has caught up.
            if (n2 < 0 && this.anchorRow > this.cursorRow2 + 1) {
                this.anchorRow--;
                b = true;
            } else if (this.listTop + n2 > this.rowLengths[this.cursorRow2] && this.cursorRow2 < this.cellIndex - 1) {
                this.listTop = 0;
                this.currentIndex2 += this.rowLengths[this.cursorRow2];
                this.cursorRow2++;
                this.anchorRow = this.cursorRow2;
                b = true;
            } else if (this.listTop + n2 < 0 && this.cursorRow2 > 0) {
                if (this.rowLengths[this.cursorRow2 - 1] > 2) {
                    this.listTop = (byte)(this.rowLengths[this.cursorRow2 - 1] - 2);
                }
                else {
                    this.listTop = 0;
                }
                // This subtracts the length of the row being left, before cursorRow2 is
                // decremented. Swapping these two steps would subtract the wrong row's length from
                // currentIndex2.
                this.currentIndex2 -= this.rowLengths[this.cursorRow2];
                this.cursorRow2--;
                if (this.rowLengths[this.cursorRow2] - this.listTop > 4 || this.listTop == 0) {
                    this.anchorRow = this.cursorRow2;
                }
                b = true;
            } else if (this.listTop + n2 < 0) {
                this.listTop = 0;
                this.currentIndex2 = 0;
                if (n2 < 0 && this.anchorRow > 0) {
                    this.anchorRow--;
                }
                else {
                    this.anchorRow = 0;
                }
                b = true;
            } else if (n2 > 0 && this.totalHeight - this.currentIndex2 - this.listTop + this.cellIndex - this.cursorRow2 < 14) {
                if (this.anchorRow < this.cellIndex - 1) {
                    this.anchorRow++;
                }
                b = true;
            }
            else {
                this.listTop += n2;
                if (this.rowLengths[this.cursorRow2] - this.listTop < 4 && this.listTop != 0 && this.anchorRow < this.cellIndex - 1) {
                    this.anchorRow = (short)(this.cursorRow2 + 1);
                }
                else {
                    if (this.anchorRow > this.cursorRow2) {
                        this.anchorRow--;
                    }
                    if (this.anchorRow < this.cursorRow2) {
                        this.anchorRow++;
                    }
                }
                b = true;
            }
        }
        if (b == true) {
            return 1;
        }
        // Cursor movement across the compose rows and in-field editing take the key before any
        // menu handling, so the keys below only act when those did not use it.
        if (this.moveComposeIndex(n) == 1) {
            return 1;
        }
        if (this.focusIndex != 0 && this.editField(n) == 1) {
            return 1;
        }
        // Back first leaves an edit sub-view. From a top-level list it returns to screen 16. From
        // deeper views it restores the row and count saved when that view was entered.
        if (n == -7) {
            SoundPlayer.playTrackThrottled(7);
            if (this.editMode == 1) {
                if (this.subState == 1) {
                    this.subState = 0;
                    return 0;
                }
                if (this.subState == 2) {
                    return this.switchMode(1);
                }
            }
            this.composeCount = 0;
            this.focusIndex = 0;
            if (this.subState == 0) {
                return this.setState((byte)16);
            }
            // States 2 and 3 go back to 1 and restore the row and compose count saved in
            // savedIndex and keyCol.
            if (this.subState == 2 || this.subState == 3) {
                this.composeCount = this.keyCol;
                this.cursorRow2 = this.savedIndex;
                this.inSubView = false;
                this.subState = 1;
                return 1;
            }
            // States 4 and 5 go back to the folder view (2) using the values stashed in keyNext
            // and keyTemp when state 4 was entered below.
            if (this.subState == 4 || this.subState == 5) {
                this.cursorRow2 = this.keyNext;
                this.composeCount = this.keyTemp;
                this.inSubView = true;
                this.subState = 2;
                return 2;
            }
            if (this.subState == 6) {
                this.subState = 5;
                return 5;
            }
            // This is a post-decrement, so the old subState is returned and the field ends up one
            // lower.
            return this.subState--;
        }
        if (n == -3 || n == -4) {
            if (this.subState == 0) {
                // A left or right on the top list with editMode 0 requests the entry for lastKey
                // when it differs from currentId. Otherwise the key toggles editMode between 0 and
                // 1.
                if (this.editMode == 0 && this.currentId != GameScreen.lastKey) {
                    Util.writeIntBackward(GameScreen.lastKey, array, 2);
                    return this.sendPacket(array, (byte)16, 22, 6);
                }
                return this.editMode = (byte)(1 - this.editMode);
            }
            else if (this.editMode == 0 && this.subState == 1) {
                short n3 = 0;
                // The page index stays within 0 to lineEnd - 1. At either end the key is ignored
                // and nothing is sent.
                if (n == -3 && this.lineOffset > 0) {
                    n3 = -1;
                }
                if (n == -4 && this.lineOffset < this.lineEnd - 1) {
                    n3 = 1;
                }
                if (n3 == 0) {
                    return 0;
                }
                SoundPlayer.playTrackThrottled(5);
                this.lineOffset += n3;
                // Payload is the mail id at offset 2 and the page at offset 4, giving a total
                // length of 6.
                Util.writeShort(this.currentMailId, array, 2);
                Util.writeShort(this.lineOffset, array, 4);
                return this.sendPacket(array, (byte)17, 114, 6);
            }
            else if (this.editMode == 0 && this.subState == 2) {
                short n4 = 0;
                if (n == -3 && this.cellCol > 0) {
                    n4 = -1;
                }
                if (n == -4 && this.cellCol < this.cellRow - 1) {
                    n4 = 1;
                }
                if (n4 == 0) {
                    return 0;
                }
                SoundPlayer.playTrackThrottled(5);
                this.cellCol += n4;
                // Payload is a 4-byte folder id at 2 and a 2-byte column at 6, giving a total
                // length of 8.
                Util.writeIntBackward(this.currentFolderId, array, 2);
                Util.writeShort(this.cellCol, array, 6);
                return this.sendPacket(array, (byte)17, 115, 8);
            }
            else if (this.editMode == 1 && this.subState == 1 && this.cursorRow2 == 0) {
                int n5 = this.pickerIndex;
                if (n == -3) {
                    n5 = this.pickerIndex - 1;
                }
                if (n == -4) {
                    n5 = this.pickerIndex + 1;
                }
                // The picker wraps across 12 entries, 0 to 11. Left from 0 gives 11 and right from
                // 11 gives 0.
                if (n5 < 0) {
                    n5 += 12;
                }
                if (n5 > 11) {
                    n5 -= 12;
                }
                this.pickerIndex = n5;
            }
        }
        if (n == -6 || n == -5) {
            SoundPlayer.playTrackThrottled(7);
            if (this.editMode == 1) {
                // Entering profile edit fills the form from profileFields. Field 1 shows a masked
                // placeholder, and fieldTypes[0] = -1 marks the first field specially for
                // editField.
                if (this.subState == 0) {
                    this.cursorRow2 = 0;
                    this.focusIndex = 1;
                    this.composeCount = 9;
                    this.fieldTypes[0] = -1;
                    this.inputFields[1] = "******";
                    this.inputFields[2] = this.profileFields[0];
                    this.inputFields[3] = this.profileFields[2];
                    this.inputFields[4] = this.profileFields[3];
                    this.inputFields[5] = this.profileFields[4];
                    this.inputFields[6] = this.profileFields[7];
                    this.inputFields[7] = this.profileFields[8];
                    this.inputFields[8] = this.profileFields[5];
                    this.subState = 1;
                    return 1;
                }
                else if (this.subState == 1) {
                    // Sends the picker index at byte 2, then input fields 2 to 8 as UTF strings.
                    // writeUtf returns the next offset, which becomes the packet length.
                    array[2] = (byte)this.pickerIndex;
                    int utf = 3;
                    for (int i = 2; i < 9; ++i) {
                        utf = Util.writeUtf(this.inputFields[i], array, utf);
                    }
                    return this.sendPacket(array, (byte)16, 21, utf);
                }
                else {
                    if (this.subState != 2) {
                        return 1;
                    }
                    // Both the old and the new password need at least 6 characters before the
                    // blacklist check.
                    if (this.inputFields[0].length() < 6) {
                        return Util.showMessage(1, "\u539F\u5BC6\u7801\u4E0D\u80FD\u5C11\u4E886\u4F4D", null);
                    }
                    if (this.inputFields[1].length() < 6) {
                        return Util.showMessage(1, "\u65B0\u5BC6\u7801\u4E0D\u80FD\u5C11\u4E886\u4F4D", null);
                    }
                    // Reject the most common weak passwords
                    if (!this.inputFields[1].equals("123456") && !this.inputFields[1].equals("111111") && !this.inputFields[1].equals("123123") && !this.inputFields[1].equals("654321") && !this.inputFields[1].equals("123456789") && !this.inputFields[1].equals("12345678") && !this.inputFields[1].equals("112233") && !this.inputFields[1].equals("123321") && !this.inputFields[1].equals("888888") && !this.inputFields[1].equals("999999")) {
                        int utf2 = Util.writeUtf(this.inputFields[0], array, 2);
                        return this.sendPacket(array, (byte)16, 23, Util.writeUtf(this.inputFields[1], array, utf2));
                    }
                    return Util.showMessage(1, "\u60A8\u7684\u5BC6\u7801\u8FC7\u4E8E\u7B80\u5355", null);
                }
            }
            else {
                // With no entries the list keys do nothing. This also keeps entryIds from being
                // indexed when the list is empty.
                if (this.itemCount2 == 0) {
                    return 0;
                }
                if (this.subState == 0) {
                    this.currentMailId = this.entryIds[this.keyRepeatCount];
                    // Entry ids of 100 and above open textFields as a URL and do not request a
                    // mail page. That path then falls through to the state checks below.
                    if (this.currentMailId >= 100) {
                        GameView.openUrl(this.textFields[this.keyRepeatCount]);
                    }
                    else {
                        this.lineOffset = 0;
                        Util.writeShort(this.currentMailId, array, 2);
                        Util.writeShort(this.lineOffset, array, 4);
                        return this.sendPacket(array, (byte)17, 114, 6);
                    }
                }
                if (this.subState == 1) {
                    this.currentFolderId = this.folderIds[this.cursorRow2];
                    this.focusId = this.focusIds[this.cursorRow2];
                    this.cellCol = 0;
                    Util.writeIntBackward(this.currentFolderId, array, 2);
                    Util.writeShort(this.cellCol, array, 6);
                    return this.sendPacket(array, (byte)17, 115, 8);
                }
                // From the folder view the -5 key opens a one-field compose (state 4). The current
                // row and count are saved so that Back can restore them.
                if (this.subState == 2 && n == -5) {
                    this.focusIndex = 1;
                    this.inputFields[0] = "";
                    this.keyNext = this.cursorRow2;
                    this.keyTemp = this.composeCount;
                    this.cursorRow2 = 0;
                    this.composeCount = 1;
                    this.subState = 4;
                    return 4;
                }
                if (this.subState == 3 && n == -6) {
                    // These checks compare references with ==, so they only catch the exact ""
                    // instance that was assigned, not every empty string.
                    if (this.inputFields[0] == "") {
                        return Util.showMessage(1, "\u8BF7\u586B\u5199\u6807\u9898", null);
                    }
                    if (this.inputFields[1] == "") {
                        return Util.showMessage(1, "\u8BF7\u586B\u5199\u5185\u5BB9", null);
                    }
                    // Composed text is written raw into a larger 1024-byte buffer, since the
                    // 400-byte scratch buffer may be too small for it.
                    final byte[] array2 = new byte[1024];
                    Util.writeShort(this.currentMailId, array2, 2);
                    final int stringRaw = Util.writeStringRaw(this.inputFields[0], array2, 4);
                    return this.sendPacket(array2, (byte)17, 13, Util.writeStringRaw(this.inputFields[1], array2, stringRaw));
                }
                else if (this.subState == 4 && n == -6) {
                    if (this.inputFields[0] == "") {
                        return Util.showMessage(1, "\u8BF7\u586B\u5199\u5185\u5BB9", null);
                    }
                    final byte[] array3 = new byte[1024];
                    Util.writeIntBackward(this.currentFolderId, array3, 2);
                    return this.sendPacket(array3, (byte)17, 116, Util.writeStringRaw(this.inputFields[0], array3, 6));
                }
                else if (this.subState == 6) {
                    // The recipient ID needs at least 6 characters. It is parsed into 4 bytes at
                    // offset 2, and the text follows at 6.
                    if (this.inputFields[0].length() < 6) {
                        return Util.showMessage(1, "ID\u53F7\u4E0D\u80FD\u5C11\u4E886\u4F4D!", null);
                    }
                    if (this.inputFields[1] == "") {
                        return Util.showMessage(1, "\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A!", null);
                    }
                    Util.writeIntBackward(Util.parseScore(this.inputFields[0]), array, 2);
                    return this.sendPacket(array, (byte)16, 31, Util.writeUtf(this.inputFields[1], array, 6));
                }
            }
        }
        // On the top list, up and down wrap the selection within 0 to itemCount2 - 1. For example,
        // up from 0 with 5 entries selects 4.
        if (this.subState == 0 && this.editMode != 1) {
            if (n == -2) {
                this.keyRepeatCount = (short)((this.keyRepeatCount < this.itemCount2 - 1) ? ((byte)(this.keyRepeatCount + 1)) : 0);
            }
            if (n == -1) {
                this.keyRepeatCount = (short)((this.keyRepeatCount > 0) ? ((byte)(this.keyRepeatCount - 1)) : ((byte)(this.itemCount2 - 1)));
            }
            if (n == -2 || n == -1) {
                SoundPlayer.playTrackThrottled(5);
            }
            return 1;
        }
        return 1;
    }

    /**
     * Switches to screen b and resets the per-screen cursor and edit state. Returns 1.
     */
    private int setState(final byte b) {
        try {
            // The list image is loaded lazily the first time screen 27 opens. If loading fails it
            // stays null and a later entry tries again.
            if (b == 27 && this.avatarImage == null) {
                this.avatarImage = Image.createImage("/hall/list.png");
            }
        }
        catch (IOException ex) {}
        // Entering screen 16 sends a bare 2-byte request, type 17 with subtype 28.
        if (b == 16) {
            final byte[] array;
            (array = new byte[10])[0] = 17;
            array[1] = 28;
            Connection.sendPacket(array, 2);
        }
        this.columnIndex = 0;
        this.keyRepeatCount = 0;
        this.editMode = 0;
        // Screen 23 starts in sub-state 1. Every other screen starts at 0.
        if (GameScreen.screenId == 23) {
            this.subState = 1;
        }
        else {
            this.subState = 0;
        }
        this.focusIndex = 0;
        this.listTop = 0;
        this.discount = 0;
        this.canWrap = 0;
        this.cursorRow2 = 0;
        this.iconIndex = (byte)this.cursorPos;
        this.busy = false;
        // Screens 100 and 15 are not recorded in lastState, so returning from them goes back to
        // the screen before.
        if (b != 100 && b != 15) {
            GameScreen.lastState = b;
        }
        GameScreen.screenId = b;
        return 1;
    }

    /**
     * Mode 2 opens a blank two-field form. Any other value opens profile edit with focus on the
     * second row and a masked password.
     */
    private int switchMode(final int n) {
        if (n == 2) {
            this.cursorRow2 = 0;
            this.composeCount = 2;
            this.focusIndex = 1;
            this.inputFields[0] = "";
            this.inputFields[1] = "";
        }
        else {
            this.cursorRow2 = 1;
            this.focusIndex = 2;
            this.composeCount = 9;
            this.fieldTypes[0] = -1;
            this.inputFields[1] = "******";
        }
        this.subState = (byte)n;
        return 1;
    }

    /**
     * Draws the current state. It returns 0 while painting is suspended and otherwise returns what
     * commandBridge.render returns.
     */
    private int paint() {
        int n = 0;
        if (GameScreen.paintSuspended) {
            return 0;
        }
        this.drawMainPanel();
        if (this.editMode == 0) {
            if (this.subState == 0) {
                this.buttonMode = 0;
                if (this.itemCount > 0) {
                    this.setCellValues(4, 32, 17, 24, 19, 25);
                    GameScreen.graphics.setColor(0);
                    // Each list row is 30 pixels tall starting at y = 150. Row 2, for example, is
                    // highlighted from y = 215.
                    GameScreen.graphics.fillRect(0, 150 + this.keyRepeatCount * 30 + 5, GameScreen.screenWidth, 32);
                    GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 150 + this.keyRepeatCount * 30 + 9, 0);
                    this.drawScrollArrows(this.discount != 0, this.canWrap != 0);
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (this.itemKinds[i] == 0) {
                            GameScreen.graphics.drawImage(GameScreen.avatarImages[1], 50, 150 + i * 30 + 13, 0);
                        }
                        else {
                            GameScreen.graphics.drawImage(GameScreen.avatarImages[6], 50, 150 + i * 30 + 9, 0);
                        }
                        Util.drawOutlinedString(GameScreen.graphics, this.itemTitles[i], 70, 150 + i * 30 + 5, 16776960, 4599808, 0);
                        Util.drawOutlinedString(GameScreen.graphics, this.itemDescriptions[i], 75 + GameScreen.font.stringWidth(this.itemTitles[i]), 150 + i * 30 + 5, 16776960, 4599808, 0);
                    }
                }
                else {
                    this.setCellValues(4, 24, 0, 0, 0, 0);
                    GameScreen.graphics.setColor(13434777);
                    if (Util.state == 0) {
                        Util.drawOutlinedString(GameScreen.graphics, "\u5C1A\u65E0\u90AE\u4EF6- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                    }
                }
            }
            if (this.subState == 1) {
                this.buttonMode = 0;
                this.setCellValues(4, 17, 19, 0, 0, 0);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("\u53D1\u4EF6\u4EBA\uff1A", 30, 155, 0);
                GameScreen.graphics.drawString("\u65F6\u95F4\uff1A", 30, 185, 0);
                GameScreen.graphics.drawString("\u5185\u5BB9\uff1A", 30, 215, 0);
                GameScreen.graphics.drawString(this.itemTitles[this.keyRepeatCount], 30 + GameScreen.font.stringWidth("\u53D1\u4EF6\u4EBA\uff1A"), 155, 0);
                GameScreen.graphics.drawString(this.itemDescriptions[this.keyRepeatCount], 30 + GameScreen.font.stringWidth("\u65F6\u95F4\uff1A"), 185, 0);
                for (int j = 0; j < GameScreen.lineCount; ++j) {
                    GameScreen.graphics.drawString(GameScreen.lines[j], 30 + GameScreen.font.stringWidth("\u5185\u5BB9\uff1A"), 150 + (j + 2) * 30 + 5, 0);
                }
            }
        }
        else {
            if (this.subState == 0) {
                this.buttonMode = 0;
                if (this.itemCount > 0) {
                    this.setCellValues(4, 3, 17, 15, 25, 24);
                    if (this.headerFlag == 14) {
                        this.setCellValues(4, 3, 15, 24, 0, 0);
                    }
                    GameScreen.graphics.setColor(0);
                    GameScreen.graphics.fillRect(0, 150 + this.keyRepeatCount * 30 + 5, GameScreen.screenWidth, 32);
                    GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 150 + this.keyRepeatCount * 30 + 9, 0);
                    this.drawScrollArrows(this.discount != 0, this.canWrap != 0);
                    GameScreen.graphics.setColor(15906304);
                    for (int k = 0; k < this.itemCount; ++k) {
                        int index;
                        if (this.itemStatus[k] == 0) {
                            index = 7;
                        }
                        else {
                            index = 4;
                        }
                        GameScreen.graphics.drawImage(GameScreen.avatarImages[index], 50, 150 + k * 30 + 9, 0);
                        final String formatScore = Util.formatScore(this.counters[k]);
                        if (Util.state == 0) {
                            Util.drawOutlinedString(GameScreen.graphics, String.valueOf(this.itemNames[k]) + "(" + formatScore + ")", 70, 150 + k * 30 + 5, 16776960, 4599808, 0);
                        }
                    }
                }
                else {
                    this.setCellValues(4, 3, 25, 0, 0, 0);
                    GameScreen.graphics.setColor(13434777);
                    // The inner branch repeats the outer Util.state test, so the "no such user"
                    // text in the else is never drawn.
                    if (Util.state == 0 && this.headerFlag == 13) {
                        if (Util.state == 0) {
                            Util.drawOutlinedString(GameScreen.graphics, "\u5C1A\u65E0\u597D\u53CB- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                        }
                        else if (Util.state == 0) {
                            Util.drawOutlinedString(GameScreen.graphics, "\u67E5\u65E0\u6B64\u7528\u6237- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                        }
                    }
                }
            }
            if (this.subState == 1) {
                this.buttonMode = 0;
                this.setCellValues(4, 22, 24, 33, 0, 0);
                byte b2 = this.faceIndex[this.keyRepeatCount];
                GameScreen.graphics.drawImage(Util.headImages[b2], 44, 179, 3);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("ID\u53F7\uff1a", 105, 145, n);
                if (Util.state == 0) {
                    Util.drawOutlinedString(GameScreen.graphics, new StringBuffer().append(this.counters[this.keyRepeatCount]).toString(), 105 + GameScreen.font.stringWidth("ID\u53F7\uff1a"), 145, 16776960, 4599808, n);
                }
                Util.drawOutlinedString(GameScreen.graphics, new StringBuffer().append(this.profileFields[0]).toString(), 105 + GameScreen.font.stringWidth("\u6635\u79F0\uff1a"), 175, 16776960, 4599808, n);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("\u6635\u79F0\uff1a", 105, 175, n);
                GameScreen.graphics.drawImage(GameScreen.avatarImages[n], 105, 210, n);
                // profileFields[9] must hold a decimal integer, or parseInt throws during paint.
                Util.drawNumber(GameScreen.graphics, 10, Integer.parseInt(this.profileFields[9]), 125, 210, 2);
                drawArrow(28, 223, this.avatarIndex);
                for (int l = 1; l < 8; ++l) {
                    GameScreen.graphics.drawString(Texts.profileLabels[l], 30, 205 + l * 30, n);
                }
                final int n3 = 30 + GameScreen.font.stringWidth("\u5185\u5BB9\uff1A");
                drawScrollingText(this.profileFields[5], n3, 235, 250);
                for (int n4 = 0; n4 < 5; ++n4) {
                    if (this.starFlags[n4] > 0) {
                        GameScreen.graphics.drawImage(this.badgeImages[n4], n3 + n4 * 20, 265, 0);
                    }
                }
                for (int n5 = 2; n5 < 5; ++n5) {
                    Util.drawOutlinedString(GameScreen.graphics, this.profileFields[n5], n3, 205 + (n5 + 1) * 30, 16776960, 4599808, 0);
                }
                Util.drawOutlinedString(GameScreen.graphics, this.profileFields[8], n3, 385, 16776960, 4599808, 0);
                Util.drawOutlinedString(GameScreen.graphics, this.profileFields[7], n3, 415, 16776960, 4599808, 0);
            }
            if (this.subState == 2) {
                this.buttonMode = 5;
                this.setCellValues(4, 14, 0, 0, 0, 0);
                GameScreen.graphics.setColor(0);
                // Search rows are 40 pixels apart. Row 0 highlights at y = 192, which matches the
                // first label at 195.
                GameScreen.graphics.fillRect(0, 155 + (this.cursorRow2 + 1) * 40 - 3, GameScreen.screenWidth, 35);
                GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 155 + (this.cursorRow2 + 1) * 40 + 5, 0);
                Util.drawOutlinedString(GameScreen.graphics, "\u67E5\u627E\u7528\u6237", this.centerX, 189, 16776960, 4599808, this.textAnchor);
                GameScreen.graphics.setColor(13434777);
                Util.drawOutlinedString(GameScreen.graphics, "\u6635\u79F0\uff1a", 35, 195, 16776960, 4599808, 0);
                Util.drawOutlinedString(GameScreen.graphics, "ID\u53F7\uff1a", 35, 235, 16776960, 4599808, 0);
                Util.drawOutlinedString(GameScreen.graphics, "\u6027\u522B\uff1a", 35, 275, 16776960, 4599808, 0);
                Util.drawOutlinedString(GameScreen.graphics, "\u5E74\u9F84\uff1a", 35, 315, 16776960, 4599808, 0);
                Util.drawOutlinedString(GameScreen.graphics, "\u57CE\u5E02\uff1a", 35, 355, 16776960, 4599808, 0);
                final int n6 = 35 + GameScreen.font.stringWidth("ID\u53F7\uff1a");
                this.drawInputField(1, n6, 195, 10, 150, 11);
                this.drawInputField(2, n6, 235, 8, 150, 11);
                this.drawInputField(3, n6, 275, 10, 120, 2);
                this.drawInputField(4, n6, 315, 10, 120, 3);
                this.drawInputField(5, n6, 355, 10, 150, 11);
            }
        }
        // State 3 is drawn whatever editMode is, because this check sits outside the editMode
        // branches.
        if (this.subState == 3) {
            this.buttonMode = 2;
            this.setCellValues(4, 5, 0, 0, 0, 0);
            GameScreen.graphics.setColor(0);
            GameScreen.graphics.fillRect(0, 155 + (this.cursorRow2 * 30 << 1) - 2, GameScreen.screenWidth, 33);
            GameScreen.graphics.drawImage(this.cursorImage, 4 - (this.cursorOffset << 1), 155 + (this.cursorRow2 * 30 << 1) + 5, 0);
            GameScreen.graphics.setColor(13434777);
            Util.drawOutlinedString(GameScreen.graphics, "\u6536\u4EF6\u4EBA\uff1a", 42, 155, 16776960, 4599808, 0);
            Util.drawOutlinedString(GameScreen.graphics, "\u5185    \u5BB9\uff1a", 42, 185, 16776960, 4599808, 0);
            this.drawInputField(1, 42 + GameScreen.font.stringWidth("\u6536\u4EF6\u4EBA\uff1a"), 155, 8, 110, 11);
            this.drawInputField(2, 42, 215, 70, 300, 17);
        }
        this.drawHud();
        return this.commandBridge.render();
    }

}
