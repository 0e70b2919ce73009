import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {
    private static boolean busy2 = false;
    private static boolean extendedMenu = false;
    public Image cursorImage;
    private Image iconOk;
    public static Image background;
    int counter = 0;
    public Image[] buttonImages4 = new Image[34];
    public static Image[] avatarImages = new Image[12];
    public byte padding2 = 0;

    private static int screenWidth = 360;
    private static int screenHeight = 480;
    private int centerX = 180;
    private int centerY = 240;
    public Image frameImage2;
    public PokerScreen canvas;
    public static boolean isPaused = false;
    private static Graphics graphics;
    public GameView commandBridge;
    public Display display;
    private Form settingsForm;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte caretPosition = 13;
    private short[] entryFees = new short[10];
    private byte currentRound = 0;
    private String[] names = new String[10];
    private byte slotCount = 3;
    public int anchor = 17;
    private int hintColor = 20;
    private static Font font = Font.getFont(0, 0, 8);
    private byte rowHeight = 24;
    private int cursorIndex = 0;
    private byte cursorRow = 0;
    private byte columnIndex = 0;
    private String apnName;
    private String phoneNumber = null;
    public static String[] messages = new String[20];
    public static byte messageCount = 0;
    private int connectTimeout = 0;
    public boolean busy = false;
    public static boolean isLoggedIn = false;
    private boolean inRoom = false;
    public static long lastActionTime = 0L;
    private byte dialState = 0;
    private byte entryCount = 0;
    private byte editMode = 0;
    private byte subState = 0;
    private int extraRows = 2;
    private byte[] cellValues = new byte[10];
    private byte awardTier = 0;
    private byte iconIndex = 0;
    public String[] inputFields = new String[10];
    public byte focusIndex = 0;
    private byte listTop = 0;
    private byte listMax;
    private byte cursorOffset = 0;
    private short[] fees = new short[10];
    private byte[] alignments = new byte[10];
    private byte[] matchRanks = new byte[10];
    private String[] labelTexts = new String[10];
    private short[] counts = new short[10];
    private byte[] colors = new byte[10];
    private short[] countdowns = new short[10];
    private short[] durations = new short[10];
    private String[] hintTexts = new String[10];
    private String[] detailLines = new String[10];
    private long[] itemTimes = new long[10];
    private short scrollTicks = 0;
    private short frameCounter = 0;
    private boolean idleRow = true;
    private byte activeSlot;
    private short entryCount2 = 0;
    private byte confirmFlag = 0;

    private int paintResults() {
        String label = "";
        byte[] packet = new byte[50];
        if (busy2) {
            return 0;
        } else {
            setCellValues(4, 5, 0, 0, 0, 0);
            editMode = isLoggedIn ? (byte) 1 : (byte) 0;
            drawMainPanel();
            if (!isLoggedIn) {
                graphics.setColor(0);
                // The highlight row follows a 32-pixel pitch here (cursorRow << 5), matching the
                // entry spacing below.
                graphics.fillRect(0, 160 + (cursorRow << 5), screenWidth, 30);
                graphics.drawImage(iconOk, 40, 160 + (cursorRow << 5) - 16, 0);
                graphics.setColor(16772467);
                int idx;
                for (idx = 0; idx < entryCount; idx++) {
                    // each entry starts with a one- or two-digit rank followed by the text
                    char ch;
                    // Chars between '/' and ':' are the digits 0 to 9, so a second digit makes the
                    // rank two characters long, e.g. "12Name" gives rank 12 and text "Name".
                    int nameEnd = (ch = names[idx].charAt(1)) > '/' && ch < ':' ? 2 : 1;
                    GameUtil.drawOutlinedString(graphics, names[idx].substring(nameEnd), centerX - 40, 160 + (idx << 5) + 2, 16776960, 4599808, this.hintColor);
                    int rank = Integer.parseInt(names[idx].substring(0, nameEnd));
                    GameUtil.drawNumber(graphics, 3, rank, centerX - 60, 160 + (idx << 5) + 8, 2);
                }
            } else if (inRoom) {
                // Refreshes by sending a request at most every 15 seconds of server time; drawing
                // of the current frame is skipped while it goes out.
                if (ServerConnection.currentTime > lastActionTime + 15000L) {
                    lastActionTime = ServerConnection.currentTime;
                    packet[2] = caretPosition;
                    return sendPacket(packet, (byte) 13, 11, 3);
                }

                if (connectTimeout != 2) {
                    splitText("规则：先向参赛者收取报名费建立奖池，比赛开始人人筹码相等，比赛结束按筹码积分排名，前10名领取奖金和冠军勋章。", 300, 2);
                }

                GameUtil.drawFrame(graphics, 18, 290, 323, 150);
                graphics.setColor(0);
                int idx;
                for (idx = 0; idx < messageCount; idx++) {
                    GameUtil.drawOutlinedString(graphics, messages[idx], 30, 300 + idx * 28, 16776960, 4599808, 0);
                }

                graphics.setColor(0);
                // The room list uses a 28-pixel row pitch for the highlight, while the cursor
                // image steps 25 pixels per row.
                graphics.fillRect(0, 160 + cursorRow * 28, screenWidth, 30);
                graphics.drawImage(this.cursorImage, 10 + 2 * cursorOffset, 160 + cursorRow * 25 + 3, 0);
                graphics.setColor(255, 255, 255);
                for (idx = 0; idx < entryCount; idx++) {
                    if (alignments[idx] == 1) {
                        label = "准备开始，可报名";
                    }

                    if (alignments[idx] == 2) {
                        label = "比赛中，可以报名";
                    }

                    if (alignments[idx] == 0) {
                        label = "上轮比赛成绩，不可报名";
                    }

                    if (alignments[idx] == 3) {
                        label = "比赛中，不可报名";
                    }

                    if (alignments[idx] != 0) {
                        graphics.setColor(16750848);
                    }

                    if (alignments[idx] == 0 || alignments[idx] == 3) {
                        graphics.setColor(10066329);
                    }

                    // Status text goes to the right of each label; only labelTexts[0] is checked
                    // for null, so later entries must be filled whenever the first one is.
                    if (labelTexts[0] != null) {
                        GameUtil.drawOutlinedString(graphics, label, 70 + font.stringWidth(labelTexts[idx]) + 10, 160 + idx * 28, 16776960, 4599808, 0);
                    }

                    graphics.setColor(16777062);
                    GameUtil.drawOutlinedString(graphics, labelTexts[idx], 70, 160 + idx * 28, 16776960, 4599808, 0);
                    GameUtil.drawNumber(graphics, 3, idx + 1, 50, 160 + idx * 28 + 5, 2);
                }
            } else {
                if (dialState != 0) {
                    for (int idx = 0; idx < dialState; idx++) {
                        GameUtil.drawNumber(graphics, 3, idx + 1, 50, 150 + idx * 28 + 6, 2);
                        graphics.setColor(16772467);
                        GameUtil.drawOutlinedString(graphics, String.valueOf(GameUtil.playerNames[idx]) + ":", 85, 150 + idx * 28, 16776960, 4599808, 0);
                        GameUtil.drawOutlinedString(graphics, String.valueOf(GameUtil.playerScores[idx]) + "分", 85 + font.stringWidth(String.valueOf(GameUtil.playerNames[idx]) + ":") + 20, 150 + idx * 28, 16776960, 4599808, 0);
                    }
                } else {
                    graphics.setColor(255, 255, 255);
                    GameUtil.drawOutlinedString(graphics, "尚无比赛成绩", centerX, centerY, 16776960, 4599808, 17);
                    GameUtil.drawOutlinedString(graphics, "按任意键返回", centerX, centerY + 25, 16776960, 4599808, 17);
                }

            }

            drawHud();
            return commandBridge.render();
        }
    }

    private int handleKeyPress2(int key) {
        byte[] packet = new byte[100];
        // The first key press after entering only sets inRoom and is otherwise ignored.
        if (!inRoom) {
            inRoom = true;
            return 0;
        }

        if (key == -7) {
            SoundPlayer.playTrackThrottled(7);
            return setState((byte) 16);
        }

        if (key == -6 || key == -5) {
            // slotCount is 3 when caretPosition is 11 and 4 for any other value.
            slotCount = caretPosition == 11 ? (byte) 3 : (byte) 4;
            SoundPlayer.playTrackThrottled(7);
            if (isLoggedIn) {
                // A positive alignment means the match takes entries: its rank is remembered and
                // the join request goes out before switching to state 98. Otherwise the fee is
                // sent as a request of type 15.
                if (alignments[cursorRow] > 0) {
                    currentRound = matchRanks[cursorRow];
                    lastActionTime = ServerConnection.currentTime;
                    GameUtil.writeShort(fees[cursorRow], packet, 2);
                    sendPacket(packet, (byte) 11, 6, 4);
                    return setState((byte) 98);
                }

                GameUtil.writeShort(fees[cursorRow], packet, 2);
                return sendPacket(packet, (byte) 13, 15, 4);
            }

            GameUtil.writeShort(entryFees[cursorRow], packet, 2);
            return sendPacket(packet, (byte) 11, 1, 4);
        }

        // With no entries the up/down keys do nothing, which also keeps the wrap-around below from
        // setting cursorRow to -1.
        if (entryCount == 0 && (key == -1 || key == -2)) {
            return 0;
        }

        if (key == -1) {
            cursorRow = cursorRow == 0 ? (byte) (entryCount - 1) : (byte) (cursorRow - 1);
        }

        if (key == -2) {
            cursorRow = cursorRow == entryCount - 1 ? (byte) 0 : (byte) (cursorRow + 1);
        }

        // Left/right asks the server again for the list of the current mode (1 when logged in, 11
        // otherwise) and resets the cursor to the top.
        if (key == -3 || key == -4) {
            SoundPlayer.playTrackThrottled(7);
            GameUtil.state = 1;
            packet[0] = 13;
            packet[1] = isLoggedIn ? (byte) 1 : (byte) 11;
            packet[2] = caretPosition;
            ServerConnection.sendPacket(packet, 3);
            cursorRow = 0;
        }

        if (key == -2 || key == -1) {
            SoundPlayer.playTrackThrottled(5);
        }

        return 1;
    }


    private int handleMenuKey(int key) {
        byte prevColumn = this.columnIndex;
        byte[] packet = new byte[50];
        int isSelect = key == -6 || key == -5 ? 1 : 0;
        // Text editing and list movement take the key first; only keys they do not consume reach
        // the menu logic.
        if (editField(key) == 1) {
            return 1;
        } else if (this.subState != 0 && this.moveListIndex(key) != 0) {
            return 1;
        } else {
            int cost;
            if (this.subState == 1) {
                if (key == -5) {
                    // The number must be exactly 11 characters long before it is sent.
                    if (inputFields[0].length() != 11) {
                        return GameUtil.addSlot(1, "请输入正确的号码", null);
                    }

                    phoneNumber = inputFields[0];
                    apnName = "忙吗？快来跟我一起玩大赢家手机游戏，独创边打牌边赚话费和Q币，手机访问 http://mobile.example";
                    cost = GameUtil.writeUtf(phoneNumber, packet, 2);
                    return sendPacket(packet, (byte) 17, 6, cost);
                }

                if (key == -6) {
                    this.display.setCurrent(this.settingsForm);
                }
            }

            if (isSelect != 0 && this.subState == 2) {
                setState((byte) 22);
                SoundPlayer.playTrackThrottled(7);
                iconIndex = 7;
                return 7;
            } else if (isSelect != 0 && this.columnIndex < 2) {
                // The first two columns choose the mode: column 0 clears isLoggedIn, column 1 sets
                // it, and the matching list request goes out.
                isLoggedIn = this.columnIndex != 0;
                GameUtil.state = 1;
                packet[0] = 13;
                packet[1] = this.columnIndex == 0 ? (byte) 1 : (byte) 11;
                packet[2] = caretPosition;
                SoundPlayer.playTrackThrottled(7);
                return ServerConnection.sendPacket(packet, 3);
            } else if (isSelect != 0 && this.columnIndex == 2 && extendedMenu) {
                this.rowHeight = 24;
                return this.setState((byte) 106);
            } else if (isSelect != 0 && this.columnIndex == extraRows) {
                focusIndex = 1;
                inputFields[0] = "";
                listTop = 0;
                SoundPlayer.playTrackThrottled(7);
                subState = 1;
                return 1;
            } else if (isSelect != 0 && this.columnIndex == extraRows + 1) {
                listTop = 0;
                listMax = 7;
                SoundPlayer.playTrackThrottled(7);
                subState = 2;
                return 2;
            } else {
                if (isSelect != 0 && this.columnIndex == this.extraRows + 2) {
                    SoundPlayer.playTrackThrottled(7);
                    if (this.entryCount2 != 0) {
                        setState((byte) 27);
                        lastState = 24;
                        return 24;
                    }

                    cost = 18;
                    return sendRequest((byte) 17, cost);
                } else {
                    // The extended menu has six columns (0 to 5) and the plain one five (0 to 4);
                    // both wrap at the ends.
                    if (this.extendedMenu) {
                        if (key == -2) {
                            this.columnIndex = this.columnIndex >= 5 ? (byte) 0 : (byte) (this.columnIndex + 1);
                        }

                        if (key == -1) {
                            this.columnIndex = this.columnIndex <= 0 ? (byte) 5 : (byte) (this.columnIndex - 1);
                        }
                    } else {
                        if (key == -2) {
                            this.columnIndex = this.columnIndex >= 4 ? (byte) 0 : (byte) (this.columnIndex + 1);
                        }

                        if (key == -1) {
                            this.columnIndex = this.columnIndex <= 0 ? (byte) 4 : (byte) (this.columnIndex - 1);
                        }
                    }

                    if (prevColumn != this.columnIndex) {
                        SoundPlayer.playTrackThrottled(5);
                    }

                    if (key == -7) {
                        confirmFlag = 0;
                        SoundPlayer.playTrackThrottled(7);
                        // Back leaves the screen when it was entered from state 16 or no sub-view
                        // is open; otherwise it only closes the sub-view.
                        if (lastState == 16 || subState == 0) {
                            return this.setState((byte) 16);
                        }

                        subState = 0;
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }
    }


    /**
     * Splits text into pieces whose summed char widths reach 200 pixels; a line closes on the char
     * that makes the width reach 200. The first pass only counts breaks, the second fills an array
     * of breaks plus one.
     */
    private static String[] wrapText(String text, int maxWidth) {
        int lineWidth = 0;
        int lineCount = 0;
        int start = 0;
        int spare = 0;

        int total;
        for (total = 0; total < text.length(); ++total) {
            if (lineWidth < 200) {
                lineWidth += font.charWidth(text.charAt(total));
            }

            if (lineWidth >= 200) {
                ++lineCount;
                lineWidth = 0;
            }
        }

        // Example: a text measuring 450 pixels breaks twice, giving three entries.
        total = lineCount + 1;
        String[] ss = new String[total];
        int w = 0;
        int seg = 0;

        for (int j = 0; j < text.length(); ++j) {
            if (w < 200) {
                w += font.charWidth(text.charAt(j));
            }

            if (w >= 200) {
                ss[seg] = text.substring(start, j);
                ++seg;
                start = j;
                w = 0;
            }

            // The tail is stored only once at least one break happened, so text narrower than 200
            // pixels yields a one-element array holding null. A break on the very last char is
            // overwritten by the tail.
            if (seg != 0 && j == text.length() - 1) {
                ss[total - 1] = text.substring(start, j + 1);
            }
        }

        return ss;
    }

    public final void drawScrollingRow(int x, int baseY, int textX, int style) {
        int offset = 0;
        int period = 50;
        int imageIdx = 2;
        int delay = 50;
        ++this.frameCounter;
        if (style == 1) {
            delay = 5;
        }

        if (this.idleRow) {
            period = delay;
        }

        // In the idle phase the wait is delay frames, 50 or 5 with style 1; while a row is shown
        // it is 50 frames per line step.
        if (this.frameCounter > period) {
            ++this.scrollTicks;
            if (this.idleRow) {
                int s;
                // Picks the first slot with a count and no recorded time; if none matches,
                // activeSlot keeps its previous value and the checks below work on that slot.
                for (s = 0; s < 10; ++s) {
                    if (this.itemTimes[s] == 0L && this.counts[s] != 0 && (style != 1 || this.colors[s] >= 3)) {
                        activeSlot = (byte) s;
                        break;
                    }
                }

                if (this.counts[activeSlot] == 0) {
                    this.activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
                    return;
                }

                // A slot is shown again only after durations seconds have passed since its last
                // showing; otherwise the search moves on to the next slot, wrapping 9 to 0.
                if (ServerConnection.currentTime - this.itemTimes[activeSlot] < (long) (this.durations[activeSlot] * 1000)) {
                    this.activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
                    return;
                }

                if (style == 1 && this.colors[activeSlot] < 3) {
                    return;
                }

                // Stamping the time before splitting keeps this slot from being picked again until
                // its duration expires.
                this.itemTimes[activeSlot] = ServerConnection.currentTime;
                splitText(this.hintTexts[activeSlot], textX - 20, 100);
                this.idleRow = false;
                this.scrollTicks = 0;
            }

            offset = 0;
            this.frameCounter = 0;
        }

        short step = this.scrollTicks;
        if (this.idleRow) return;
        // Rows end at line index 10 or at an empty line; detailLines is compared by reference to
        // the "" literal. Ending a row lowers the countdown, and reaching 1 clears the count so
        // the slot drops out of the search.
        if (step > 9 || this.detailLines[step] == "") {
            this.frameCounter = 0;
            this.idleRow = true;
            if (this.countdowns[activeSlot] > 0) {
                --this.countdowns[activeSlot];
            }

            if (this.countdowns[activeSlot] == 1) {
                this.counts[activeSlot] = 0;
            }

            activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
            return;
        }

        if (style == 1 && this.colors[activeSlot] < 3) {
            this.frameCounter = 0;
            this.idleRow = true;
            activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
            return;
        }

        // After frame 40 the text slides up: offset runs from 0 toward -28 at frame 50, so with
        // period 50 frame 45 gives 28 * -5 / 10 = -14.
        if (this.frameCounter > 40) {
            offset = 28 * (40 - this.frameCounter) / (period - 40);
        }

        if (this.colors[this.activeSlot] == 1) {
            imageIdx = 2;
        }

        if (this.colors[this.activeSlot] == 2) {
            imageIdx = 2;
        }

        if (this.colors[this.activeSlot] == 3) {
            imageIdx = 3;
        }

        if (this.colors[this.activeSlot] == 4) {
            imageIdx = 4;
        }

        if (this.colors[this.activeSlot] == 5) {
            imageIdx = 1;
        }

        if (this.colors[this.activeSlot] == 6) {
            imageIdx = 5;
        }

        // The icon rides with the text only when the next line is empty, i.e. on the last visible
        // line.
        int shift = step < 9 && this.detailLines[step + 1] == "" ? offset : 0;
        // Drawing is clipped to the 28-pixel band above baseY and the full-screen clip is restored
        // at the end, so the next line sliding in from below stays hidden until it scrolls up.
        graphics.setClip(0, baseY - 28, screenWidth, 28);
        int r;
        if (style == 1) {
            for (r = 0; r < 5; ++r) {
                graphics.drawImage(GameUtil.shadowImage, 0, baseY - 28 + r * 10, 0);
            }
        }

        if (imageIdx == 1) {
            graphics.drawImage(avatarImages[imageIdx], 2, baseY - 10 + shift, 36);
        } else {
            graphics.drawImage(avatarImages[imageIdx], 2, baseY - 7 + shift, 36);
        }

        int color = style != 2 ? 16777215 : 16711680;
        if (imageIdx == 1) {
            color = cursorOffset == 0 ? 16777215 : 16776960;
        }

        graphics.setColor(color);
        graphics.drawString(this.detailLines[step], 22, baseY + offset, 36);
        // While scrolling, the next line is drawn 28 pixels lower so it enters as the current one
        // leaves.
        if (step < 9 && offset < 0) {
            graphics.drawString(this.detailLines[step + 1], 22, baseY + offset + 28, 36);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * In busy mode a column of cellValues[0] buttons stacks upward 30 pixels apart, and
     * cellValues[1..] index into buttonImages4. Otherwise one button is drawn, showing image 0
     * when there are several entries.
     */
    private void drawHud() {
        if (this.busy) {
            for (int idx = 0; idx < cellValues[0]; idx++) {
                graphics.drawImage(frameImage2, 0, screenHeight - idx * 30 - 30, 0);
            }

            graphics.setColor(65280);
            // The two green bars form the highlight behind the button at cursorIndex, drawn before
            // the icons so the icons stay on top.
            graphics.fillRect(23, screenHeight - this.cursorIndex * 30 - 28, 67, 12);
            graphics.setColor(39168);
            graphics.fillRect(23, screenHeight - this.cursorIndex * 30 - 16, 67, 14);
            graphics.drawImage(frameImage2, screenWidth - 113, screenHeight - 30, 0);
            graphics.drawImage(this.buttonImages4[4], screenWidth - 55, screenHeight - 25, this.anchor);
            for (int idx = 0; idx < this.cellValues[0]; idx++) {
                byte icon = this.cellValues[idx + 1];
                graphics.drawImage(this.buttonImages4[icon], 55, screenHeight - 25 - idx * 30, this.anchor);
            }
        } else if (this.cellValues[0] > 0) {
            byte icon = (byte) (this.cellValues[0] > 1 ? 0 : this.cellValues[1]);
            graphics.drawImage(frameImage2, 0, screenHeight - 30, 0);
            graphics.drawImage(this.buttonImages4[icon], 55, screenHeight - 25, this.anchor);
            if (this.awardTier != 0) {
                graphics.drawImage(frameImage2, screenWidth - 113, screenHeight - 30, 0);
                graphics.drawImage(this.buttonImages4[this.awardTier], screenWidth - 55, screenHeight - 25, this.anchor);
            }
        } else if (this.awardTier != 0) {
            graphics.drawImage(frameImage2, screenWidth - 113, screenHeight - 30, 0);
            graphics.drawImage(this.buttonImages4[this.awardTier], screenWidth - 55, screenHeight - 25, this.anchor);
        }
    }
}
