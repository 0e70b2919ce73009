import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {
    private Image bannerImage;
    public Image frameImage;
    public static Image background;
    private short contentHeight = 0;
    private String lastMessage;
    public static Image[] avatarImages = new Image[12];
    private Image barImage;
    private Image[] badgeImages = new Image[6];
    private Image[] panelEdges = new Image[2];
    public byte mode = 0;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    public PokerScreen canvas;
    public static int clientIndex = 0;
    public static int roomIndex = 0;
    private static Graphics graphics;
    public GameView view;
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte[][] slotData = new byte[4][50];
    public String[] labels2 = new String[4];
    private int[] playerChecksums = new int[4];
    private String[][] playerDetails = new String[4][8];
    private byte slotCount = 3;
    private byte[] betSlots = new byte[5];
    public static byte activeProfile = 0;
    private byte lineHeight = 24;
    private String accountInfo = "";
    public int userId;
    public boolean busy = false;
    public static boolean confirmPending = false;
    private short chatCost = 500;
    private byte state = 0;
    public String[] inputTexts = new String[10];
    private byte selectedRow = 0;
    private short[] counts = new short[10];
    private byte[] colors = new byte[10];
    private short[] countdowns = new short[10];
    private short[] durations = new short[10];
    private String[] hintTexts = new String[10];
    private long[] itemTimes = new long[10];
    private short frameCounter = 0;
    private boolean idleRow = true;
    private byte activeSlot;
    private short friendCount = 0;
    private String[] friendNames;
    private String[] friendTxts;
    private short[] friendIds;
    private short postCount = 0;
    private short pageCount = 0;
    private byte[] postTypes = new byte[10];
    private int[] postIds = new int[10];
    private int[] postValues = new int[10];
    private byte[] postFlags = new byte[10];
    private byte[] postLineCounts = new byte[10];
    private String[] postTitles = new String[10];
    private String[] postContents = new String[10];
    private String[] postAuthors = new String[10];
    private String[] postTimes = new String[10];
    private short replyCount = 0;
    private short replyPages = 0;
    private short replyPage = 0;
    private short[] replyIds = new short[10];
    private byte[] replyTypes = new byte[10];
    private int[] replyValues = new int[10];
    private String[] replyTitles = new String[10];
    private String[] replyContents = new String[10];
    private String[] replyAuthors = new String[10];
    private byte[] replyLineCounts = new byte[10];
    private String[] rankNames = new String[12];
    private short[] rankScores = new short[12];
    private short rankCount = 0;
    private short rankDetailCount = 0;
    private byte[] rankLevels = new byte[21];
    private byte[] rankFlags = new byte[21];
    private int[] rankIds = new int[21];
    private int[] rankValues = new int[21];
    private String[] rankDetailNames = new String[21];
    private short replyLineTotal = 0;
    private short savedListIndex = 0;
    private short savedListEnd = 0;
    private short replyScroll;
    private short rankScroll = 0;
    private short listIndex = 0;
    private short listEnd = 0;
    private short scrollOffset;
    private boolean repliesShown = false;
    private int roomStake = 0;
    private int coinCount = 0;
    private int adjustedCoins = 0;
    private int dragStart = 0;
    private int coinShortage;
    private Random random = new Random();

    private void paintScreen() {
        graphics.drawImage(background, 0, 0, 20);
        int headIndex = GameUtil.frameCounter;
        for (int bannerIndex = 0; bannerIndex < 12; ++bannerIndex) {
            graphics.drawImage(this.bannerImage, bannerIndex * 30, 0,
                    Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(GameUtil.headImages[headIndex], 10, 3,
                Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xff6600);
        graphics.drawString(GameUtil.message, 100, 30, Graphics.BOTTOM
                | Graphics.LEFT);
        graphics.drawImage(avatarImages[0], 100, 102,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(panelEdges[activeProfile], 100, 69,
                Graphics.TOP | Graphics.LEFT);
        int progress = this.dragStart;
        byte barWidth;
        if (progress / 2 < 2) {
            barWidth = 2;
        } else {
            barWidth = (byte) (progress / 2);
            if (progress / 2 > 49) {
                barWidth = 49;
            }
        }
        graphics.drawImage(this.barImage, 5, 100, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        graphics.fillRect(20, 102, 49, 14);
        graphics.setClip(20, 102, barWidth, 14);
        graphics.drawImage(this.barImage, 5, 100, Graphics.TOP | Graphics.LEFT);
        drawArrow(28, 88, adjustedCoins);
        graphics.drawImage(this.badgeImages[5], 150, 67, Graphics.TOP
                | Graphics.LEFT);

        for (int badgeIndex = 0; badgeIndex < 5; ++badgeIndex) {
            if (betSlots[badgeIndex] != 0) {
                graphics.drawImage(this.badgeImages[badgeIndex], 150 + badgeIndex * 20, 67,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        GameUtil.drawNumber(graphics, 10, GameUtil.roundIndex, 120, 102, 2);

        graphics.setColor(0x99cc00);
        this.drawScrollingText(this.accountInfo, 100, 31, screenWidth - 100);

        drawScrollingRow(10, 168, 330, 0);
    }

    // Binary search for the level reached with the given amount; with adjustProgress == 1
    // the percentage towards the next level is stored as well.
    private int levelFromCoins(int targetCoins, int adjustProgress) {
        int level;
        if (adjustProgress == 1 && targetCoins >= 157146) {
            this.dragStart = 100;
        }
        if (targetCoins >= 157146) {
            return 99;
        }

        if (adjustProgress == 1 && targetCoins < 1) {
            this.dragStart = 0;
        }
        if (targetCoins < 1) {
            return 0;
        }

        int low = 0, high = 99, pos;
        do {
            pos = (low + high) / 2;
            if (pos == low || pos == high) {
                level = low;
                break;
            }
            int coinAtPos = coinsForLevel(pos);
            if (coinAtPos > targetCoins) {
                high = pos;
            } else if (targetCoins < coinsForLevel(pos + 1)) {
                level = pos;
                break;
            } else {
                low = pos;
            }
        } while (true);

        if (adjustProgress == 1) {
            int levelCoins = coinsForLevel(level);
            int nextLevelCoins = coinsForLevel(level + 1);
            int progressPercent = (targetCoins - levelCoins) * 100 / (nextLevelCoins - levelCoins);
            if (progressPercent < 0 || progressPercent >= 100) {
                progressPercent = 0;
            }
            this.dragStart = progressPercent;
        }
        return level;
    }

    private static int coinsForLevel(int level) {
        return (level * level * level - level * 3 * level + level * 20) / 3;
    }

    private int handlePacket(byte[] packet) {
        int playerSlot;
        byte packetType = packet[3];
        if (packetType != 24) {
            GameUtil.blinkCounter = 0;
        }
        if (packetType == 0) {
            ServerConnection.reconnectStage = 3;
            if (view.state != 15) {
                canvas.requestExit(16);
            } else {
                this.setState((byte) 16);
            }
            mode = 0;
            return 1;
        }
        if (packetType == 21) {
            roomStake = GameUtil.readShort(packet, 4);
            chatCost = GameUtil.readShort(packet, 6);
        }
        if (packetType == 23) {
            byte[] buf = new byte[10];
            buf[0] = 17;
            buf[1] = 23;
            ServerConnection.sendPacket(buf, 2);
            return 1;
        }

        if (packetType == 25) {
            if (packet[4] == 1) {
                inputTexts[0] = "";
                inputTexts[1] = "";
                return GameUtil.addSlot(1, "系统正在为您充值，请稍侯", null);
            }
            return GameUtil.addSlot(1, "发送充值信息失败！", "请稍后重新发送卡号密码");
        }
        if (packetType == 26) {
            if (packet[4] == 0) {
                return 0;
            }
            int playerId = GameUtil.readInt(packet, 5);
            int dataOffset = 9;
            for (playerSlot = 0; playerSlot < slotCount; ++playerSlot) {
                if (playerId == GameUtil.readInt(slotData[playerSlot], 5)) {
                    for (int k = 0; k < 8; ++k) {
                        short nameLength = GameUtil.toUnsigned(packet[dataOffset++]);
                        playerDetails[playerSlot][k] = ServerConnection.decodeUtf(
                                packet, dataOffset, nameLength);
                        dataOffset += nameLength;
                    }
                    playerChecksums[playerSlot] = playerId;
                }
            }
            busy = false;
            confirmPending = true;
            PokerScreen.dirty = false;
            return screenId = 29;
        }
        if (packetType == 27) {
            GameUtil.roundIndex = GameUtil.readInt(packet, 4);
            int row = GameUtil.readInt(packet, 8);
            coinShortage = GameUtil.roundIndex > row ? GameUtil.roundIndex - row : 0;
            coinCount = GameUtil.readInt(packet, 12);
            adjustedCoins = levelFromCoins(coinCount, 1);
        }
        if (packetType == 28) {
            GameUtil.roundIndex = GameUtil.readInt(packet, 4);
            coinCount = GameUtil.readInt(packet, 8);
            adjustedCoins = levelFromCoins(coinCount, 1);
        }
        if (packetType == 29) {
            GameScreen.activeProfile = packet[4];
            GameUtil.roundIndex = GameUtil.readInt(packet, 5);
            int charge = GameUtil.readInt(packet, 9);
            coinCount = GameUtil.readInt(packet, 13);
            adjustedCoins = levelFromCoins(coinCount, 1);
            this.wrapText("充值成功！\n当前金币余额："
                    + GameUtil.roundIndex + "\n充值金额：" + charge + "元", 180, 13);
            return GameUtil.addSlot(1, null, null);
        }
        if (packetType == 31) {
            byte slot = this.activeSlot;
            short textLength = GameUtil.toUnsigned(packet[8]);
            int senderId = GameUtil.readInt(packet, 4);
            String scoreText = GameUtil.formatScore(senderId);
            playerSlot = this.findSlot(senderId);
            String playerLabel = senderId + ":";
            if (playerSlot != -1) {
                playerLabel = (labels2[playerSlot])
                        + "(" + scoreText + "):";
            }

            for (int tries = 0; tries < 10; ++tries) {
                if (counts[slot] == 0) {
                    counts[slot] = 1;
                    colors[slot] = 6;
                    countdowns[slot] = 2;
                    durations[slot] = 1;
                    hintTexts[slot] = playerLabel + ServerConnection.decodeUtf(
                            packet, 9, textLength);
                    itemTimes[slot] = 0L;
                    return 1;
                }

                slot = slot == 9 ? 0 : (byte) (slot + 1);
            }

            return 1;
        }
        if (packetType == 32) {
            if (packet[4] == 1) {
                short kickCost = GameUtil.readShort(packet, 5);
                short goldCount = GameUtil.readShort(packet, 7);
                this.sendRequest((byte) 17, 28);
                if (kickCost == 0 && packet[9] != 2) {
                    return GameUtil.addSlot(3, "踢人成功,消耗" + goldCount + "金币", "充值成为VIP会员赠送道具");
                }
                return GameUtil.addSlot(2, "踢人成功!剩余道具：", kickCost + "");
            }
            if (packet[4] == 0) {
                return GameUtil.addSlot(1, "踢人失败", null);
            }
        }
        if (packetType == 33 && packet[4] == 1) {
            return this.canvas.requestExit(0);
        }
        if (packetType == 34 && packet[4] == 1) {
            GameView.removeItem(11);
            return GameUtil.addSlot(1, "托管已经结束,可以继续游戏", null);
        }
        if (packetType == 35) {
            GameUtil.roundIndex = GameUtil.readInt(packet, 4);

            for (int i = 0; i < 5; ++i) {
                betSlots[i] = packet[i + 8];
            }
            coinCount = GameUtil.readInt(packet, 13);
            GameUtil.message = ServerConnection.decodeUtf(packet, 18,
                    packet[17]);
        }
        if (packetType == 36) {
            if (packet[4] == 1) {
                return this.sendVerificationSms();
            }
            if (packet[4] == 2) {
                return GameUtil.addSlot(1, "此号码已经注册！", "(短信未发送)");
            }
            return GameUtil.addSlot(1, "命令出错！", "(短信未发送)");
        }

        if (packetType == 37) {
            int offset = 5;

            for (int freeSlot = 0; freeSlot < 10; freeSlot++) {
                counts[freeSlot] = 0;
            }
            for (int freeSlot = 0; freeSlot < 10; freeSlot++) {
                itemTimes[freeSlot] = 0L;
            }
            for (int i = 0; i < packet[4] && i < this.counts.length; ++i) {
                short textLength = GameUtil.toUnsigned(packet[offset + 7]);
                this.counts[i] = GameUtil.readShort(packet, offset);
                this.colors[i] = packet[offset + 2];
                this.countdowns[i] = GameUtil.readShort(packet, offset + 3);
                this.durations[i] = GameUtil.readShort(packet, offset + 5);
                this.hintTexts[i] = ServerConnection.decodeUtf(packet,
                        offset + 8, textLength);
                if (this.colors[i] < 3) {
                    this.itemTimes[i] = ServerConnection.currentTime / 2L;
                }

                offset = offset + textLength + 8;
            }

            this.frameCounter = 0;
            this.idleRow = true;
            this.activeSlot = 0;

            this.frameCounter = 100;
            return 1;
        }
        if (packetType == 38) {
            byte slot = this.activeSlot;

            short textLength = GameUtil.toUnsigned(packet[12]);

            for (int tries = 0; tries < 10; ++tries) {
                if (this.counts[slot] == 0) {
                    this.counts[slot] = GameUtil.readShort(packet, 5);
                    this.colors[slot] = packet[7];
                    this.countdowns[slot] = GameUtil.readShort(packet, 8);
                    this.durations[slot] = GameUtil.readShort(packet, 10);
                    this.hintTexts[slot] = ServerConnection.decodeUtf(packet,
                            13, textLength);
                    this.itemTimes[slot] = 0L;
                    return 1;
                }

                slot = slot == 9 ? 0 : (byte) (slot + 1);
            }

            return 1;
        }

        if (packetType == 39) {
            ServerConnection.idleCounter = (byte) (8 + Math.abs(random
                    .nextInt() % 31));
        }
        if (packetType == 40) {
            if (this.view.state == 15) {
                this.setState((byte) 17);
            } else {
                this.canvas.requestExit(0);
            }
            confirmPending = false;
            return GameUtil.addSlot(1, "长时间不开始，您被系统踢出房间", null);
        }
        if (packetType == 41) {
            if (packet[4] == 0) {
                return GameUtil.addSlot(1, "您向大厅喊话失败！", null);
            }
            short cost = GameUtil.readShort(packet, 6);
            if (packet[5] == 1) {
                return GameUtil.addSlot(4, "喊话成功!剩余道具：", cost + "");
            }
            this.sendRequest((byte) 17, 28);
            return GameUtil.addSlot(5, "喊话成功,消耗" + cost + "金币", "充值成为VIP会员免费赠送道具");
        }
        if (packetType == 42) {
            busy = false;
            this.setState((byte) 17);
            int kickPlayerId = GameUtil.readInt(packet, 4);
            String message;
            int slot = this.findSlot(kickPlayerId);
            if (slot != -1) {
                message = "您被用户“" + this.labels2[slot] + "”踢出房间";

            } else {
                message = "您被用户“" + kickPlayerId + "”踢出房间";
            }
            return GameUtil.addSlot(1, message, null);
        }
        if (packetType == 43) {
            handleKey2(-7);
            if (packet[4] == 1) {
                handleEdit(0);
                return GameUtil.addSlot(1, "发贴成功！", null);
            }
            return GameUtil.addSlot(1, "发贴失败！", null);
        }
        if (packetType == 44) {
            this.postCount = GameUtil.readShort(packet, 4);
            this.postCount = this.postCount > this.postTypes.length
                    ? (short) this.postTypes.length : this.postCount;
            this.pageCount = GameUtil.readShort(packet, 6);
            this.pageCount = (short) (this.pageCount == 0 ? 1 : this.pageCount);
            int dataOffset = 8;
            for (int i = 0; i < this.postCount; ++i) {
                this.postTypes[i] = packet[dataOffset++];
                this.postIds[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;
                this.postFlags[i] = packet[dataOffset++];
                this.postValues[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;
                short nameLength = GameUtil.readShort(packet, dataOffset);
                this.postTitles[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, nameLength);
                dataOffset += nameLength + 2;

                short contentLength = GameUtil.readShort(packet, dataOffset);
                this.postContents[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, contentLength);
                this.postLineCounts[i] = (byte) (countLines(this.postContents[i],
                        322) + 2);
                dataOffset += contentLength + 2;

                short fromLength = GameUtil.readShort(packet, dataOffset);
                this.postAuthors[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, fromLength);
                dataOffset += fromLength + 2;

                short datetimeLength = GameUtil.readShort(packet, dataOffset);
                this.postTimes[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, datetimeLength);
                dataOffset += datetimeLength + 2;

            }
            this.state = 1;
            this.listIndex = 0;
            this.listEnd = (byte) this.postCount;
        }
        if (packetType == 45) {
            this.replyCount = GameUtil.readShort(packet, 4);
            this.replyCount = this.replyCount > this.replyIds.length
                    ? (short) this.replyIds.length : this.replyCount;
            this.replyPages = GameUtil.readShort(packet, 6);
            this.replyPage = GameUtil.readShort(packet, 8);
            this.replyPages = (short) (this.replyPages == 0 ? 1 : this.replyPages);
            int dataOffset = 10;
            this.replyLineTotal = 0;
            for (int i = 0; i < this.replyCount; ++i) {
                this.replyIds[i] = GameUtil.readShort(packet, dataOffset);
                dataOffset += 2;
                this.replyTypes[i] = packet[dataOffset++];
                this.replyValues[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;

                short nameLength = GameUtil.readShort(packet, dataOffset);
                this.replyTitles[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, nameLength);
                dataOffset += nameLength + 2;

                short contentLength = GameUtil.readShort(packet, dataOffset);
                this.replyContents[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, contentLength);
                this.replyLineCounts[i] = (byte) (countLines(this.replyContents[i],
                        322) + 2);
                this.replyLineTotal += this.replyLineCounts[i];

                dataOffset += contentLength + 2;
                short fromLength = GameUtil.readShort(packet, dataOffset);
                this.replyAuthors[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, fromLength);
                dataOffset += fromLength + 2;

            }

            this.contentHeight = GameUtil.readShort(packet, dataOffset);
            if (this.state == 1) {
                this.savedListIndex = this.listIndex;
                this.savedListEnd = this.listEnd;
            }

            this.state = 2;
            this.listIndex = 0;
            this.scrollOffset = 0;
            this.selectedRow = 0;
            this.replyScroll = 0;
            this.repliesShown = true;
            this.listEnd = (byte) this.replyCount;
        }
        if (packetType == 46) {
            handleKey2(-7);
            if (packet[4] == 1) {
                handleEdit(-1);
                return GameUtil.addSlot(1, "回贴成功！", null);
            }
            return GameUtil.addSlot(1, "回贴失败！", null);
        }

        if (packetType == 47) {

            short value = GameUtil.readShort(packet, 4);
            if ((value > 0)) {
                wrapText(ServerConnection.decodeUtf(packet, 7, GameUtil.toUnsigned(packet[6])), 280, 14);
                if (value == 100) {
                    final byte[] request = new byte[20];
                    request[0] = 0x11;
                    request[1] = 0x1b;
                    ServerConnection.sendPacket(request, 2);
                }
                return GameUtil.addSlot(1, null, null);

            } else if (friendCount == 0) {
                final byte[] request = new byte[20];
                request[0] = 17;
                request[1] = 62;
                return ServerConnection.sendPacket(request, 2);
            }
        }

        if (packetType == 48) {
            this.rankCount = GameUtil.readShort(packet, 4);
            this.rankCount = this.rankCount > this.rankNames.length
                    ? (short) this.rankNames.length : this.rankCount;
            if (this.rankCount == 0) {
                return GameUtil.addSlot(1, "当前没有排行榜信息！", null);
            }

            int idx = 7;

            for (int offset = 0; offset < this.rankCount; ++offset) {
                byte strLen = packet[idx - 1];
                this.rankNames[offset] = ServerConnection.decodeUtf(packet, idx, strLen);
                idx += strLen;
                this.rankScores[offset] = GameUtil.readShort(packet, idx);
                idx += 3;
            }
            byte old = screenId;
            setState((byte) 27);
            lastState = old;
            return old;
        }

        if (packetType == 49) {
            this.rankDetailCount = GameUtil.readShort(packet, 4);
            // Entries are stored from index 1; index 0 holds the value read at offset 8.
            rankDetailCount = rankDetailCount > 20 ? (short) 20 : rankDetailCount;
            rankValues[0] = GameUtil.readInt(packet, 8);

            int dataOffset = 12;
            if (this.rankDetailCount == 0) {
                return GameUtil.addSlot(1, "当前没有此排行榜信息！", null);
            }

            for (int i = 1; i <= this.rankDetailCount; ++i) {
                this.rankLevels[i] = packet[dataOffset++];
                this.rankFlags[i] = packet[dataOffset++];
                this.rankIds[i] = GameUtil.readInt(packet, dataOffset);
                this.rankValues[i] = GameUtil.readInt(packet, dataOffset + 4);
                dataOffset += 8;
                byte nameLength = packet[dataOffset++];
                this.rankDetailNames[i] = ServerConnection.decodeUtf(packet, dataOffset, nameLength);
                dataOffset += nameLength;
            }
            this.rankScroll = 0;

            if (screenId == 27) {
                this.state = 1;
            }

        }

        if (packetType == 62) {
            int offset = 0;
            int index = 7;
            friendCount = GameUtil.readShort(packet, 4);
            if (friendCount <= 0) {
                return 0;
            }

            friendNames = new String[friendCount];
            friendTxts = new String[friendCount];
            friendIds = new short[friendCount];

            for (int i = 0; i < this.friendCount; ++i) {
                byte nameLength = packet[index - 1];
                this.friendNames[i] = ServerConnection.decodeUtf(packet, index, nameLength);
                index += nameLength + 1;
                byte textLength = packet[index - 1];
                this.friendTxts[i] = ServerConnection.decodeUtf(packet, index, textLength);
                index += textLength;
                this.friendIds[i] = GameUtil.readShort(packet, index);
                index += 3;
            }

        }
        if (packetType == 63) {
            if (packet[4] != 1) {
                return GameUtil.addSlot(1, "删除失败！", null);
            }
            handleKey2(-7);
            return GameUtil.addSlot(1, "删除成功！", null);
        }

        if (packetType == 70) {
            short textLength = GameUtil.readShort(packet, 4);
            this.wrapText(ServerConnection.decodeUtf(packet, 6, textLength), 280, 14);
            int offset = textLength + 6;
            lastMessage = ServerConnection.decodeUtf(packet,
                    offset + 2, GameUtil.readShort(packet, offset));
            return GameUtil.addSlot(120, null, null);
        }
        return 1;
    }
}
