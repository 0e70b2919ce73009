/*
 * Holds the shared display state and helpers for the game's screens. loadImages must run before
 * any drawing, because it fills the head, digit-strip, panel, shadow and linking images that the
 * draw methods index. drawNumber renders integers from digit strips. drawSlotPanel draws the
 * selected one of three message slots that addSlot fills, growing with openProgress. The remaining
 * methods pack and unpack integers and modified-UTF-8 strings in byte arrays, and draw small
 * graphics.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
   public static int myHeadIndex;
   public static int myCoins;
   public static int rank;
   public static String myNickname = "";
   private static Image headSheet;
   public static Image shadowImage;
   /**
    * Twelve 61 x 84 head frames, cut side by side from one sheet by loadImages.
    */
   public static Image[] headImages = new Image[12];
   /**
    * Digit strips indexed by drawNumber style. Only 0 to 7 and 10 are loaded, and styles 8 and 9
    * switch to the strips of 3 and 4 before indexing, so slots 8 and 9 are never read.
    */
   public static Image[] numberImages = new Image[11];
   private static Image linkingImage;
   public static Image slotPanelImage;
   /**
    * The three tables are indexed by style 0 to 10: heightTable is the clip height, widthTable the
    * spacing between digit cells, and glyphWidthTable the width of one glyph in the strip.
    */
   private static byte[] heightTable = {14, 11, 13, 17, 16, 31, 9, 9, 17, 16, 14};
   private static byte[] widthTable = {9, 9, 9, 11, 10, 20, 7, 7, 11, 10, 12};
   private static byte[] glyphWidthTable = {9, 8, 8, 11, 8, 20, 6, 6, 11, 8, 11};
   private static int imageAnchor;
   private static int textAnchor;
   /**
    * Frame counter for drawLinkingIndicator, cycling from 0 to 137.
    */
   public static short replyWaitFrames;
   /**
    * Three message slots. Type 0 marks a free slot, which addSlot fills and drawSlotPanel reads
    * through selectedSlot.
    */
   public static short[] slotTypes;
   public static short selectedSlot;
   public static String[] slotTitles;
   private static String[] slotSubtitles;
   public static boolean hasSelection;
   private static short centerX;
   public static short centerY;
   public static short screenWidth;
   private static short screenHeight;
   public static String[] playerNames;
   public static int[] playerScores;
   public static int[] playerRanks;
   /**
    * Number of filled rows in playerNames and playerScores that the type-15 panel lists; the
    * arrays hold 10.
    */
   public static byte resultCount;
   public static byte resultFlag;
   public static int pendingCount;
   public static int spareCounter;
   /**
    * addSlot sets it to 1 when it selects a new slot, restarting the panel's growth.
    */
   public static int openProgress;
   public static int bankBalance;

   public static void loadImages() {
      try {
         headSheet = Image.createImage("/share/head0.png");

         // Frame i starts at x = i * 61 on the sheet, so frame 3 starts at 183.
         for(int i = 0; i < 12; ++i) {
            headImages[i] = Image.createImage(headSheet, i * 61, 0, 61, 84, 0);
         }

         // Drops the sheet reference once the twelve frames are cut.
         headSheet = null;
         numberImages[0] = Image.createImage("/share/number0.png");
         numberImages[1] = Image.createImage("/share/number1.png");
         numberImages[2] = Image.createImage("/share/number2.png");
         numberImages[3] = Image.createImage("/share/number3.png");
         numberImages[4] = Image.createImage("/share/number4.png");
         numberImages[5] = Image.createImage("/share/number5.png");
         numberImages[6] = Image.createImage("/share/number6.png");
         numberImages[7] = Image.createImage("/share/number7.png");
         numberImages[10] = Image.createImage("/share/number10.png");
         slotPanelImage = Image.createImage("/share/tsk.png");
         linkingImage = Image.createImage("/hall/linking.png");
         shadowImage = Image.createImage("/share/shadow.png");

         // Empties all three slots, so no message is pending after loading.
         for(int i = 0; i < 3; ++i) {
            slotTypes[i] = 0;
         }

         for(int i = 0; i < 3; ++i) {
            slotTitles[i] = null;
         }

         for(int i = 0; i < 3; ++i) {
            slotSubtitles[i] = null;
         }

      } catch (IOException e) {
      }
   }

   // align % 3 selects how x is shifted, align / 3 pads the digit count
   public static void drawNumber(Graphics graphics, int style, long value, int x, int y, int align) {
      // Only styles 7 and 10 show a minus sign; other styles draw a negative value as its absolute
      // value.
      boolean signed = false;
      if (style == 7 && value < 0L) {
         signed = true;
      }

      if (style == 10 && value < 0L) {
         signed = true;
      }

      if (value < 0L) {
         value = 0L - value;
      }

      // Styles outside 0 to 10 draw nothing, since the tables have 11 entries.
      if (style < 0 || style > 10) {
         return;
      }

      int padding = align / 3;
      align %= 3;

      int digitCount;
      long remaining = value;
      // Counts the decimal digits, with at least 1 so that zero draws a single "0"; 123 gives 3.
      for(digitCount = 1; remaining > 9L; ++digitCount) {
         remaining /= 10L;
      }

      // Padding adds leading zeros: value 5 with align 4 gives padding 1, align 1 and the two
      // digits "05". Style 2 gets padding only for a one-digit value.
      if (digitCount < 2) {
         digitCount += padding;
      } else if (style != 2) {
         digitCount += padding;
      }

      byte glyphHeight = heightTable[style];
      byte digitWidth = widthTable[style];
      byte glyphWidth = glyphWidthTable[style];
      int totalWidth;
      // Styles 8 and 9 reserve 18 extra pixels for their icon and never show a sign.
      if (style != 8 && style != 9) {
         totalWidth = digitWidth * (digitCount + (signed ? 1 : 0));
      } else {
         totalWidth = digitWidth * digitCount + 18;
      }

      // x marks the right edge of the last digit. Align 0 keeps it there, 1 makes the given x the
      // centre and 2 makes it the left edge. With style 4 (cell 10), value 123, align 2 and x 100,
      // totalWidth is 30, x becomes 130, and the digits end at 130, 120 and 110.
      if (align == 1) {
         x += totalWidth / 2;
      }

      if (align == 2) {
         x += totalWidth;
      }

      // Style 8 draws a coin two pixels right of the number for align 0, and otherwise in the 18
      // reserved pixels at its left edge. It then raises the line by 8 pixels and switches to
      // style 3's strip.
      if (style == 8) {
         int iconX;
         if (align == 0) {
            iconX = x + 2;
         } else {
            iconX = x - totalWidth;
         }

         y -= 8;
         graphics.drawImage(PokerScreen.coinImages[0], iconX, y, 0);
         style = 3;
      }

      if (style == 9) {
         int iconX;
         // For style 9 the icon's side is reversed: right of the number for align 2, at the left
         // edge otherwise. Match mode picks icon 8 instead of 0.
         if (align == 2) {
            iconX = x + 2;
         } else {
            iconX = x - totalWidth;
         }

         int avatar = 0;
         if (GameScreen.matchMode) {
            avatar = 8;
         }

         graphics.drawImage(GameScreen.smallIcons[avatar], iconX, y, 0);
         // Style 9 draws a small icon, then digits with style 4's strip.
         style = 4;
      }

      // the strip holds the digits 9 down to 0, followed by the minus sign
      if (signed) {
         // The sign takes the cell left of the leading digit. The strip is drawn right-anchored
         // (0x18 is TOP|RIGHT) and shifted by ten glyph widths, so the one-glyph clip exposes the
         // sign cell.
         int signX = x - digitWidth * digitCount;
         graphics.setClip(signX - glyphWidth, y, glyphWidth, glyphHeight);
         graphics.drawImage(numberImages[style], signX + glyphWidth * 10, y, 0x18);
      }

      for(int i = 0; i < digitCount; ++i) {
         // Maps digit d to strip cell 9 - d: d = 3 gives remainder 2 and glyph 6, and d = 0 gives
         // remainder 9 and glyph 9. Dividing by 10 moves to the next digit, so the padding passes
         // see 0 and draw zeros.
         int remainder = (int)((value + 9L) % 10L);
         int glyph = remainder == 9 ? 9 : 8 - remainder;
         value /= 10L;
         // Digits are laid right to left from x, one digitWidth each; the sign takes the cell
         // before the leading digit.
         int digitX = x - digitWidth * i;
         graphics.setClip(digitX - glyphWidth, y, glyphWidth, glyphHeight);
         graphics.drawImage(numberImages[style], digitX + glyph * glyphWidth, y, 0x18);
      }

      // Restores the full-screen clip, because every glyph narrowed it.
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   public static void drawLinkingIndicator(Graphics graphics) {
      replyWaitFrames = replyWaitFrames > 136 ? (short)0 : (short)(replyWaitFrames + 1);
      int phase = replyWaitFrames % 18;
      // Phases 0 to 6 show the frame at offset 9, 7 to 9 at 27, and 10 to 15 at 45. Phases 16 and
      // 17 use offset 67 with a wider 25-pixel window.
      int clipWidth = phase < 16 ? 18 : 25;
      int frameOffset = 9;
      if (phase > 6 && phase < 10) {
         frameOffset = 27;
      }

      if (phase > 9 && phase < 16) {
         frameOffset = 45;
      }

      if (phase > 15) {
         frameOffset = 67;
      }

      // With imageAnchor VCENTER|LEFT, the image's left edge sits at centerX - frameOffset, so the
      // window centred on centerX shows that frame. Phase 12 puts the left edge at 135 and exposes
      // image columns 36 to 54.
      graphics.setClip(centerX - clipWidth / 2, centerY - 13, clipWidth, 25);
      graphics.drawImage(linkingImage, centerX - frameOffset, centerY, imageAnchor);
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   public static int drawFrame(Graphics graphics, int x, int y, int width, int height) {
      // Widths below 10 draw nothing. Otherwise five filled rectangles, each inset one pixel per
      // side, layer a border 150 pixels tall around a 142-pixel black interior. The result is 1
      // either way.
      if (width < 10) {
         return 1;
      } else {
         graphics.setColor(4793344);
         graphics.fillRect(x, y, width, 150);
         graphics.setColor(12994560);
         graphics.fillRect(x + 1, y + 1, width - 2, 148);
         graphics.setColor(11955456);
         graphics.fillRect(x + 2, y + 2, width - 4, 146);
         graphics.setColor(7096320);
         graphics.fillRect(x + 3, y + 3, width - 6, 144);
         graphics.setColor(0);
         graphics.fillRect(x + 4, y + 4, width - 8, 142);
         return 1;
      }
   }

   public static int drawSlotPanel(Graphics graphics) {
      // The selected slot's type picks the layout. Type 15 lists results, 2 and 4 show an amount,
      // and 3 and 5 depend on GameScreen.vipStatus. Any other type shows a title or the GameScreen
      // lines, with hints and buttons.
      short type = slotTypes[selectedSlot];
      graphics.setColor(0);
      if (type == 15) {
         graphics.drawImage(GameScreen.background, 0, 0, 0);
         // With no results, three fixed message lines are drawn instead.
         if (resultCount != 0) {
            graphics.drawString("当前参赛玩家的成绩", centerX, 50, textAnchor);

            for(int i = 0; i < resultCount; ++i) {
               // Rank i + 1 is drawn with style 3, centred at x 25, on rows 30 pixels apart from y
               // 60.
               drawNumber(graphics, 3, i + 1, 25, 60 + i * 30, 1);
               graphics.setColor(16772467);
               graphics.drawString(playerNames[i] + ":", 55, 60 + i * 30, 0);
               graphics.drawString(playerScores[i] + "分", 210, 60 + i * 30, 0);
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString("按任意键返回", centerX, screenHeight - 30, textAnchor);
            return 1;
         }

         graphics.drawString("本局比赛未结束", centerX, centerY - 30, textAnchor);
         graphics.drawString("无法查看排名", centerX, centerY, textAnchor);
         graphics.drawString("按任意键继续比赛", centerX, centerY + 30, textAnchor);
         return 1;
      }

      // scale stretches the panel height: an untitled body of more than three GameScreen lines
      // gets 7 instead of 5.
      byte scale = 5;
      if (slotTitles[selectedSlot] == null && GameScreen.lineCount > 3) {
         scale = 7;
      }

      // the panel grows with openProgress until it reaches full size at 30
      int size = openProgress;
      if (openProgress >= 30) {
         size = 30;
      }

      // At size 30 and scale 5, the image top is centerY - 75, which is 165 on the default screen.
      graphics.drawImage(slotPanelImage, 9, centerY - size * scale / 2, 0);
      // Below size 9, only the panel image appears.
      if (size < 9) {
         return 1;
      } else {
         graphics.setColor(16777215);
         if (size < 30) {
            // While the panel grows, text is clipped to a window size * 10 - 10 pixels wide
            // centred on centerX; size 20 gives 190.
            graphics.setClip(centerX - size * 5 + 5, centerY - size * scale / 2 + 40, size * 10 - 10, size * scale - 40);
         } else {
            graphics.setClip(0, 0, screenWidth, screenHeight);
         }

         int textX = centerX - 150;
         int textY = centerY - scale * 15 + 30;
         if (type != 2 && type != 4) {
            if (type != 3 && type != 5) {
               int hintY = centerY + 10;
               if (slotTitles[selectedSlot] != null) {
                  graphics.drawString(slotTitles[selectedSlot], centerX, centerY - 30, 17);
               } else {
                  int line;
                  for(line = 0; line < GameScreen.lineCount; ++line) {
                     graphics.drawString(GameScreen.lines[line], textX, textY + line * 28, 0);
                  }

                  graphics.setColor(16776960);
                  // Moves the hint to just below the last drawn line.
                  hintY = textY + line * 28;
               }

               if (slotSubtitles[selectedSlot] != null) {
                  graphics.drawString(slotSubtitles[selectedSlot], centerX, centerY - 10, 17);
               }

               // Types below 100 get a return hint. Types 100 to 299 draw two answer buttons once
               // openProgress passes 29.
               if (type < 100) {
                  graphics.drawString("按中间键返回", centerX, hintY, 17);
               }

               if (type < 300 && type > 99 && openProgress > 29) {
                  int buttonY = centerY + scale * 10 - 5;
                  graphics.setColor(0);
                  graphics.fillRect(36, buttonY, 38, 32);
                  graphics.fillRect(screenWidth - 71, buttonY, 38, 32);
                  graphics.setColor(13421772);
                  graphics.fillRect(37, buttonY + 1, 35, 29);
                  graphics.fillRect(screenWidth - 70, buttonY + 1, 35, 29);
                  graphics.setColor(0);
                  graphics.drawString("是", 45, buttonY + 1, 0);
                  graphics.drawString("否", screenWidth - 63, buttonY + 1, 0);
               }

               // Type 101 adds scrolling text only on the frame where openProgress is exactly 20.
               if (type == 101 && openProgress == 20) {
                  graphics.setColor(13434624);
                  GameScreen.drawScrollingText("无金币可进斗地主“0倍新手房间”继续游戏", 40, centerY + 10, screenWidth - 80);
               }

               graphics.setClip(0, 0, screenWidth, screenHeight);
               return 1;
            }

            int shift = 0;
            // shift moves the first icon 15 pixels further left when the second large icon is
            // drawn beside it.
            if (GameScreen.vipStatus != 1) {
               shift = 15;
            }

            graphics.drawString(slotTitles[selectedSlot], centerX, centerY - 30, 17);
            if (GameScreen.vipStatus == 1) {
               graphics.drawString("剩余道具：", centerX, centerY - 10, 17);
            } else {
               graphics.drawString(slotSubtitles[selectedSlot], centerX, centerY - 10, 17);
            }

            graphics.drawImage(GameScreen.largeIcons[1], centerX - 30 - shift, centerY + 10, 0);
            if (GameScreen.vipStatus == 1) {
               graphics.drawImage(GameScreen.iconImages[7], centerX + 2, centerY + 20, 0);
               // The count drawn here is always 0.
               drawNumber(graphics, 4, 0L, centerX + 2 + 17, centerY + 20, 2);
            } else {
               graphics.drawImage(GameScreen.largeIcons[2], centerX + 15, centerY + 10, 0);
            }

            return 1;
         }

         // Type 4 shows large icon 2; type 2 shows icon 1.
         int frame = 1;
         if (type == 4) {
            frame = 2;
         }

         graphics.drawString(slotTitles[selectedSlot], centerX, centerY - 30, 17);
         graphics.drawImage(GameScreen.largeIcons[frame], centerX - 30, centerY, 0);
         // The subtitle must hold a decimal integer, or Integer.parseInt throws
         // NumberFormatException.
         int amount = Integer.parseInt(slotSubtitles[selectedSlot]);
         graphics.drawImage(GameScreen.iconImages[7], centerX + 2, centerY + 10, 0);
         drawNumber(graphics, 4, amount, centerX + 2 + 17, centerY + 10, 2);
         return 1;
      }
   }

   public static int addSlot(int type, String title, String subtitle) {
      // Takes the first slot whose type is 0. When all three are taken, nothing is stored, yet 1
      // is still returned. Passing type 0 leaves the filled slot looking free.
      for(short slot = 0; slot < 3; ++slot) {
         if (slotTypes[slot] == 0) {
            slotTitles[slot] = title;
            slotSubtitles[slot] = subtitle;
            slotTypes[slot] = (short)type;
            // Only a slot added while nothing is selected becomes the selection and restarts the
            // panel's growth.
            if (!hasSelection) {
               selectedSlot = slot;
               hasSelection = true;
               openProgress = 1;
            }

            return 1;
         }
      }

      return 1;
   }

   // a leading 't' stands for the digits "100"
   public static int parseScore(String text) {
      int value;
      // For example, "t2345" becomes 1002345. An empty string throws
      // StringIndexOutOfBoundsException at charAt(0).
      if (text.charAt(0) == 't' && text != null) {
         value = Integer.parseInt(new StringBuffer("100").append(text.substring(1, text.length())).toString());
      } else {
         value = Integer.parseInt(text);
      }

      return value;
   }

   public static String formatScore(int value) {
      String text;
      // Values of nine or more digits lose their first three digits to a 't': 100012345 becomes
      // "t012345", which parseScore turns back into 100012345.
      if (value >= 100000000) {
         String tail = String.valueOf(value).substring(3);
         text = new StringBuffer("t").append(tail).toString();
      } else {
         text = String.valueOf(value);
      }

      return text;
   }

   public static int readInt(byte[] data, int offset) {
      // Reads big-endian, making each byte unsigned before shifting so sign bits don't spread:
      // bytes 00 00 01 02 give 258.
      int value = data[offset++];
      if (value < 0) {
         value += 256;
      }

      for(int i = 0; i < 3; ++i) {
         int part = data[offset++];
         if (part < 0) {
            part += 256;
         }

         value = (value << 8) + part;
      }

      return value;
   }

   public static void writeInt(int value, byte[] data, int offset) {
      // Writes little-endian: 258 is stored as 02 01 00 00, the reverse of the order readInt
      // reads.
      for(int i = 0; i < 4; ++i) {
         data[offset + i] = (byte)value;
         value >>>= 8;
      }

   }

   public static void writeIntBackward(int value, byte[] data, int offset) {
      for(int i = 0; i < 4; ++i) {
         // Writes big-endian, the order readInt reads: 258 becomes 00 00 01 02.
         data[offset - i + 3] = (byte)value;
         value >>>= 8;
      }

   }

   public static void writeShort(short value, byte[] data, int offset) {
      for(int i = 0; i < 2; ++i) {
         // Writes big-endian, matching readShort: 258 becomes 01 02.
         data[offset + 1 - i] = (byte)value;
         value >>>= 8;
      }

   }

   public static int writeUtf(String text, byte[] data, int offset) {
      if (text == null) {
         text = "";
      }

      // writeUTF's two-byte length prefix is replaced by one length byte holding the byte count
      // modulo 256. "ab" writes 02 61 62 and returns offset + 3; null writes a single 0.
      byte[] utf = toUtfBytes(text);
      int length = utf.length - 2;
      int pos = offset + 1;
      data[offset] = (byte)length;

      for(int i = 0; i < length; ++i) {
         data[pos++] = utf[i + 2];
      }

      return pos;
   }

   public static int writeStringRaw(String text, byte[] data, int offset) {
      if (text == null) {
         text = "";
      }

      // Unlike writeUtf, this keeps the two-byte big-endian length: "ab" writes 00 02 61 62 and
      // returns offset + 4.
      byte[] utf = toUtfBytes(text);

      for(int i = 0; i < utf.length; ++i) {
         data[offset++] = utf[i];
      }

      return offset;
   }

   public static void writeShortHeader(short value, byte[] data, int offset) {
      for(int i = 0; i < 2; ++i) {
         // Writes indices 4 and 5 of data, low byte first.
         data[i + 4] = (byte)value;
         value >>>= 8;
      }

   }

   public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
      // The four one-pixel shifts in the outline colour form the outline; drawing the main colour
      // last keeps it on top.
      graphics.setColor(outlineColor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.setColor(color);
      graphics.drawString(text, x, y, anchor);
   }

   public static byte[] toUtfBytes(String text) {
      try {
         // Gives modified UTF-8 behind a two-byte big-endian length, as DataOutputStream.writeUTF
         // writes it; an IOException yields null.
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeUTF(text);
         return buffer.toByteArray();
      } catch (IOException e) {
         return null;
      }
   }

   public static short readShort(byte[] data, int offset) {
      // Reads big-endian, making each byte unsigned first: 01 02 gives 258, and FF FF gives 65535,
      // which the short cast turns into -1.
      short high = data[offset++];
      if (high < 0) {
         high = (short)(high + 256);
      }

      short low = data[offset];
      if (low < 0) {
         low = (short)(low + 256);
      }

      return (short)((high << 8) + low);
   }

   public static short toUnsigned(byte value) {
      // -16 (0xF0) becomes 240; values 0 to 127 pass through unchanged.
      return value < 0 ? (short)(value + 256) : value;
   }

   static {
      // In Graphics anchor terms, 6 is VCENTER|LEFT and 33 is BOTTOM|HCENTER.
      imageAnchor = 6;
      textAnchor = 33;
      replyWaitFrames = 0;
      slotTypes = new short[3];
      selectedSlot = 0;
      slotTitles = new String[3];
      slotSubtitles = new String[3];
      hasSelection = false;
      // Sets up a default 360 x 480 screen centred at 180, 240, and results for up to 10 players.
      centerX = 180;
      centerY = 240;
      screenWidth = 360;
      screenHeight = 480;
      playerNames = new String[10];
      playerScores = new int[10];
      playerRanks = new int[10];
      resultCount = 0;
      resultFlag = 0;
      pendingCount = 0;
      spareCounter = 0;
      openProgress = 0;
   }
}
