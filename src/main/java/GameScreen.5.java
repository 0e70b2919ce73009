import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Screen logic driven by key codes from GameView; all drawing goes through one shared static
 * Graphics set in initialize(), so every static draw helper depends on initialize() having run
 * first.
 */
public final class GameScreen
implements CommandListener {
  private int carrierIndex = 1;
  private static boolean extendedMenu = false;
  public Image image;
  public static Image sharedImage;
  int counter = 0;
  private short currentFloor = 0;
  private Image[] buttonImages3 = new Image[6];
  public static Image[] iconImages = new Image[12];
  public static Image[] smallImages = new Image[4];
  private Image bsbgImage;
  private static int screenWidth = 360;
  private static int screenHeight = 480;
  private int centerX = 180;
  private static Graphics graphics;
  public GameView commandBridge;
  public Display display;
  private Command backCommand;
  private Command okCommand;
  private Form authForm;
  private Form settingsForm;
  public static volatile byte currentState = 0;
  public static volatile byte lastState = 0;
  public byte screenState = 13;
  public static byte accountType = 0;
  private static Font font = Font.getFont(0, 0, 8);
  private byte rowHeight = 24;
  private String apnName;
  private String phoneNumber = null;
  public static String[] textLines = new String[20];
  public static byte textLineCount = 0;
  private int connectTimeout = 0;
  private static int lastError;
  private short chatCost = 500;
  private String inputBuffer = "";
  private byte editMode = 0;
  private byte subState = 0;
  private byte connectStatus = 0;
  public String[] inputFields = new String[10];
  private short[] fieldMaxLen = new short[10];
  private byte[] fieldTypes = new byte[10];
  private int[] fieldX = new int[10];
  private int[] fieldY = new int[10];
  private int[] fieldW = new int[10];
  private int[] fieldH = new int[10];
  public byte focusIndex = 0;
  private byte editMode2 = 0;
  private byte cursorBlink = 0;
  private byte listTop = 0;
  private byte listMax;
  private byte cursorOffset = 0;
  private int[] itemCounts2 = new int[10];
  private byte[] rankSizes = new byte[10];
  private String[] itemNames2 = new String[10];
  private String[] itemDescs = new String[10];
  private String[] itemTitles2 = new String[10];
  private String[] itemSuffixes = new String[10];
  private short cellCol = 0;
  private int[] cellValues2 = new int[10];
  private String[] cellLabels = new String[10];
  private String[] cellTexts = new String[10];
  private String[] cellHints = new String[10];
  private byte[] cellStates = new byte[10];
  private short savedIndex = 0;
  private short keyRepeatCount = 0;
  private short anchorRow;
  private int coinBalance = 0;
  private int chatIndex = 0;
  private byte confirmFlag = 0;
  static int serverIndex = 0;

  private int handleKeyPress(int keyCode) {
    byte[] sb = new byte[100];

    int n = editField(keyCode);
    if (n == 1) {
      return n;
    }

    if (this.subState == 0) {
      if (extendedMenu) {
        if (keyCode == -2) {
          // The wrap bound depends on extendedMenu: 17 rows (0..16) with it, 16 rows (0..15)
          // without, so the extra row at index 0 shifts every other row down by one.
          this.keyRepeatCount = (this.keyRepeatCount >= 16 ? 0 : (short)(this.keyRepeatCount + 1));
        }
        if (keyCode == -1) {
          this.keyRepeatCount = (this.keyRepeatCount <= 0 ? 16 : (short)(this.keyRepeatCount - 1));
        }
      }
      else {
        if (keyCode == -2) {
          this.keyRepeatCount = (this.keyRepeatCount >= 15 ? 0 : (short)(this.keyRepeatCount + 1));
        }
        if (keyCode == -1) {
          this.keyRepeatCount = (this.keyRepeatCount <= 0 ? 15 : (short)(this.keyRepeatCount - 1));
        }
      }
    }

    if ((this.subState == 2) && (this.focusIndex != 0)) {
      if ((keyCode == -2) || (keyCode == -1)) {
        // Toggles focus between fields 1 and 2 (3-1=2, 3-2=1); focus 0 is left alone because it is
        // excluded above.
        this.focusIndex = (byte)(3 - this.focusIndex);
      }
    }

    if (this.subState == 3) {
      if (keyCode == -6) {
        this.confirmFlag = 3;
        this.display.setCurrent(this.settingsForm);
      }
      if (keyCode == -5) {
        // Mobile numbers must be exactly 11 digits before the invitation request is sent.
        if (this.inputFields[0].length() != 11) {
          return GameUtil.addSlot(1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53f7\u7801", null);
        }
        this.phoneNumber = this.inputFields[0];
        this.apnName = "\u5fd9\u5417\uff1f\u5feb\u6765\u8ddf\u6211\u4e00\u8d77\u73a9\u5927\u8d62\u5bb6\u624b\u673a\u6e38\u620f\uff0c\u72ec\u521b\u8fb9\u6253\u724c\u8fb9\u8d5a\u8bdd\u8d39\u548cQ\u5e01\uff0c\u624b\u673a\u8bbf\u95ee http://3g.portal.example";

        int length = GameUtil.writeUtf(this.phoneNumber, sb, 2);
        return sendPacket(sb, (byte)17, 6, length);
      }

    }

    if ((keyCode == -5) || (keyCode == -6)) {
      if ((this.subState == 0) && (this.keyRepeatCount == 0) && (extendedMenu)) {
        this.rowHeight = 22;
        return setState((byte)106);
      }

      // Row 0, or row 1 when extendedMenu adds the extra leading row, opens the invitation screen.
      if ((this.subState == 0) && (this.keyRepeatCount == 0) || (this.subState == 0) && (this.keyRepeatCount == 1) && (extendedMenu))
      {
        this.focusIndex = 1;
        this.inputFields[0] = "";
        // The invitation rules text is wrapped only when connectTimeout is not 15.
        if (this.connectTimeout != 15)
        {
          wrapText("\u9080\u8bf7\u8bf4\u660e\uff1a\n1\u3001\u9080\u8bf7\u8d8a\u591a\u5956\u52b1\u8d8a\u591a,1\u5929\u5185\u6210\u529f\u9080\u8bf71\u4f4d\u597d\u53cb\u83b7\u8d601000\u91d1\u5e01\uff1b\u8d85\u51fa5\u4f4d\u4ee5\u4e0a\u7684\u597d\u53cb\u83b7\u8d601500\u91d1\u5e01/\u4eba\uff1b\u8d85\u51fa10\u4f4d\u4ee5\u4e0a\u7684\u597d\u53cb\u83b7\u8d602000\u91d1\u5e01/\u4eba\u3002\n2\u3001\u88ab\u9080\u8bf7\u4eba\u5fc5\u987b\u6ce8\u518c\u6210\u4e3a\u4f1a\u5458\uff0c\u624d\u7b97\u4f5c\u9080\u8bf7\u6210\u529f\u3002\n3\u3001\u9080\u8bf7\u597d\u53cb\u901a\u8fc7\u77ed\u4fe1\u53d1\u9001\uff0c\u6240\u4ee5\u4f1a\u4ea7\u751f\u666e\u901a\u77ed\u4fe1\u8d39\u7528\u3002", 210, 15);
        }
        this.subState = 3;
        return 3;
      }if ((this.subState == 0) && (this.editMode == 1)) {
        this.subState = 1;
        return 1;
      }if ((this.subState == 0) && (this.editMode == 0)) {
        // Chooses the initial focus for the input step: when the selected row maps to column 2 of
        // the recharge grid (row index plus 3 minus carrierIndex, mod 3) in top-up mode, focus
        // starts at 0, otherwise at field 1. With carrierIndex 1 and row 3, (3+3-1)%3 = 2, so
        // focus is 0.
        this.focusIndex = (byte)(((this.keyRepeatCount + 3 - this.carrierIndex) % 3 == 2) && (this.editMode == 0) ? 0 : 1);

        this.inputFields[0] = "";
        this.inputFields[1] = "";
        this.subState = 2;
        return 2;
      }if (this.subState == 1) {
        this.focusIndex = (byte)(((this.keyRepeatCount + 3 - this.carrierIndex) % 3 == 2) && (this.editMode == 0) ? 0 : 1);

        this.inputFields[0] = "";
        this.inputFields[1] = "";
        this.subState = 2;
        return 2;
      }
      if (this.subState == 2) {
        if (this.editMode == 0) {
          // Rows whose mapped column is 2 skip the card-number form and open a payment page in the
          // browser; the other rows need a card number and password entered here.
          if ((this.keyRepeatCount + 3 - this.carrierIndex) % 3 != 2) {
            if (this.inputFields[0].length() < 6) {
              return GameUtil.addSlot(1, "\u5361\u53f7\u8fc7\u77ed!", null);
            }
            if (this.inputFields[1].length() < 3) {
              return GameUtil.addSlot(1, "\u5bc6\u7801\u8fc7\u77ed!", null);
            }

            // rechargeInfo[2] is indexed by keyRepeatCount minus carrierIndex, so keyRepeatCount
            // must be at least carrierIndex here or the lookup goes negative.
            wrapText("\u5145\u503c\u5361\u91d1\u989d\uff1a" + GameHelpText.rechargeInfo[2][(this.keyRepeatCount - this.carrierIndex)] + "\u5143\n\u5361\u53f7\uff1a" + this.inputFields[0] + "\n\u5bc6\u7801\uff1a" + this.inputFields[1], 180, 14);

            return GameUtil.addSlot(103, null, null);
          }

          String localObject2 = "http://mobilepay.example/pay/servlet/paychannellist?out_user=" + ServerConnection.userName + "&cny=" + GameHelpText.rechargeInfo[2][(this.keyRepeatCount - this.carrierIndex)];

          // serverIndex 0 selects the alternate host and sends deviceId instead of userName as
          // out_user.
          if (serverIndex == 0) {
            localObject2 = "http://s1.mobilepay.example/pay/servlet/paychannellist?out_user=" + ServerConnection.deviceId + "&cny=" + GameHelpText.rechargeInfo[2][(this.keyRepeatCount - this.carrierIndex)];
          }
          GameView.openUrl(localObject2);
          return 1;
        }
        if (this.inputFields[0].length() < 6) {
          return GameUtil.addSlot(1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8f6c\u5165\u5e10\u6237!", null);
        }
        if (this.inputFields[1].length() < 3) {
          return GameUtil.addSlot(1, "\u8f6c\u51fa\u91d1\u989d\u4e0d\u80fd\u5c11\u4e8e100\u91d1\u5e01!", null);
        }

        int accountId = 0;
        int amount = 0;

        accountId = GameUtil.parseAccountId(this.inputFields[0]);
        // Integer.parseInt throws NumberFormatException on empty or overlong digit strings; the
        // length check above only guarantees at least 3 characters.
        amount = Integer.parseInt(this.inputFields[1]);

        // packet header for the coin transfer request
        sb[0] = 16;
        sb[1] = 48;
        // The account id goes at offset 2 and the amount at offset 6, each written as 4 bytes, so
        // the packet length is 10 bytes.
        GameUtil.writeIntBackward(accountId, sb, 2);
        GameUtil.writeIntBackward(amount, sb, 6);
        ServerConnection.sendPacket(sb, 10);
      }

    }

    if ((this.subState == 1) || (this.subState == 3)) {
      moveListIndex(keyCode);
    }
    if (keyCode == -7) {
      this.confirmFlag = 0;
      // Back leaves the screen only at the mode's top level; otherwise it returns to the mode's
      // list at subState equal to editMode.
      if (this.subState == this.editMode) {
        return setState((byte)16);
      }
      this.focusIndex = 0;
      this.listTop = 0;
      this.subState = editMode;
    }

    if ((keyCode == -3) || (keyCode == -4)) {
      // Left or right flips between the two modes (0 and 1) and resets focus, scroll and
      // sub-state.
      this.editMode = (byte)(1 - this.editMode);
      this.focusIndex = 0;
      this.listTop = 0;
      this.subState = editMode;
    }
    return 1;
  }

  private int handleInput(int keyCode) {
    byte[] sb = new byte[100];

    // Account type 1 can pick from 100 chat entries (0..99), others from 6 (0..5); the index wraps
    // at both ends.
    int n = accountType == 1 ? 99 : 5;

    if (keyCode == -2) {
      this.chatIndex = (this.chatIndex < n ? this.chatIndex + 1 : 0);
    }
    if (keyCode == -1) {
      this.chatIndex = (this.chatIndex > 0 ? this.chatIndex - 1 : n);
    }
    if ((keyCode == -3) || (keyCode == -4)) {
      this.editMode = (byte)(1 - this.editMode);
      this.chatIndex = 0;
      SoundPlayer.playTrackThrottled(7);
    }
    // Compares by reference: only a buffer still holding the literal "" leaves the screen; an
    // emptied buffer from substring or concatenation may not.
    if ((keyCode == -7) && (this.inputBuffer == "")) {
      this.connectStatus = 0;
      SoundPlayer.playTrackThrottled(7);
      return setState((byte)16);
    }
    if (this.editMode == 0) {
      if (this.subState == 0) {
        moveListIndex(keyCode);
        if ((keyCode == -6) || (keyCode == -5)) {
          this.subState = 1;
          this.connectStatus = 0;
          return 1;
        }

      }
      else
      {
        int j;
        if ((keyCode >= 48) && (keyCode <= 57)) {
          int k = keyCode - 48;
          // A lone leading zero cannot be followed by another zero; other leading zeros are
          // accepted.
          if ("0".equals(this.inputBuffer) && (k == 0)) {
            return 1;
          }
          // Input stops growing once the buffer exceeds 12 characters, so at most 13 digits are
          // kept.
          if (this.inputBuffer.length() > 12) {
            return 1;
          }
          SoundPlayer.playTrackThrottled(5);

          this.inputBuffer = (this.inputBuffer + k);
        }
        if (keyCode == -8) {
          // Deleting from one character or fewer clears the buffer to the "" literal instead of
          // taking a substring.
          j = this.inputBuffer.equals("") ? 0 : this.inputBuffer.length();
          if (j < 2)
            this.inputBuffer = "";
          else {
            this.inputBuffer = this.inputBuffer.substring(0, j - 1);
          }
          SoundPlayer.playTrackThrottled(5);
        }
        if ((keyCode == -6) || (keyCode == -5)) {
          // An empty number sends request 44 instead of the number lookup; 1 to 10 digits are
          // rejected as malformed.
          if ((j = this.inputBuffer.length()) < 1)
            return sendRequest((byte)16, 44);
          if (j < 11) {
            return GameUtil.addSlot(1, "\u53f7\u7801\u4e0d\u7b26\u5408\u683c\u5f0f\uff01", null);
          }

          this.connectStatus = 3;

          int i = GameUtil.writeUtf(this.inputBuffer, sb, 2);
          sendPacket(sb, (byte)16, 45, i);
        }
        if (keyCode == -7) {
          this.inputBuffer = "";
          this.connectStatus = 0;
        }
      }

      this.focusIndex = 0;
    } else {
      if ((this.chatIndex != 0) && ((keyCode == -6) || (keyCode == -5)))
      {
        // The purchased amount is chatIndex times 200, e.g. index 3 sends 600; index 0 sends
        // nothing.
        GameUtil.writeIntBackward(this.chatIndex * 200, sb, 2);
        sendPacket(sb, (byte)16, 43, 6);

        this.inputFields[0] = "";
      }
      this.inputBuffer = "";
      this.connectStatus = 0;
    }
    return 1;
  }

  private int drawRoomItem(int x, int y, int cellIndex, int anchorTmp)
  {
    // anchorTmp -1 draws the header item at savedIndex; otherwise a cell row, whose line count
    // comes from cellStates.
    byte rowCount = anchorTmp == -1 ? this.rankSizes[this.savedIndex] : this.cellStates[anchorTmp];

    // One 28-pixel line per row plus one for the title, e.g. 2 rows give a box 84 pixels tall.
    int boxHeight = (rowCount + 1) * 28;

    // Only the anchored row and the header use the highlight colour; other cells are drawn grey.
    int borderColor = (anchorTmp != this.anchorRow) && (anchorTmp != -1) ? 10066329 : 16750848;

    graphics.setColor(0);
    graphics.fillRoundRect(x, y, 330, boxHeight, 12, 12);

    graphics.setColor(borderColor);
    graphics.fillRoundRect(x + 1, y + 1, 328, boxHeight - 2, 12, 12);

    graphics.setColor(0);
    graphics.fillRoundRect(x + 2, y + 2, 326, boxHeight - 4, 12, 12);

    int borderSmallColor = (anchorTmp != this.anchorRow) && (anchorTmp != -1) ? 10066329 : 16750848;

    // Background tiles are 15 pixels tall, fitted inside the 4-pixel inset on each side.
    int rows = (boxHeight - 8) / 15;
    int z;

    // tile the background pattern inside the box
    for (z = 0; z < 16; z++) {
      for (int k = 0; k < rows; k++) {
        graphics.drawImage(bsbgImage, x + z * 20 + 4, y + k * 15 + 4, 0);
      }

    }

    for (int k = 0; k < rows; k++) {
      // After the loop z is 16, so this extra column sits 16 pixels left of the next tile slot to
      // fill the right edge without overrunning the 330-pixel box.
      graphics.drawImage(bsbgImage, x + z * 20 - 16 + 2, y + k * 15 + 4, 0);
    }

    graphics.setColor(borderSmallColor);
    graphics.fillRect(x + 3, y + boxHeight - 27, 324, 14);

    graphics.fillRoundRect(x + 3, y + boxHeight - 23, 324, 20, 12, 12);

    int numberColor = (anchorTmp != this.anchorRow) && (anchorTmp != -1) ? 11974326 : 16777215;

    graphics.setColor(numberColor);

    if (anchorTmp == -1) {
      graphics.drawString(this.itemNames2[this.savedIndex] + '(' + this.itemCounts2[this.savedIndex] + ')', x + 10, y + 5, 0);
    }
    else
    {
      graphics.drawString(this.cellLabels[anchorTmp] + '(' + this.cellValues2[anchorTmp] + ')', x + 10, y + 5, 0);
    }

    if (anchorTmp == -1)
      drawWrappedText(this.itemDescs[this.savedIndex], x + 6, y + 5 + 28, 322, 0);
    else {
      drawWrappedText(this.cellTexts[anchorTmp], x + 6, y + 5 + 28, 322, 0);
    }
    graphics.setColor(0);
    if (anchorTmp == -1) {
      graphics.drawString(this.itemTitles2[this.savedIndex] + " (" + this.itemSuffixes[this.savedIndex] + ')', x + 8, y + boxHeight - 28, 0);
    }
    else
    {
      graphics.drawString(this.cellHints[anchorTmp], x + 8, y + boxHeight - 28, 0);

      // floor label: the first entry of the first page is the original post
      if ((this.cellCol == 0) && (anchorTmp == 0)) {
        graphics.drawString("\u697c\u4e3b", 330, y + boxHeight - 28, 24);
      }
      else if (this.cellCol == 0) {
        // On the first page the first cell is the original post, so later cells are counted back
        // from currentFloor with one subtracted; later pages hold 4 cells each (cellCol << 2).
        graphics.drawString(this.currentFloor - ((this.cellCol << 2) + anchorTmp - 1) + "\u697c", 330, y + boxHeight - 28, 24);
      }
      else
      {
        graphics.drawString(this.currentFloor - ((this.cellCol << 2) + anchorTmp) + "\u697c", 330, y + boxHeight - 28, 24);
      }
    }

    return boxHeight;
  }

  public static void drawScrollingText(String text, int x, int y, int width)
  {
    int textWidth = font.stringWidth(text);

    // lastError is reused as the scroll offset: text that fits is not scrolled, text near its end
    // restarts from x*2-width, otherwise it advances 2 pixels per call.
    if (textWidth < width)
      lastError = 0;
    else if (textWidth - lastError < 50)
      lastError = (x * 2 - width);
    else {
      lastError += 2;
    }
    graphics.setClip(x, y, width, 28);
    int clr1 = 16776960;
    int clr2 = 4599808;
    GameUtil.drawOutlinedString(graphics, text, x - lastError, y, clr1, clr2, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private void drawScrollArrows(boolean upEnabled, boolean downEnabled)
  {
    // Each arrow is a 12-pixel slice of one 24-pixel image; the top half is the up arrow.
    graphics.setClip(this.centerX, 460 - this.cursorOffset - 12, 21, 12);

    if (upEnabled)
      graphics.drawImage(this.buttonImages3[2], this.centerX, 460 - this.cursorOffset - 12, 0);

    // the same image is drawn again; the clip shows only its lower half
    graphics.setClip(this.centerX, 460 - this.cursorOffset, 21, 12);

    if (downEnabled)
      graphics.drawImage(this.buttonImages3[2], this.centerX, 460 - this.cursorOffset - 12, 0);

    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private int handleTouch(boolean upTouched, boolean downTouched, int x, int y)
  {
    // Touch areas match where drawScrollArrows places the arrows around x 180 and the bottom 38
    // pixels of the 480-pixel screen.
    if ((upTouched) && (x > 175) && (x < 205) && (y > 442) && (y < 460))
      return handleKey(-1);
    if ((downTouched) && (x > 175) && (x < 205) && (y > 460) && (y < 480))
      return handleKey(-2);
    return 0;
  }

  private static void drawArrow(int x, int y, int direction)
  {
    graphics.setClip(x, y, 16, 11);

    graphics.drawImage(GameUtil.numberImages[1], x, y, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    GameUtil.drawNumber(graphics, 1, direction, x + 15, y, 2);
  }

  private void drawInputField(int fieldIndex, int x, int y, int maxLen, int availableWidth, int fieldType)
  {
    // fieldIndex is 1-based; slot is its 0-based array index.
    int slot = fieldIndex - 1;
    this.fieldMaxLen[slot] = ((short)maxLen);
    this.fieldTypes[slot] = ((byte)fieldType);

    // Types above 10 encode a minimum line count as type minus 10, e.g. type 13 gives 3 lines;
    // types above 11 grow further to fit the text.
    int lines = this.fieldTypes[slot] > 10 ? this.fieldTypes[slot] - 10 : 1;
    String text = this.inputFields[slot];

    if (fieldType > 11) {
      int requiredLines = countLines(text, availableWidth - 15);
      lines = requiredLines > lines ? requiredLines : lines;
    }
    int lineHeight = lines == 1 ? 28 : 26;

    this.fieldX[slot] = x;
    this.fieldY[slot] = y;
    this.fieldW[slot] = availableWidth;
    this.fieldH[slot] = (lineHeight * lines);

    graphics.setColor(14265600);
    graphics.fillRect(x, y, availableWidth, lineHeight * lines);

    graphics.setColor(0);
    graphics.fillRect(x + 2, y + 2, availableWidth - 4, lineHeight * lines - 4);

    graphics.setColor(16777215);

    if (this.focusIndex == fieldIndex) {
      this.cursorBlink = (this.cursorBlink > 10 ? 0 : (byte)(this.cursorBlink + 1));
    }
    int blinkOffset = this.cursorBlink > 5 ? 1 : 0;
    int visibleText;
    // Types 2 through 9 draw as a value with arrow images on either side instead of as an editable
    // caret field.
    if ((this.focusIndex == fieldIndex) && (this.fieldTypes[slot] > 1) && (this.fieldTypes[slot] < 10)) {
      graphics.drawImage(this.buttonImages3[0], x + blinkOffset + 5, y + 3, 0);

      graphics.drawImage(this.buttonImages3[1], x + blinkOffset + font.stringWidth(text) + 18, y + 3, 0);

      graphics.drawString(text, x + 15, y + 1, 0);

      return;
    }

    if (((fieldType >= 2) && (fieldType != 11)) || (maxLen <= 10) || (font.stringWidth(text) <= availableWidth - 15))
    {
      this.editMode2 = 0;
    } else {
      // show only the tail of text that is too wide for the field
      visibleText = text.length();

      // editMode2 caches how many trailing characters fit; it is computed once and reset to 0
      // whenever the full text fits again.
      if (this.editMode2 == 0) {
        for (int charIndex = 2; charIndex <= visibleText; charIndex++) {
          if (font.stringWidth(text.substring(0, charIndex)) > availableWidth - 15) {
            this.editMode2 = ((byte)charIndex);

            break;
          }
        }
      }
      if (this.editMode2 <= visibleText) {
        text = text.substring(visibleText - this.editMode2, visibleText);
      }
    }
    visibleText = text.length();
    if ((this.cursorBlink > 5) && (this.focusIndex == fieldIndex)) {
      text = text + '|';
      visibleText = text.length() - 1;
    }

    if ((fieldType >= 2) && (fieldType != 11)) {
      drawWrappedText(text, x + 4, y + 1, availableWidth - 15, 0);
    }
    else if ((fieldIndex == 2) && (lastState == 12)) {
      for (int charIndex = 0; charIndex < visibleText; charIndex++)
        graphics.drawString("*", x + 4 + charIndex * font.stringWidth("*"), y + 1, 0);
    }
    else
    {
      graphics.drawString(text, x + 4, y + 1, 0);
    }
  }

  private void drawItemList(int x, int y, int visibleHeight, int rowHeight)
  {
    graphics.setColor(16777215);

    int visibleRows = visibleHeight / rowHeight;

    // listMax is the furthest the list can scroll; 0 when every line fits.
    this.listMax = (byte)(visibleRows >= textLineCount ? 0 : textLineCount - visibleRows);
    int rowsToDraw = visibleRows >= textLineCount ? textLineCount : visibleRows;

    for (int z = 0; z < rowsToDraw; z++)
      graphics.drawString(textLines[(z + this.listTop)], 12, y + z * 28, 0);
    drawScrollArrows(this.listTop > 0, this.listTop < this.listMax);
  }

  public final void initialize(GameView commandBridge, Graphics g, Display display)
  {
    this.commandBridge = commandBridge;
    this.display = display;
    GameScreen.graphics = g;
    g.setFont(font);

    this.okCommand = new Command("\u786e\u5b9a", 4, 1);

    this.backCommand = new Command("\u8fd4\u56de", 7, 2);

    this.authForm = new Form("\u558a\u8bdd\u5185\u5bb9");
    this.authForm.addCommand(this.backCommand);
    this.authForm.addCommand(this.okCommand);
    this.authForm.append(new TextField("\u558a\u8bdd:", "", 70, 0));

    if (this.coinBalance == 0)
      this.authForm.append("\u666e\u901a\u7528\u6237\u558a\u8bdd\u6d88\u8d39" + this.chatCost + "\u91d1\u5e01/\u6b21");
    else {
      this.authForm.append("VIP\u7528\u6237\u558a\u8bdd\u7279\u6743\u5269\u4f59" + this.coinBalance + "\u6b21");
    }

    this.authForm.append(GameHelpText.chatNotes[0]);
    this.authForm.append(GameHelpText.chatNotes[1]);
    this.authForm.append(GameHelpText.chatNotes[2]);
    this.authForm.append(GameHelpText.chatNotes[3]);

    this.authForm.setCommandListener(this);

    this.settingsForm = new Form("\u624b\u673a\u53f7\u7801");

    // New command objects are created for the second form, so okCommand and backCommand end up
    // pointing at these instances while the first form keeps the earlier ones.
    this.okCommand = new Command("\u786e\u5b9a", 4, 1);

    this.backCommand = new Command("\u8fd4\u56de", 7, 2);

    this.settingsForm.append(new TextField("\u624b\u673a\u53f7\u7801\uff1a", "", 15, 3));

    this.settingsForm.append("\u63d0\u793a\uff1a\u6309\u5de6\u8f6f\u952e\u63d0\u53d6\u60a8\u624b\u673a\u91cc\u7684\u7535\u8bdd\u53f7\u7801");

    this.settingsForm.addCommand(this.backCommand);
    this.settingsForm.addCommand(this.okCommand);

    this.settingsForm.setCommandListener(this);
  }
}
