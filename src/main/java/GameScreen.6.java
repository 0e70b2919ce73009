import java.io.IOException;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {

	private Image sheetImage;
	private Image bannerImage;
	private Image backgroundTile;
	public Image cursorImage;
	private Image iconUp;
	private Image iconDown;
	private Image bottomPanel;
	private Image digitImage;
	private Image iconOk;
	private Image cardImage;
	private Image bannerImage3;
	private Image flashImage;
	private Image bgImage;
	private Image frameImage;
	private String[] labels;
	private String[] hintLines;
	public static Image background;
	private static Image controlImage;
	private static Image cursorImage2;
	private static Image[] frameImages = new Image[8];
	private Image[] buttonImages2 = new Image[3];
	private Image[] cornerImages = new Image[2];
	private static Image[] tabImages = new Image[3];
	private Image[] bubbleImages = new Image[4];
	private Image[] digitImages = new Image[4];
	private Image[] arrowImages = new Image[4];
	private Image[] buttonImages3 = new Image[6];
	public static Image[] iconImages = new Image[9];
	private Image[] charImages = new Image[10];
	private Image[] bbsIcons = new Image[4];
	private Image[] coinImages = new Image[2];
	public Image[] buttonImages4 = new Image[34];
	public Image[] barImages = new Image[3];
	private Image[] badgeImages2 = new Image[9];
	private Image[] cellTopImages = new Image[9];
	private Image[] cellBottomImages = new Image[9];
	private Image[] edgeImages = new Image[2];
	public static Image[] avatarImages = new Image[12];
	private Image badgeImage;
	private Image barImage;
	private Image cupImage;
	private Image[] badgeImages = new Image[6];
	private Image[] buttonImages = new Image[6];
	private Image[] panelEdges = new Image[2];
	public static Image[] frameImages2 = new Image[4];
	public Image tileImage;
	private Image bannerImage2;
	private Image backImage;
	private Image bsbgImage;
	private Image helpImage;
	private Image[] checkImages = new Image[2];
	/**
	 * anchor 17 is Graphics.HCENTER|TOP and anchorFlag 24 is RIGHT|TOP.
	 */
	public byte mode = 0;
	private static int screenWidth = 360;
	private static int screenHeight = 480;
	private int centerX = 180;
	public Image frameImage2;
	public static int clientIndex = 0;
	public static int barState = 0;
	public static boolean isPaused = false;
	private static Graphics graphics;
	public GameView commandBridge;
	public static volatile byte screenId = 0;
	public byte[][] slotData = new byte[4][50];
	public String[] labels2 = new String[4];
	private byte slotCount = 3;
	public int anchor = 17;
	private int anchorFlag = 24;
	private int retryCount = 0;
	public boolean busy = false;
	private byte editMode = 0;
	private short[] scores = new short[3];
	private byte[] cellValues = new byte[10];
	private byte awardTier = 0;
	private byte iconIndex = 0;
	public String[] inputFields = new String[10];
	private byte cursorOffset = 0;
	private short[] counts = new short[10];
	private String[] detailLines = new String[10];
	public static boolean isMuted = false;

	/**
	 * Returns at once when the title image is already loaded. If an IOException is thrown after
	 * that image is set, the later images stay null and later calls do not retry.
	 */
	private void loadBaseImages() {
		try {
			if (backgroundTile != null) {
				return;
			}
			flashImage = Image.createImage("/flash.png");
			bgImage = Image.createImage("/hall/ZHmm.png");
			frameImage = Image.createImage("/hall/mibao.png");
			backgroundTile = Image.createImage("/title.png");
			controlImage = Image.createImage("/key/control.png");
			cursorImage2 = Image.createImage("/key/digit.png");
			frameImages[0] = Image.createImage("/key/lu.png");
			frameImages[1] = Image.createImage("/key/ld.png");
			frameImages[2] = Image.createImage("/key/ru.png");
			frameImages[3] = Image.createImage("/key/rd.png");
			frameImages[4] = Image.createImage("/key/up.png");
			frameImages[5] = Image.createImage("/key/down.png");
			frameImages[6] = Image.createImage("/key/left.png");
			frameImages[7] = Image.createImage("/key/right.png");
			// sheetImage is a scratch sprite sheet: each sheet is cut into regions and then
			// dropped so only the cut images stay referenced.
			sheetImage = Image.createImage("/run/vip.png");
			frameImages2[0] = Image.createImage(sheetImage, 0, 0, 30, 30, 0);
			frameImages2[1] = Image.createImage(sheetImage, 30, 0, 30, 30, 0);
			frameImages2[2] = Image.createImage(sheetImage, 60, 0, 30, 30, 0);
			// The fourth piece is 29 pixels wide, not 30.
			frameImages2[3] = Image.createImage(sheetImage, 90, 0, 29, 30, 0);
			sheetImage = null;
			cursorImage = Image.createImage("/hall/JT.png");
			helpImage = Image.createImage("/hall/help.png");
			sheetImage = Image.createImage("/hall/menu0.png");
			background = Image.createImage("/hall/menu4.png");
			for (int i = 0; i < 5; i++) {
				badgeImages2[i] = Image.createImage(sheetImage, i * 41, 0,
						41, 18, 0);
			}
			frameImage2 = Image.createImage("/hall/menuback.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/imenu.png");
			// The regions of imenu.png are contiguous along one 18-pixel row: 22 pieces of 34
			// reach x=748, 3 of 51 reach 901, and 3 of 34 reach 1003. After that come single
			// pieces at 1003, 1037, 1071 (51 wide), 1122 (47), 1169 (33) and 1202 (33).
			for (int i = 0; i < 22; i++) {
				buttonImages4[i] = Image.createImage(sheetImage, i * 34, 0,
						34, 18, 0);
			}
			for (int i = 0; i < 3; i++) {
				buttonImages4[i + 22] = Image.createImage(sheetImage, 748
						+ i * 51, 0, 51, 18, 0);
			}
			for (int i = 0; i < 3; i++) {
				buttonImages4[i + 25] = Image.createImage(sheetImage, 901
						+ i * 34, 0, 34, 18, 0);
			}
			buttonImages4[28] = Image.createImage(sheetImage, 1003, 0, 34, 18,
					0);
			buttonImages4[29] = Image.createImage(sheetImage, 1037, 0, 34, 18,
					0);
			buttonImages4[30] = Image.createImage(sheetImage, 1071, 0, 51, 18,
					0);
			buttonImages4[31] = Image.createImage(sheetImage, 1122, 0, 47, 18,
					0);
			buttonImages4[32] = Image.createImage(sheetImage, 1169, 0, 33, 18,
					0);
			buttonImages4[33] = Image.createImage(sheetImage, 1202, 0, 33, 18,
					0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/mima.png");
			buttonImages[0] = Image.createImage(sheetImage, 0, 0, 44, 18, 0);
			buttonImages[1] = Image.createImage(sheetImage, 44, 0, 43, 18, 0);
			buttonImages[2] = Image.createImage(sheetImage, 0, 18, 93, 21, 0);
			buttonImages[5] = Image.createImage(sheetImage, 87, 0, 59, 18, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/dldz.png");
			buttonImages[3] = Image.createImage(sheetImage, 0, 0, 70, 30, 0);
			buttonImages[4] = Image.createImage(sheetImage, 0, 30, 70, 30, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/HB/bb.png");
			tabImages[0] = Image.createImage(sheetImage, 0, 0, 222, 11, 0);
			tabImages[1] = Image.createImage(sheetImage, 0, 11, 222, 25, 0);
			tabImages[2] = Image.createImage(sheetImage, 0, 39, 222, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/guangb.png");
			arrowImages[0] = Image.createImage(sheetImage, 0, 0, 30, 30, 0);
			arrowImages[1] = Image.createImage(sheetImage, 30, 0, 30, 30, 0);
			arrowImages[2] = Image.createImage(sheetImage, 0, 30, 30, 30, 0);
			arrowImages[3] = Image.createImage(sheetImage, 30, 30, 30, 30, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/friend/friend0.png");
			buttonImages3[0] = Image.createImage(sheetImage, 0, 0, 10, 18, 0);
			buttonImages3[1] = Image.createImage(sheetImage, 10, 0, 10, 18, 0);
			buttonImages3[2] = Image.createImage("/friend/friend1.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/ztop.png");
			cornerImages[0] = Image.createImage(sheetImage, 0, 0, 53, 53, 0);
			cornerImages[1] = Image.createImage(sheetImage, 53, 0, 53, 53, 0);
			// Loaded only once. The sheet regions are not in index order: index 1 starts at 19 and
			// index 3 at 10.
			if (digitImages[0] == null) {
				sheetImage = Image.createImage("/hall/menu5.png");
				digitImages[0] = Image.createImage(sheetImage, 0, 0, 9, 19, 0);
				digitImages[1] = Image
						.createImage(sheetImage, 19, 0, 9, 19, 0);
				digitImages[2] = Image
						.createImage(sheetImage, 28, 0, 10, 19, 0);
				digitImages[3] = Image
						.createImage(sheetImage, 10, 0, 6, 19, 0);
			}
			sheetImage = null;
			badgeImages2[6] = Image.createImage("/hall/menu1.png");
			badgeImages2[7] = Image.createImage("/hall/menu2.png");
			badgeImages2[8] = Image.createImage("/hall/menu3.png");
			sheetImage = Image.createImage("/hall/icon.png");
			// The rows of icon.png are assigned to avatar indices out of order, and icon1.png
			// fills the indices left free.
			avatarImages[0] = Image.createImage(sheetImage, 0, 0, 16, 16, 0);
			avatarImages[1] = Image.createImage(sheetImage, 0, 32, 16, 16, 0);
			avatarImages[2] = Image.createImage(sheetImage, 0, 16, 16, 16, 0);
			avatarImages[6] = Image.createImage(sheetImage, 0, 48, 16, 16, 0);
			avatarImages[8] = Image.createImage(sheetImage, 0, 64, 16, 16, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/icon1.png");
			avatarImages[3] = Image.createImage(sheetImage, 0, 0, 16, 16, 0);
			avatarImages[4] = Image.createImage(sheetImage, 0, 16, 16, 16, 0);
			avatarImages[5] = Image.createImage(sheetImage, 0, 32, 16, 16, 0);
			avatarImages[7] = Image.createImage(sheetImage, 0, 48, 16, 16, 0);
			sheetImage = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Resets all per-session buffers before images are loaded, the timer thread is started and the
	 * first screen id is set.
	 */
	public final void startGame() {
		this.retryCount = 0;
		GameUtil.blinkCounter = 0;
		this.slotCount = 4;
		for (int i = 0; i < 3; i++) {
			this.scores[i] = 0;
		}
		for (int i = 0; i < 10; i++) {
			this.inputFields[i] = "";
		}
		for (int i = 0; i < 10; i++) {
			this.counts[i] = 0;
		}
		for (int i = 0; i < 10; i++) {
			this.detailLines[i] = "";
		}
		for (int i = 0; i < 4; i++) {
			this.labels2[i] = "";
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 50; j++) {
				this.slotData[i][j] = 0;
			}
		}
		// Sets the default award: tier 4 with one non-zero cell of value 5.
		setAwardCells(4, 5, 0, 0, 0, 0);
		loadBaseImages();
		new TimerThread(this).start();
		// Hint text is wrapped to a width of 200.
		this.labels = wrapText(GameHelpText.tips[0], 200);
		this.hintLines = wrapText(GameHelpText.tips[1], 200);
		screenId = 120;
		barState = 5;
		SoundPlayer.playTrack(0);
	}

	/**
	 * Extra images are loaded before the screen id changes. loadExtraImages returns at once if
	 * they are already present.
	 */
	public final void setStage(int stage) {
		loadExtraImages();
		this.busy = false;
		this.commandBridge.state = 15;
		if (stage == 96) {
			this.mode = 0;
		}
		// The id is stored as a byte, so a stage above 127 wraps to a negative value.
		screenId = (byte) stage;
		isMuted = false;
		barState = 5;
	}

	/**
	 * This clears bannerImage, which loadExtraImages checks, so the next setStage reloads the
	 * whole extra set. badgeImage, cupImage and the other images not cleared here are kept.
	 */
	private void releaseImages() {
		this.commandBridge.state = 16;
		bannerImage = null;
		barImage = null;
		digitImage = null;
		for (int i = 0; i < bubbleImages.length; i++) {
			bubbleImages[i] = null;
		}
		for (int i = 0; i < buttonImages2.length; i++) {
			buttonImages2[i] = null;
		}
		iconDown = null;
		bottomPanel = null;
		iconUp = null;
		for (int i = 0; i < iconImages.length; i++) {
			iconImages[i] = null;
		}
		for (int i = 0; i < coinImages.length; i++) {
			coinImages[i] = null;
		}
		// Only the first slotCount slots get byte 1 set to 3. slotCount is 4 after startGame.
		for (int i = 0; i < this.slotCount; i++) {
			this.slotData[i][1] = 3;
		}
	}

	// Stores the award tier and five cell values; cellValues[0] holds how many of them are non-zero.
	private int setAwardCells(int awardValue, int num1, int num2, int num3,
			int num4, int num5) {
		// Each argument is cast to byte, so values outside -128..127 wrap. The return value is
		// always 1.
		byte bs = 0;
		this.awardTier = (byte) awardValue;
		this.cellValues[1] = (byte) num1;
		this.cellValues[2] = (byte) num2;
		this.cellValues[3] = (byte) num3;
		this.cellValues[4] = (byte) num4;
		this.cellValues[5] = (byte) num5;
		for (byte bs2 = 1; bs2 < 6; bs2++) {
			if (this.cellValues[bs2] != 0) {
				bs++;
			}
		}
		this.cellValues[0] = bs;
		return 1;
	}

	/**
	 * Returns at once while bannerImage is loaded. releaseImages clears it so that a later call
	 * reloads everything.
	 */
	private void loadExtraImages() {
		try {
			if (bannerImage != null) {
				return;
			}
			sheetImage = Image.createImage("/HB/xx.png");
			bubbleImages[0] = Image.createImage(sheetImage, 0, 0, 11, 11, 0);
			bubbleImages[1] = Image.createImage(sheetImage, 11, 0, 11, 11, 0);
			bubbleImages[2] = Image.createImage(sheetImage, 22, 0, 11, 11, 0);
			bubbleImages[3] = Image.createImage(sheetImage, 33, 0, 11, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/Ready2.png");
			barImages[0] = Image.createImage(sheetImage, 0, 0, 6, 97, 0);
			barImages[1] = Image.createImage(sheetImage, 54, 0, 6, 97, 0);
			barImages[2] = Image.createImage(sheetImage, 8, 0, 15, 97, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/bbs.png");
			bbsIcons[0] = Image.createImage(sheetImage, 0, 0, 16, 20, 0);
			bbsIcons[1] = Image.createImage(sheetImage, 16, 0, 16, 13, 0);
			bbsIcons[2] = Image.createImage(sheetImage, 32, 0, 16, 16, 0);
			bbsIcons[3] = Image.createImage(sheetImage, 48, 0, 12, 25, 0);
			digitImage = Image.createImage("/HB/jb.png");
			cupImage = Image.createImage("/hall/cup.png");
			sheetImage = Image.createImage("/HB/bb.png");
			buttonImages2[0] = Image.createImage(sheetImage, 0, 0, 142, 11, 0);
			buttonImages2[1] = Image
					.createImage(sheetImage, 0, 11, 142, 11, 0);
			buttonImages2[2] = Image
					.createImage(sheetImage, 0, 22, 142, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/vip.png");
			panelEdges[0] = Image.createImage(sheetImage, 0, 0, 43, 19, 0);
			panelEdges[1] = Image.createImage(sheetImage, 0, 19, 43, 19, 0);
			iconDown = Image.createImage("/HB/js.png");
			bottomPanel = Image.createImage("/HB/xjr.png");
			backImage = Image.createImage("/hall/back.png");
			bsbgImage = Image.createImage("/hall/bsbg.png");
			bannerImage2 = Image.createImage("/hall/crown.png");
			iconOk = Image.createImage("/hall/tnl.png");
			iconUp = Image.createImage("/run/back.png");
			sheetImage = Image.createImage("/hall/gameico.png");
			for (int i = 0; i < 9; i++) {
				cellTopImages[i] = Image.createImage(sheetImage, i * 58, 0, 58,
						40, 0);
			}
			sheetImage = null;
			sheetImage = Image.createImage("/hall/wenzi.png");
			for (int i = 0; i < 9; i++) {
				cellBottomImages[i] = Image.createImage(sheetImage, i * 58, 0,
						58, 17, 0);
			}
			sheetImage = null;
			edgeImages[0] = Image.createImage("/hall/wan.png");
			edgeImages[1] = Image.createImage("/hall/an.png");
			bannerImage = Image.createImage("/hall/banner.png");
			// badgeImage is loaded only once and is never released by releaseImages.
			if (badgeImage == null) {
				badgeImage = Image.createImage("/hall/ready.png");
			}
			tileImage = Image.createImage("/hall/Ready1.png");
			Image.createImage("/hall/Txbj.png");
			sheetImage = Image.createImage("/hall/Xzt.png");
			for (int i = 0; i < 5; i++) {
				badgeImages[i] = Image.createImage(sheetImage, i * 20, 0, 20,
						27, 0);
			}
			badgeImages[5] = Image.createImage(sheetImage, 0, 27, 100, 27, 0);
			sheetImage = null;
			barImage = Image.createImage("/hall/jyt.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/MK.png");
			for (int i = 0; i < coinImages.length; i++) {
				coinImages[i] = Image.createImage(sheetImage, 0, i * 66, 80,
						66, 0);
			}
			sheetImage = null;
			sheetImage = Image.createImage("/friend/friend2.png");
			buttonImages3[4] = Image.createImage(sheetImage, 0, 0, 152, 26, 0);
			buttonImages3[5] = Image.createImage(sheetImage, 0, 26, 152, 26, 0);
			sheetImage = null;
			bannerImage3 = Image.createImage("/hall/czts.png");
			cardImage = Image.createImage("/hall/icard.png");
			iconImages[1] = Image.createImage("/HB/hb1.png");
			iconImages[2] = Image.createImage("/HB/yy.png");
			iconImages[4] = Image.createImage("/HB/Cx.png");
			iconImages[7] = Image.createImage("/HB/star.png");
			sheetImage = Image.createImage("/HB/timejt.png");
			checkImages[0] = Image.createImage(sheetImage, 0, 0, 18, 7, 0);
			checkImages[1] = Image.createImage(sheetImage, 0, 7, 18, 7, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/tchar.png");
			for (int i = 0; i < 6; i++) {
				charImages[i] = Image
						.createImage(sheetImage, i * 30, 0, 30, 15, 0);
			}
			charImages[6] = Image.createImage(sheetImage, 180, 0, 60, 15, 0);
			charImages[7] = Image.createImage(sheetImage, 240, 0, 60, 15, 0);
			charImages[8] = Image.createImage(sheetImage, 300, 0, 45, 15, 0);
			charImages[9] = Image.createImage(sheetImage, 345, 0, 75, 15, 0);
			sheetImage = null;
		} catch (IOException e) {
		}
	}

	/**
	 * The keypad is drawn in the 360x160 area below y=480, outside the 360x480 game area. The clip
	 * is always restored to the full game area afterwards.
	 */
	public static void drawKeyPad() {
		if (barState == 0) {
			return;
		}
		// While paused, only the digit overlay is drawn, with no key highlight.
		if (isPaused) {
			graphics.setClip(0, 480, 360, 160);
			graphics.drawImage(cursorImage2, 0, 480, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			return;
		}
		graphics.setClip(0, 480, 360, 160);
		graphics.drawImage(controlImage, 0, 480, 0);
		// clientIndex 1..8 selects which of the eight key images is overlaid as the highlighted
		// key. Any other value draws no highlight.
		if (barState > 1) {
			if (clientIndex == 1) {
				graphics.drawImage(frameImages[0], 17, 511, 0);
			}
			if (clientIndex == 2) {
				graphics.drawImage(frameImages[1], 17, 567, 0);
			}
			if (clientIndex == 3) {
				graphics.drawImage(frameImages[2], 250, 511, 0);
			}
			if (clientIndex == 4) {
				graphics.drawImage(frameImages[3], 250, 567, 0);
			}
			if (clientIndex == 5) {
				graphics.drawImage(frameImages[4], 167, 505, 0);
			}
			if (clientIndex == 6) {
				graphics.drawImage(frameImages[5], 167, 602, 0);
			}
			if (clientIndex == 7) {
				graphics.drawImage(frameImages[6], 126, 548, 0);
			}
			if (clientIndex == 8) {
				graphics.drawImage(frameImages[7], 220, 548, 0);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Draws a bordered box at (i, i2) of size i3 x i4, tiled from the three strips in tabImages.
	private static void drawFrame(int i, int i2, int i3, int i4) {
		// Number of 11-pixel middle rows needed to fill the height between the 11-pixel top and
		// bottom strips, rounded up; e.g. a height of 60 leaves 38, which gives 3 rows plus 1 for
		// the remainder of 5, so 4 rows.
		int i5 = (i4 - 22) / 11;
		if ((i4 - 22) % 11 != 0) {
			i5++;
		}
		for (int i6 = 1; i6 <= i5; i6++) {
			// Each middle row is drawn in two clipped halves. The left half shows the 222-wide
			// strip's left end, and the right half shifts the strip so its right end meets the
			// box's right edge. Widths up to 444 therefore get both ends of the strip.
			graphics.setClip(i, i2 + (i6 * 11), i3 / 2, 11);
			graphics.drawImage(tabImages[1], i, i2 + (i6 * 11), 0);
			graphics.setClip(i + (i3 / 2), i2 + (i6 * 11), i3 / 2, 11);
			graphics.drawImage(tabImages[1], (i + i3) - 222,
					i2 + (i6 * 11), 0);
		}
		// Top and bottom edges are tiled in 30-pixel steps taken from 14 pixels into the strip,
		// which skips its corner part; e.g. a width of 100 gives 3 steps and a remainder of 10.
		int i7 = i3 / 30;
		int i8 = i3 % 30;
		for (int i9 = 0; i9 < i7; i9++) {
			graphics.setClip(i + (i9 * 30), i2, 30, 11);
			graphics.drawImage(tabImages[0], (i - 14) + (i9 * 30), i2, 0);
			graphics.setClip(i + (i9 * 30), (i2 + i4) - 11, 30, 11);
			graphics.drawImage(tabImages[2], (i - 14) + (i9 * 30),
					(i2 + i4) - 11, 0);
		}
		// A leftover width under 30 gets one more segment placed flush against the right end of
		// the last full step.
		if (i8 != 0) {
			graphics.setClip((i + (i7 * 30)) - 30 + i8, i2, 30, 11);
			graphics.drawImage(tabImages[0], ((i - 12) + (i7 * 30))
					+ i8 - 30, i2, 0);
			graphics.setClip((i + (i7 * 30)) - 30 + i8, (i2 + i4) - 11, 30,
					11);
			graphics.drawImage(tabImages[2], ((i - 12) + (i7 * 30))
					+ i8 - 30, (i2 + i4) - 11, 0);
		}
		// Corners and the centre piece are drawn last so they cover the tiled edges. The centre
		// uses the middle 86 pixels of the strip, since 111 is half of 222.
		graphics.setClip(i, i2, 14, 11);
		graphics.drawImage(tabImages[0], i, i2, 0);
		graphics.setClip((i + (i3 / 2)) - 43, i2, 86, 11);
		graphics.drawImage(tabImages[0], (i + (i3 / 2)) - 111, i2, 0);
		graphics.setClip((i + i3) - 14, i2, 14, 11);
		graphics.drawImage(tabImages[0], (i + i3) - 222, i2, 0);
		graphics.setClip(i, (i2 + i4) - 11, 14, 11);
		graphics.drawImage(tabImages[2], i, (i2 + i4) - 11, 0);
		graphics.setClip((i + i3) - 14, (i2 + i4) - 11, 14, 11);
		graphics.drawImage(tabImages[2], (i + i3) - 222, (i2 + i4) - 11, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawMainPanel() {
		int i = 0;
		graphics.drawImage(background, 0, 0, 0);
		graphics.drawImage(cornerImages[0], 1, 1, 0);
		graphics.drawImage(cornerImages[1], screenWidth - 1, 1,
				this.anchorFlag);
		// editMode 0 or 1 swaps the two tab images between x=25 and x=177.
		graphics.drawImage(buttonImages3[4], 25 + (1 - this.editMode) * 152,
				80, 0);
		graphics.drawImage(buttonImages3[5], 25 + this.editMode * 152, 80, 0);
		// The side markers move 2 pixels per cursorOffset step; the right one is right-anchored at
		// the screen edge.
		graphics.drawImage(buttonImages3[0], this.cursorOffset << 1, 88, 0);
		graphics.drawImage(buttonImages3[1], screenWidth
				+ (this.cursorOffset << 1), 88, this.anchorFlag);
		graphics.drawImage(cellTopImages[this.iconIndex], this.centerX, 3,
				this.anchor);
		graphics.drawImage(cellBottomImages[this.iconIndex], this.centerX, 48,
				this.anchor);
		// Each listed screen id selects a pair of title images (i and i+1). Any other id uses pair
		// 0, and i must stay at 8 or below so that i+1 fits in charImages.
		if (screenId == 23) {
			i = 8;
		}
		if (screenId == 22) {
			i = 0;
		}
		if (screenId == 17) {
			i = 6;
		}
		if (screenId == 21) {
			i = 4;
		}
		if (screenId == 20) {
			i = 2;
		}
		graphics.drawImage(charImages[i], 105, 86, this.anchor);
		graphics.drawImage(charImages[i + 1], 255, 86, this.anchor);
		drawContentArea(10, 136, 330, 0);
	}
}
