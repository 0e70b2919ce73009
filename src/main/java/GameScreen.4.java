import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏主屏幕类
public final class GameScreen implements CommandListener {
    // 关键属性
    private int carrierIndex = 1;
    private static boolean suspended = false;
    private static boolean smsEnabled = false;
    public Image cursorImage;
    private Image cardImage;
    private Image bannerImage3;
    public static Image background;
    int counter = 0;
    public static Image[] iconImages = new Image[9];
    public Image[] buttonImages4 = new Image[34];
    public static Image[] avatarImages = new Image[12];
    public byte stateFlag = 0;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    public Image frameImage2;
    public PokerScreen canvas;
    private static Graphics graphics;
    public GameView commandBridge;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte caretPosition = 13;
    public int anchor = 17;
    private int anchorFlag = 24;
    private static Font font = Font.getFont(0, 0, 8);
    private byte rowHeight = 24;
    private int selectedValue = 0;
    private int connectTimeout = 0;
    public static boolean confirmPending = false;
    private byte editMode = 0;
    private byte subState = 0;
    public String[] inputFields = new String[10];
    public byte focusIndex = 0;
    private byte buttonMode = 0;
    private byte cursorOffset = 0;
    private int[] dataValues = new int[8];
    private byte headerFlag = 0;
    private byte itemCount = -1;
    private byte scrollFlag = 0;
    private short discount = 0;
    private short chargeSelection = 0;
    private short cursorRow2 = 0;
    private short composeCount = 0;
    private int coinShortage;
    static int accountSource = 0;

    private int handleKey3(int key) {
        byte inputLength = 0;
        byte[] messageBuffer = new byte[300];

        if (moveComposeIndex(key) == 1) {
            return 1;
        }
        if (focusIndex != 0 && editField(key) == 1) {
            return 1;
        }

        // The back key first leaves any sub-form. Leaving it in recharge mode reloads list 32. If
        // a confirmation came from another screen, the back key returns to lastState. Otherwise it
        // goes to state 16.
        if (key == -7) {  // 返回键
            composeCount = 0;
            focusIndex = 0;
            SoundPlayer.playTrackThrottled(7);

            if (subState > 0) {
                subState = 0;
                if (editMode == 0) {
                    return sendRequest((byte) 16, 32);
                }
                return 1;
            }

            if (confirmPending) {
                PokerScreen.dirty = true;
                confirmPending = false;
                return screenId = lastState;
            }
            return setState((byte) 16);
        }

        if (key != -3 && key != -4) {
            if (key == -5 || key == -6) {
                int sub = editMode == 0 ? 33 : 22;

                // On confirm in the recharge view with no items loaded, the friend-invite compose
                // form (subState 3) opens with both fields cleared and focus on the first field,
                // instead of a request being sent.
                if (editMode == 0 && subState == 0 && itemCount == 0) {
                    inputFields[0] = "";
                    inputFields[1] = "";
                    focusIndex = 1;
                    cursorRow2 = 0;
                    composeCount = 2;
                    SoundPlayer.playTrackThrottled(7);

                    subState = 3;
                    return 3;
                }

                if (subState == 2) {
                    for (byte b = 0; b < 5; b++) {
                        // This compares references, not contents, so a field counts as filled
                        // unless it holds the same "" instance assigned elsewhere in this class. A
                        // typed empty string built at runtime would still count as filled.
                        if (inputFields[b] != "") {
                            inputLength++;
                        }
                    }
                    // The query form needs at least one of the first five fields filled before the
                    // page is reset and request 14 is sent.
                    if (inputLength == 0) {
                        return GameUtil.addSlot(1, "请填写查询条件！", null);
                    }
                    discount = 0;
                    chargeSelection = 0;
                    SoundPlayer.playTrackThrottled(7);
                    return sendRequest((byte) 16, 14);
                }

                if (subState == 3) {
                    boolean validInput = false;
                    // The ID field must be at least 6 characters. Its length is checked before the
                    // content field, so the ID error is shown first.
                    if (inputFields[0].length() < 6) {
                        return GameUtil.addSlot(1, "ID号不能少于6位!", null);
                    }
                    // This is a reference comparison with the "" literal, like the check above.
                    // Content made only of spaces is rejected by the loop below.
                    if (inputFields[1] == "") {
                        return GameUtil.addSlot(1, "内容不能为空!", null);
                    }

                    // 内容不能全为空格
                    for (byte b = 0; b < inputFields[1].length(); b++) {
                        if (inputFields[1].charAt(b) != ' ') {
                            validInput = true;
                            break;
                        }
                    }
                    if (!validInput) {
                        return GameUtil.addSlot(1, "请填写内容", null);
                    }

                    // In the message layout the parsed ID is written at offset 2 and the UTF
                    // content starts at offset 6. messageLength, returned by writeUtf, is the size
                    // passed to sendPacket. The buffer is fixed at 300 bytes, so very long content
                    // has to fit within it.
                    GameUtil.writeIntBackward(GameUtil.parseScore(inputFields[0]), messageBuffer, 2);
                    int messageLength = GameUtil.writeUtf(inputFields[1], messageBuffer, 6);
                    SoundPlayer.playTrackThrottled(7);
                    return sendPacket(messageBuffer, (byte) 16, 31, messageLength);
                }

                // This guards the dataValues and list lookups. When itemCount is -1 (the initial
                // value) or 0, no selection is valid, so confirm does nothing.
                if (chargeSelection < 0 || chargeSelection >= itemCount) {
                    return 0;
                }
                if (subState == 0) {
                    return sendRequest((byte) 16, sub);
                }
            }

            if (subState == 0) {
                int sub = editMode == 0 ? 32 : 13;
                // In transfer mode with headerFlag 14, paging repeats request 14 (the query)
                // rather than the plain list request 13. This keeps query results pageable.
                int pageRequest = editMode == 1 && headerFlag == 14 ? 14 : sub;

                // Moving down inside the page only changes the selection. Past the last row it
                // fetches the next page, but only when scrollFlag says one exists, and the
                // selection restarts at row 0.
                if (key == -2) {
                    if (chargeSelection < itemCount - 1) {
                        chargeSelection++;
                        return selectedValue = dataValues[chargeSelection];
                    }

                    if (scrollFlag == 1) {
                        discount++;
                        chargeSelection = 0;
                        return sendRequest((byte) 16, pageRequest);
                    }
                    return 1;
                }

                // Moving up past the first row fetches the previous page, with discount used as
                // the page number. Page 0 is the floor.
                if (key == -1) {
                    if (chargeSelection > 0) {
                        chargeSelection--;
                        return selectedValue = dataValues[chargeSelection];
                    }

                    if (discount > 0) {
                        discount--;
                        chargeSelection = 0;
                        return sendRequest((byte) 16, pageRequest);
                    }
                    return 1;
                }
            }
            return 1;
        }

        // 左右键切换充值/转账
        if (subState != 0) {
            return 1;
        }
        editMode = (byte) (1 - editMode);
        int sub = editMode == 0 ? 32 : 13;

        chargeSelection = 0;
        discount = 0;
        itemCount = 0;
        focusIndex = 0;
        composeCount = 0;
        SoundPlayer.playTrackThrottled(7);
        return sendRequest((byte) 16, sub);
    }

