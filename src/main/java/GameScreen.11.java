import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
        implements CommandListener {


  private int handleMenuKey2(int key) {
    if (key == -7)
      return Util.addSlot(100, "您确实要退出系统吗？", null);
    int i = this.cursorPos;
    if (key == -3)
      i--;

    if (key == -4)
      i++;

    if (key == -1)
      i -= 3;

    if (key == -2)
      i += 3;

    // The move sound plays before the wrap check, so it also plays when a move wraps around the
    // grid.
    if (i != this.cursorPos) {
      SoundPlayer.playTrackThrottled(5);
    }

    if (key == -5) {
      SoundPlayer.playTrackThrottled(7);

      // Cells 0..4 open state 24 with caretPosition 11..15; cell 0 gets 3 slots and the others 4.
      if (this.cursorPos < 5) {
        this.confirmFlag = 2;
        this.caretPosition = ((byte) (11 + this.cursorPos));
        this.slotCount = (caretPosition == 11 ? (byte) 3 : (byte) 4);
        return setState((byte) 24);
      }

      // No return here, so after setting state 23 control falls through to the wrap-around code
      // below and cursorPos is rewritten.
      if (this.cursorPos == 5) {
        if (Util.rank != 1) {
          requestData((byte) 16, 46);
        }
        if (connectTimeout != 1) {
          String str = "声明：\n1、普通玩家300金币兑换1分钟；VIP玩家200金币兑换1分钟。\n2、拨打本地号码、外地号码均收费一致。\n3、使用本服务不另收手机通话费。\n4、异地漫游状态下使用话霸将视为漫游接听，如通信运营商收取漫游费将与本服务无关。\n5、本服务按拨通时间开始计费。\n6、最终解释权归《大赢家》所有。";
          wrapText(str, 300, 1);
        }
        setState((byte) 23);
      }

      if (this.cursorPos == 6) {
        setState((byte) 21);
        return requestData((byte) 16, 32);
      }

      if (this.cursorPos == 7) {
        return setState((byte) 122);
      }

      if (this.cursorPos == 8) {

        // The item list is only requested while itemCount is 0, so entering state 20 again reuses
        // the items already loaded.
        if (itemCount == 0)
          requestData((byte) 17, 62);
        return setState((byte) 20);
      }

    }

    // the 3x3 grid wraps around
    if (i >= 9)
      i -= 9;
    if (i < 0) {
      i += 9;
    }
    this.cursorPos = i;
    return i;
  }

  int counter = 0;
    private int handleLoginKey(int key) {
    int value = 1;

    // While a field has focus, editField gets the key first; a result of 1 means it used the key.
    if ((this.focusIndex != 0) &&
            (editField(key) == 1)) {
      return 1;
    }

    if (key == -1) {
      // The login screen has three rows (0 and 1 are the input fields, 2 is the extra action), and
      // up and down wrap between them.
      this.cursorPos = (this.cursorPos == 0 ? 2 : this.cursorPos - 1);
    }

    if (key == -2) {
      this.cursorPos = (this.cursorPos == 2 ? 0 : this.cursorPos + 1);
    }

    if ((key == -2) || (key == -1)) {
      SoundPlayer.playTrackThrottled(5);
    }

    // Rows 0 and 1 map to input fields 1 and 2; focus 0 means no field is being edited, so key
    // presses are not sent to editField.
    this.focusIndex = ((byte) (this.cursorPos < 2 ? this.cursorPos + 1 : 0));

    if (key == -7) {
      this.retryCount = 0;
      SoundPlayer.playTrackThrottled(0);
      return setState((byte) 10);
    }

    // Fire or the left soft key on either input row submits the login with the current field
    // contents.
    if ((this.cursorPos < 2) &&
            ((key == -5) || (key == -6))) {
      this.accountName = this.inputFields[0];
      this.chatPasswordText = this.inputFields[1];

      if (this.accountName.length() < 1) {
        return Util.addSlot(1, "请填写用户名!", null);
      }
      if (this.chatPasswordText.length() < 1) {
        return Util.addSlot(1, "请填写用密码！", null);
      }

      SoundPlayer.playTrackThrottled(7);

      return sendLogin();
    }

    if ((this.cursorPos == 2) &&
            (key == -5)) {
      this.focusIndex = 1;
      this.retryCount = 0;
      this.cursorIndex = 1;

      return setState((byte) 104);
    }

    return value;
  }

    private Image backgroundTile ;


    private static Graphics graphics = null;

    private static Font font = Font.getFont(0, 0, 8);
    private static Font font2 = Font.getFont(0, 4, 8);
    public GameCanvas canvas;

      private int paintLoadingScreen() {
    int i = screenHeight - 70;
    if (suspended) {
      return 0;
    }
    if (this.connectMode == 0) {
      // After idleTimeout (20000 ms) with no activity the wait ends in state 100; connectStatus 1
      // lets continueAction retry the login, 3 marks a failure.
      if (Network.currentTime - lastActionTime > idleTimeout) {
        if (autoLogin != 0) {
          this.connectStatus = 1;
          return setState((byte) 100);
        }
        this.connectStatus = 3;
        return setState((byte) 100);
      }
    } else {
      if (Network.currentTime - lastActionTime > idleTimeout) {
        this.connectStatus = 3;
        return setState((byte) 100);
      }

      // In the other connect mode any status already set by the network ends the wait at once.
      if (connectStatus != 0) {
        return setState((byte) 100);
      }
    }

    // retryCount cycles 0..19 as a frame counter; the clip width 10 + retryCount * 12 grows from
    // 10 to 238 pixels, revealing the 24 bar segments one at a time.
    this.retryCount += 1;
    if (this.retryCount >= 20) {
      this.retryCount = 0;
    }

    graphics.setColor(16777215);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(0);

    graphics.drawImage(background, 0, 0, 0);
    graphics.drawImage(digitImages[0], 50, i, 0);
    graphics.drawImage(digitImages[1], 297, i, 0);

    for (int j = 0; j < 40; j++) {
      graphics.drawImage(digitImages[3], 50 + j * 6 + 7, i, 0);
    }

    // progress bar grows with the frame counter
    graphics.setClip(57, i, 10 + this.retryCount * 12, 19);
    for (int j = 0; j < 24; j++) {
      graphics.drawImage(digitImages[2], 50 + j * 10 + 7, i, 0);
    }

    graphics.setClip(0, 0, screenWidth, screenHeight);

    graphics.setColor(16750848);

    // chatIndex must stay within 0..3, as set by handleServerKey, to index a tip entry.
    Util.drawOutlinedString(graphics, TipData.faqEntries[this.chatIndex][0], 20, 60, 16776960, 4599808, 0);
    // Wrapping is skipped when connectTimeout is 4, leaving the lines from the previous wrap in
    // lines[] and lineCount.
    if (this.connectTimeout != 4) {
      wrapText(TipData.faqEntries[this.chatIndex][1], 300, 4);
    }

    graphics.setColor(16777215);
    for (int j = 0; j < lineCount; j++) {
      graphics.drawString(lines[j], 20, 90 + j * 28, 0);
    }

    return commandBridge.render();
  }



  public Controller commandBridge;



  private int sendLogin()
  {
    // The packet buffer is fixed at 200 bytes, so the strings written into it must fit alongside
    // the two header bytes and two ints.
    byte[] bytes = new byte[200];
    // lastIndex records which request is pending; the login uses 1, while sendRequest stores its
    // own argument.
    lastIndex = 1;

    // Without a connection nothing is sent; the reconnect is flagged and the idle timer restarted
    // so the loading screen (state 15) waits for it.
    if (!Network.connected) {
      Network.reconnectPending = true;
      lastActionTime = Network.currentTime;
      return setState((byte) 15);
    }

    // Reference comparison again: accountName is only skipped when it is still the "" literal it
    // was initialised with, not when it is any other empty string.
    if (accountName != "") {
      if (accountMode == 0) {
        Network.deviceId = accountName;
        Network.altPassword = this.chatPasswordText;
      } else {
        Network.userName = accountName;
        Network.password = this.chatPasswordText;
      }
    }

    int i = 0;

    // login packet: user name, password, 812, device model, fee, status
        bytes[0] = 10;
        bytes[1] = 63;
    if (accountMode == 0) {
      i = Util.writeUtf(Network.deviceId, bytes, 2);
    } else {
      i = Util.writeUtf(Network.userName, bytes, 2);
    }

    if (accountMode == 0) {
      i = Util.writeUtf(Network.altPassword, bytes, i);
    } else {
      i = Util.writeUtf(Network.password, bytes, i);
    }

        // Each writeIntBackward call is followed by a manual 4-byte advance because it does not
        // return the next position the way writeUtf does.
        Util.writeIntBackward(812, bytes, i);
    i += 4;
    i = Util.writeUtf("NOKIA_N97", bytes, i);
    Util.writeIntBackward(entryFee, bytes, i);
    i += 4;

    if (accountMode == 0) {
      i = Util.writeUtf(Network.status, bytes, i);
    } else {
      i = Util.writeUtf(Network.lastStatus, bytes, i);
    }

    Network.sendPacket(bytes, i);
    lastActionTime = Network.currentTime;

    return setState((byte) 15);
  }

  private static int screenWidth = 360;
  private static int screenHeight = 480;

  private int centerX = 180;

  public Image frameImage2;
  private Image[] digitImages = new Image[4];

  private Image[] badgeImages2 = new Image[9];
  private Image flashImage;
  public int anchor = 17;
  public static Image background;
  public Image cursorImage;

    private int paintNoticeText() {
        if (suspended) {
            return 0;
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 360, 480);

        graphics.drawImage(this.flashImage, screenWidth / 2 - this.flashImage.getWidth() / 2, 100, 0);
        int anchor = 0;
        graphics.setColor(0);
        for (int row = 0; row < this.labels.length; row++) {
            graphics.drawString(this.labels[row], this.centerX, 200 + row * 30, this.textAnchor);
        }

        // hint lines start below the labels
        if (labels != null)
            anchor = 20 + this.labels.length * 30;
        graphics.setColor(10066329);

        if (hintLines != null) {
            for (int row = 0; row < this.hintLines.length; row++) {
                graphics.drawString(this.hintLines[row], this.centerX, anchor + 200 + row * 30, this.textAnchor);
            }
        }

        return commandBridge.render();
    }



  public volatile static byte lastState=0;
  private int entryFee=0;
  private static int idleTimeout = 20000;
    private String accountName="";
    private String chatPasswordText="";
public String[] labels2=new String[4];
    private int retryCount=0;
private int protocolVersion=0;

    public final int sendRequest(byte b) {
        byte[] packet = new byte[200];
        this.lastIndex = b;
        if (!Network.connected) {
            Network.reconnectPending = true;
            lastActionTime = Network.currentTime;
            return setState((byte) 15);
        }

        // Compares references, not contents: only the interned empty literal is replaced, so an
        // empty string built at run time is sent as it is.
        if (this.chatPasswordText == "")
            this.chatPasswordText = "123456";
        if (b == 3) {
            prepareRequest();
            if (this.chatPasswordText == "")
                this.chatPasswordText = "123456";
            int value = commandBridge.lastUrl == null ? 0 : Integer.parseInt(commandBridge.lastUrl);
            String password = this.chatPasswordText;
            // length-prefixed password, followed by two ints
            int pos = 2;
            byte[] out = packet;
            byte[] bytes;
            int length = (bytes = password.getBytes()).length;
            int pos1;
            pos1 = pos + 1;
            // The length goes into one byte, so a password longer than 127 bytes is stored as a
            // negative length and one longer than 255 wraps.
            out[pos] = (byte) length;
            // The copy loop advances pos1 in its update clause and k in the body, so pos1 ends one
            // past the last password byte; the two ints then start right there, e.g. a 6-byte
            // password gives index 9 and a packet length of 17.
            for (int k = 0; k < length; pos1++) {
                out[pos1] = bytes[k];
                k++;
            }
            int index = pos1;
            Util.writeIntBackward(this.protocolVersion, packet, index);
            Util.writeIntBackward(value, packet, index + 4);

            packet[0] = (byte) 12;
            packet[1] = (byte) 5;
            Network.sendPacket(packet, index + 8);
            lastActionTime = Network.currentTime;
        } else {
            packet[0] = (byte) 12;
            packet[1] = (byte) 6;
            Util.writeIntBackward(1, packet, 2);

            int key = 6;
            if (accountMode == 0)
                key = Util.writeUtf(Network.status, packet, key);
            else {
                key = Util.writeUtf(Network.lastStatus, packet, key);
            }
            key = Util.writeUtf(this.chatPasswordText, packet, key);
            key = Util.writeUtf(deviceId, packet, key);
            key = Util.writeUtf(commandBridge.lastUrl, packet, key);
            Network.sendPacket(packet, key);
            lastActionTime = Network.currentTime;
        }

        return setState((byte) 15);
    }


  private int paintTitleBar()
  {
    int i = 180;

    if (suspended) {
      return 0;
    }

    graphics.setColor(0);
    graphics.drawImage(this.backgroundTile, 0, 0, 0);
    this.retryCount += 1;

    if (this.retryCount > 6) {
      this.retryCount = 0;
    }

    for (int j = 0; j < 2; j++) {
      graphics.drawString(this.apnOptions[j], 180 - font.stringWidth(this.apnOptions[j]) / 2, 325 + j * 60, 0);
    }

    // cursor in front of the selected server
    graphics.drawImage(this.cursorImage, i - font.stringWidth(this.apnOptions[accountMode]) / 2 - 40, 327 + accountMode * 60, 0);

    return commandBridge.render();
  }

    private int continueAction() {
        if (this.connectStatus == 1) {
            return sendLogin();
        }
        this.connectStatus = 0;
        return setState(lastState);
    }

    private int closeNotice() {
        this.cursorPos = 0;
        screenId = 120;
        this.flashImage = null;
        return 1;
    }

    private int paintMainMenu() {
        // Rows are 50 pixels apart from y 150; cursorIndex 5 is the link entry, which has no badge
        // and gets no highlight.
        int top = 150 + this.cursorIndex * 50;
        if (suspended) {
            return 0;
        }
        if (this.cursorIndex >= 5) {
            top -= 35;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 360, 480);
        graphics.drawImage(badgeImages2[7], centerX, 20, anchor);
        for (int row = 0; row < 5; row++) {
            graphics.drawImage(badgeImages2[6], centerX, 150 + row * 50 - 2, anchor);
        }
        // highlight behind the selected entry
        if (this.cursorIndex < 5) {
            graphics.setColor(65280);
            graphics.fillRect(121, top, 115, 11);
            graphics.setColor(39168);
            graphics.fillRect(121, top + 11, 115, 15);
        }
        for (int row = 0; row < 5; row++) {
            graphics.drawImage(badgeImages2[row], centerX, 150 + row * 50 + 3, anchor);
        }
        graphics.setFont(font2);
        graphics.drawString("官网:wap.example", centerX, 425, 17);
        graphics.setFont(font);
        return commandBridge.render();
    }

    private byte slotCount = 3;
    public byte caretPosition = 13;
    private byte confirmFlag = 0;
    public int cursorPos;
    private int listMode;
    private int cursorIndex = 0;
    private int attemptCount = 0;
    private Random random = new Random();
    private static boolean suspended = false;
    private int autoLogin = 0;
    private String deviceId;
    public boolean enabled = false;
    public byte[][] rowData = new byte[4][50];
    public static byte selectedMode = 0;
    private byte selection = 0;
    private byte pageIndex = 0;
    private byte pageOffset;
    private short itemCount = 0;
    private int textAnchor=33;

    static int accountMode=0;
    private int handleServerKey(int key) {
    int value = 1;

    if (key == -1) {
      // accountMode only takes 0 or 1; up and down both toggle it, and it also picks the
      // apnOptions row and the cursor height in paintTitleBar.
      accountMode = (accountMode == 0 ? 1 : accountMode - 1);
    }
    if (key == -2) {
      accountMode = (accountMode == 1 ? 0 : accountMode + 1);
    }
    if (key == -5)
    {
               // Math.abs of the remainder keeps the index within 0..3 even when nextInt() is
               // negative.
               this.chatIndex = Math.abs(this.random.nextInt() % 4);
               setState((byte) 10);
               this.backgroundTile = null;
    }
    return value;
  }


  private String[] labels;
  private String[] hintLines;

      private byte rowHeight = 24;

    private String[] apnOptions ={"[1服]支持CMWAP(推荐)", "[2服]支持CMNET(高速)"};



    private int handleMainMenuKey(int key)
    {
        int value=1;
        if (key == -2) {
            // The menu has six entries (0..5), wrapping at both ends.
            this.cursorIndex = (this.cursorIndex == 5 ? 0 : this.cursorIndex + 1);
        }

        if (key == -1) {
            this.cursorIndex = (this.cursorIndex == 0 ? 5 : this.cursorIndex - 1);
        }
        if ((key == -5) || (key == -6)) {
            this.cursorPos = 0;
            this.listMode = 0;
            this.retryCount = 0;
            this.recoverMode = 0;
            this.flowStage = 0;

            this.attemptCount = 0;
            SoundPlayer.stopPlayback();
            if (this.cursorIndex == 0) {

                if (accountMode == 0)
                {
                    if (Network.deviceId != null)
                    {
                        this.accountName = Network.deviceId;
                        this.chatPasswordText = Network.altPassword;
                    }
                } else if (Network.userName != null)
                {
                    this.accountName = Network.userName;
                    this.chatPasswordText = Network.password;
                }

                this.inputFields[0] = this.accountName;
                this.inputFields[1] = this.chatPasswordText;

                setState((byte) 12);
                this.focusIndex = 1;
                return value;
            }
            if (this.cursorIndex == 1) {

                this.inputFields[0] = this.chatPasswordText;

                setState((byte) 103);
                this.focusIndex = 1;
                return value;
            }
            if (this.cursorIndex == 2) {

                this.cursorPos = SoundPlayer.volume;

                return setState((byte) 105);
            }
            if (this.cursorIndex == 3) {
                this.pageIndex = 0;
                this.pageOffset = 0;
                this.selection = 0;
                setState((byte) 25);
                // lastState is set after setState so that continueAction later returns to the main
                // menu (state 10).
                lastState = 10;
                return 10;
            }
            if (this.cursorIndex == 4) {
                Network.disconnect();
                commandBridge.owner.exit();
            }
            if (this.cursorIndex == 5) {
                Controller.openUrl("http://wap.example");
            }
        }
        return value;
    }

private int connectTimeout=0;

    public static String[] lines = new String[20];
    public static byte lineCount = 0;
private int connectMode=0;

    public static volatile byte screenId = 0;

    public static long lastActionTime = 0L;
    private byte connectStatus=0;
    private byte lastIndex=0;

    public String[] inputFields = new String[10];
    public byte focusIndex=0;

    private int chatIndex=0;

    private int recoverMode=0;
  private int flowStage=0;

    public static Image[] frameImages2 = new Image[4];

    public static Image[] avatarImages = new Image[12];


}
