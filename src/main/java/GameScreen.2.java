import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {

    private static boolean busy2 = false;
    public Image cursorImage;
    public static Image background;
    int counter = 0;
    private Image[] cornerImages = new Image[2];
    private Image[] buttonImages3 = new Image[6];
    private Image[] bbsIcons = new Image[4];
    public static Image[] avatarImages = new Image[12];
    private Image[] badgeImages = new Image[6];
    public static Image[] frameImages2 = new Image[4];
    public Image tileImage;
    private Image backImage;
    private static int screenWidth = 360; // 屏幕宽
    private static int screenHeight = 480; // 屏幕高
    private int centerX = 180;
    public PokerScreen canvas;
    private static int lastKey = -1;
    private static Graphics graphics;
    public GameView commandBridge;
    private int textAnchor = 33; // BOTTOM | HCENTER
    private int anchorFlag = 24; // TOP | RIGHT
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int retryCount = 0;
    private byte editMode = 0;
    private byte subState = 0;
    private int balance = 0;
    private short[] scores = new short[3];
    private byte buttonMode = 0;
    private byte listTop = 0;
    private byte cursorOffset = 0;
    private String[] profileFields = new String[10];
    private int avatarIndex = 0;
    private byte[] starFlags = new byte[5];
    private int currentId = 0;
    private int pickerIndex = 0;
    private short itemCount2 = 0;
    private String[] friendNames;
    private short lineStart = 0;
    private short lineEnd = 0;
    private short lineOffset = 0;
    private byte[] itemStates = new byte[10];
    private String[] itemDescs = new String[10];
    private String[] itemSuffixes = new String[10];
    private short cellIndex = 0;
    private short cellRow = 0;
    private short cellCol = 0;
    private short totalHeight = 0;
    private short currentIndex2;
    private short keyRepeatCount = 0;
    private short cursorRow2 = 0;
    private int focusId;

    // Draws the screen for the current editMode / subState, then the HUD, and returns the render result.
    private int drawScreen() {
            int i = 0;
            int i1 = 7; // X坐标
            int j1 = 0;

            if (busy2) {
                return 0;
            }
            if (editMode == 0) // 如果当前不在编辑模式
                {
                if (subState == 0)
                    {
                    buttonMode = 0;
                    drawMainPanel();
                    setCellValues(4, 5, 0, 0, 0, 0);

                    // 选中行背景
                    graphics.setColor(0);
                    // Row pitch is 35 px from y=170; keyRepeatCount selects the row, so row 2
                    // fills from 170+70+2=242 for 34 px.
                    graphics.fillRect(0, 170 + keyRepeatCount * 35 + 2, screenWidth, 34);
                    // 画选中图标
                    graphics.drawImage(cursorImage, 20 - (cursorOffset << 1), 170 + keyRepeatCount * 35 + 9, 0);
                    graphics.setColor(0xff6600);
                    // Only the first itemCount2 names are drawn, so friendNames must hold at least
                    // that many entries or this throws.
                    for (int tempY = 0; tempY < itemCount2; tempY++)
                        GameUtil.drawOutlinedString(graphics, friendNames[(tempY)], 75, 170 + tempY * 35 + 5, 0xffff00, 0x463000, 0);
                }

                if (subState == 1)
                    {
                    buttonMode = 0;
                    setCellValues(4, 20, 15, 25, 0, 0);
                    graphics.drawImage(backImage, 0, 0, 0);
                    drawItemList(10, 30, 320, 2);

                    graphics.setColor(0xf9b22e);
                    graphics.fillRect(5, 45 + cursorRow2 * 35 + 4, screenWidth - 10, 39);
                    graphics.setColor(0);
                    for (i = 0; i < lineStart; i++) {
                        // itemStates holds 1-based icon numbers; a state of 0 gives index -1 and a
                        // value above 4 runs past bbsIcons, both throwing.
                        int tempIndex = itemStates[i] - 1;
                        // The icon for state 2 is drawn 4 px lower than the others.
                        int iconOffset = tempIndex == 1 ? 4 : 0;
                        graphics.drawImage(bbsIcons[(tempIndex)], 5, 45 + i * 35 + 5 + iconOffset, 0);
                        // Only the selected row scrolls its text; the other rows are drawn wrapped
                        // to one line within 250 px.
                        if (i == cursorRow2)
                            // 选中行滚动显示
                            drawScrollingText(itemDescs[(i)], 22, 45 + i * 35 + 5, 250);
                        else
                            drawWrappedText(itemDescs[(i)], 22, 45 + i * 35 + 5, 250, 1);
                        // Anchor 24 is TOP | RIGHT, so suffixes end at x=355 whatever their width.
                        GameUtil.drawOutlinedString(graphics, itemSuffixes[(i)], 355, 45 + i * 35 + 5, 0xffff00, 0, 24);
                        graphics.setColor(0);
                    }
                    // lineOffset is a 0-based page index; the label shows it 1-based, e.g. offset
                    // 0 of 3 pages reads "1/3".
                    j1 = lineOffset + 1;

                    graphics.setColor(0);
                    // 页码
                    graphics.drawString(new StringBuffer(String.valueOf(j1)).append("/").append(lineEnd).toString(), centerX, screenHeight - 4, textAnchor);
                    // 分页按钮
                    graphics.drawImage(buttonImages3[0], centerX - 20 - 8, screenHeight - 20 - 7, 0);
                    graphics.drawImage(buttonImages3[1], centerX + 34, screenHeight - 20 - 7, anchorFlag);
                }

                if (subState == 2)
                    {
                    buttonMode = 0;
                    int scrollPercent;
                    // When focusId equals lastKey the action list gains entry 17 in front of the
                    // usual three.
                    if (focusId == lastKey)
                        setCellValues(4, 17, 26, 21, 25, 0);
                    else
                        setCellValues(4, 26, 21, 25, 0, 0);

                    // The tile offset steps from 0 down to -31 and then wraps back to 0, so the 32
                    // px tiles scroll diagonally in a seamless loop.
                    retryCount = retryCount > -31 ? retryCount - 1 : 0;
                    // 平铺背景
                    for (int col = 0; col < 13; col++) {
                        for (int row = 0; row < 16; row++)
                            graphics.drawImage(tileImage, retryCount + (col << 5), retryCount + (row << 5), 0);
                    }
                    drawItemList(10, 30, 320, 0);
                    // 滚动条
                    scrollPercent = (currentIndex2 + listTop) * 100 / totalHeight;
                    int i2 = screenWidth - 5;
                    int j2 = 410;
                    int k2 = 30;
                    graphics.setColor(0);
                    graphics.fillRect(i2, k2, 4, j2);
                    graphics.setColor(0x754600);
                    graphics.fillRect(i2 + 1, k2 + 1, 2, j2 - 2);
                    graphics.setColor(0);
                    // The thumb top is placed proportionally along the 410 px track: 25 percent
                    // puts it at 30+102=132.
                    graphics.fillRect(i2, k2 + scrollPercent * j2 / 100, 4, 16);
                    graphics.setColor(0xff9900);
                    graphics.fillRect(i2 + 1, k2 + scrollPercent * j2 / 100 + 1, 2, 14);

                    // Room entries are clipped to the list area so rows scrolled above y=30 or
                    // below y=440 stay hidden.
                    graphics.setClip(0, 30, screenWidth, 410);
                    int k3 = 30;
                    // Each listTop step scrolls the content up 28 px.
                    k3 -= listTop * 28;
                    // Drawing starts at cursorRow2 and stops once the next top would pass y=410,
                    // so off-screen entries are skipped.
                    for (int i4 = cursorRow2; i4 < cellIndex; i4++) {
                        int j4 = drawRoomItem(12, k3, 330, i4);
                        // drawRoomItem returns the height it used; 6 px of gap is added between
                        // entries.
                        k3 += j4 + 6;
                        if (k3 > 410)
                            break;
                    }

                    // The clip must be restored before the page label and buttons, which lie below
                    // the list area.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    j1 = cellCol + 1;
                    graphics.setColor(0xff9900);
                    // 页码
                    graphics.drawString(new StringBuffer(String.valueOf(j1)).append("/").append(cellRow).toString(), centerX, screenHeight - 4, textAnchor);
                    // 分页按钮
                    graphics.drawImage(buttonImages3[0], centerX - 31, screenHeight - 20 - 7, 0);
                    graphics.drawImage(buttonImages3[1], centerX + 31, screenHeight - 20 - 7, anchorFlag);
                }

                if (subState == 3)
                    {
                    buttonMode = 2;
                    drawMainPanel();
                    setCellValues(4, 20, 0, 0, 0, 0);

                    graphics.setColor(0xff0000);
                    GameUtil.drawOutlinedString(graphics, "标题：", 7, 160, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "内容：", 7, 195, 0xffff00, 0x463000, 0);
                    // Field x is worked out from the width of the label, less 9 px, so both input
                    // fields start in the same column.
                    i1 = 7 + (font.stringWidth("内容：") - 9);
                    drawInputField(1, i1, 160, 40, 240, 11);
                    drawInputField(2, i1, 195, 140, 280, 16);
                }

                if (subState == 4)
                    {
                    buttonMode = 0;
                    // Same looping tile offset as state 2, so both screens animate alike.
                    retryCount = retryCount > -31 ? retryCount - 1 : 0;

                    for (int j2 = 0; j2 < 13; j2++) {
                        for (int k2 = 0; k2 < 16; k2++)
                            graphics.drawImage(tileImage, retryCount + (j2 << 5), retryCount + (k2 << 5), 0);
                    }
                    drawItemList(10, 30, 320, 0);

                    setCellValues(4, 21, 0, 0, 0, 0);

                    int k2 = 30;
                    // Index -1 asks drawRoomItem for the post being replied to; i1 is still 7
                    // here, so x is 12.
                    int k3 = drawRoomItem(i1 + 5, k2, 330, -1);
                    // Below the post come an 8 px gap, a 20 px line and another 8 px gap before
                    // the reply label.
                    k2 += k3 + 8;
                    k2 += 20;
                    k2 += 8;
                    GameUtil.drawOutlinedString(graphics, "回贴内容：", i1 + 5, k2, 0, 0xffff00, 0);
                    drawInputField(1, i1 + 5, k2 + 30, 140, 330, 17);
                }

                if (subState == 5)
                    {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(background, 0, 0, 0);
                    graphics.drawImage(cornerImages[0], 1, 1, 0);
                    graphics.drawImage(cornerImages[1], screenWidth - 1, 1, anchorFlag);

                    setCellValues(4, 22, 24, 0, 0, 0);

                    // profileFields[1] must hold a number that is a valid index into
                    // GameUtil.headImages; anything else throws.
                    int i4 = Integer.parseInt(profileFields[1]);
                    // Anchor 3 is HCENTER | VCENTER, so the head is centered at (centerX, 50).
                    graphics.drawImage(GameUtil.headImages[i4], centerX, 50, 3);
                    drawArrow(centerX - 20, 96, avatarIndex);

                    graphics.setColor(0);
                    graphics.drawString("ID号：", 25, 120, 0);
                    graphics.drawImage(avatarImages[0], 200, 125, 0);
                    // profileFields[9] must parse as an integer or drawing stops with
                    // NumberFormatException.
                    GameUtil.drawNumber(graphics, 10, Integer.parseInt(profileFields[9]), 220, 125, 2);
                    graphics.drawString("昵称：", 25, 150, 0);
                    // Labels 1 to 7 land on rows 30 px apart from y=180; value rows below use the
                    // same pitch.
                    for (int j4 = 1; j4 < 8; j4++)
                        graphics.drawString(GameHelpText.profileLabels[j4], 25, 120 + (j4 + 1) * 30, 0);

                    // Values are aligned using the width of a fixed label rather than of each
                    // label, so all values share one column.
                    int valueX = 25 + font.stringWidth("内容：");
                    graphics.setColor(0xCCFF99);

                    String s27 = GameUtil.formatScore(currentId);
                    GameUtil.drawOutlinedString(graphics, new StringBuffer().append(s27).toString(), valueX, 120, 0xffff00, 0x463000, 0);
                    String s3 = profileFields[0];
                    GameUtil.drawOutlinedString(graphics, s3, valueX, 150, 0xffff00, 0x463000, 0);

                    drawScrollingText(profileFields[5], valueX, 180, 250);

                    // Only badges whose flag is positive are drawn, each in its own 20 px slot.
                    for (j1 = 0; j1 < 5; j1++) {
                        if (starFlags[j1] > 0)
                            graphics.drawImage(badgeImages[j1], valueX + j1 * 20, 210, 0);
                    }

                    // Fields 2 to 4 go in rows y=240, 270 and 300, between the badges and fields 8
                    // and 7.
                    for (j1 = 2; j1 < 5; j1++) {
                        String s5 = profileFields[j1];
                        GameUtil.drawOutlinedString(graphics, s5, valueX, 120 + (j1 + 2) * 30, 0xffff00, 0x463000, 0);
                    }

                    String s6 = profileFields[8];
                    GameUtil.drawOutlinedString(graphics, s6, valueX, 330, 0xffff00, 0x463000, 0);
                    String s7 = profileFields[7];
                    GameUtil.drawOutlinedString(graphics, s7, valueX, 360, 0xffff00, 0x463000, 0);
                }

                if (subState == 6)
                    {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(background, 0, 0, 0);
                    graphics.drawImage(cornerImages[0], 1, 1, 0);
                    graphics.drawImage(cornerImages[1], screenWidth - 1, 1, anchorFlag);

                    setCellValues(4, 5, 0, 0, 0, 0);

                    int i4 = Integer.parseInt(profileFields[1]);
                    graphics.drawImage(GameUtil.headImages[i4], centerX, 50, 3);
                    drawArrow(centerX - 20, 96, avatarIndex);
                    graphics.setColor(0);

                    // Rows here are 60 px apart, so cursorRow2 0 highlights the recipient at y=120
                    // and 1 the content at y=180.
                    graphics.fillRect(0, 120 + ((cursorRow2 * 30) << 1) - 2, screenWidth, 30);
                    graphics.drawImage(cursorImage, 4 - (cursorOffset << 1), 120 + ((cursorRow2 * 30) << 1) + 5, 0);

                    graphics.setColor(0xff9900);
                    int x = 40;

                    GameUtil.drawOutlinedString(graphics, "收件人：", x, 120, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "内    容：", x, 150, 0xffff00, 0x463000, 0);

                    drawInputField(1, x + font.stringWidth("收件人："), 120, 8, 110, 11);
                    drawInputField(2, 40, 180, 70, 280, 17);
                }
            } else
            // 在编辑
            {
                if (subState == 0)
                    {
                    buttonMode = 0;
                    drawMainPanel();
                    setCellValues(4, 18, 0, 0, 0, 0);
                    // pickerIndex is reset from the saved profile each frame in this view, so the
                    // picker starts from the stored head when editing begins.
                    pickerIndex = Integer.parseInt(profileFields[1]);
                    graphics.drawImage(GameUtil.headImages[pickerIndex], 44, 179, 3);
                    graphics.setColor(0xffffff);
                    graphics.drawString("ID号：", 105, 145, 0);
                    graphics.drawString("昵称：", 105, 175, 0);
                    drawArrow(30, 223, avatarIndex);

                    graphics.setColor(0xCCFF99);
                    int valueX = 105 + font.stringWidth("内容：");
                    String s18 = new StringBuffer().append(currentId).toString();
                    GameUtil.drawOutlinedString(graphics, s18, valueX, 145, 0xffff00, 0x463000, 0);
                    String s19 = profileFields[0];
                    GameUtil.drawOutlinedString(graphics, s19, valueX, 175, 0xffff00, 0x463000, 0);

                    graphics.setColor(0xffffff);

                    // Labels 1 to 7 sit 30 px apart from y=215 to 395, matching the value rows
                    // drawn below.
                    for (j1 = 1; j1 < 8; j1++) {
                        graphics.drawString(GameHelpText.profileLabels[j1], 85, 185 + j1 * 30, 0);
                    }

                    graphics.setColor(0xCCFF99);
                    int i7 = 30 + font.stringWidth("内容：");
                    int j7 = i7 + 55;
                    for (int l7 = 0; l7 < 5; l7++) {
                        if (starFlags[l7] > 0)
                            graphics.drawImage(badgeImages[l7], j7 + l7 * 20, 245, 0);
                    }

                    drawScrollingText(profileFields[5], j7, 215, 200);

                    String fieldText;
                    for (int k8 = 2; k8 < 5; k8++) {
                        fieldText = profileFields[k8];
                        GameUtil.drawOutlinedString(graphics, fieldText, j7, 185 + (k8 + 1) * 30, 0xffff00, 0x463000, 0);
                    }

                    fieldText = profileFields[8];
                    GameUtil.drawOutlinedString(graphics, fieldText, j7, 365, 0xffff00, 0x463000, 0);
                    fieldText = profileFields[7];
                    GameUtil.drawOutlinedString(graphics, fieldText, j7, 395, 0xffff00, 0x463000, 0);

                    for (int l8 = 0; l8 < 4; l8++) {
                        graphics.drawImage(frameImages2[l8], 10, 270 + l8 * 35, 0);
                    }

                    // The four frames are 35 px apart from y=270; each number is set 11 px into
                    // its frame.
                    GameUtil.drawNumber(graphics, 4, balance, 45, 281, 2);
                    GameUtil.drawNumber(graphics, 4, scores[1], 45, 316, 2);
                    GameUtil.drawNumber(graphics, 4, scores[2], 45, 351, 2);
                    GameUtil.drawNumber(graphics, 4, scores[0], 45, 386, 2);
                }

                if (subState == 1)
                    {
                    buttonMode = 9;
                    drawMainPanel();
                    i = 145;

                    setCellValues(4, 5, 0, 0, 0, 0);
                    // The form is clipped to y 136 to 456 so rows scrolled out of view are not
                    // drawn over the header or HUD.
                    graphics.setClip(0, 136, screenWidth, 320);
                    // 选中行超出可见区域时整体上移
                    if (cursorRow2 > 6) {
                        i = 145 - ((cursorRow2 - 6) * 43 << 1);
                    }
                    // Row 0, the head picker, sits 25 px lower than the base y; the rows below it
                    // sit 50 px lower, matching the i += 50 below.
                    int iconOff = cursorRow2 == 0 ? 25 : 50;
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, i + cursorRow2 * 35 - 3 + iconOff, screenWidth, 35);
                    graphics.drawImage(cursorImage, 13 - (cursorOffset << 1), i + cursorRow2 * 35 + 5 + iconOff, 0);

                    graphics.setColor(0);
                    graphics.drawString(GameHelpText.profileEditLabels[0], 50, i + 25, 0);
                    int labelWidth = font.stringWidth("头像：");
                    int j8 = labelWidth + 50;
                    graphics.drawImage(GameUtil.headImages[pickerIndex], j8 + 28, i - 8, 0);

                    // The left and right picker arrows only appear while the head row is selected,
                    // and they nudge with the cursor offset.
                    if (cursorRow2 == 0) {
                        graphics.drawImage(buttonImages3[0], j8 + (cursorOffset << 1), i + 30, 0);
                        graphics.drawImage(buttonImages3[1], j8 + 94 + (cursorOffset << 1), i + 30, 0);
                    }

                    i += 50;
                    for (int row = 1; row < 9; row++) {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.profileEditLabels[row], j8 - labelWidth, i + row * 35, 0xffff00, 0x463000, 0);
                    }

                    // Fields start 8 px left of the label end, so input boxes overlap the label
                    // gap slightly.
                    j8 -= 8;
                    // Input fields 2 to 9 line up with label rows 1 to 8 at a 35 px pitch.
                    drawInputField(2, j8, i + 35, 10, 120, 10);
                    drawInputField(3, j8, i + 70, 7, 160, 11);
                    drawInputField(4, j8, i + 105, 6, 120, 4);
                    drawInputField(5, j8, i + 140, 2, 120, 0);
                    drawInputField(6, j8, i + 175, 6, 120, 11);
                    drawInputField(7, j8, i + 210, 11, 160, 0);
                    drawInputField(8, j8, i + 245, 14, 160, 0);
                    drawInputField(9, j8, i + 280, 30, 240, 15);

                    // The full-screen clip is restored so the HUD drawn afterwards is not cut.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }

                if (subState == 2) // 修改密码
                    {
                    buttonMode = 2;
                    drawMainPanel();
                    setCellValues(4, 5, 0, 0, 0, 0);
                    GameUtil.drawOutlinedString(graphics, "修改密码", centerX, 24 + 165, 0, 16776960, textAnchor);

                    graphics.setColor(0);
                    // Row 0 is the title, so cursorRow2 is offset by one: 0 highlights the old
                    // password at y=200.
                    graphics.fillRect(0, 165 + (cursorRow2 + 1) * 35, screenWidth, 35);
                    graphics.drawImage(cursorImage, 13 - (cursorOffset << 1), 165 + (cursorRow2 + 1) * 35 + 5, 0);
                    int i8 = 55;
                    graphics.setColor(0xCCFF99);
                    GameUtil.drawOutlinedString(graphics, "原密码：", i8, 200, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "新密码：", i8, 235, 0xffff00, 0x463000, 0);
                    i8 += font.stringWidth("原密码：");
                    drawInputField(1, i8, 200, 10, 130, 11);
                    drawInputField(2, i8, 235, 10, 130, 11);
                }
            }

        // The HUD is drawn last in every state so that it sits over the screen content.
        drawHud();
        return commandBridge.render();
    }
}
