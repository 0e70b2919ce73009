import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen implements CommandListener {
    public static Image background;
    public static Image[] iconImages = new Image[9];
    public static Image[] avatarImages = new Image[12];
    private String lastMessage;
    public GameView commandBridge;
    public byte mode = 0;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte stateCode = 13;
    private Image helpImage;
    private Image[] buttonImages = new Image[6];
    public static int counter = 0;
    public static int secondaryCounter = 0;
    private Form authForm;
    private Form settingsForm;
    private int centerX = 180;
    public Display display;
    public static boolean isPaused = false;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    private static byte mySeat;
    private String deviceId;
    private int carrierIndex = 1;
    // set while images are being released and reloaded; painting is skipped meanwhile
    private static boolean busy2 = false;
    private boolean canProceed = false;

    private int handleMenuKey(int keyCode) {
        byte[] buffer = new byte[50];

        if (keyCode == -7) {
            this.busy = false;
        }

        if (keyCode == -1) {
            // Moving past the last item wraps to the first. With cellValues[0] = 4, cursor 3 goes
            // to 0. The down branch below wraps the other way, from 0 to 3.
            if (this.cursorIndex == this.cellValues[0] - 1) {
                this.cursorIndex = 0;
            } else {
                this.cursorIndex++;
            }
        }

        if (keyCode == -2) {
            if (this.cursorIndex == 0) {
                this.cursorIndex = this.cellValues[0] - 1;
            } else {
                this.cursorIndex--;
            }
        }

        // Only code -5 runs the selected action. Every other key just moves the cursor or clears
        // busy, then returns 0.
        if (keyCode != -5) {
            return 0;
        }
        // The checksum is refreshed only on screen 18. On other screens, actions 2, 22 and 24 use
        // whatever value it already holds.
        if (screenId == 18) {
            this.checksum = 0;

            // slot index wraps around the ring of slots
            int slot;
            // The slot index wraps around the ring of seats with a single subtraction, so mySeat +
            // currentIndex must stay below twice slotCount. With mySeat 2, currentIndex 2 and
            // slotCount 3, the sum 4 becomes slot 1.
            if ((slot = mySeat + this.currentIndex) >= this.slotCount) {
                slot -= this.slotCount;
            }

            // A slot counts only when its first byte is 1, and then the int at offset 5 becomes
            // the checksum. Otherwise the checksum stays at the 0 set just above.
            if (this.slotData[slot][0] == 1) {
                this.checksum = GameUtil.readInt(this.slotData[slot], 5);
            }
        }

        // cellValues[0] holds the item count and the actions start at index 1, so the selected
        // cursor row is read one place further on.
        byte action = this.cellValues[this.cursorIndex + 1];
        this.busy = false;
        switch (action) {
            case 1: {
                TextInputScreen textInput = new TextInputScreen("请输入聊天内容", 20, 0, "", this, this.commandBridge);
                this.display.setCurrent(textInput);
                return 1;
            }
            case 2:
                GameUtil.state = 1;
                this.cursorIndex = 0;
                // The int is written at offset 2, and the length passed is 6, which covers bytes 0
                // to 5 of the buffer.
                GameUtil.writeIntBackward(this.checksum, buffer, 2);
                return this.sendPacket(buffer, (byte) 17, 2, 6);

            case 3:
                this.subState = 2;
                for (int i = 0; i < 5; i++) {
                    this.inputFields[i] = "";
                }

                this.focusIndex = 1;
                this.cursorRow2 = 0;
                this.composeCount = 5;
                return 1;
            case 13:
                this.cursorIndex = 0;
                if (this.slotData[mySeat][1] == 2) {
                    return 1;
                }

                return this.sendRequest((byte) 11, 5);
            case 15:
                return this.handleKey(-5);
            case 16:
                this.sendRequest((byte) 17, 21);
                this.display.setCurrent(this.authForm);
                return 1;
            case 17:
                if (screenId == 20) {
                    return GameUtil.addSlot(102, "您确实要删除此贴吗？", null);
                }

                if (screenId == 21) {
                    if (this.itemCount <= 0) {
                        return 0;
                    }

                    if (this.editMode == 0) {
                        return GameUtil.addSlot(102, "您确实要删除此信息吗？", null);
                    }

                    if (this.editMode == 1 && this.subState == 0) {
                        return GameUtil.addSlot(102, "您确实要删除此好友吗？", null);
                    }
                }

                return 1;
            case 19:
                // keyRepeatCount indexes both itemCounts and counters, and each holds 8 entries.
                this.inputFields[0] = this.itemCounts[this.keyRepeatCount] + "";
                this.inputFields[1] = "";
                this.focusIndex = 2;
                this.cursorRow2 = 1;
                this.composeCount = 2;
                this.subState = 3;
                return 3;
            case 20:
                this.focusIndex = 1;
                this.inputFields[0] = "";
                this.inputFields[1] = "";
                // cursorRow2 and composeCount are saved into savedIndex and keyCol before they are
                // reset for the two-field input.
                this.savedIndex = this.cursorRow2;
                this.keyCol = this.composeCount;
                this.cursorRow2 = 0;
                this.composeCount = 2;
                this.subState = 3;
                return 3;
            case 21:
                this.focusIndex = 1;
                this.inputFields[0] = "";
                // Case 21 saves the same pair into keyNext and keyTemp, as case 26 does before
                // sending.
                this.keyNext = this.cursorRow2;
                this.keyTemp = this.composeCount;
                this.cursorRow2 = 0;
                this.composeCount = 1;
                this.subState = 4;
                return 4;
            case 22:
                this.cursorIndex = 0;

                GameUtil.writeIntBackward(this.checksum, buffer, 2);
                return this.sendPacket(buffer, (byte) 16, 11, 6);

            case 23:
                if (this.entryCount2 != 0) {
                    this.setState((byte) 27);
                    lastState = 16;
                    return 16;
                }

                return this.sendRequest((byte) 17, 18);

            case 24:
                // A zero checksum is shown as an empty field rather than "0".
                this.inputFields[0] = this.checksum == 0 ? "" : this.checksum + "";
                this.inputFields[1] = "";
                this.focusIndex = 2;
                this.cursorRow2 = 1;
                this.composeCount = 2;
                // On screen 20 only, sub-state 5 moves to 6. Everywhere else the two-field input
                // opens as sub-state 3.
                if (this.subState == 5 && screenId == 20) {
                    this.subState = 6;
                    return 6;
                } else {
                    this.subState = 3;
                    return 3;
                }

            case 25:
                return this.handleEdit(0);
            case 26:
                this.keyNext = this.cursorRow2;
                this.keyTemp = this.composeCount;
                // anchorRow selects one of the 10 entries of cellValues2. Its int goes at offset
                // 2, inside the 6-byte length.
                GameUtil.writeIntBackward(this.cellValues2[this.anchorRow], buffer, 2);
                return this.sendPacket(buffer, (byte) 16, 22, 6);
            case 27:
                this.confirmFlag = 1;
                this.setState((byte) 24);
                this.focusIndex = 1;
                this.inputFields[0] = "";
                lastState = 16;
                this.listTop = 0;
                this.subState = 1;
                return 1;

            case 28:
                this.setState((byte) 24);
                lastState = 16;
                this.listTop = 0;
                this.listMax = 7;
                this.subState = 2;
                return 2;
            case 29:
                this.listTop = 0;
                this.listMax = 0;
                this.cursorRow = 0;
                lastState = 16;
                screenId = 25;
                return 25;
            case 30:
                return this.sendRequest((byte) 16, 44);
            case 31:
                this.busy = false;
                this.display.setCurrent(this.settingsForm);
                return 1;
            case 32:
                return GameUtil.addSlot(108, "您确实要清空所有消息吗？", null);
            case 33:
                this.editMode = 1;
                this.focusIndex = 1;
                this.subState = 2;
                this.inputFields[1] = "";
                String counterText = this.counters[this.keyRepeatCount] + "";
                screenId = 22;
                this.inputFields[0] = counterText;
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Only action 119, which releases and reloads the images, and action 201 are handled. Any
     * other id returns 0.
     */
    public final int clearResources(short actionId) {
        byte i;
        if (actionId == 119) {
            ServerConnection.reconnectStage = 2;
            // busy2 is raised before any image is dropped, so the paint methods return early
            // instead of drawing null images. It is lowered only after loadBaseImages, so an
            // exception in that call would leave painting off.
            busy2 = true;
            this.bannerImage = null;
            this.barImage = null;
            this.digitImage = null;
            this.flashImage = null;
            this.bgImage = null;
            this.frameImage = null;
            this.backgroundTile = null;
            controlImage = null;
            cursorImage2 = null;
            this.iconDown = null;
            this.bottomPanel = null;
            this.iconUp = null;
            this.cursorImage = null;
            this.helpImage = null;
            background = null;
            this.frameImage2 = null;

            // The loop index is a byte. That is enough because the largest array here,
            // buttonImages4, has 34 entries.
            for (i = 0; i < this.bubbleImages.length; i++) {
                this.bubbleImages[i] = null;
            }

            for (i = 0; i < this.buttonImages2.length; i++) {
                this.buttonImages2[i] = null;
            }

            for (i = 0; i < iconImages.length; i++) {
                iconImages[i] = null;
            }

            for (i = 0; i < this.coinImages.length; i++) {
                this.coinImages[i] = null;
            }

            for (i = 0; i < frameImages2.length; i++) {
                frameImages2[i] = null;
            }

            for (i = 0; i < this.badgeImages2.length; i++) {
                this.badgeImages2[i] = null;
            }

            for (i = 0; i < frameImages.length; i++) {
                frameImages[i] = null;
            }

            for (i = 0; i < this.buttonImages4.length; i++) {
                this.buttonImages4[i] = null;
            }

            for (i = 0; i < this.buttonImages.length; i++) {
                this.buttonImages[i] = null;
            }

            for (i = 0; i < tabImages.length; i++) {
                tabImages[i] = null;
            }

            for (i = 0; i < this.arrowImages.length; i++) {
                this.arrowImages[i] = null;
            }

            for (i = 0; i < this.buttonImages3.length; i++) {
                this.buttonImages3[i] = null;
            }

            for (i = 0; i < this.cornerImages.length; i++) {
                this.cornerImages[i] = null;
            }

            for (i = 0; i < this.digitImages.length; i++) {
                this.digitImages[i] = null;
            }

            for (i = 0; i < avatarImages.length; i++) {
                avatarImages[i] = null;
            }

            // The base images are reloaded before busy2 is cleared, so the next paint finds them
            // present.
            this.loadBaseImages();
            this.setCellValues(4, 5, 0, 0, 0, 0);
            this.cursorPos = 0;
            this.listMode = 0;
            this.retryCount = 0;
            this.recoverMode = 0;
            this.flowStage = 0;
            this.attemptCount = 0;

            SoundPlayer.stopPlayback();
            this.cursorIndex = 0;
            // The login fields are refilled with the stored account and password before the screen
            // switches to state 12.
            this.inputFields[0] = this.accountName;
            this.inputFields[1] = this.chatPasswordText;
            this.setState((byte) 12);
            this.focusIndex = 1;
            busy2 = false;
            return 1;
        } else if (actionId == 201) {
            this.connectMode = 1;
            return this.sendRequest((byte) 2);
        } else {
            return 0;
        }
    }

    public final int handleAction(short actionId) {
        // All the strings written for action 103 must fit in these 200 bytes.
        byte[] buffer = new byte[0xC8];
        // Action 100 does not return, so it runs on through the other checks and ends with the
        // final return of 1.
        if (actionId == 100) {
            ((MIDlet) this.commandBridge.midlet).notifyDestroyed();
        }

        if (actionId == 101) {
            this.setState((byte) 22);
            this.iconIndex = 7;
        }

        if (actionId == 102) {
            if (screenId == 20) {
                this.sendRequest((byte) 17, 123);
            }

            if (screenId == 21) {
                if (this.itemCount <= 0) {
                    return 0;
                }

                if (this.editMode == 0) {
                    return this.sendRequest((byte) 16, 34);
                }

                if (this.editMode == 1) {
                    return this.sendRequest((byte) 16, 12);
                }
            }
        }

        if (actionId == 103) {
            // The flag is 0 when keyRepeatCount - carrierIndex is a multiple of 3, and 1
            // otherwise. Adding 3 keeps the left operand non-negative for differences down to -3.
            // With keyRepeatCount 4 and carrierIndex 1, (4 + 3 - 1) % 3 is 0, so the flag is 0.
            buffer[2] = (byte) ((this.keyRepeatCount + 3 - this.carrierIndex) % 3 == 0 ? 0 : 1);
            // keyRepeatCount - carrierIndex must be a valid index into rechargeInfo[2]. Each
            // writeUtf returns the next free offset, so the last offset is the packet length.
            int offset = GameUtil.writeUtf(GameHelpText.rechargeInfo[2][this.keyRepeatCount - this.carrierIndex], buffer, 3);
            offset = GameUtil.writeUtf(this.inputFields[0], buffer, offset);
            offset = GameUtil.writeUtf(this.inputFields[1], buffer, offset);
            offset = GameUtil.writeUtf(this.commandBridge.lastUrl, buffer, offset);
            return this.sendPacket(buffer, (byte) 17, 25, offset);
        }

        if (actionId == 104) {
            return this.sendRequest((byte) 17, 3);
        }

        if (actionId == 105) {
            return this.sendRequest((byte) 11, 2);
        }

        if (actionId == 106) {
            return this.sendRequest((byte) 11, 2);
        }

        if (actionId == 107) {
            GameUtil.writeIntBackward(GameUtil.parseScore(this.inputFields[0]), buffer, 2);
            // Integer.parseInt throws NumberFormatException if the second field is empty or not a
            // number.
            GameUtil.writeIntBackward(Integer.parseInt(this.inputFields[1]), buffer, 6);
            return this.sendPacket(buffer, (byte) 16, 49, 10);
        }

        if (actionId == 108) {
            return this.sendRequest((byte) 16, 47);
        }

        if (actionId == 110) {
            return this.setState((byte) 106);
        }

        // Action 119 only resets the reconnect stage here and then falls through to the final
        // return of 1.
        if (actionId == 119) {
            ServerConnection.reconnectStage = 0;
        }

        if (actionId == 120) {
            return GameView.openUrl(this.lastMessage);
        }

        if (actionId == 200) {
            return this.sendRequest((byte) 3);
        }

        return actionId == 201 ? this.sendRequest((byte) 2) : 1;
    }

    private int handleEdit(int mode) {
        // The subtype is sent as -1 unless mode is 0.
        short packetSubtype = -1;
        byte[] packetBuffer = new byte[50];

        if (screenId == 21) {
            this.subState = 0;
            return this.sendRequest((byte) 16, this.editMode == 0 ? 32 : 13);
        } else {
            if (screenId == 20 && this.subState == 1) {
                if (mode == 0) {
                    packetSubtype = this.lineOffset;
                }

                // This packet is a short at offset 2 and a short at offset 4, for a length of 6.
                GameUtil.writeShort(this.currentMailId, packetBuffer, 2);
                GameUtil.writeShort(packetSubtype, packetBuffer, 4);
                return this.sendPacket(packetBuffer, (byte) 17, 114, 6);
            }

            if (screenId == 20 && this.subState == 2) {
                if (mode == 0) {
                    packetSubtype = this.cellCol;
                }

                // This packet is an int at offset 2 and a short at offset 6, for a length of 8.
                GameUtil.writeIntBackward(this.currentFolderId, packetBuffer, 2);
                GameUtil.writeShort(packetSubtype, packetBuffer, 6);
                return this.sendPacket(packetBuffer, (byte) 17, 115, 8);
            }

            return 1;
        }
    }

    private int paintAuthScreen() {
        if (busy2) {
            return 0;
        } else {
            drawBackground(0, 0, screenWidth, screenHeight);
            GameUtil.drawOutlinedString(graphics, "手机认证（免费）", screenWidth / 2 - font.stringWidth("手机认证（免费）") / 2, 50, 0xff0000, 0xffff00, 0);
            graphics.setColor(0xffff00);
            graphics.drawString("1.认证成功送3000金币", 30, 90, 0);
            graphics.drawString("2.升级到高级帐号", 30, 110, 0);
            graphics.drawString("3.可拨打IP长途电话", 30, 130, 0);
            graphics.drawString("4.允许发帖、回贴", 30, 150, 0);
            // The notice is wrapped again on every paint. Its lines start at y = 210 and are
            // spaced 20 apart.
            this.menuLabels = this.wrapText("将通过短信完成认证，如果认证失败，您可拨打客服电话再次认证：12300000000", 200);
            graphics.setColor(0xccff99);

            for (int line = 0; line < this.menuLabels.length; line++) {
                graphics.drawString(this.menuLabels[line], 30, 190 + line * 20 + 20, 0);
            }

            graphics.drawImage(this.buttonImages4[11], 5, 458, 0);
            graphics.drawImage(this.buttonImages4[12], screenWidth - 40, 458, 0);
            lastState = 106;
            return this.commandBridge.render();
        }
    }

    private int handleRecoverKey(int keyCode) {
        if (this.recoverMode == 0) {
            if (keyCode == -2) {
                // The cursor moves only between rows 1 and 2, wrapping in both directions.
                this.cursorIndex = this.cursorIndex == 2 ? 1 : this.cursorIndex + 1;
            }

            if (keyCode == -1) {
                this.cursorIndex = this.cursorIndex == 1 ? 2 : this.cursorIndex - 1;
            }

            // Both -5 and -6 confirm the selected row.
            if ((keyCode == -5 || keyCode == -6) && this.cursorIndex == 1) {
                if (this.connectTimeout != 5) {
                    String notice = "提示：找回密码过程中需发送1条普通短信验证您的身份（将产生0.1元费用）客服电话：";
                    notice = notice + ServerConnection.phoneNumber;
                    this.layoutText(notice, 180, 5);
                }

                // Slot 200 is added whether or not the notice was laid out. Its confirmation,
                // action 200, sends request 3.
                return GameUtil.addSlot(200, null, null);
            }

            if ((keyCode == -5 || keyCode == -6) && this.cursorIndex == 2) {
                this.inputFields[0] = "";
                this.cursorIndex = 1;
                this.focusIndex = 1;
                this.recoverMode = 2;
                return 2;
            }

            if (keyCode == -7) {
                this.cursorIndex = 0;
                this.setState((byte) 10);
            }
        }

        // This switch also runs after the mode-0 branch above. It does nothing there because mode
        // 0 has no case.
        switch (this.recoverMode) {
            case 1:
                if (keyCode == -6 && this.canProceed) {
                    return this.sendRequest((byte) 3);
                }

                if (keyCode == -7) {
                    this.cursorIndex = 0;
                    return this.setState((byte) 10);
                }
                break;
            case 2:
                // While a field has focus, a key consumed by editField stops here, so -6 and -7
                // reach the code below only when editField does not return 1.
                if (this.focusIndex != 0 && this.editField(keyCode) == 1) {
                    return 1;
                }

                if (keyCode == -6) {
                    // first entry is the account, second the security answer
                    if (this.flowStage == 0) {
                        this.accountName = this.inputFields[0];
                        this.inputFields[0] = "";
                        // Accounts shorter than six characters are rejected, and flowStage stays
                        // at 0.
                        if (this.accountName.length() < 6) {
                            return GameUtil.addSlot(1, "账号不足六位", null);
                        }

                        this.flowStage = 1;
                        return 1;
                    }

                    this.deviceId = this.inputFields[0];
                    this.inputFields[0] = "";
                    if (this.deviceId.length() < 1) {
                        return GameUtil.addSlot(1, "请输入密保", null);
                    }

                    return this.requestSession((byte) 4);
                }

                if (keyCode == -7) {
                    this.cursorIndex = 0;
                    return this.setState((byte) 10);
                }
                break;
        }

        return 1;
    }

    private static Graphics graphics;
    private Image bannerImage;
    private Image backgroundTile;
    private Image[] bubbleImages = new Image[4];
    public Image frameImage2;
    private Image barImage;
    private Image digitImage;
    private Image flashImage;
    private Image bgImage;
    private Image frameImage;
    private Image iconUp;
    private Image iconDown;
    private Image bottomPanel;
    private Image[] buttonImages2 = new Image[3];
    private Image[] cornerImages = new Image[2];
    public Image cursorImage;

    private static Image cursorImage2;
    private static Image controlImage;

    private Image[] digitImages = new Image[4];
    private Image[] arrowImages = new Image[4];
    private static Image[] tabImages = new Image[3];
    private Image[] buttonImages3 = new Image[6];

    private Image[] coinImages = new Image[2];

    private Image[] badgeImages2 = new Image[9];
    private static Image[] frameImages = new Image[8];
    public static Image[] frameImages2 = new Image[4];

    public Image[] buttonImages4 = new Image[34];

    public GameModule gameView;

    /**
     * Only the first four slots are searched for an occupied one whose int at offset 5 matches.
     * The method returns -1 if none matches.
     */
    private byte findSlot(int packetType) {
        for (byte slot = 0; slot < 4; slot++) {
            if (this.slotData[slot][0] == 1 && packetType == GameUtil.readInt(this.slotData[slot], 5)) {
                return slot;
            }
        }

        return -1;
    }

    int canReadCount = 0;

    private int paintServiceScreen() {
        if (busy2)
            return 0;
        // Flipping cursorOffset between 0 and 1 on every paint shifts the cursor by one pixel,
        // which makes it jitter.
        this.cursorOffset = (byte) (1 - this.cursorOffset);
        graphics.drawImage(background, 0, 0, 0);
        graphics.drawImage(this.cornerImages[0], 1, 1, 0);
        graphics.drawImage(this.cornerImages[1], screenWidth - 1, 1, this.anchorFlag);
        graphics.drawImage(this.helpImage, this.centerX, 20, this.anchor);
        if (this.listMode == 0) {
            graphics.setColor(11925874);
            GameUtil.drawOutlinedString(graphics, "客服电话：" + ServerConnection.phoneNumber, this.centerX, 95, 16776960, 4599808, this.textAnchor);
            // Eleven rows are drawn from listTop, so helpMenuItems needs at least listTop + 11
            // entries. handleListKey clamps listTop to its length minus 11.
            for (int row = this.listTop; row < this.listTop + 11; row++) {
                GameUtil.drawOutlinedString(graphics, GameHelpText.helpMenuItems[row], 40, 97 + (row - this.listTop) * 28, 16776960, 4599808, 0);
            }
            graphics.drawImage(this.cursorImage, this.cursorOffset, 101 + (this.cursorRow - this.listTop) * 28, 0);

            this.drawScrollArrows(this.cursorRow > 0, this.cursorRow < GameHelpText.helpMenuItems.length - 1);
        } else {
            graphics.setColor(16750848);
            GameUtil.drawOutlinedString(graphics, GameHelpText.helpMenuItems[this.cursorRow], 40, 72, 16776960, 4599808, 0);
            graphics.setColor(16777215);
            if (this.connectTimeout != 3) {
                this.layoutText(GameHelpText.ruleDescriptions[this.cursorRow], 300, 3);
            }
            // The detail view draws at most 11 wrapped lines starting at listMax, and never goes
            // past lineCount.
            for (int row = this.listMax; row < lineCount && row < this.listMax + 11; row++) {
                graphics.drawString(lines[row], 40, 95 + (row - this.listMax) * 28, 0);
            }
            if (lineCount > 11) {
                this.drawScrollArrows(this.listMax > 0, this.listMax < lineCount - 11);
            }
        }
        this.setCellValues(4, 5, 0, 0, 0, 0);

        this.drawHud();
        return this.commandBridge.render();
    }

    private int handleListKey(int keyCode) {
        if (this.listMode == 0) {
            if (keyCode == -1) {
                this.cursorRow = this.cursorRow == 0 ? 0 : (byte) (this.cursorRow - 1);
            }

            if (keyCode == -2) {
                this.cursorRow = this.cursorRow == GameHelpText.helpMenuItems.length - 1 ? this.cursorRow : (byte) (this.cursorRow + 1);
            }

            // The cursor is kept on the sixth visible row once it passes row 5, and the list is
            // then clamped at its end. With cursorRow 8, listTop is 3. With 14 items, listTop
            // never exceeds 3.
            this.listTop = this.cursorRow < 5 ? (byte) 0 : (byte) (this.cursorRow - 5);
            this.listTop = this.listTop > GameHelpText.helpMenuItems.length - 11 ? (byte) (GameHelpText.helpMenuItems.length - 11) : this.listTop;

            if (keyCode == -6 || keyCode == -5) {
                if (this.cursorRow == 0) {
                    // Row 0 opens a link instead of a detail view, so listMode stays 0.
                    GameView.openUrl("http://3g.portal.example/cmnet_1.jsp");
                } else {
                    String description = GameHelpText.ruleDescriptions[this.cursorRow];
                    this.layoutText(description, 300, 3);
                    this.listMax = 0;

                    SoundPlayer.playTrackThrottled(7);
                    this.listMode = 1;
                    return 1;
                }
            }

            if (keyCode == -7) {
                this.cursorRow = 0;
                if (lastState == 10) {
                    SoundPlayer.playTrackThrottled(0);
                } else {
                    SoundPlayer.playTrackThrottled(7);
                }

                // Back restores the screen recorded in lastState. The music played depends on
                // whether that state is 10.
                return this.setState(lastState);
            }
        } else {
            if (keyCode == -1 || keyCode == -2) {
                if (lineCount > 11) {
                    if (keyCode == -1) {
                        this.listMax = this.listMax > 0 ? (byte) (this.listMax - 1) : (byte) 0;
                    }

                    if (keyCode == -2) {
                        // listMax stops at lineCount - 11, so the last window ends exactly on the
                        // last line.
                        this.listMax = this.listMax < lineCount - 11 ? (byte) (this.listMax + 1) : this.listMax;
                    }
                    SoundPlayer.playTrackThrottled(5);
                }
                return 1;
            }

            // Any key other than up or down leaves the detail view and returns 0.
            this.listMode = 0;
            return 0;
        }

        return 1;
    }

    /**
     * Each of the 4 slots holds 50 bytes. Byte 0 is the occupied flag and the int at offset 5 is
     * the value that is matched or read.
     */
    public byte[][] slotData = new byte[4][50];
    private byte slotCount = 3;
    private int textAnchor = 33;
    public int anchor = 17;
    private int anchorFlag = 24;
    private static Font font = Font.getFont(0, 0, 8);
    private byte rowHeight = 24;
    private String accountName = "";
    private String chatPasswordText = "";
    private int retryCount = 0;
    public int cursorPos;
    private int listMode;
    private int cursorIndex = 0;
    private int checksum = 0;
    private byte cursorRow = 0;
    private byte currentIndex = 0;
    public static String[] lines = new String[20];
    public static byte lineCount = 0;
    private int connectTimeout = 0;
    public boolean busy = false;
    private byte editMode = 0;
    private byte subState = 0;
    private byte[] cellValues = new byte[10];
    private byte iconIndex = 0;
    public String[] inputFields = new String[10];
    public byte focusIndex = 0;
    private byte listTop = 0;
    private byte listMax;
    private byte cursorOffset = 0;
    private int[] counters = new int[8];
    private int[] itemCounts = new int[8];
    private byte itemCount = -1;
    private short currentMailId = 0;
    private int currentFolderId = 0;
    private short lineOffset = 0;
    private short cellCol = 0;
    private int[] cellValues2 = new int[10];
    private short entryCount2 = 0;
    private short savedIndex = 0;
    private short keyCol = 0;
    private short keyRepeatCount = 0;
    private short cursorRow2 = 0;
    private short composeCount = 0;
    private short anchorRow;
    private short keyNext = 0;
    private short keyTemp;
    private byte confirmFlag = 0;
    private int flowStage = 0;
    private int attemptCount = 0;
    private int recoverMode = 0;
    private String[] menuLabels;
    private int connectMode = 0;
}