    /**
     * This counts the lines the text occupies when wrapped at maxWidth, using the same rules as
     * drawWrappedText. An empty string still counts as 1 line.
     */
    private static int countLines(String inputText, int maxWidth) {
        int totalWidth = 0;
        char returnMark = '\n';
        int newlineCount = 1;

        for (int charIndex = 0; charIndex < inputText.length(); charIndex++) {
            char characterAtIndex = inputText.charAt(charIndex);
            if (characterAtIndex != returnMark) {
                totalWidth += font.charWidth(characterAtIndex);
            }
            // When a character overflows the line, charIndex is stepped back so that the character
            // starts the next line. A single character wider than maxWidth would then repeat
            // forever. A newline starts a new line and is not measured.
            if (totalWidth > maxWidth || characterAtIndex == returnMark) {
                ++newlineCount;
                totalWidth = 0;
                if (characterAtIndex != returnMark) {
                    --charIndex;
                }
            }
        }
        return newlineCount;
    }

    /**
     * This draws text wrapped at wrapWidth, with a line step of 26 px, stopping after maxLineCount
     * lines. A maxLineCount of 0 or less is never reached, so every line is drawn.
     */
    private void drawWrappedText(String inputText, int xPos, int yPos, int wrapWidth, int maxLineCount) {
        int currentLineCount = 0;
        while (true) {
            int lineBreakIndex = 0;
            int lineWidthSum = 0;
            int positionOffset;
            while (true) {
                if (lineBreakIndex >= inputText.length()) {
                    positionOffset = 0;
                    break;
                }
                char currentChar = inputText.charAt(lineBreakIndex);
                if (currentChar == '\n') {
                    positionOffset = lineBreakIndex + 1;
                    break;
                }
                lineWidthSum += font.charWidth(currentChar);
                if (lineWidthSum > wrapWidth) {
                    positionOffset = lineBreakIndex;
                    break;
                }
                ++lineBreakIndex;
            }

            // An offset of 0 means the rest fits, so it is drawn whole. A first character wider
            // than wrapWidth also yields 0, and the full remainder is then drawn unwrapped.
            if (positionOffset == 0) {
                graphics.drawString(inputText, xPos, yPos, 0);
                return;
            }
            // The newline that ended the line is dropped from the drawn text but skipped in the
            // remainder, because positionOffset points past it.
            String lineText = inputText.charAt(positionOffset - 1) == '\n' ? inputText.substring(0, positionOffset - 1) : inputText.substring(0, positionOffset);
            graphics.drawString(lineText, xPos, yPos, 0);
            if (++currentLineCount == maxLineCount) {
                return;
            }
            inputText = inputText.substring(positionOffset, inputText.length());
            yPos = yPos + 28 - 2;
        }
    }

