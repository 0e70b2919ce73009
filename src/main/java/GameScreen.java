import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {
    private String label;
    private int startIndex = 1;
    private int stepCount = 0;
    private static boolean sending = false;
    private static boolean pending = false;
    private Image headerImage;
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
    private static Image splashImage;
    private static Image overlayImage;
    int counter = 0;
    private static Image[] frameImages = new Image[8];
    private Image[] buttonImages2 = new Image[3];
    private Image[] cornerImages = new Image[2];
    private static Image[] tabImages = new Image[3];
    private Image[] bubbleImages = new Image[4];
    private Image[] digitImages = new Image[4];
    private Image[] arrowImages = new Image[4];
    private short currentFloor = 0;
    private String lastMessage;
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
    private Image avatarImage = null;
    private Image[] checkImages = new Image[2];
    private boolean canProceed = false;
    public boolean ready = false;
    public byte mode = 0;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    private int centerX = 180;
    private int centerY = 240;
    public Image frameImage2;
    public PokerScreen canvas;
    private static byte mySeat;
    private static int lastKey = -1;
    public static int clientIndex = 0;
    public static int barState = 0;
    public static boolean isPaused = false;
    private short actionTimer = 0;
    private static Graphics graphics;
    public GameView commandBridge;
    public Display display;
    private Command backCommand;
    private Command okCommand;
    private Form authForm;
    private Form settingsForm;
    /**
     * The screen id and the previous state are static and volatile because they are read across
     * threads and shared by every instance.
     */
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte caretPosition = 13;
    private short[] slotWeights = new short[10];
    private byte[] slotFlags = new byte[10];
    private byte[] playerReady = new byte[10];
    private byte[] levels = new byte[10];
    private byte[] playerLimits = new byte[10];
    private byte currentRound = 0;
    private byte phaseMode = 0;
    private String[] names = new String[10];
    /**
     * There are four rows of 50 bytes, one row per seat. Bytes 5 to 8 of each row hold the seat's
     * checksum, read with GameUtil.readInt.
     */
    public byte[][] slotData = new byte[4][50];
    public String[] labels2 = new String[4];
    /**
     * These are the cached checksums, one per slotData row, compared against the stored ones
     * before a seat's details are shown.
     */
    private int[] playerChecksums = new int[4];
    private String[][] playerDetails = new String[4][8];
    private byte slotCount = 3;
    private byte defaultProfile = 0;
    private byte[] betSlots = new byte[5];
    public static byte activeProfile = 0;
    private int entryCount = 0;
    /**
     * 33 is the Graphics anchor HCENTER | BOTTOM, that is 1 + 32.
     */
    private int textAnchor = 33;
    /**
     * 17 is the Graphics anchor HCENTER | TOP, that is 1 + 16.
     */
    public int anchor = 17;
    /**
     * 24 is the Graphics anchor RIGHT | TOP, that is 8 + 16.
     */
    private int anchorFlag = 24;
    private int hintColor = 20;
    private static Font boldFont = Font.getFont(0, 1, 8);
    private static Font font = Font.getFont(0, 0, 8);
    private static Font italicFont = Font.getFont(0, 4, 8);
    private byte rowHeight = 24;
    private String accountName = "";
    private String chatPasswordText = "";
    private String accountInfo = "";
    private int retryCount = 0;
    private int protocolVersion = 0;
    public int cursorPos;
    private int listMode;
    private int cursorIndex = 0;
    private int checksum;
    private byte cursorRow = 0;
    private byte columnIndex = 0;
    private byte currentIndex = 0;
    private byte lastIndex = 0;
    private String apnName;
    private String phoneNumber = null;
    public static String[] lines = new String[20];
    public static byte lineCount = 0;
    private int connectTimeout = 0;
    public boolean busy = false;
    public static boolean isLoggedIn = false;
    public static boolean confirmPending = false;
    public boolean dialogOpen = false;
    private boolean inRoom = false;
    public static long lastActionTime = 0L;
    private static int idleTimeout = 20000;
    private byte dialState = 0;
    private byte entryTotal = 0;
    private static int lastError;
    private byte networkType = 0;
    private short chatCost = 500;
    private short countdown = 0;
    private String inputBuffer = "";
    private byte editMode = 0;
    private byte subState = 0;
    private int balance = 0;
    private byte blinkPhase = 0;
    private int extraRows = 2;
    /**
     * Colours are parsed from hex strings as 0xRRGGBB values.
     */
    private int highlightColor = Integer.parseInt("FF9900", 16);
    private int shadowColor = Integer.parseInt("000000", 16);
    private short[] scores = new short[3];
    private byte connectStatus = 0;
    private byte[] cellValues = new byte[10];
    private byte awardTier = 0;
    private byte iconIndex = 0;
    public String[] itemLabels = new String[10];
    private short[] fieldMaxLen = new short[10];
    private byte[] fieldTypes = new byte[10];
    private int[] fieldX = new int[10];
    private int[] fieldY = new int[10];
    private int[] fieldW = new int[10];
    private int[] fieldH = new int[10];
    public byte focusIndex = 0;
    private byte editMode2 = 0;
    private byte cursorBlink = 0;
    private byte buttonMode = 0;
    private byte listTop = 0;
    private byte listMax;
    private byte cursorOffset = 0;
    private short[] fees = new short[10];
    private byte[] alignments = new byte[10];
    private byte[] matchRanks = new byte[10];
    private short[] prices = new short[10];
    private short[] roomMaxBets = new short[10];
    private short[] heights = new short[10];
    private String[] labelTexts = new String[10];
    private short[] counts = new short[10];
    private byte[] colors = new byte[10];
    private short[] countdowns = new short[10];
    private short[] durations = new short[10];
    private String[] hintTexts = new String[10];
    private String[] detailLines = new String[10];
    private long[] itemTimes = new long[10];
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
    private int[] itemPrices = new int[8];
    private int[] itemCounts = new int[8];
    private String[] itemTitles = new String[8];
    private String[] itemDescriptions = new String[8];
    private String confirmText;
    private byte itemCount = -1;
    private byte canWrap = 0;
    private short scrollTicks = 0;
    private short discount = 0;
    private short frameCounter = 0;
    private boolean isVisible = true;
    private byte activeSlot;
    private short itemCount2 = 0;
    private String[] friendNames;
    private String[] friendTitles;
    private short[] friendIds;
    private short currentMailId = 0;
    private int currentFolderId = 0;
    private short lineStart = 0;
    private short lineEnd = 0;
    private short lineOffset = 0;
    private byte[] itemStates = new byte[10];
    private int[] mailIds2 = new int[10];
    private int[] itemCounts2 = new int[10];
    private byte[] rankLevels = new byte[10];
    private byte[] rankSizes = new byte[10];
    private String[] itemNames2 = new String[10];
    private String[] itemDescs = new String[10];
    private String[] itemTitles2 = new String[10];
    private String[] itemSuffixes = new String[10];
    private short cellIndex = 0;
    private short cellRow = 0;
    private short cellCol = 0;
    private short[] cellWidths = new short[10];
    private byte[] cellFlags = new byte[10];
    private int[] cellValues2 = new int[10];
    private String[] cellLabels = new String[10];
    private String[] cellTexts = new String[10];
    private String[] cellHints = new String[10];
    private byte[] cellStates = new byte[10];
    private String[] menuItems = new String[12];
    private short[] menuWeights = new short[12];
    private short entryCount2 = 0;
    private short listCount = 0;
    private byte[] keyCodes = new byte[21];
    private byte[] keyStates = new byte[21];
    private int[] keyTimes = new int[21];
    private int[] keyDurations = new int[21];
    private String[] keyNames = new String[21];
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
    private int coinBalance = 0;
    private int coinAmount = 0;
    private int adjustedCoins = 0;
    private int dragStart = 0;
    private int coinShortage;
    private int animTimer = 0;
    private int bubbleX;
    private int bubbleY;
    private int chatIndex = 0;
    private Random random = new Random();
    public int selectedIndex = 0;
    public static boolean isMuted = false;
    private byte confirmFlag = 0;
    private int flowStage = 0;
    private int attemptCount = 0;
    private int recoverMode = 0;
    private String[] menuLabels;
    static int accountMode = 0;
    private String[] apnOptions = {"[1\u670d]\u652f\u6301CMWAP(\u63a8\u8350)", "[2\u670d]\u652f\u6301CMNET(\u9ad8\u901f)"};
    private int connectMode = 0;

    /**
     * In account mode 0 the device identity is used and the method returns early; any other mode
     * uses the user name and password. If the field for the chosen mode is null, both strings stay
     * empty.
     */
    public GameScreen() {
        if (accountMode == 0) {
            if (ServerConnection.deviceId != null) {
                accountName = ServerConnection.deviceId;
                chatPasswordText = ServerConnection.altPassword;
                return;
            }
        } else if (ServerConnection.userName != null) {
            accountName = ServerConnection.userName;
            chatPasswordText = ServerConnection.password;
        }
    }

    public final int handleAction(int key) {
        byte[] buf = new byte[30];
        // Key 29 always starts at the seat one step after this player, so currentIndex is reset to
        // 1 before the slot is worked out.
        if (key == 29) {
            currentIndex = 1;
            int next;
            int slot;
            // The seat index wraps by subtracting slotCount once, then is capped at 3 because
            // slotData has only four rows. For example, mySeat 3 and slotCount 3 give next 4,
            // which becomes slot 1.
            if ((slot = (next = mySeat + currentIndex) > slotCount ? next - slotCount : next) >= 4) {
                slot = 3;
            }
            // The checksum is the int stored at offset 5 of that seat's row. It is compared with
            // the cached value to tell whether this client's copy of that seat's details is
            // current.
            checksum = GameUtil.readInt(slotData[slot], 5);
            if (checksum != playerChecksums[slot]) {
                // When the checksums differ, the checksum is written at offset 2 of the packet and
                // packet 17 is sent instead of opening the screen directly. Its return value is
                // passed back to the caller.
                GameUtil.writeIntBackward(checksum, buf, 2);
                return sendPacket(buf, (byte) 17, 26, 6);
            }
            // The cached details match, so screen 29 is shown at once. confirmPending and
            // PokerScreen.dirty are set so the table is not redrawn over it.
            busy = false;
            confirmPending = true;
            PokerScreen.dirty = false;
            screenId = 29;
            return 29;
        }
        if (key == 21) {
            // The current screen is saved in lastState before screenId is overwritten. The back
            // key (-7) in moveSelection restores it from there.
            lastState = screenId;
            screenId = 21;
            busy = false;
            editMode = 0;
            // The list state is reset before request 16 goes out, so the new screen does not show
            // entries from an earlier visit until the reply arrives.
            itemCount = 0;
            subState = 0;
            iconIndex = 6;
            confirmPending = true;
            PokerScreen.dirty = false;
            discount = 0;
            sendRequest((byte) 16, 32);
        }
        return 1;
    }

    private int moveSelection(int key) {
        byte[] buf = new byte[30];
        // A local copy holds the candidate index. The field is only updated once the key has been
        // handled, so the back and -6 paths leave the current selection unchanged.
        byte currentIndex = this.currentIndex;
        if (key == -3) {
            // Left (-3) wraps from the first seat to slotCount - 1.
            currentIndex = this.currentIndex == 0 ? (byte) (slotCount - 1) : (byte) (this.currentIndex - 1);
        }
        if (key == -4) {
            // Right (-4) wraps from the last seat to 0, so the index stays within 0 to slotCount -
            // 1.
            currentIndex = this.currentIndex == slotCount - 1 ? (byte) 0 : (byte) (this.currentIndex + 1);
        }
        if (key == -7) {
            PokerScreen.dirty = true;
            confirmPending = false;
            // The back key returns to the screen saved in lastState. It clears confirmPending and
            // marks the table dirty so it is fully redrawn.
            return screenId = lastState;
        }
        int next;
        // Here the wrap uses >=, which maps the relative index onto 0 to slotCount - 1. For
        // example, mySeat 2, index 2 and slotCount 3 give 4, which becomes 1.
        if ((next = mySeat + currentIndex) >= slotCount) {
            next -= slotCount;
        }
        checksum = GameUtil.readInt(slotData[next], 5);
        // Key -6 sends packet 16 with the chosen seat's checksum before the new index is stored.
        if (key == -6) {
            GameUtil.writeIntBackward(checksum, buf, 2);
            return sendPacket(buf, (byte) 16, 11, 6);
        }
        this.currentIndex = (byte) currentIndex;
        // A checksum mismatch for the newly selected seat sends packet 17 so that seat's details
        // can be refreshed. This works the same way as key 29 in handleAction.
        if (checksum != playerChecksums[next]) {
            this.currentIndex = (byte) currentIndex;
            GameUtil.writeIntBackward(checksum, buf, 2);
            return sendPacket(buf, (byte) 17, 26, 6);
        }
        return 1;
    }
}