    private int drawPaymentHelp() {
        if (suspended) {
            return 0;
        }

        setCellValues(4, 5, 0, 0, 0, 0);

        // 绘制背景和边框
        drawFrame(0, 0, screenWidth, screenHeight);
        graphics.drawImage(bannerImage3, screenWidth / 2 - 84, 35, 0);

        GameUtil.drawOutlinedString(graphics, "购买充值卡（移动营业厅或者报亭有售）", 25, 175,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "选择对应卡类与面额", 25, 200,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "输入正确序列号、密码。", 25, 225,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "充值成功！", 25, 250,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "新增手机支付宝快充（无支付宝可", 25, 280,
                                0xFF0000, 0x463000, 0);

        GameUtil.drawOutlinedString(graphics, "当场注册。只要有银行卡就能支付！）", 25, 305,
                                0xFF0000, 0x463000, 0);

        GameUtil.drawOutlinedString(graphics, "客服电话：13000000000",
                                (screenWidth / 2), 355,
                                0, 0xFFCC00, 17);

        // 绘制特殊数字
        for (int i = 1; i <= 5; i++) {
            // These are the step numbers 1 to 5, 25 px apart, lined up with the five help lines
            // starting at y=175.
            GameUtil.drawNumber(graphics, 3, i, 5, 150 + i * 25, 2);
        }

        // 绘制按钮
        graphics.drawImage(buttonImages4[11], 25, 456, 0);
        graphics.drawImage(buttonImages4[12], screenWidth - 51, 456, 0);

        return commandBridge.render();
    }

    private int drawPage() {
        int offsetY = 160;
        int visibleRows = 8;
        int chargeType = 0;
        int maxChargeIndex = 15;

        if (suspended) return 0;

        drawMainPanel();

        if (editMode == 0) {
            if (subState == 0) {
                buttonMode = 0;
                setCellValues(4, 5, 0, 0, 0, 0);
                graphics.setColor(0);
                // The highlight row is capped at 8. Beyond that the list scrolls instead, with
                // scrollOffset = chargeSelection - 8, so selection 10 draws at row 8 and rows
                // start from item 2.
                short rowSelected = (chargeSelection > 8) ? 8 : chargeSelection;
                graphics.fillRect(0, 160 + rowSelected * 30 - 15, screenWidth, 30);
                graphics.drawImage(cursorImage, 3 + (cursorOffset << 1), 160 + rowSelected * 30 - 13, 0);
                if (smsEnabled) {
                    graphics.setColor(0xCCCC00);
                    GameUtil.drawOutlinedString(graphics, "手机认证送:", 40, 145,
                                            0xFFFF00, 0x463000, 0);
                    graphics.drawImage(avatarImages[0], 237, 151, 0);

                    GameUtil.drawNumber(graphics, 7, 3000L, 255, 153, 2);

                    // The SMS bonus row takes the first slot, so the list moves down 30 px, shows
                    // one row fewer and allows one more index.
                    offsetY += 30;
                    visibleRows = 7;
                    maxChargeIndex = 16;
                }

                graphics.setColor(0xCCCC00);
                GameUtil.drawOutlinedString(graphics, "邀请好友送:", 40, offsetY + 15 - 30,
                                        0xFFFF00, 0x463000, 0);
                GameUtil.drawNumber(graphics, 7, 1000L, 255, offsetY + 23 - 30, 2);
                graphics.drawImage(avatarImages[0], 237, offsetY + 21 - 30, 0);

                int scrollOffset = 0;
                if (chargeSelection > 8) scrollOffset = chargeSelection - 8;

                for (int i = 0; i < visibleRows; i++) {
                    // The label columns repeat every 3 rows (one per card type), while the amount
                    // and coin columns index items directly. Items 0 to 2 are measured with a
                    // 3-digit width and the rest with 2.
                    int index = (i + scrollOffset) % 3;
                    graphics.setColor(0xCCCC00);
                    GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[0][index], 40,
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);

                    if (i + scrollOffset <= 2) {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[1][index],
                                            40 + font.stringWidth(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[0][index])).append("100").toString()),
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);
                    } else {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[1][index],
                                            40 + font.stringWidth(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[0][index])).append("50").toString()),
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);
                    }

                    graphics.setColor(255, 0, 0);
                    graphics.drawString(GameHelpText.rechargeInfo[2][i + scrollOffset], 40 + font.stringWidth(GameHelpText.rechargeInfo[0][index]),
                                        offsetY + 15 + i * 30, 0);

                    GameUtil.drawNumber(graphics, 7, Integer.parseInt(GameHelpText.rechargeInfo[3][i + scrollOffset]),
                                        255, offsetY + 23 + i * 30, 2);

                    graphics.drawImage(avatarImages[0], 237, offsetY + 21 + i * 30, 0);
                }

                drawScrollArrows(chargeSelection > visibleRows, chargeSelection < maxChargeIndex);
            }

            if (subState == 1) {
                buttonMode = 0;
                setCellValues(4, 5, 0, 0, 0, 0);
                if (connectTimeout != 8) {
                    wrapText(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[4][0])).append(ServerConnection.phoneNumber).toString(), 300, 8);
                }
                drawItemList(12, offsetY, 280, 30);
            }

            if (subState == 2) {
                // The card type comes from the selection shifted by carrierIndex, modulo 3. With
                // carrierIndex 1 and selection 1 the type is 0 (mobile card). The amount and coin
                // lookups use chargeSelection - carrierIndex, so a selection below carrierIndex
                // would give a negative index.
                chargeType = (chargeSelection + 3 - carrierIndex) % 3;
                buttonMode = 2;
                setCellValues(4, 5, 0, 0, 0, 0);

                graphics.setColor(0xFFFF00);
                if (chargeType == 0) {
                    GameUtil.drawOutlinedString(graphics, "中国移动手机充值卡", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType == 1) {
                    GameUtil.drawOutlinedString(graphics, "中国联通手机充值卡", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType == 2) {
                    GameUtil.drawOutlinedString(graphics, "手机支付宝快充", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType != 2) {
                    graphics.drawImage(cardImage, 5, offsetY, 0);
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值卡面额：").append(GameHelpText.rechargeInfo[2][chargeSelection - carrierIndex]).append("元").toString(),
                                        40, offsetY + 35, 0xFFFF00, 0x463000, 0);
                } else {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值金额：").append(GameHelpText.rechargeInfo[2][chargeSelection - carrierIndex]).append("元").toString(),
                                        40, offsetY + 35, 0xFFFF00, 0x463000, 0);
                }

                graphics.setColor(0xCCFF99);
                if (accountSource == 0) {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值账号：").append(ServerConnection.deviceId).toString(),
                                        40, offsetY + 70, 0xFFFF00, 0x463000, 0);
                } else {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值账号：").append(ServerConnection.userName).toString(),
                                        40, offsetY + 70, 0xFFFF00, 0x463000, 0);
                }

                GameUtil.drawOutlinedString(graphics, "充值金币：", 40, offsetY + 105, 0xFFFF00, 0x463000, 0);
                GameUtil.drawNumber(graphics, 7, Integer.parseInt(GameHelpText.rechargeInfo[3][chargeSelection - carrierIndex]), font.stringWidth("充值金币：") + 63,
                                offsetY + 105 + 6, 2);
                graphics.drawImage(avatarImages[0], font.stringWidth("充值金币：") + 45, offsetY + 105 + 4, 0);

                if (chargeType != 2) {
                    graphics.setColor(0);
                    // The focus bar begins at the coin row for focusIndex 0 and moves 35 px per
                    // field, so focusIndex 1 and 2 cover the serial and password rows.
                    graphics.fillRect(0, offsetY + 105 + focusIndex * 35 - 4, screenWidth, 34);
                    graphics.setColor(0xCCFF99);
                    GameUtil.drawOutlinedString(graphics, "序列号：", 40, offsetY + 140, 0xFFFF00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "密   码：", 40, offsetY + 175, 0xFFFF00, 0x463000, 0);
                    int lineWidth = 40 + 15 + font.stringWidth("卡号：");
                    drawInputField(1, lineWidth, offsetY + 140, 36, 220, 1);
                    drawInputField(2, lineWidth, offsetY + 175, 30, 220, 1);
                    graphics.drawImage(cursorImage, 40 + (cursorOffset << 1), offsetY + 105 + focusIndex * 35, anchorFlag);
                } else {
                    GameUtil.drawOutlinedString(graphics, "（无支付宝可进入WAP页面注册。只要", 20, offsetY + 140,
                                        0xFFFF00, 0x463000, 0);

                    GameUtil.drawOutlinedString(graphics, "有银行卡就能轻松支付，即刻到帐！）", 20, offsetY + 175,
                                        0xFFFF00, 0x463000, 0);

                    GameUtil.drawOutlinedString(graphics, "点击确定即进入WAP支付页面！", 40, offsetY + 210,
                                        0xFF0000, 0x463000, 0);
                }
            }
            if (subState == 3) {
                buttonMode = 0;
                setCellValues(4, 5, 0, 0, 0, 0);
                graphics.setColor(0xCCFF99);
                GameUtil.drawOutlinedString(graphics, "好友手机号：", 8, offsetY, 0xFFFF00, 0x463000, 0);
                graphics.drawImage(iconImages[4], 190, 215, 0);
                drawInputField(1, 8 + font.stringWidth("好友手机号：") - 3, offsetY, 11, 160, 0);
                drawItemList(12, offsetY + 40, 160, 20);
                graphics.drawImage(frameImage2, 0, screenHeight - 30, 0);
                graphics.drawImage(buttonImages4[31], 55, screenHeight - 25, anchor);
                graphics.drawImage(frameImage2, screenWidth - 113, screenHeight - 30, 0);
                graphics.drawImage(buttonImages4[4], screenWidth - 55, screenHeight - 25, anchor);
            }
        } else {
            if (subState == 1) {
                buttonMode = 0;
                setCellValues(4, 5, 0, 0, 0, 0);
                if (connectTimeout != 6) {
                    wrapText("说明:\n1、使用本服务可以把自己帐户内的金币转至其他玩家帐户中。\n2、金币一经转出无法追回，操作中由用户自身原因造成的损失，与本服务无关。请慎重操作！\n3、系统初始赠送的金币不能被转帐。", 300, 6);
                }
                drawItemList(12, 160, 280, 30);
            }
            if (subState == 2) {
                buttonMode = 2;
                setCellValues(4, 5, 0, 0, 0, 0);

                graphics.setColor(0xCCFF99);
                GameUtil.drawOutlinedString(graphics, "您可转出的金额：", 30, 160, 0xFFFF00, 0x463000, 0);
                int offsetX = 30 + 15 + font.stringWidth("您可转出的金额：");

                GameUtil.drawNumber(graphics, 7, coinShortage, offsetX + 19, 160 + 9, 2);
                graphics.drawImage(avatarImages[0], offsetX, 164, 0);

                graphics.setColor(0);
                graphics.fillRect(0, 160 + focusIndex * 35 - 4, screenWidth, 34);
                graphics.setColor(0xCCFF99);

                GameUtil.drawOutlinedString(graphics, "对方ID号：", 45, 160 + 35, 0xFFFF00, 0x463000, 0);
                GameUtil.drawOutlinedString(graphics, "转出金额：", 45, 160 + 35 + 35, 0xFFFF00, 0x463000, 0);

                int lineWidth = 45 + font.stringWidth("对方ID号：");
                drawInputField(1, lineWidth, 160 + 35, 8, 150, 11);
                drawInputField(2, lineWidth, 160 + 35 + 35, 6, 150, 0);

                graphics.drawImage(cursorImage, 40 + (cursorOffset << 1), 160 + focusIndex * 35 + 5, anchorFlag);
            }
        }

        // 在子菜单3中不显示底部HUD栏
        if (subState != 3) {
            drawHud();
        }

        return commandBridge.render();
    }
}
