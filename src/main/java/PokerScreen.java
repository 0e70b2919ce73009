/*
 * Runs the card-table scene for five table kinds chosen by the static screenId (11 to 15).
 * loadImages cuts the pictures. handleMessage turns type-14 server packets into table state,
 * through one apply method per table and inline code for table 11. handleKey and handlePointer
 * turn input into outgoing packets, and update() redraws the current table every frame. All paths
 * share the seat fields, seatStates, seatHands, seatBetChips, countdown and gameState. A settle
 * message starts animStep, and at step 40 resetRound moves to the result screen (gameState 4).
 * Leaving sets screenId 10 with the old scene id kept in mySeat, so the next update() frees that
 * scene's images and calls app.setStage(exitTarget).
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 牌桌场景
public final class PokerScreen {
    /**
     * Drawing target handed in by initGraphics. Every draw routine paints into it and ends with
     * screen.render(), so initGraphics must run before update() draws anything.
     */
    private Graphics graphics;
    private GameView screen;
    private Image sheet;
    private Font font;
    /**
     * Set when handleCardKey sends the player's own bid. Cleared by the table-11 bid message
     * (subtype 32), the table-11 state message and handleResultKey. While it is true update()
     * hides the bid panel, so the panel disappears as soon as a bid has been sent.
     */
    private boolean actionPending = false;
    /**
     * update() lowers countdown by one each time ServerConnection.currentTime runs more than 1000
     * ms ahead of this value. It then adds exactly 1000 rather than copying the current time, so
     * after a stall the missed seconds are taken one per frame.
     */
    public long lastSecondTick = 0L;
    /**
     * Row of the open soft-key menu, counted up from the bottom row 0. The chosen entry is
     * menuEntries[menuIndex + 1].
     */
    private byte menuIndex = 0;

    private static final int SCREEN_WIDTH = 360;
    private static final int SCREEN_HEIGHT = 480;
    private static final int CENTER_X = 180;

    /**
     * Vertical centre used for the bomb picture drawn while the table-11 screen shakes.
     */
    private int centerY = 240;
    /**
     * In MIDP, 33 is Graphics.HCENTER | Graphics.BOTTOM, so each notice string is centred on
     * CENTER_X and sits on the given y.
     */
    private int textAnchor = 33;
    public GameScreen app;
    private Display display;
    private boolean menuOpen = false;
    /**
     * Static drawing gate: update() paints a table only while it is true. Start and state messages
     * set it, and leaving the table or opening the chat form clears it.
     */
    public static boolean visible = false;
    /**
     * Seat count: 3 for table 11 and 4 for the others, set by initScreenData. It also bounds the
     * search for a comparison target in handleGoldenFlowerKey.
     */
    public byte seatCount = 0;
    public byte mySeat = 0;
    /**
     * Seat whose turn it is. Messages set -1 together with countdown -1 when nobody is to act. No
     * real seat equals -1, so the draw code then shows no action buttons and the key handlers
     * ignore action keys.
     */
    public byte currentSeat = 0;
    /**
     * leftSeat, rightSeat and oppositeSeat are recomputed from mySeat by each table's start or
     * state message. The mapping differs between table 11 (three seats), table 15 (direction
     * reversed) and the other four-seat tables.
     */
    private byte leftSeat = 0;
    public byte rightSeat = 0;
    private byte oppositeSeat = 0;
    /**
     * Stage passed to app.setStage once update() runs with screenId 10. requestExit sets 17 or its
     * non-zero target, and the result screen's leave key sets 98 in match mode or 18 otherwise.
     */
    private byte exitTarget = 17;
    private Image[] rainFrames = new Image[3];
    private Image[] springImages = new Image[2];
    /**
     * Frame counter for the table-11 overlay. update() shows rainFrames[effectFrame % 12 / 4], so
     * each of the three rain frames stays on screen for four frames.
     */
    private int effectFrame = 0;
    /**
     * -1 hides the overlay. Table-11 message 37 sets 0 for result type 2 and 1 for result type 4,
     * and this value also selects the springImages picture drawn under the rain.
     */
    private int effectType = -1;
    /**
     * Set to 40 when a table-11 bid message carries 11 in data[6], and cleared by the bid-end
     * message 33 and by initScreenData. update() shows the re-deal notice while it is above zero.
     */
    private int redealNotice = 0;
    /**
     * Rank pictures cut from /run/pokers.png: indices 0 to 12 from the top row and 13 to 25 from
     * the second row. drawCard takes the second row for suit indices 0 and 2.
     */
    private Image[] cardFaces = new Image[26];
    private Image[] suitIcons = new Image[4];
    /**
     * [0] is the blank card face and [1] the card back, which is also used for hidden cards and
     * the card counters. [2] and [3] are cut from the card sheet and drawn by drawCard for ranks
     * 14 and 15.
     */
    private Image[] cardImages = new Image[4];
    private Image handIcon;
    private Image blackBanner;
    private Image infoBar;
    private Image dealerIcon;
    private Image clockIcon;
    private Image backgroundImage;
    private Image bombImage;
    private Image scoreBarImage;
    private Image scoreMarkImage;
    private Image topBanner;
    /**
     * Static pair of coin pictures. Pile coins alternate between them by index (i % 2).
     */
    public static Image[] coinImages = new Image[2];
    private Image[] arrowImages = new Image[2];
    private Image[] changeIcons = new Image[3];
    private Image[] resultSigns = new Image[2];
    /**
     * Badge pictures 0 to 3. Tables store -1 to -4 in seatBetChips to pick badges 0 to 3, and
     * blackjack aux codes 24, 23 and 22 pick badges 0, 1 and 2.
     */
    private Image[] actionBadges = new Image[4];
    /**
     * On the betting tables [0..2] are the button frames (0 selected, 1 enabled, 2 disabled) and
     * entries from 3 up are button icons. On table 14 all eleven are icons from /run/eyd.png,
     * indexed through actionIconIds.
     */
    private Image[] buttonImages = new Image[11];
    /**
     * Table-14 button frames in three pieces each. Frame f uses [3f] as left cap, [3f+1] as middle
     * (drawn at +5 and +40) and [3f+2] as right cap (at +75), giving an 80-pixel button.
     */
    private Image[] selectButtonParts = new Image[9];
    private Image bidImages;
    private Image bidPanel;
    private Image starIcon;
    /**
     * Seconds left on the turn clock drawn by drawClockMarker. update() lowers it only while it is
     * above zero, and -1 hides the clock.
     */
    public byte countdown = 0;
    /**
     * Last value drawClockMarker saw. The warning sound plays once per change while the value is
     * under 6, not once per frame.
     */
    private byte lastCountdown = 30;
    // [0] 为自己的手牌，[1..3] 为各座位打出的牌，[x][0] 存张数
    public byte[][] cards = new byte[5][21];
    /**
     * One 0/1 flag per card of the own hand, in cards[0] order. A selected card is drawn and
     * hit-tested 5 pixels higher. The whole array is cleared whenever a new hand is loaded.
     */
    public byte[] cardSelectedFlags = new byte[20];
    /**
     * The three extra cards of table 11. They are drawn as backs while gameState is 1 and face up
     * otherwise, and they are appended to the own hand when this seat wins the bid.
     */
    private byte[] bottomCards = new byte[3];
    public byte cardCursor = 0;
    private byte cardCount = 0;
    /**
     * Cards left per seat on table 11. Any seat reaching zero ends the turns by setting
     * currentSeat and countdown to -1.
     */
    private byte[] cardsLeft = new byte[3];
    /**
     * The own hand wraps into rows of this many cards. update()'s layout, handleCardKey's cursor
     * moves and handlePointer's hit-test all use cardsPerRow and cardSpacing, so a change here
     * moves all three together.
     */
    private byte cardsPerRow = 11;
    /**
     * Pixels between card left edges, less than the card width, so cards overlap. handlePointer
     * treats the last card of a row or hand as 37 pixels wide.
     */
    private byte cardSpacing = 22;
    /**
     * Count of plays whose lastPlay[0] is 99. It is shown on the score bar and in the table-11
     * result header.
     */
    private byte bombCount = 0;
    /**
     * 0 when idle. A bomb sets it to 1, and update() then advances it by one per frame to 18,
     * shaking the drawing through shakeOffset, before clearing both.
     */
    private byte shakeTimer = 0;
    /**
     * Consecutive passes on table 11. The second pass resets actionCount to 0, so the next seat
     * leads.
     */
    private byte passCount = 0;
    /**
     * Highest bid so far on table 11. The bid cursor skips bids below it and touch refuses them.
     */
    private byte maxBid;
    /**
     * Number of bids or plays so far in the current table-11 bidding or trick; 0 means the seat to
     * act leads. The state message calls HandRules.analyzeLastPlay only when it is non-zero.
     */
    public byte actionCount = 0;
    /**
     * Per-seat bid drawn as a cell of the bidImages strip, -1 for none. During play update() draws
     * cell 4 for a seat whose played row is empty.
     */
    public byte[] bidValues = new byte[3];
    /**
     * Description of the last play sent by the server. lastPlay[0] equal to 99 counts as a bomb.
     */
    public byte[] lastPlay = new byte[3];
    /**
     * Table-11 bid cursor. Values 0 to 2 send a bid of cursor + 1 and 3 sends 0; the field starts
     * at -1 until a message sets it.
     */
    private byte bidCursor = -1;
    /**
     * Seat marked with dealerIcon. On table 11 this is the bid winner, whose card count becomes
     * 20.
     */
    private byte bidderSeat = 0;
    /**
     * Pixel lift of the hand cursor. It toggles between 20 and 18 every fourth frame during the
     * own play turn and returns to 20 otherwise.
     */
    private byte handBob = 20;
    /**
     * Cycles 0 to 3 once per update(). The hand bob toggles when it reaches 3.
     */
    private byte frameCounter = 0;
    public byte countdownMax = 30;
    /**
     * While it is true, or while actionCount is 0, table 11 shows right soft-key image 9 on the
     * own play turn instead of image 10.
     */
    public boolean selectionLocked;
    /**
     * When true while the player leads, update() shows the rule notice. The selection key in
     * handleCardKey and the table-11 start, state and turn messages clear it.
     */
    public boolean playRejected = true;
    /**
     * Show-hand flag set by action kind 3. While it is set, the first three buttons are disabled
     * and button 3 is preselected.
     */
    private boolean lockedBidding;
    /**
     * Show-hand raise permission. It is cleared after the player's own action and restored at each
     * new betting round. The raise button also needs bidLevel under 10 before round 4, or under 20
     * from round 4.
     */
    private boolean canRaise;
    /**
     * One flag per action button, 1 meaning enabled. Left and right keys skip disabled buttons,
     * and drawing uses the disabled frame for them.
     */
    private byte[] actionEnabled = new byte[5];
    public static byte selectedButton = 0;
    /**
     * 23 in match mode and 0 otherwise. buildMenuItems receives it as the fourth menu entry.
     */
    private byte tableInfoMenuItem = 0;
    /**
     * Raise count on table 15 in the current street. The raise button is disabled when it reaches
     * 4.
     */
    private byte raiseCount = 0;
    private byte selectedAmountIndex = 0;
    /**
     * Number of usable table-13 amounts after clamping to betCap. Up and down wrap within it.
     */
    private byte amountOptions = 4;
    /**
     * Multipliers 1, 2, 3 and 5 set by initScreenData for table 12. Multiplied by unitValue and a
     * round factor they give amountValues.
     */
    private byte[] amountMultipliers = new byte[4];
    private byte[] actionIconIds = new byte[6];
    /**
     * Up to four selectable bet amounts, filled by each table's start or state message.
     * selectedAmountIndex picks one.
     */
    private int[] amountValues = new int[4];
    /**
     * Per-seat total staked in the round. Settle messages overwrite entries for the result screen:
     * the winner's entry becomes its net gain, and table 14 takes the server's figure.
     */
    private int[] seatCoins = new int[4];
    /**
     * Per-seat stake in the current betting street on tables 12 and 15. On tables 14 and 15 the
     * result rows show seatBets minus seatCoins as the change.
     */
    private int[] seatBets = new int[4];
    /**
     * Value each result row's rolling number currently shows. resetRound clears all four, so every
     * result counts up from zero.
     */
    private int[] displayedNumbers = new int[4];
    /**
     * Table-13 ceiling of 40 units. Bet amounts are clamped so that betPrices[1] plus an amount
     * does not pass it.
     */
    private int betCap = 0;
    /**
     * Largest seatBets value in this street. Zero enables button 0, any other value enables button
     * 1 instead.
     */
    private int highestBet = 0;
    private int selectedAmount = 0;
    private byte buttonCount = 5;
    private byte bidLevel = 0;
    /**
     * Show-hand cap: button 4 sends (potLimit - myBet) / unitValue units.
     */
    private int potLimit = 0;
    /**
     * Own total stake on table 12, starting at startBet and raised by own actions.
     */
    private int myBet = 0;
    private int startBet = 0;
    /**
     * Base stake. pot / unitValue gives the coin count, and amounts travel on the wire as
     * multiples of it. A zero value switches drawAnimatedNumber's font and adds the star picture
     * on the table-11 result view.
     */
    private int unitValue = 0;
    /**
     * Result code from a settle message. On table 15 the value 3 credits lastAmount to every shown
     * seat; table-11 message 37 uses 2 and 4 to pick the overlay.
     */
    private int resultType = 0;
    private int winnerSeat = 0;
    private int lastAmount = 0;
    private int pot = 0;
    private int betDelta = 0;
    private int actionSeat = 0;
    /**
     * Which of the player's two table-14 hands (0 or 1) the next command applies to. It is sent
     * with commands 3, 4 and 5, and the blinking cursor marks it.
     */
    private byte focusedHand = 0;
    private int actionKind = 0;
    /**
     * Own coin total from the server, shown in the info bar and, on table 14, beside the own seat.
     */
    private int roomCoins = 0;
    /**
     * Coins currently in the pile, 0 to 100. animateCoinStack only adds coins, and a target of
     * zero resets it.
     */
    private int coinsShown = 0;
    /**
     * Each coin beyond the first 50 stands for coinScale - 50 pot units: 350 on table 12 (400),
     * 250 on table 13 (300).
     */
    private int coinScale = 100;
    /**
     * Frame countdown started by a settle message (55 to 90). update() lowers it by one per frame
     * and calls resetRound at 40, so revealed cards stay on the table for 15 to 50 frames before
     * the result screen.
     */
    private short animStep = 0;
    public short tableId = 0;
    public byte tableSeats;
    /**
     * Centre of the coin pile. It moves 25 pixels per frame toward the winner while animStep runs,
     * and the pile is not drawn once the centre is more than 30 pixels outside the screen.
     */
    private short[] coinOrigin = new short[2];
    /**
     * Fixed random offset from coinOrigin for each pile coin, filled once per coin by
     * animateCoinStack.
     */
    private byte[][] coinOffsets = new byte[100][2];
    /**
     * [0] is the own stake this round and [1] the own coins left. Both are shown in the info bar,
     * and own actions move betDelta from [1] to [0].
     */
    private int[] mySeatCoins = new int[2];
    /**
     * Table-13 prices shown on the banner. Index [0] applies to a seat in state 1 and [1] to other
     * seats; handleGoldenFlowerKey picks the index the same way.
     */
    private int[] betPrices = new int[2];
    /**
     * Per-seat chip label: a positive value is drawn as an amount, 0 draws nothing, and -1 to -4
     * draw actionBadges[0..3].
     */
    private int[] seatBetChips = new int[4];
    /**
     * Round counter on tables 12 and 15. On table 12 each new round deals a card, and round 6 ends
     * the turns.
     */
    private byte roundNumber = 0;
    /**
     * Up to 10 cards per seat: 127 marks an empty slot and 0 a face-down card. Table 14 uses slots
     * 0 to 4 and 5 to 9 for two hands, and table 15 stores winning cards minus 127.
     */
    private byte[][] seatHands = new byte[4][10];
    /**
     * [0] set to 1 by a table-13 comparison; [1] and [2] are the two compared seats.
     */
    private byte[] roundFlags = new byte[3];
    /**
     * [0] is the number of shared cards on table 15 and [1..5] the cards, with winning cards
     * stored minus 127.
     */
    private byte[] tableCards = new byte[6];
    private byte[] winningCards = new byte[5];
    /**
     * Alternates 0 and 3 each table-15 frame. Cards marked as winning are drawn that many pixels
     * higher, so they blink.
     */
    private byte flipToggle = 0;
    /**
     * Per-seat state; 0 means the seat is not drawn. Drawing uses seatStates - 1 as the spacing
     * index, and on tables 13 and 15 only value 3 draws faces. Value 4 marks a seat out on table
     * 13 and a split on table 14.
     */
    private byte[] seatStates = new byte[4];
    /**
     * Per seat and per table-14 hand: a value under 22 is drawn as a number, and 22, 23 and 24
     * draw actionBadges 2, 1 and 0.
     */
    private byte[][] seatAuxIcons = new byte[4][2];
    /**
     * Table phase: 1 for bidding or betting, 2 for play, 3 settled with cards shown, 4 the result
     * screen. Table 14 adds 5 (insurance choice), 6 (a pair) and 7 (two different cards).
     */
    public byte gameState = 0;
    /**
     * Frames counted up to 10 before the table-14 change icon appears.
     */
    private byte changeIconDelay = 0;
    /**
     * [0] is the entry count and [1..5] are soft-key image ids. buildMenuItems refills it every
     * frame.
     */
    private byte[] menuEntries = new byte[10];
    /**
     * Static scene id: 11 to 15 select a table, 10 means leaving (update frees images and changes
     * stage), and update sets 0 after leaving.
     */
    public static byte screenId;
    /**
     * Pixel offset subtracted from table-11 drawing while the screen shakes; 0 otherwise.
     */
    private int shakeOffset = 0;
    /**
     * Blink counter 0 to 4 for the table-14 hand cursor. At values 2 and up the cursor shifts 3
     * pixels left.
     */
    private int focusBlink = 0;
    /**
     * Notice-box width, sized in initGraphics from the longest notice text.
     */
    private int noticeBoxWidth = 128;
    public String[] playerNames = new String[4];
    /**
     * When set, the result-screen keys set signUpStatus 3, and in match mode update() leaves the
     * result screen after 10 idle seconds.
     */
    public boolean autoContinue = false;
    /**
     * True from a round start or state message until resetRound. handleResultKey ignores keys
     * while it is set.
     */
    private boolean roundStarted = false;
    /**
     * When false, update() does nothing at all.
     */
    public boolean active = true;

    /**
     * Stores the drawing objects and selects the small system font. noticeBoxWidth is that font's
     * width of the longest notice plus 8 pixels, a 4-pixel margin on each side.
     */
    public final void initGraphics(GameView gameView, Graphics graphics, Display display) {
        this.screen = gameView;
        this.display = display;
        this.graphics = graphics;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.noticeBoxWidth = font.stringWidth("您的出牌不符合规则") + 8;
        graphics.setFont(this.font);
    }

    /**
     * Shared entry step for every table type: in match mode sets the host app's signUpStatus to 2
     * (playing), clears GameView's slots, sets the fourth menu entry (23 in match mode, otherwise 0
     * so it is not counted) and plays the table sound.
     */
    private int enterTableState() {
        if (GameScreen.matchMode) {
            app.signUpStatus = 2;
        }
        GameView.clearSlots(0);
        this.tableInfoMenuItem = GameScreen.matchMode ? (byte) 23 : (byte) 0;
        SoundPlayer.playTrackThrottled(16);
        return 1;
    }

    /**
     * Resets per-table fields for the table in screenId before its first packet arrives. Each case
     * sets seatCount and, except case 11, the button count; cases 12, 13 and 15 park the coin pile
     * at (150, 220). In match mode it also sets signUpStatus 2, and it clears GameView's slots.
     * Returns 1 for any id.
     */
    public final int initScreenData() {
        if (GameScreen.matchMode) {
            app.signUpStatus = 2;
        }
        GameView.clearSlots(0);
        switch (screenId) {
            case 11:
                menuOpen = false;
                selectionLocked = false;
                // Table 11 starts with one action counted and the bid cursor on 1; its layout has
                // three seats.
                actionCount = 1;
                bidCursor = 1;
                seatCount = 3;
                redealNotice = 0;
                return 1;
            case 12:
                for (int i = 0; i < 4; i++) {
                    seatStates[i] = 1;
                }
                for (int i = 0; i < 3; i++) {
                    roundFlags[i] = 0;
                }
                for (int i = 0; i < 4; i++) {
                    seatCoins[i] = 0;
                }
                for (int i = 0; i < 4; i++) {
                    // The loop makes 1, 2, 3, 4 and the next line replaces the last one, giving 1,
                    // 2, 3, 5. With unitValue 10 and round factor 1 the amounts become 10, 20, 30
                    // and 50.
                    amountMultipliers[i] = (byte) (i + 1);
                }
                amountMultipliers[3] = 5;
                coinOrigin[0] = 150;
                coinOrigin[1] = 220;
                buttonCount = 5;
                lockedBidding = false;
                // Beyond 50 coins, each extra coin stands for 400 - 50 = 350 pot units.
                coinScale = 400;
                seatCount = 4;
                return 1;
            case 13:
                for (int i = 0; i < 4; i++) {
                    seatStates[i] = 1;
                }
                for (int i = 0; i < 3; i++) {
                    roundFlags[i] = 0;
                }
                for (int i = 0; i < 4; i++) {
                    seatCoins[i] = 0;
                }
                coinOrigin[0] = 150;
                coinOrigin[1] = 220;
                buttonCount = 5;
                selectedButton = 0;
                seatCount = 4;
                // Table 13 starts with all five buttons enabled and selection on button 0.
                for (int i = 0; i < 5; i++) {
                    actionEnabled[i] = 1;
                }
                coinScale = 300;
                return 1;
            case 14:
                for (int i = 0; i < 4; i++) {
                    // Table 14 puts every seat in state 3 and clears hand totals and button icons,
                    // so nothing from a previous table shows.
                    seatStates[i] = 3;
                }
                for (int i = 0; i < 4; i++) {
                    seatCoins[i] = 0;
                }
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 2; j++) {
                        seatAuxIcons[i][j] = 0;
                    }
                }
                for (int i = 0; i < 6; i++) {
                    actionIconIds[i] = 0;
                }
                buttonCount = 5;
                seatCount = 4;
                return 1;
            case 15:
                for (int i = 0; i < 4; i++) {
                    // Table 15 starts every seat in state 2 and uses four buttons.
                    seatStates[i] = 2;
                }
                for (int i = 0; i < 3; i++) {
                    roundFlags[i] = 0;
                }
                for (int i = 0; i < 4; i++) {
                    seatCoins[i] = 0;
                }
                coinOrigin[0] = 150;
                coinOrigin[1] = 220;
                buttonCount = 4;
                seatCount = 4;
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Moves the table to the result state (gameState 4), clears the rolling numbers, restores a
     * lobby screen shown over the table and sends the two-byte 17/28 packet to the server.
     */
    private void resetRound() {
        byte[] buf = new byte[10];
        // Clearing the rolling numbers makes every result row count up from 0.
        for (int i = 0; i < 4; i++) {
            displayedNumbers[i] = 0;
        }
        gameState = 4;
        roundStarted = false;
        // If a lobby screen was shown over the table, return to the table and restore GameScreen's
        // earlier state so the result is seen.
        if (GameScreen.lobbyOverTable) {
            visible = true;
            GameScreen.lobbyOverTable = false;
            GameScreen.screenId = GameScreen.lastState;
        }
        // Restarts the idle timer that update() uses for the automatic leave in match mode.
        GameScreen.lastActionTime = ServerConnection.currentTime;
        GameView.clearSlots(0);
        buf[0] = 17;
        buf[1] = 28;
        ServerConnection.sendPacket(buf, 2);
        SoundPlayer.playTrackThrottled(3);
    }

    // 按底池大小在中间散布金币
    private void animateCoinStack(int target) {
        Random random = new Random();
        // A zero target empties the pile. Any other target below coinsShown leaves the coins in
        // place, so the pile never shrinks during a round.
        if (target == 0) {
            coinsShown = 0;
            return;
        }
        // Beyond 50 coins, only every (coinScale - 50) units add a coin. With coinScale 300 and
        // target 400: span 250, 350 / 250 = 1, so 51 coins.
        if (target > 50) {
            int span = coinScale - 50;
            target -= 50;
            target = 50 + target / span;
        }
        if (target < coinsShown) {
            return;
        }
        // Capped at 100, the length of coinOffsets.
        if (target > 100) {
            target = 100;
        }
        for (int i = coinsShown; i < target; i++) {
            // The first 20 coins stay within 45 pixels and later ones within 60, so the pile
            // spreads as it grows.
            int radius = i < 20 ? 45 : 60;
            // nextInt() % radius can be negative, so offsets fall on both sides of the origin. The
            // angle is cut to a byte and divided by 10 in integer arithmetic, so cos and sin
            // receive a whole number of radians.
            byte r = (byte) (random.nextInt() % radius);
            byte angle = (byte) (random.nextInt() % 255);
            coinOffsets[i][0] = (byte) (r * Math.cos(angle / 10));
            coinOffsets[i][1] = (byte) (r * Math.sin(angle / 10));
        }
        coinsShown = target;
    }

    // 逐位递增地滚动显示数字
    private void drawAnimatedNumber(int x, int y, int value, int slot) {
        // Draws the rolled value, then raises it by one step of its lowest digit that still
        // differs from value, so digits settle from right to left. From 0 toward 120: the units
        // match, so the tens go 10, 20, then the hundreds give 120. Once shown reaches value
        // nothing changes, and a larger shown value is never lowered.
        int step = 1;
        int shown = displayedNumbers[slot];
        // With unitValue 0 the number uses font 3 and anchor 2, raised 5 pixels; otherwise font 4
        // and anchor 0.
        int fontId = unitValue == 0 ? 3 : 4;
        if (unitValue == 0) {
            y -= 5;
        }
        int anchor = unitValue == 0 ? 2 : 0;
        GameUtil.drawNumber(graphics, fontId, shown, x, y, anchor);
        if (shown < value) {
            int rest = value;
            while (rest > 0) {
                if (shown % 10 != rest % 10) {
                    displayedNumbers[slot] += step;
                    return;
                }
                step *= 10;
                rest /= 10;
                shown /= 10;
            }
        }
    }

    /**
     * Draws the turn clock and countdown beside the seat to act and returns 1, or returns 0
     * without drawing when countdown is -1. Each table has its own coordinates. Outside table 11 a
     * currentSeat of -1 falls back to mySeat.
     */
    private int drawClockMarker() {
        if (countdown == -1) {
            return 0;
        }
        byte seat = currentSeat;
        if (seat == -1) {
            seat = mySeat;
        }
        int x;
        int y;
        switch (screenId) {
            // Table 11 places the clock by currentSeat directly. Its seats are top left, top right
            // and bottom, with no opposite seat.
            case 11:
                x = 25 - shakeOffset;
                y = 32 - shakeOffset;
                if (currentSeat == leftSeat) {
                    x = 88 - shakeOffset;
                }
                if (currentSeat == rightSeat) {
                    x = 270 - shakeOffset;
                }
                if (currentSeat == mySeat) {
                    y = 325 - shakeOffset;
                }
                break;
            case 12:
                x = seat == oppositeSeat ? 107 : 20;
                y = seat == oppositeSeat ? 28 : 130;
                if (seat == rightSeat) {
                    x = 330;
                }
                if (seat == mySeat) {
                    y = 320;
                }
                break;
            case 14:
                x = seat == oppositeSeat ? 107 : 20;
                y = seat == oppositeSeat ? 28 : 120;
                if (seat == rightSeat) {
                    x = 330;
                }
                if (seat == mySeat) {
                    y = 400;
                }
                if (seat == mySeat) {
                    x += 75;
                }
                break;
            default:
                x = seat == oppositeSeat ? 162 : 20;
                y = seat == oppositeSeat ? 28 : 130;
                if (seat == rightSeat) {
                    x = 330;
                }
                if (seat == mySeat) {
                    y = 320;
                }
                // Table 15 moves the own and opposite markers sideways and puts both side seats at
                // y 130.
                if (screenId == 15) {
                    if (seat == mySeat) {
                        x = 50;
                    }
                    if (seat == oppositeSeat) {
                        x = 172;
                    }
                    y = seat != rightSeat && seat != leftSeat ? y : 130;
                }
                break;
        }
        // The icon's top-left is 17 left of and 19 above the point, and the number sits 6 pixels
        // up. shakeOffset is subtracted again here on top of the per-table values.
        graphics.drawImage(clockIcon, x - 17 - shakeOffset, y - 19 - shakeOffset, 0);
        GameUtil.drawNumber(graphics, 2, countdown, x - shakeOffset + 1, y - shakeOffset - 6, 4);
        // Checking for a change makes the warning sound play once per second instead of once per
        // frame.
        if (lastCountdown != countdown) {
            lastCountdown = countdown;
            if (lastCountdown < 6) {
                SoundPlayer.playTrackThrottled(13);
            }
        }
        return 1;
    }

    /**
     * Paints the table: a solid fill, then a 13 by 6 grid of 32-pixel tiles covering y 320 to 511
     * (rows 10 to 15), then backgroundImage from the top-left. Every part moves with shakeOffset.
     */
    private void drawBackground() {
        graphics.setColor(21113);
        graphics.fillRect(0 - shakeOffset, 0 - shakeOffset, SCREEN_WIDTH, SCREEN_HEIGHT);
        for (int i = 0; i < 13; i++) {
            for (int j = 10; j < 16; j++) {
                graphics.drawImage(app.tileImage, (i << 5) - shakeOffset, (j << 5) - shakeOffset, 0);
            }
        }
        graphics.drawImage(backgroundImage, 0 - shakeOffset, 0 - shakeOffset, 0);
    }

    /**
     * Paints the soft-key bar and returns 1 in every case. The result screen gets two fixed keys.
     * An open menu gets a column of 30-pixel rows, a highlight and a close key. Otherwise the left
     * key shows image 0 when there are several entries, or the single entry itself.
     */
    private int drawBottomBar() {
        if (gameState == 4) {
            graphics.drawImage(app.softKeyBackImage, 0, SCREEN_HEIGHT - 30, 0);
            graphics.drawImage(app.softKeyImages[11], 55, SCREEN_HEIGHT - 25, app.anchor);
            graphics.drawImage(app.softKeyBackImage, SCREEN_WIDTH - 113, SCREEN_HEIGHT - 30, 0);
            graphics.drawImage(app.softKeyImages[12], SCREEN_WIDTH - 55, SCREEN_HEIGHT - 25, app.anchor);
            return 1;
        }
        if (menuOpen) {
            for (int i = 0; i < menuEntries[0]; i++) {
                // Rows stack up from the bottom 30 pixels apart. The two-tone highlight is drawn
                // at menuIndex's row before the labels, so the labels sit on top of it.
                graphics.drawImage(app.softKeyBackImage, 0, SCREEN_HEIGHT - i * 30 - 30, 0);
            }
            graphics.setColor(65280);
            graphics.fillRect(23, SCREEN_HEIGHT - menuIndex * 30 - 28, 67, 12);
            graphics.setColor(39168);
            graphics.fillRect(23, SCREEN_HEIGHT - menuIndex * 30 - 16, 67, 14);
            graphics.drawImage(app.softKeyBackImage, SCREEN_WIDTH - 113, SCREEN_HEIGHT - 30, 0);
            graphics.drawImage(app.softKeyImages[4], SCREEN_WIDTH - 55, SCREEN_HEIGHT - 25, app.anchor);
            for (int i = 0; i < menuEntries[0]; i++) {
                byte item = menuEntries[i + 1];
                graphics.drawImage(app.softKeyImages[item], 55, SCREEN_HEIGHT - 25 - i * 30, app.anchor);
            }
            return 1;
        }
        if (menuEntries[0] > 0) {
            byte item = menuEntries[0] > 1 ? (byte) 0 : menuEntries[1];
            graphics.drawImage(app.softKeyBackImage, 0, SCREEN_HEIGHT - 30, 0);
            graphics.drawImage(app.softKeyImages[item], 55, SCREEN_HEIGHT - 25, app.anchor);
        }
        // Table 11 on its own play turn shows image 10 while following an earlier play and not
        // locked, and image 9 otherwise.
        if (screenId == 11 && currentSeat == mySeat && gameState == 2) {
            if (actionCount != 0 && !selectionLocked) {
                graphics.drawImage(app.softKeyBackImage, SCREEN_WIDTH - 113 - shakeOffset, SCREEN_HEIGHT - 30 - shakeOffset, 0);
                graphics.drawImage(app.softKeyImages[10], SCREEN_WIDTH - 55 - shakeOffset, SCREEN_HEIGHT - 25 - shakeOffset, app.anchor);
            } else {
                graphics.drawImage(app.softKeyBackImage, SCREEN_WIDTH - 113 - shakeOffset, SCREEN_HEIGHT - 30 - shakeOffset, 0);
                graphics.drawImage(app.softKeyImages[9], SCREEN_WIDTH - 55 - shakeOffset, SCREEN_HEIGHT - 25 - shakeOffset, app.anchor);
            }
        }
        return 1;
    }

    // 处理卡牌操作按键
    private int handleCardKey(int key) {
        // During bidding only the seat to act may change or send a bid.
        if (gameState == 1) {
            if (currentSeat != mySeat) {
                return 0;
            }
            // Left steps to the next lower bid but jumps from maxBid to 3 (pass), and right wraps
            // from 3 back to maxBid. With maxBid 1 the cycle is 1, 2, 3, so lower bids are never
            // reached.
            if (key == -3) {
                bidCursor = bidCursor == maxBid ? (byte) 3 : (byte) (bidCursor - 1);
            }
            if (key == -4) {
                bidCursor = bidCursor == 3 ? maxBid : (byte) (bidCursor + 1);
            }
            // Cursor 3 sends 0 and any other cursor sends cursor + 1. countdown -1 hides the clock
            // until the server's bid message restarts it, and actionPending hides the bid panel.
            if (key == -5) {
                actionPending = true;
                byte bid = bidCursor == 3 ? (byte) 0 : (byte) (bidCursor + 1);
                countdown = -1;
                return ServerConnection.sendCommand((byte) 2, bid);
            }
            return 1;
        }
        // Up moves one row back when the cursor is on the second row.
        if (key == -1 && cardCursor >= cardsPerRow) {
            cardCursor -= cardsPerRow;
        }
        // Down moves one row forward if a card exists there. From the first row, when the second
        // row is shorter, it goes to the last card: with 17 cards, 3 goes to 14 and 8 goes to 16.
        if (key == -2) {
            if (cardCursor < cardCount - cardsPerRow) {
                cardCursor += cardsPerRow;
            } else if (cardCursor < cardsPerRow && cardCount > cardsPerRow) {
                cardCursor = (byte) (cardCount - 1);
            }
        }
        // Left and right wrap around the whole hand, so the cursor stays within 0 to cardCount -
        // 1.
        if (key == -3) {
            cardCursor = cardCursor == 0 ? (byte) (cardCount - 1) : (byte) (cardCursor - 1);
        }
        if (key == -4) {
            cardCursor = cardCursor == cardCount - 1 ? (byte) 0 : (byte) (cardCursor + 1);
        }
        // Fire toggles the card under the cursor and lets HandRules rebuild the selection.
        // Clearing playRejected removes the rule notice.
        if (key == -5) {
            cardSelectedFlags[cardCursor] = (byte) (1 - cardSelectedFlags[cardCursor]);
            playRejected = false;
            HandRules.collectSelected();
        }
        // The right soft key sends the selected cards only on the player's own play turn.
        if (key == -7 && gameState == 2 && currentSeat == mySeat) {
            HandRules.sendPlay();
        }
        // Keys 49 and 51 are the characters '1' and '3', matching the hint text drawn by update().
        if (key == 49) {
            HandRules.selectHint();
        }
        if (key == 51) {
            HandRules.clearSelection();
        }
        return 1;
    }

    /**
     * Fills menuEntries[1..5] and stores in menuEntries[0] how many entries are non-zero. Only extra
     * varies: with extra 23 there are four entries, with extra 0 there are three. The other
     * parameters are not read.
     */
    private int buildMenuItems(int first, int second, int third, int extra, int last) {
        byte count = 0;
        menuEntries[1] = 12;
        menuEntries[2] = 1;
        menuEntries[3] = 22;
        menuEntries[4] = (byte) extra;
        menuEntries[5] = 0;
        for (byte i = 1; i < 6; i++) {
            if (menuEntries[i] != 0) {
                count++;
            }
        }
        menuEntries[0] = count;
        return 1;
    }

    // 牌值高四位为花色，低四位为点数；点数 14、15 为大小王
    private void drawCard(byte card, int x, int y) {
        // Ranks 14 and 15 draw the blank face plus cardImages[2] or [3], whatever the suit. Ranks
        // 1 to 13 with suit 1 to 4 draw the face, a rank picture and a suit icon. Other values,
        // such as 0, draw nothing, so callers must restore negative values first.
        byte suit = (byte) (card / 16);
        byte rank = (byte) (card % 16);
        if (rank == 14 || rank == 15) {
            graphics.drawImage(cardImages[0], x - shakeOffset, y - shakeOffset, 0);
            graphics.drawImage(cardImages[rank - 12], x - shakeOffset + 2, y - shakeOffset + 1, 0);
        }
        if (rank <= 13 && suit != 0 && suit <= 4 && rank != 0) {
            // Suits 1 to 4 map to suit indices 3 to 0. Ranks 12 and 13 map to pictures 0 and 1,
            // other ranks to rank + 1, and suit indices 0 and 2 add 13 for the second picture row.
            // Example: 0x25 (suit 2, rank 5) gives suit index 2 and picture 6 + 13 = 19.
            byte suitIndex = (byte) (4 - suit);
            graphics.drawImage(cardImages[0], x - shakeOffset, y - shakeOffset, 0);
            byte face = rank != 12 && rank != 13 ? (byte) (rank + 1) : (byte) (rank - 12);
            byte faceIndex = suitIndex != 0 && suitIndex != 2 ? face : (byte) (face + 13);
            graphics.drawImage(cardFaces[faceIndex], x - shakeOffset + 2, y - shakeOffset + 2, 0);
            graphics.drawImage(suitIcons[suitIndex], x - shakeOffset + 3, y - shakeOffset + 29, 0);
        }
    }

    // 绘制座位金币信息
    private void drawSeatInfo(int seat) {
        // Anchor passed to GameUtil.drawNumber: 1 for the opposite seat, 0 for the right seat, 2
        // otherwise.
        int anchor = seat == oppositeSeat ? 1 : 2;
        if (seat == rightSeat) {
            anchor = 0;
        }
        // Table 14 branch. After settlement the change icon appears once changeIconDelay reaches
        // 10 frames; icon 1 is used when seatBets exceeds seatCoins. The own seat's roomCoins and
        // each seat's chip amount follow at fixed spots.
        if (screenId == 14) {
            if (gameState == 3) {
                int x = seat != oppositeSeat && seat != mySeat ? 5 : 75;
                int y = seat == oppositeSeat ? 24 : 90;
                if (seat == mySeat) {
                    y = 370;
                }
                if (seat == rightSeat) {
                    x = 300;
                }
                int diff = seatBets[seat] - seatCoins[seat];
                if (diff != 0) {
                    int won = diff > 0 ? 1 : 0;
                    int iconY = won == 1 ? y - 12 : y + 2;
                    if (changeIconDelay < 10) {
                        changeIconDelay++;
                    } else {
                        changeIconDelay = 10;
                        graphics.drawImage(changeIcons[won], x - 8, iconY - 12, 0);
                    }
                }
            }
            if (seat == mySeat && !menuOpen) {
                GameUtil.drawNumber(graphics, 9, roomCoins, 333, 457, 0);
            }
            if (seatBetChips[seat] == 0) {
                return;
            }
            if (seat == oppositeSeat) {
                GameUtil.drawNumber(graphics, 8, seatBetChips[seat], 144, 107, anchor);
            }
            if (seat == leftSeat) {
                GameUtil.drawNumber(graphics, 8, seatBetChips[seat], 65, 180, anchor);
            }
            if (seat == rightSeat) {
                GameUtil.drawNumber(graphics, 8, seatBetChips[seat], 262, 180, anchor);
            }
            if (seat == mySeat) {
                GameUtil.drawNumber(graphics, 8, seatBetChips[seat], 65, 435, anchor);
            }
            return;
        }
        // On the other tables the seat whose turn it is gets no label here.
        if (currentSeat == seat) {
            return;
        }
        int x = seat == oppositeSeat ? 120 : 10;
        int y = seat == oppositeSeat ? 20 : 115;
        switch (screenId) {
            case 12:
                if (seat == oppositeSeat) {
                    x = 105;
                }
                if (seat == rightSeat) {
                    y = 115;
                }
                if (seat == leftSeat) {
                    y = 115;
                }
                if (seat == mySeat) {
                    x = 140;
                }
                break;
            case 13:
                if (seat == oppositeSeat) {
                    x += 45;
                }
                if (seat == rightSeat) {
                    x += 10;
                }
                if (seat == mySeat) {
                    x += 138;
                }
                break;
            case 15:
                if (seat == oppositeSeat) {
                    x += 54;
                }
                if (seat == mySeat) {
                    x += 125;
                }
                break;
            default:
                break;
        }
        if (seat == mySeat) {
            y = 310;
        }
        if (seat == rightSeat) {
            x = 340;
        }
        // While the round runs, positive amounts are drawn as numbers, and on tables other than 13
        // negative codes are drawn as badges. Opposite badges move 34 left, and on table 15 also
        // 140 right and 33 down.
        if (gameState != 3) {
            if (seatBetChips[seat] > 0) {
                GameUtil.drawNumber(graphics, 3, seatBetChips[seat], x, y + 12, anchor);
            }
            int badgeAnchor = seat == rightSeat ? 24 : 0;
            if (screenId == 13) {
                return;
            }
            int badgeX = seat == rightSeat ? x + 8 : x - 8;
            if (seat == oppositeSeat) {
                badgeX -= 34;
            }
            if (screenId == 15 && seat == oppositeSeat) {
                badgeX += 140;
                y += 33;
            }
            if (seatBetChips[seat] == -1) {
                graphics.drawImage(actionBadges[0], badgeX, y + 3, badgeAnchor);
            }
            if (seatBetChips[seat] == -2) {
                graphics.drawImage(actionBadges[1], badgeX, y + 3, badgeAnchor);
            }
            if (seatBetChips[seat] == -3) {
                graphics.drawImage(actionBadges[2], badgeX, y + 3, badgeAnchor);
            }
            if (seatBetChips[seat] == -4) {
                graphics.drawImage(actionBadges[3], badgeX, y + 3, badgeAnchor);
            }
        } else {
            // After settlement each seat gets the win or loss icon, icon 1 for winnerSeat. The own
            // seat moves to x 110 and rises 12 more pixels when it won.
            int won = seat == winnerSeat ? 1 : 0;
            if (seat == mySeat) {
                y -= 4;
            }
            if (seat == mySeat) {
                x = 110;
            }
            if (winnerSeat == mySeat && seat == mySeat) {
                y -= 12;
            }
            y -= 25;
            x -= 15;
            if (seat == rightSeat) {
                x += 25;
            }
            int winAnchor = seat == rightSeat ? 24 : 0;
            graphics.drawImage(changeIcons[won], x, y + 12, winAnchor);
        }
    }

    /**
     * Paints table 13 and returns screen.render(). Card spacing comes from spacing[seatStates -
     * 1]: 8 pixels for state 1, cardSpacing for states 2 and 3, and 0 for state 4 so all three
     * cards stack. Only state 3 shows faces; other states show backs.
     */
    private int drawGoldenFlowerTable() {
        byte[] spacing = new byte[4];
        drawBackground();
        buildMenuItems(12, 1, 22, tableInfoMenuItem, 0);
        spacing[0] = 8;
        spacing[1] = cardSpacing;
        spacing[2] = cardSpacing;
        spacing[3] = 0;
        // The pile is skipped once the flying coins are more than 30 pixels outside the screen.
        boolean inX = coinOrigin[0] > -30 && coinOrigin[0] < SCREEN_WIDTH + 30;
        boolean inY = coinOrigin[1] > -30 && coinOrigin[1] < SCREEN_HEIGHT + 30;
        if (inX && inY) {
            for (int i = 0; i < coinsShown; i++) {
                graphics.drawImage(coinImages[i % 2], coinOrigin[0] + coinOffsets[i][0], coinOrigin[1] + coinOffsets[i][1], 0);
            }
        }
        // On the own turn, 20 shadow rows 10 pixels apart from y 293 darken the lower screen
        // behind the buttons.
        if (currentSeat == mySeat) {
            for (int i = 0; i < 20; i++) {
                graphics.drawImage(GameUtil.shadowImage, 0, 293 + i * 10, 0);
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (seatStates[seat] != 0) {
                int headX = seat == oppositeSeat ? 190 : 0;
                int headY = seat == oppositeSeat ? 5 : 150;
                if (seat == rightSeat) {
                    headX = 288;
                }
                if (seat == mySeat) {
                    headY = 352;
                }
                if (seat == mySeat) {
                    headX = 123;
                }
                // Card positions are derived from the head position, and the checks below override
                // one another in order. Keep that order when changing a seat's layout.
                int cardX = headX + 5;
                int cardY = headY + 8;
                if (seat == oppositeSeat) {
                    cardX = headX + 70;
                }
                if (seat == leftSeat || seat == rightSeat) {
                    cardY = headY + 90;
                }
                if (seat == rightSeat) {
                    cardX = headX + 24;
                }
                if (seat == oppositeSeat) {
                    cardY = headY + 2;
                }
                if (seat == mySeat) {
                    cardX = headX + 75;
                }
                byte head = app.slotData[seat][4];
                graphics.drawImage(GameUtil.headImages[head], headX, headY, 0);
                int dealerX = bidderSeat == rightSeat ? -5 : 40;
                if (seat == bidderSeat) {
                    graphics.drawImage(dealerIcon, headX + dealerX, headY + 58, 0);
                }
                byte state = (byte) (seatStates[seat] - 1);
                // The right seat's cards move two spacings left so the fan ends at its anchor
                // instead of running off the screen.
                if (seat == rightSeat) {
                    cardX -= 2 * spacing[state];
                }
                for (int i = 0; i < 3; i++) {
                    if (state == 2) {
                        drawCard(seatHands[seat][i], cardX + spacing[state] * i, cardY);
                    } else {
                        graphics.drawImage(cardImages[1], cardX + spacing[state] * i, cardY, 0);
                    }
                }
                // Only labels -1 and -2 are drawn here as badges; drawSeatInfo draws the amounts.
                int badgeX = 70;
                int badgeY = 185;
                if (seat == rightSeat) {
                    badgeX = 215;
                }
                if (seat == mySeat) {
                    badgeX = 55;
                    badgeY = 375;
                }
                if (seat == oppositeSeat) {
                    badgeX = 280;
                    badgeY = 64;
                }
                if (seatBetChips[seat] == -1) {
                    graphics.drawImage(actionBadges[0], badgeX, badgeY, 0);
                }
                if (seatBetChips[seat] == -2) {
                    graphics.drawImage(actionBadges[1], badgeX, badgeY, 0);
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            drawSeatInfo(seat);
        }
        graphics.drawImage(blackBanner, 5, 4, 0);
        GameUtil.drawNumber(graphics, 6, betPrices[0], 90, 20, 0);
        GameUtil.drawNumber(graphics, 6, betPrices[1], 90, 42, 0);
        if (!menuOpen) {
            graphics.drawImage(infoBar, 212, 410, 0);
            GameUtil.drawNumber(graphics, 4, mySeatCoins[0], 343, 421, 0);
            GameUtil.drawNumber(graphics, 9, mySeatCoins[1], 343, 448, 0);
        }
        GameUtil.drawNumber(graphics, 5, pot, 165, 130, 1);
        if (currentSeat == mySeat) {
            // Buttons sit 60 pixels apart from x 50. Each frame image carries its icon
            // buttonImages[i + 3], 14 pixels right and 10 down.
            for (int i = 0; i < buttonCount; i++) {
                int look = actionEnabled[i] == 1 ? 1 : 2;
                int frame = selectedButton == i ? 0 : look;
                graphics.drawImage(buttonImages[frame], 50 + i * 60, 296, 0);
                graphics.drawImage(buttonImages[i + 3], 64 + i * 60, 306, 0);
            }
            // For button 1 the arrows and amount are shown. A seat in state 1 sees half the
            // amount, the same halving handleGoldenFlowerKey applies when sending.
            if (selectedButton == 1) {
                graphics.drawImage(arrowImages[0], 113, 279, 0);
                graphics.drawImage(arrowImages[1], 113, 348, 0);
                int amount = seatStates[mySeat] == 1 ? amountValues[selectedAmountIndex] / 2 : amountValues[selectedAmountIndex];
                GameUtil.drawNumber(graphics, 3, amount, 139, 260, 1);
            }
        }
        graphics.setColor(0);
        // The name of the seat to act is drawn near that seat.
        if (currentSeat == leftSeat) {
            graphics.drawString(playerNames[leftSeat], 10, 288, 20);
        }
        if (currentSeat == rightSeat) {
            graphics.drawString(playerNames[rightSeat], 350, 288, 24);
        }
        if (currentSeat == oppositeSeat) {
            graphics.drawString(playerNames[oppositeSeat], 195, 88, 20);
        }
        if (gameState != 3) {
            drawClockMarker();
        }
        app.drawScrollingRow(10, 26, 330, 1);
        drawBottomBar();
        return screen.render();
    }

    // 结算画面
    private int drawResultScreen() {
        int activeCount = 0;
        drawBackground();
        for (int i = 0; i < 4; i++) {
            if (seatStates[i] != 0) {
                activeCount++;
            }
        }
        // Rows start at y 30 with four occupied seats and at y 50 otherwise, 100 pixels apart.
        int top = activeCount == 4 ? 30 : 50;
        int seat = mySeat;
        int row = 0;
        // Rows go round the table starting from mySeat, so the own row comes first.
        for (int i = 0; i < 4; i++) {
            byte state = seatStates[seat];
            int seatIdx = seat;
            seat = seat == 3 ? 0 : seat + 1;
            // Rows slide in once animStep drops below 40. Width grows 4 per frame up to 10, and
            // each later row lags one frame. At animStep 38 the first row has width 8 and the
            // second 4. A row under width 2 is skipped and takes no row slot.
            int width = (40 - animStep - row) << 2;
            if (state != 0 && width >= 2) {
                if (width > 10) {
                    width = 10;
                }
                // A narrower bar starts further right: width 4 at x 79, width 10 at x 25. The
                // middle uses width * 28 / 10 ten-pixel segments, 28 at full width.
                int x = 25 + (10 - width) * 9;
                int y = top + row * 100;
                graphics.drawImage(app.barImages[0], x, y, 0);
                x += 6;
                int segments = width * 28 / 10;
                for (byte segment = 0; segment < segments; segment++) {
                    graphics.drawImage(app.barImages[2], x + segment * 10, y, 0);
                }
                graphics.drawImage(app.barImages[1], x + width * 28 + 2, y, 0);
                // Head, name and numbers appear only once the bar is full.
                if (width == 10) {
                    byte head = app.slotData[seatIdx][4];
                    graphics.drawImage(GameUtil.headImages[head], x, y + 5, 0);
                    graphics.setColor(15906304);
                    graphics.drawString(playerNames[seatIdx], x + 70, y + 7, 0);
                    graphics.setColor(6710886);
                    graphics.drawRect(x + 170, y + 44, 101, 28);
                    graphics.setColor(0);
                    graphics.fillRect(x + 170 + 1, y + 45, 100, 27);
                    // Tables other than 14 and 15 show seatCoins with a sign chosen by winnerSeat.
                    // Tables 14 and 15 show the absolute value of seatBets - seatCoins, with a
                    // sign by its sign; zero counts as a gain.
                    if (screenId != 14 && screenId != 15) {
                        int won = seatIdx == winnerSeat ? 1 : 0;
                        int signY = seatIdx == winnerSeat ? 21 : 28;
                        graphics.drawImage(resultSigns[won], x + 170 - 33, y + signY + 25, 0);
                        drawAnimatedNumber(x + 170 + 97, y + 49, seatCoins[seatIdx], i);
                    } else {
                        int diff = seatBets[seatIdx] - seatCoins[seatIdx];
                        int won = diff >= 0 ? 1 : 0;
                        if (diff < 0) {
                            diff = 0 - diff;
                        }
                        int signY = won == 1 ? 21 : 28;
                        graphics.drawImage(resultSigns[won], x + 170 - 33, y + signY + 25, 0);
                        drawAnimatedNumber(x + 170 + 97, y + 49, diff, i);
                        if (bidderSeat == seatIdx) {
                            graphics.drawImage(dealerIcon, x, y + 55, 0);
                        }
                    }
                }
                row++;
            }
        }
        drawBottomBar();
        return screen.render();
    }

    /**
     * Paints table 12 and returns screen.render(). Each seat shows up to five cards: slots holding
     * 127 are skipped and 0 shows a back. Chip labels, info bar, pot, buttons on the own turn and
     * the clock follow.
     */
    private int drawShowHandTable() {
        byte[] spacing = new byte[4];
        drawBackground();
        buildMenuItems(12, 1, 22, tableInfoMenuItem, 0);
        spacing[0] = cardSpacing;
        spacing[1] = cardSpacing;
        spacing[2] = cardSpacing;
        spacing[3] = 0;
        boolean inX = coinOrigin[0] > -30 && coinOrigin[0] < SCREEN_WIDTH + 30;
        boolean inY = coinOrigin[1] > -30 && coinOrigin[1] < SCREEN_HEIGHT + 30;
        if (inX && inY) {
            for (int i = 0; i < coinsShown; i++) {
                graphics.drawImage(coinImages[i % 2], coinOrigin[0] + coinOffsets[i][0], coinOrigin[1] + coinOffsets[i][1], 0);
            }
        }
        if (currentSeat == mySeat) {
            for (int i = 0; i < 20; i++) {
                graphics.drawImage(GameUtil.shadowImage, 0, 293 + i * 10, 0);
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (seatStates[seat] != 0) {
                int headX = seat != oppositeSeat && seat != mySeat ? 0 : 123;
                int headY = seat == oppositeSeat ? 5 : 150;
                if (seat == rightSeat) {
                    headX = 290;
                }
                if (seat == mySeat) {
                    headY = 352;
                }
                int cardX = headX + 2;
                int cardY = headY + 8;
                if (seat == oppositeSeat) {
                    cardX = headX + 70;
                }
                if (seat == leftSeat || seat == rightSeat) {
                    cardY = headY + 90;
                }
                if (seat == rightSeat) {
                    cardX = headX + 26;
                }
                if (seat == oppositeSeat) {
                    cardY = headY + 2;
                }
                if (seat == mySeat) {
                    cardX = headX + 63;
                }
                byte head = app.slotData[seat][4];
                graphics.drawImage(GameUtil.headImages[head], headX, headY, 0);
                int dealerX = bidderSeat == rightSeat ? -5 : 40;
                if (seat == bidderSeat) {
                    graphics.drawImage(dealerIcon, headX + dealerX, headY + 58, 0);
                }
                byte state = (byte) (seatStates[seat] - 1);
                if (seat == rightSeat) {
                    // The right seat's row is right-aligned by its visible cards. With none
                    // visible the seat is skipped, including its drawSeatInfo.
                    byte shown = 0;
                    for (int i = 0; i < 5; i++) {
                        if (seatHands[seat][i] != 127) {
                            shown++;
                        }
                    }
                    if (shown < 1) {
                        continue;
                    }
                    cardX -= (shown - 1) * spacing[state];
                }
                for (int i = 0; i < 5; i++) {
                    if (seatHands[seat][i] != 127) {
                        if (seatHands[seat][i] != 0) {
                            drawCard(seatHands[seat][i], cardX + spacing[state] * i, cardY);
                        } else {
                            graphics.drawImage(cardImages[1], cardX + spacing[state] * i, cardY, 0);
                        }
                    }
                }
                drawSeatInfo(seat);
            }
        }
        if (!menuOpen) {
            graphics.drawImage(infoBar, 212, 410, 0);
            GameUtil.drawNumber(graphics, 4, mySeatCoins[0], 343, 421, 0);
            GameUtil.drawNumber(graphics, 9, mySeatCoins[1], 343, 448, 0);
        }
        GameUtil.drawNumber(graphics, 5, pot, 165, 130, 1);
        if (currentSeat == mySeat) {
            for (int i = 0; i < buttonCount; i++) {
                int look = actionEnabled[i] == 1 ? 1 : 2;
                int frame = selectedButton == i ? 0 : look;
                graphics.drawImage(buttonImages[frame], 50 + i * 60, 296, 0);
                graphics.drawImage(buttonImages[i + 3], 64 + i * 60, 306, 0);
            }
            // On this table the amount arrows belong to button 2, the raise.
            if (selectedButton == 2) {
                graphics.drawImage(arrowImages[0], 173, 279, 0);
                graphics.drawImage(arrowImages[1], 173, 348, 0);
                GameUtil.drawNumber(graphics, 3, amountValues[selectedAmountIndex], 199, 260, 1);
            }
        }
        graphics.setColor(0);
        if (currentSeat == leftSeat) {
            graphics.drawString(playerNames[leftSeat], 10, 288, 20);
        }
        if (currentSeat == rightSeat) {
            graphics.drawString(playerNames[rightSeat], 350, 288, 24);
        }
        if (currentSeat == oppositeSeat) {
            graphics.drawString(playerNames[oppositeSeat], 135, 88, 20);
        }
        if (gameState != 3) {
            drawClockMarker();
        }
        app.drawScrollingRow(10, 26, 330, 1);
        drawBottomBar();
        return screen.render();
    }

    /**
     * Paints table 14 and returns screen.render(). Each seat shows up to two hands, with waiting
     * notices and this table's own three-part buttons. notice stays null when no waiting text
     * applies.
     */
    private int drawBlackjackTable() {
        String notice = null;
        drawBackground();
        buildMenuItems(12, 1, 22, tableInfoMenuItem, 0);
        for (int seat = 0; seat < 4; seat++) {
            if (seatStates[seat] != 0) {
                int headX = seat != oppositeSeat && seat != mySeat ? 0 : 120;
                int headY = seat == oppositeSeat ? 5 : 140;
                if (seat == rightSeat) {
                    headX = 290;
                }
                if (seat == mySeat) {
                    headY = 360;
                }
                int cardX = headX + 5;
                int cardY = headY + 10;
                if (seat == oppositeSeat) {
                    cardX = headX + 70;
                }
                if (seat == leftSeat || seat == rightSeat) {
                    cardY = headY + 90;
                }
                if (seat == rightSeat) {
                    cardX = headX + 16;
                }
                if (seat == oppositeSeat) {
                    cardY = headY + 2;
                }
                if (seat == mySeat) {
                    cardX = headX + 70;
                }
                if (seat == mySeat) {
                    cardY += 10;
                }
                byte head = app.slotData[seat][4];
                graphics.drawImage(GameUtil.headImages[head], headX, headY, 0);
                int dealerX = bidderSeat == rightSeat ? -5 : 40;
                if (seat == bidderSeat) {
                    graphics.drawImage(dealerIcon, headX + dealerX, headY + 58, 0);
                }
                // 每个座位最多两手牌（分牌后），每手占 5 个位置
                for (byte hand = 0; hand < 2; hand++) {
                    int rowX = cardX;
                    byte offset = (byte) (hand * 5);
                    // For the right seat a hand needs at least two visible cards or it is skipped.
                    // The row is right-aligned by its card count.
                    if (seat == rightSeat) {
                        byte shown = 0;
                        for (int i = 0; i < 5; i++) {
                            if (seatHands[seat][i + offset] != 127) {
                                shown++;
                            }
                        }
                        if (shown < 2) {
                            continue;
                        }
                        rowX = cardX - (shown - 1) * cardSpacing;
                    }
                    // The second hand sits 49 pixels below the first, except for the own seat,
                    // where it goes 49 above because that seat is at the screen bottom.
                    int rowY = offset == 0 ? cardY : cardY + 49;
                    if (seat == mySeat && offset != 0) {
                        rowY = cardY - 49;
                    }
                    int lastX = rowX;
                    // Cards are drawn up to the first empty slot (127).
                    for (int i = 0; i < 5 && seatHands[seat][i + offset] != 127; i++) {
                        lastX = rowX + cardSpacing * i;
                        if (seatHands[seat][i + offset] != 0) {
                            drawCard(seatHands[seat][i + offset], lastX, rowY);
                        } else {
                            graphics.drawImage(cardImages[1], lastX, rowY, 0);
                        }
                    }
                    // Hand totals under 22 are drawn as numbers next to the last card; codes 22 to
                    // 24 draw a badge instead.
                    if (seatAuxIcons[seat][hand] != 0) {
                        int iconX = seat == rightSeat ? rowX - 65 : lastX;
                        if (seatAuxIcons[seat][hand] < 22) {
                            GameUtil.drawNumber(graphics, 0, seatAuxIcons[seat][hand], iconX + 42, rowY + 11, 2);
                        }
                        if (seatAuxIcons[seat][hand] == 22) {
                            graphics.drawImage(actionBadges[2], iconX - 10, rowY + 26, 0);
                        }
                        if (seatAuxIcons[seat][hand] == 23) {
                            graphics.drawImage(actionBadges[1], iconX - 10, rowY + 26, 0);
                        }
                        if (seatAuxIcons[seat][hand] == 24) {
                            graphics.drawImage(actionBadges[0], iconX - 10, rowY + 26, 0);
                        }
                    }
                    // A seat in state 3 has not split, so only its first hand is drawn.
                    if (seatStates[seat] == 3) {
                        break;
                    }
                    // The blinking cursor marks which of this player's hands the next action
                    // applies to (focusedHand).
                    if (seat == mySeat && hand == focusedHand && currentSeat == seat) {
                        focusBlink = focusBlink < 4 ? focusBlink + 1 : 0;
                        int bob = focusBlink < 2 ? 0 : 3;
                        graphics.drawImage(app.cursorImage, rowX - 25 - bob, rowY + 14, 0);
                    }
                }
                drawSeatInfo(seat);
            }
        }
        // The dealer seat sees waiting notices while others bet or choose insurance, and during
        // its own state-2 turn. Other seats see them only while another seat acts.
        if (bidderSeat == mySeat) {
            if (gameState == 1) {
                notice = "等待玩家下注...";
            }
            if (gameState == 5) {
                notice = "等待玩家买保险...";
            }
            if (currentSeat == mySeat && gameState == 2) {
                notice = "等待分牌...";
            }
        } else {
            if (gameState == 1 && currentSeat != mySeat) {
                notice = "等待玩家下注...";
            }
            if (gameState == 5 && currentSeat != mySeat) {
                notice = "等待玩家买保险...";
            }
        }
        if (notice != null) {
            graphics.setColor(6710886);
            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset, 300 - shakeOffset, noticeBoxWidth, 34);
            graphics.setColor(16777135);
            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset + 2, 302 - shakeOffset, noticeBoxWidth - 4, 30);
            graphics.setColor(0);
            graphics.drawString(notice, CENTER_X - shakeOffset, 300 - shakeOffset + 30, textAnchor);
        }
        if (currentSeat == mySeat && bidderSeat != mySeat) {
            // buttonCount is set here while drawing, so the key and touch handlers use the value
            // from the last frame drawn. It is 3 buttons in state 7 and 2 otherwise, starting at x
            // 70 or 110, 80 pixels apart.
            buttonCount = gameState == 7 ? (byte) 3 : (byte) 2;
            int startX = buttonCount == 3 ? 70 : 110;
            for (int i = 0; i < buttonCount; i++) {
                int look = actionEnabled[i] == 1 ? 1 : 2;
                int frame = selectedButton == i ? 0 : look;
                graphics.drawImage(selectButtonParts[frame * 3], startX + i * 80, 280, 0);
                graphics.drawImage(selectButtonParts[frame * 3 + 1], startX + i * 80 + 5, 280, 0);
                graphics.drawImage(selectButtonParts[frame * 3 + 1], startX + i * 80 + 40, 280, 0);
                graphics.drawImage(selectButtonParts[frame * 3 + 2], startX + i * 80 + 75, 280, 0);
                // Each button shows two icons from actionIconIds. While betting (state 1), button
                // 0 shows the amount instead, with arrows when it is selected.
                byte icon1 = actionIconIds[i * 2];
                byte icon2 = actionIconIds[i * 2 + 1];
                if (gameState == 1 && i == 0) {
                    if (selectedButton == 0) {
                        graphics.drawImage(arrowImages[0], startX + 17, 263, 0);
                        graphics.drawImage(arrowImages[1], startX + 17, 332, 0);
                    }
                    GameUtil.drawNumber(graphics, 3, amountValues[selectedAmountIndex], startX + 36, 296, 1);
                } else {
                    graphics.drawImage(buttonImages[icon1], startX + i * 80 + 10, 290, 0);
                    graphics.drawImage(buttonImages[icon2], startX + i * 80 + 40, 290, 0);
                }
            }
        }
        graphics.setColor(0);
        if (currentSeat == leftSeat) {
            graphics.drawString(playerNames[leftSeat], 10, 283, 20);
        }
        if (currentSeat == rightSeat) {
            graphics.drawString(playerNames[rightSeat], 350, 283, 24);
        }
        if (currentSeat == oppositeSeat) {
            graphics.drawString(playerNames[oppositeSeat], 195, 83, 20);
        }
        if (gameState != 3) {
            drawClockMarker();
        }
        app.drawScrollingRow(10, 26, 330, 1);
        drawBottomBar();
        return screen.render();
    }

    /**
     * Paints table 15 and returns screen.render(): coin pile, two cards per seat, the shared cards
     * on the top banner, info bar, pot, four buttons from x 80 on the own turn, and the clock.
     */
    private int drawHoldemTable() {
        byte[] spacing = new byte[4];
        drawBackground();
        buildMenuItems(12, 1, 22, tableInfoMenuItem, 0);
        spacing[0] = cardSpacing;
        spacing[1] = cardSpacing;
        spacing[2] = cardSpacing;
        spacing[3] = 0;
        boolean inX = coinOrigin[0] > -30 && coinOrigin[0] < SCREEN_WIDTH + 30;
        boolean inY = coinOrigin[1] > -30 && coinOrigin[1] < SCREEN_HEIGHT + 30;
        if (inX && inY) {
            for (int i = 0; i < coinsShown; i++) {
                graphics.drawImage(coinImages[i % 2], coinOrigin[0] + coinOffsets[i][0], coinOrigin[1] + coinOffsets[i][1], 0);
            }
        }
        if (currentSeat == mySeat) {
            for (int i = 0; i < 20; i++) {
                graphics.drawImage(GameUtil.shadowImage, 0, 293 + i * 10, 0);
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (seatStates[seat] != 0) {
                int headX = seat == oppositeSeat ? 200 : 0;
                int headY = seat == oppositeSeat ? 5 : 150;
                if (seat == rightSeat) {
                    headX = 290;
                }
                if (seat == mySeat) {
                    headY = 352;
                }
                if (seat == mySeat) {
                    headX = 123;
                }
                int cardX = headX + 5;
                int cardY = headY + 10;
                if (seat == oppositeSeat) {
                    cardX = headX + 70;
                }
                if (seat == leftSeat || seat == rightSeat) {
                    cardY = headY + 90;
                }
                if (seat == rightSeat) {
                    cardX = headX + 44;
                }
                if (seat == oppositeSeat) {
                    cardY = headY + 2;
                }
                if (seat == mySeat) {
                    cardX = headX + 100;
                }
                byte head = app.slotData[seat][4];
                graphics.drawImage(GameUtil.headImages[head], headX, headY, 0);
                int dealerX = bidderSeat == rightSeat ? -5 : 40;
                if (seat == bidderSeat) {
                    graphics.drawImage(dealerIcon, headX + dealerX, headY + 58, 0);
                }
                byte state = (byte) (seatStates[seat] - 1);
                // The right seat moves two spacings left. A folded seat (spacing 0) moves one more
                // card spacing left.
                if (seat == rightSeat) {
                    cardX -= 2 * spacing[state];
                    if (spacing[state] == 0) {
                        cardX -= cardSpacing;
                    }
                }
                for (int i = 0; i < 2; i++) {
                    if (state == 2) {
                        byte card = seatHands[seat][i];
                        int y = cardY;
                        // 负值表示组成获胜牌型的牌，闪动显示
                        if (card < 0) {
                            card += 127;
                            y = cardY - flipToggle;
                        }
                        drawCard(card, cardX + spacing[state] * i, y);
                    } else {
                        graphics.drawImage(cardImages[1], cardX + spacing[state] * i, cardY, 0);
                    }
                }
                drawSeatInfo(seat);
            }
        }
        graphics.drawImage(topBanner, 6, 15, 0);
        byte count = tableCards[0];
        for (int i = 0; i < count; i++) {
            // Shared cards are centred around x 62. With cardSpacing 22 and three cards they land
            // at x 34, 56 and 78 after the +5.
            int x = 26 - (cardSpacing * count - i * 2 * cardSpacing) / 2 + 36;
            byte card = tableCards[i + 1];
            int y = 22;
            if (card < 0) {
                card += 127;
                y = 22 - flipToggle;
            }
            drawCard(card, x + 5, y);
        }
        if (!menuOpen) {
            graphics.drawImage(infoBar, 212, 410, 0);
            GameUtil.drawNumber(graphics, 4, mySeatCoins[0], 343, 421, 0);
            GameUtil.drawNumber(graphics, 9, mySeatCoins[1], 343, 448, 0);
        }
        GameUtil.drawNumber(graphics, 5, pot, 165, 130, 1);
        if (currentSeat == mySeat) {
            for (int i = 0; i < buttonCount; i++) {
                int look = actionEnabled[i] == 1 ? 1 : 2;
                int frame = selectedButton == i ? 0 : look;
                graphics.drawImage(buttonImages[frame], 80 + i * 60, 296, 0);
                graphics.drawImage(buttonImages[i + 3], 94 + i * 60, 306, 0);
            }
        }
        graphics.setColor(0);
        if (currentSeat == leftSeat) {
            graphics.drawString(playerNames[leftSeat], 10, 288, 20);
        }
        if (currentSeat == rightSeat) {
            graphics.drawString(playerNames[rightSeat], 350, 288, 24);
        }
        if (currentSeat == oppositeSeat) {
            graphics.drawString(playerNames[oppositeSeat], 195, 88, 20);
        }
        if (gameState != 3) {
            drawClockMarker();
        }
        app.drawScrollingRow(10, 26, 330, 1);
        drawBottomBar();
        return screen.render();
    }

    /**
     * Applies a table-13 packet by subtype data[3]. 0 rebuilds the whole table, 31 starts a round,
     * 32 marks a seat with badge 0 and stores the own seat's cards, 33 records a bet or fold, 34 a
     * comparison and 35 the settlement. Returns 0 only for a state packet of another game.
     */
    private int applyGoldenFlowerMessage(byte[] data) {
        if (data[3] == 0) {
            byte game = data[4];
            byte phase = data[5];
            // A state packet for another game id is rejected before any field changes.
            if (game != 13) {
                return 0;
            }
            roomCoins = GameUtil.readInt(data, 6);
            unitValue = GameUtil.readInt(data, 10);
            pot = GameUtil.readInt(data, 14);
            betDelta = GameUtil.readInt(data, 18);
            coinsShown = 0;
            mySeat = data[22];
            // Four seats in order: left is the previous seat and right the next. mySeat 0 gives
            // left 3, right 1, opposite 2.
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            bidderSeat = data[23];
            currentSeat = data[24];
            byte halfBet = data[25];
            betPrices[0] = betDelta;
            betPrices[1] = 2 * betDelta;
            // halfBet 1 halves both banner prices: betDelta 20 gives 10 and 20 instead of 20 and
            // 40.
            if (halfBet == 1) {
                betPrices[0] = betDelta / 2;
                betPrices[1] = betDelta;
            }
            if (phase == 2) {
                gameState = 1;
            }
            // Cap of 40 units and amounts of 2, 4, 8 and 20 units; unitValue 10 gives cap 400 and
            // amounts 20, 40, 80, 200.
            betCap = unitValue * 40;
            amountOptions = 4;
            amountValues[0] = unitValue << 1;
            amountValues[1] = unitValue << 2;
            amountValues[2] = unitValue << 3;
            amountValues[3] = unitValue * 20;
            for (byte i = 0; i < 4; i++) {
                seatStates[i] = 1;
            }
            for (byte i = 0; i < 3; i++) {
                roundFlags[i] = 0;
            }
            for (byte i = 0; i < 4; i++) {
                seatHands[i][0] = 0;
            }
            for (byte i = 0; i < 4; i++) {
                seatCoins[i] = unitValue;
                seatBetChips[i] = 0;
            }
            // Each player record is 13 bytes: seat, chip int, staked int, status, three cards.
            // Status 1 gives the own seat state 3 with button 4 off and other seats state 2.
            // Status 2 marks the seat out (state 4, badge -2), and status 3 sets state 3.
            byte playerCount = data[26];
            int pos = 27;
            for (byte i = 0; i < 5; i++) {
                actionEnabled[i] = 1;
            }
            actionEnabled[2] = 0;
            for (byte p = 0; p < playerCount; p++) {
                byte seat = data[pos++];
                seatBetChips[seat] = GameUtil.readInt(data, pos);
                seatCoins[seat] = GameUtil.readInt(data, pos + 4);
                pos += 8;
                byte status = data[pos++];
                if (status == 1) {
                    seatStates[seat] = 2;
                    if (seat == mySeat) {
                        seatStates[seat] = 3;
                        actionEnabled[4] = 0;
                    }
                }
                if (status == 2) {
                    seatStates[seat] = 4;
                    seatBetChips[seat] = -2;
                }
                if (status == 3) {
                    seatStates[seat] = 3;
                }
                for (byte c = 0; c < 3; c++) {
                    seatHands[seat][c] = data[pos++];
                }
                if (seatHands[seat][0] != 0) {
                    HandRules.sortByRank(seatHands[seat], 3);
                }
                if (seat == mySeat) {
                    mySeatCoins[0] = seatCoins[seat];
                    mySeatCoins[1] = roomCoins;
                }
            }
            // Clamps amounts under betCap: the first option at or above the room becomes the room,
            // and later options drop. Cap 400 with price 360 leaves room 40, so options become 20
            // and 40 and amountOptions is 2. With no room the raise button is disabled.
            int room = betCap - betPrices[1];
            if (room > 0) {
                byte optionCount;
                for (optionCount = 0; optionCount < amountOptions; optionCount++) {
                    if (amountValues[optionCount] >= room) {
                        amountValues[optionCount] = room;
                        optionCount++;
                        break;
                    }
                }
                amountOptions = optionCount;
            } else {
                actionEnabled[1] = 0;
            }
            // Button 2 is enabled only when exactly two seats are in a state other than 4.
            byte alive = 0;
            for (byte i = 0; i < 4; i++) {
                if (seatStates[i] != 4) {
                    alive++;
                }
            }
            actionEnabled[2] = alive == 2 ? (byte) 1 : (byte) 0;
            countdown = countdownMax;
            // With a single seat left nobody acts, and no countdown runs.
            if (alive == 1) {
                currentSeat = -1;
                countdown = -1;
            }
            animStep = 0;
            visible = true;
            selectedButton = 0;
            enterTableState();
            animateCoinStack(pot / unitValue);
            return 1;
        }
        // A new round puts every seat in state 1 with unitValue staked. The seat in data[17]
        // becomes both dealer and first to act.
        if (data[3] == 31) {
            roundStarted = true;
            unitValue = GameUtil.readInt(data, 4);
            pot = GameUtil.readInt(data, 8);
            roomCoins = GameUtil.readInt(data, 12);
            coinOrigin[0] = 150;
            coinOrigin[1] = 220;
            coinsShown = 0;
            mySeatCoins[0] = unitValue;
            mySeatCoins[1] = roomCoins;
            betPrices[0] = unitValue;
            betPrices[1] = 2 * unitValue;
            mySeat = data[16];
            ServerConnection.logMessage("RUNPos==>" + mySeat);
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            bidderSeat = data[17];
            currentSeat = data[17];
            gameState = 1;
            betCap = unitValue * 40;
            amountOptions = 4;
            amountValues[0] = unitValue << 1;
            amountValues[1] = unitValue << 2;
            amountValues[2] = unitValue << 3;
            amountValues[3] = unitValue * 20;
            for (byte i = 0; i < 4; i++) {
                seatStates[i] = 1;
            }
            for (byte i = 0; i < 3; i++) {
                roundFlags[i] = 0;
            }
            for (byte i = 0; i < 4; i++) {
                seatHands[i][0] = 0;
            }
            for (byte i = 0; i < 4; i++) {
                seatCoins[i] = unitValue;
                seatBetChips[i] = 0;
            }
            countdown = countdownMax;
            for (byte i = 0; i < 5; i++) {
                actionEnabled[i] = 1;
            }
            actionEnabled[2] = 0;
            animStep = 0;
            visible = true;
            selectedButton = 0;
            enterTableState();
            animateCoinStack(pot / unitValue);
            return 1;
        }
        if (data[3] == 32) {
            // The acting seat gets badge 0. Only the own seat stores its three cards (data[5..7])
            // and moves to state 3 with button 4 disabled; others move to state 2.
            byte seat = data[4];
            seatBetChips[seat] = -1;
            if (seat == mySeat) {
                for (byte i = 0; i < 3; i++) {
                    seatHands[seat][i] = data[i + 5];
                }
                HandRules.sortByRank(seatHands[seat], 3);
                seatStates[seat] = 3;
                actionEnabled[4] = 0;
                selectedButton = 0;
            } else {
                seatStates[seat] = 2;
            }
            countdown = countdownMax;
            SoundPlayer.playTrackThrottled(4);
            return 1;
        }
        if (data[3] == 33) {
            actionKind = data[4];
            actionSeat = data[5];
            currentSeat = data[6];
            seatBetChips[currentSeat] = 0;
            selectedButton = 0;
            countdown = countdownMax;
            // Action kind 2 is a fold; any other kind adds betDelta to the acting seat and updates
            // the pot.
            if (actionKind != 2) {
                SoundPlayer.playTrackThrottled(12);
                betDelta = GameUtil.readInt(data, 7);
                pot = GameUtil.readInt(data, 11);
                animateCoinStack(pot / unitValue);
                if (actionSeat == mySeat) {
                    mySeatCoins[0] += betDelta;
                    mySeatCoins[1] -= betDelta;
                }
                // Kind 0 doubles betDelta for the price: betDelta 20 gives prices 20 and 40 with
                // kind 0, and 10 and 20 with other kinds.
                betPrices[1] = actionKind == 0 ? 2 * betDelta : betDelta;
                betPrices[0] = betPrices[1] / 2;
                int room = betCap - betPrices[1];
                if (room > 0) {
                    byte optionCount;
                    for (optionCount = 0; optionCount < amountOptions; optionCount++) {
                        if (amountValues[optionCount] >= room) {
                            amountValues[optionCount] = room;
                            optionCount++;
                            break;
                        }
                    }
                    amountOptions = optionCount;
                } else {
                    actionEnabled[1] = 0;
                }
                seatBetChips[actionSeat] = betDelta;
                seatCoins[actionSeat] += betDelta;
            } else {
                SoundPlayer.playTrackThrottled(6);
                seatStates[actionSeat] = 4;
                seatBetChips[actionSeat] = -2;
            }
            byte alive = 0;
            for (byte i = 0; i < 4; i++) {
                if (seatStates[i] != 4) {
                    alive++;
                }
            }
            actionEnabled[2] = alive == 2 ? (byte) 1 : (byte) 0;
            if (alive == 1) {
                currentSeat = -1;
                countdown = -1;
            }
            return 1;
        }
        if (data[3] == 34) {
            // data[4] is the winner and data[5] and data[6] the two compared seats, data[7] the
            // next seat and ints at 8 and 12. Both hands (data[16..21]) are stored only when the
            // own seat took part.
            byte compareWinner = data[4];
            actionSeat = data[5];
            byte other = data[6];
            roundFlags[0] = 1;
            roundFlags[1] = data[5];
            roundFlags[2] = data[6];
            // The seat knocked out is whichever of the two compared seats did not win; it is
            // marked out only when play continues.
            byte outSeat = compareWinner == actionSeat ? roundFlags[2] : roundFlags[1];
            currentSeat = data[7];
            countdown = countdownMax;
            // When the next seat equals the comparing seat, the round has no further turns and
            // the clock is hidden.
            if (currentSeat == actionSeat) {
                currentSeat = -1;
                countdown = -1;
            } else {
                seatStates[outSeat] = 4;
            }
            betDelta = GameUtil.readInt(data, 8);
            pot = GameUtil.readInt(data, 12);
            seatBetChips[actionSeat] = betDelta;
            seatCoins[actionSeat] += betDelta;
            if (actionSeat == mySeat || other == mySeat) {
                for (byte i = 0; i < 3; i++) {
                    seatHands[actionSeat][i] = data[i + 16];
                    seatHands[other][i] = data[i + 19];
                }
                seatStates[actionSeat] = 3;
                seatStates[other] = 3;
                HandRules.sortByRank(seatHands[actionSeat], 3);
                HandRules.sortByRank(seatHands[other], 3);
                return 1;
            }
            return 1;
        }
        if (data[3] == 35) {
            // Settlement: the winner's seatCoins becomes its net gain, so lastAmount 300 with 100
            // staked gives 200. animStep is 80 when hands are shown and 55 otherwise; shown hands
            // come as 4-byte records.
            gameState = 3;
            winnerSeat = data[4];
            lastAmount = GameUtil.readInt(data, 5);
            roomCoins = GameUtil.readInt(data, 9);
            seatCoins[winnerSeat] = lastAmount - seatCoins[winnerSeat];
            currentSeat = -1;
            countdown = -1;
            byte shownCount = data[13];
            animStep = shownCount > 0 ? (short) 80 : (short) 55;
            SoundPlayer.playTrackThrottled(winnerSeat == mySeat ? 15 : 14);
            for (byte i = 0; i < shownCount; i++) {
                byte seat = data[14 + (i << 2)];
                seatHands[seat][0] = data[15 + (i << 2)];
                seatHands[seat][1] = data[16 + (i << 2)];
                seatHands[seat][2] = data[17 + (i << 2)];
                seatStates[seat] = 3;
                HandRules.sortByRank(seatHands[seat], 3);
            }
            return 1;
        }
        return 1;
    }

    /**
     * Applies a table-12 packet by subtype: 0 rebuilds the table, 31 starts a round, 33 records an
     * action, 34 ends a betting round and deals new cards, 35 settles. Amounts arrive as counts of
     * unitValue. Returns 0 for a state packet of another game or one without four seats.
     */
    private int applyShowHandMessage(byte[] data) {
        if (data[3] == 0) {
            roundStarted = true;
            byte game = data[4];
            byte phase = data[5];
            if (game != 12) {
                return 0;
            }
            roomCoins = GameUtil.readInt(data, 6);
            unitValue = GameUtil.readShort(data, 10);
            startBet = data[12] * unitValue;
            myBet = startBet;
            pot = unitValue * GameUtil.readShort(data, 13);
            coinsShown = 0;
            animateCoinStack(pot / unitValue);
            mySeat = data[15];
            currentSeat = data[16];
            bidderSeat = data[16];
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            if (phase == 2) {
                gameState = 1;
            }
            countdown = countdownMax;
            roundNumber = data[17];
            if (roundNumber == 6) {
                currentSeat = -1;
                countdown = -1;
            }
            bidLevel = data[18];
            betDelta = unitValue * data[18];
            canRaise = data[19] == 0;
            lockedBidding = data[20] != 0;
            pot = unitValue * GameUtil.readShort(data, 21);
            potLimit = unitValue * GameUtil.readShort(data, 23);
            byte seatTotal = data[25];
            if (seatTotal != 4) {
                return 0;
            }
            bidderSeat = data[26];
            int pos = 27;
            highestBet = 0;
            // Four 9-byte records in seat order: a skipped byte, chip type, bet, staked, five
            // cards. Type 0 clears the label, type 1 shows bet * unitValue, and other types are
            // kept as the badge code.
            for (int seat = 0; seat < 4; seat++) {
                pos++;
                byte type = data[pos++];
                byte bet = data[pos++];
                seatBets[seat] = unitValue * bet;
                if (seatBets[seat] > highestBet) {
                    highestBet = seatBets[seat];
                }
                seatCoins[seat] = unitValue * data[pos++];
                if (type == 0) {
                    seatBetChips[seat] = 0;
                } else if (type == 1) {
                    seatBetChips[seat] = unitValue * bet;
                } else {
                    seatBetChips[seat] = type;
                }
                for (int c = 0; c < 5; c++) {
                    seatHands[seat][c] = data[pos++];
                }
            }
            myBet = seatCoins[mySeat];
            for (int i = 0; i < 4; i++) {
                seatStates[i] = 3;
            }
            for (int i = 0; i < 5; i++) {
                actionEnabled[i] = 1;
            }
            // Button 4 needs round 5 or later.
            actionEnabled[4] = roundNumber > 4 ? (byte) 1 : (byte) 0;
            // Buttons 0 and 1 exclude each other by whether any bet exists. Button 2 needs
            // canRaise and a bid level under the round's limit.
            if (lockedBidding) {
                actionEnabled[0] = 0;
                actionEnabled[1] = 0;
                actionEnabled[2] = 0;
                selectedButton = 3;
            } else {
                if (highestBet == 0) {
                    actionEnabled[0] = 1;
                    actionEnabled[1] = 0;
                    selectedButton = 0;
                } else {
                    actionEnabled[0] = 0;
                    actionEnabled[1] = 1;
                    selectedButton = 1;
                }
                int maxBidLevel = roundNumber < 4 ? 10 : 20;
                actionEnabled[2] = canRaise && bidLevel < maxBidLevel ? (byte) 1 : (byte) 0;
            }
            mySeatCoins[0] = seatCoins[mySeat];
            mySeatCoins[1] = roomCoins - seatCoins[mySeat];
            animateCoinStack(pot / unitValue);
            enterTableState();
            // Amount factor by round: rounds 2 and 3 use 1, rounds 4 and 5 use 2, round 6 uses 4.
            // With unitValue 10 in round 5 the amounts are 20, 40, 60 and 100.
            int multiplier = roundNumber == 2 ? 1 : roundNumber - 2;
            int factor = multiplier == 3 ? 2 : multiplier;
            for (int i = 0; i < 4; i++) {
                amountValues[i] = amountMultipliers[i] * unitValue * factor;
            }
            animStep = 0;
            visible = true;
        }
        if (data[3] == 31) {
            roundStarted = true;
            roomCoins = GameUtil.readInt(data, 4);
            unitValue = GameUtil.readShort(data, 8);
            startBet = data[10] * unitValue;
            myBet = startBet;
            pot = unitValue * GameUtil.readShort(data, 11);
            coinOrigin[0] = 150;
            coinOrigin[1] = 220;
            coinsShown = 0;
            animateCoinStack(pot / unitValue);
            mySeat = data[13];
            ServerConnection.logMessage("RUNPos==>" + mySeat);
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            currentSeat = data[14];
            bidderSeat = data[14];
            gameState = 1;
            lockedBidding = false;
            canRaise = true;
            for (int i = 0; i < 4; i++) {
                // Slot 0 is a face-down card and slots 1 to 4 are empty; the own two cards then
                // overwrite slots 0 and 1.
                seatHands[i][0] = 0;
                for (int c = 1; c < 5; c++) {
                    seatHands[i][c] = 127;
                }
                seatBets[i] = 0;
                seatCoins[i] = unitValue;
            }
            for (int i = 0; i < 4; i++) {
                seatStates[i] = 3;
            }
            seatHands[mySeat][0] = data[15];
            seatHands[mySeat][1] = data[16];
            potLimit = unitValue * GameUtil.readShort(data, 17);
            roundNumber = 2;
            bidLevel = 0;
            for (int i = 0; i < 5; i++) {
                actionEnabled[i] = 1;
            }
            actionEnabled[1] = 0;
            actionEnabled[4] = 0;
            if (mySeat == currentSeat) {
                selectedButton = 0;
            }
            byte shownCount = data[19];
            // Seats 0 to shownCount - 1 each get data[20 + i] as their slot-1 card.
            for (int i = 0; i < shownCount; i++) {
                seatHands[i][1] = data[i + 20];
            }
            for (int i = 0; i < 4; i++) {
                amountValues[i] = amountMultipliers[i] * unitValue;
                seatBetChips[i] = 0;
            }
            highestBet = 0;
            countdown = countdownMax;
            mySeatCoins[0] = unitValue;
            mySeatCoins[1] = roomCoins - unitValue;
            animStep = 0;
            visible = true;
            enterTableState();
            return 1;
        }
        if (data[3] == 33) {
            actionKind = data[4];
            actionSeat = data[5];
            currentSeat = data[6];
            bidLevel = data[7];
            betDelta = unitValue * data[7];
            seatBetChips[actionSeat] = betDelta;
            countdown = countdownMax;
            // A next seat of 11 means nobody acts.
            if (currentSeat == 11) {
                countdown = -1;
                currentSeat = -1;
            }
            int sound;
            // Kind 4 folds: badge -2 and the hand cleared to one back. Kind 3 shows badge -3 and
            // locks bidding, and kind 0 shows badge -4 with sound 8.
            if (actionKind == 4) {
                seatBetChips[actionSeat] = -2;
                seatHands[actionSeat][0] = 0;
                for (int c = 1; c < 5; c++) {
                    seatHands[actionSeat][c] = 127;
                }
                sound = 6;
            } else {
                sound = actionKind == 0 ? 8 : 12;
            }
            SoundPlayer.playTrackThrottled(sound);
            if (actionKind == 3) {
                seatBetChips[actionSeat] = -3;
            }
            if (actionKind == 0) {
                seatBetChips[actionSeat] = -4;
            }
            if (actionKind == 3) {
                lockedBidding = true;
            }
            // Kind 2 adds only what tops the seat up to betDelta: a seat bet of 20 with betDelta
            // 50 adds 30.
            int added = betDelta;
            if (actionKind == 2) {
                added = betDelta - seatBets[actionSeat];
            }
            seatBets[actionSeat] += added;
            seatCoins[actionSeat] += added;
            if (mySeat == actionSeat) {
                myBet += added;
                mySeatCoins[0] += added;
                mySeatCoins[1] -= added;
            }
            if (seatBets[actionSeat] > highestBet) {
                highestBet = seatBets[actionSeat];
            }
            if (lockedBidding) {
                actionEnabled[0] = 0;
                actionEnabled[1] = 0;
                actionEnabled[2] = 0;
                selectedButton = 3;
            } else {
                if (highestBet == 0) {
                    actionEnabled[0] = 1;
                    actionEnabled[1] = 0;
                    selectedButton = 0;
                } else {
                    actionEnabled[0] = 0;
                    actionEnabled[1] = 1;
                    selectedButton = 1;
                }
                int maxBidLevel = roundNumber < 4 ? 10 : 20;
                actionEnabled[2] = canRaise && bidLevel < maxBidLevel ? (byte) 1 : (byte) 0;
            }
            // Cleared after the button states above are set, so the own raise stays blocked from
            // the next recompute until the new round.
            if (actionSeat == mySeat) {
                canRaise = false;
            }
            pot = unitValue * GameUtil.readShort(data, 8);
            animateCoinStack(pot / unitValue);
            return 1;
        }
        if (data[3] == 34) {
            SoundPlayer.playTrackThrottled(4);
            actionKind = data[4];
            actionSeat = data[5];
            currentSeat = data[6];
            countdown = countdownMax;
            if (currentSeat == 11) {
                currentSeat = -1;
                countdown = -1;
            }
            betDelta = unitValue * data[7];
            int added = betDelta;
            if (actionKind == 2) {
                added = betDelta - seatBets[actionSeat];
            }
            seatBets[actionSeat] += added;
            seatCoins[actionSeat] += added;
            if (actionKind == 4) {
                seatBetChips[actionSeat] = -2;
                seatHands[actionSeat][0] = 0;
                for (int c = 1; c < 5; c++) {
                    seatHands[actionSeat][c] = 127;
                }
            }
            if (mySeat == actionSeat) {
                myBet += added;
                mySeatCoins[0] += added;
                mySeatCoins[1] -= added;
            }
            pot = unitValue * GameUtil.readShort(data, 8);
            animateCoinStack(pot / unitValue);
            bidLevel = 0;
            // 进入下一轮时补发每人一张牌
            if (data[10] == roundNumber + 1 && data[10] < 7) {
                byte dealt = data[11];
                // The new card goes to slot roundNumber (the old value), or slot 0 from round 5.
                // Records are two bytes, seat then card.
                byte slot = roundNumber < 5 ? roundNumber : (byte) 0;
                for (int i = 0; i < dealt; i++) {
                    byte seat = data[12 + (i << 1)];
                    seatHands[seat][slot] = data[13 + (i << 1)];
                }
                roundNumber = data[10];
                if (roundNumber == 6) {
                    currentSeat = -1;
                    countdown = -1;
                }
            }
            actionEnabled[0] = 1;
            actionEnabled[1] = 0;
            actionEnabled[2] = 1;
            actionEnabled[4] = roundNumber == 5 ? (byte) 1 : (byte) 0;
            selectedButton = 0;
            // Labels are cleared only while someone still acts, so the final badges stay visible
            // at the end.
            for (int i = 0; i < 4; i++) {
                seatBets[i] = 0;
                if (currentSeat != -1) {
                    seatBetChips[i] = 0;
                }
            }
            int multiplier = roundNumber - 2;
            int factor = multiplier == 3 ? 2 : multiplier;
            canRaise = true;
            highestBet = 0;
            for (int i = 0; i < 4; i++) {
                amountValues[i] = amountMultipliers[i] * unitValue * factor;
            }
            return 1;
        }
        if (data[3] == 35) {
            // Settlement: winner's net gain as on table 13, animStep 70, and each 2-byte record
            // reveals a seat's slot-0 card.
            gameState = 3;
            currentSeat = -1;
            winnerSeat = data[4];
            SoundPlayer.playTrackThrottled(winnerSeat == mySeat ? 15 : 14);
            animStep = 70;
            lastAmount = GameUtil.readInt(data, 5);
            roomCoins = GameUtil.readInt(data, 9);
            seatCoins[winnerSeat] = lastAmount - seatCoins[winnerSeat];
            countdown = -1;
            byte shownCount = data[13];
            int pos = 14;
            for (int i = 0; i < shownCount; i++) {
                byte seat = data[pos++];
                seatHands[seat][0] = data[pos++];
            }
            return 1;
        }
        return 1;
    }

    /**
     * Applies a table-14 packet by subtype: 0 rebuilds the table, 30 starts a round, 31 a bet, 32
     * the first deal, 33 a card for one hand, 34 a move of the turn, 35 a doubled bet with a third
     * card, 36 a split into two hands, 37 an insurance reply, 38 the settlement, 39 a turn for a
     * seat. Returns 0 for another game or malformed hand counts.
     */
    private int applyBlackjackMessage(byte[] data) {
        if (data[3] == 0) {
            byte myHandSize = 2;
            roundStarted = true;
            byte game = data[4];
            byte phase = data[5];
            if (game != 14) {
                return 0;
            }
            unitValue = GameUtil.readInt(data, 6);
            roomCoins = GameUtil.readInt(data, 10);
            mySeat = data[14];
            bidderSeat = data[15];
            currentSeat = data[16];
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            coinsShown = 0;
            countdown = countdownMax;
            actionIconIds[2] = 9;
            actionIconIds[3] = 10;
            byte insurance = data[17];
            // In phase 5, insurance 2 gives the choice to the own seat, 1 sets the normal buttons,
            // and any other value leaves no seat to act.
            if (phase == 5) {
                gameState = 5;
                if (insurance == 2) {
                    currentSeat = mySeat;
                    actionIconIds[0] = 4;
                    actionIconIds[1] = 5;
                    actionIconIds[2] = 6;
                    actionIconIds[3] = 4;
                } else if (insurance == 1) {
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                } else {
                    currentSeat = -1;
                }
            }
            // Slots 0 and 1 start as face-down cards and slots 2 to 9 as empty for both hands.
            for (int i = 0; i < 4; i++) {
                seatHands[i][0] = 0;
                seatHands[i][1] = 0;
                seatAuxIcons[i][0] = 0;
                seatAuxIcons[i][1] = 0;
                for (int c = 2; c < 10; c++) {
                    seatHands[i][c] = 127;
                }
                seatBetChips[i] = 0;
                seatStates[i] = 3;
            }
            selectedButton = 0;
            selectedAmountIndex = 0;
            if (phase == 2) {
                gameState = 1;
            }
            if (phase == 3) {
                gameState = 2;
            }
            for (int i = 0; i < 3; i++) {
                actionEnabled[i] = 1;
            }
            byte activeHand = data[18];
            byte playerCount = data[19];
            int pos = 20;
            // Record: seat (99 means nothing else follows), chip int, insured, doubled, hand count
            // 0 to 2. Each hand then has a count 1 to 5, its cards and an aux code. Insured scales
            // the chip by 3/2 (100 to 150) and doubled by 2.
            for (int p = 0; p < playerCount; p++) {
                byte seat = data[pos++];
                if (seat != 99) {
                    seatBetChips[seat] = GameUtil.readInt(data, pos);
                    if (seat == mySeat) {
                        roomCoins -= seatBetChips[seat];
                    }
                    pos += 4;
                    byte insured = data[pos++];
                    if (insured == 1) {
                        seatStates[seat] = 2;
                        seatBetChips[seat] = seatBetChips[seat] * 3 / 2;
                    }
                    byte doubled = data[pos++];
                    if (doubled == 1) {
                        seatStates[seat] = 1;
                        seatBetChips[seat] = seatBetChips[seat] << 1;
                    }
                    byte handCount = data[pos++];
                    if (handCount < 0 || handCount > 2) {
                        return 0;
                    }
                    if (handCount > 0) {
                        byte firstCount = data[pos++];
                        // myHandSize follows the own first hand so the buttons can be chosen
                        // below; a split sets it to 0, which skips that choice.
                        if (seat == mySeat && insured != 1) {
                            myHandSize = firstCount;
                        }
                        if (firstCount > 5 || firstCount < 1) {
                            return 0;
                        }
                        for (int c = 0; c < firstCount; c++) {
                            seatHands[seat][c] = data[pos++];
                        }
                        seatAuxIcons[seat][0] = data[pos++];
                        if (handCount == 2) {
                            byte secondCount = data[pos++];
                            seatStates[seat] = 4;
                            if (secondCount > 5 || secondCount < 1) {
                                return 0;
                            }
                            for (int c = 0; c < secondCount; c++) {
                                seatHands[seat][c + 5] = data[pos++];
                            }
                            seatAuxIcons[seat][1] = data[pos++];
                            if (seat == mySeat) {
                                myHandSize = 0;
                                actionIconIds[0] = 0;
                                actionIconIds[1] = 7;
                                actionIconIds[2] = 1;
                                actionIconIds[3] = 7;
                                if (currentSeat == mySeat) {
                                    focusedHand = activeHand;
                                }
                            }
                        }
                    }
                }
            }
            // On the own turn with two cards, equal ranks (low four bits) give state 6; other
            // pairs give state 7 with six icon ids. More cards keep state 2 with two buttons.
            if (gameState == 2 && myHandSize != 0) {
                if (myHandSize == 2) {
                    // 两张同点可分牌
                    if ((seatHands[mySeat][1] & 0xf) == (seatHands[mySeat][0] & 0xf)) {
                        gameState = 6;
                        actionIconIds[0] = 3;
                        actionIconIds[1] = 7;
                        actionIconIds[2] = 6;
                        actionIconIds[3] = 3;
                    } else {
                        gameState = 7;
                        actionIconIds[0] = 0;
                        actionIconIds[1] = 7;
                        actionIconIds[2] = 1;
                        actionIconIds[3] = 7;
                        actionIconIds[4] = 8;
                        actionIconIds[5] = 2;
                    }
                } else {
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                }
            }
            // Bet amounts of 1, 2, 5 and 10 units.
            amountValues[0] = unitValue;
            amountValues[1] = unitValue << 1;
            amountValues[2] = unitValue * 5;
            amountValues[3] = unitValue * 10;
            visible = true;
            animStep = 0;
            enterTableState();
            return 1;
        }
        if (data[3] == 30) {
            roundStarted = true;
            mySeat = data[4];
            ServerConnection.logMessage("RUNPos==>" + mySeat);
            bidderSeat = data[5];
            unitValue = GameUtil.readInt(data, 6);
            roomCoins = GameUtil.readInt(data, 10);
            leftSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            rightSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            currentSeat = -1;
            coinsShown = 0;
            if (bidderSeat != mySeat) {
                currentSeat = mySeat;
            }
            countdown = countdownMax;
            currentSeat = mySeat;
            for (int i = 0; i < 4; i++) {
                seatHands[i][0] = 0;
                seatHands[i][1] = 0;
                seatAuxIcons[i][0] = 0;
                seatAuxIcons[i][1] = 0;
                for (int c = 2; c < 10; c++) {
                    seatHands[i][c] = 127;
                }
                seatBetChips[i] = 0;
                seatStates[i] = 3;
            }
            selectedButton = 0;
            selectedAmountIndex = 0;
            gameState = 1;
            actionIconIds[2] = 9;
            actionIconIds[3] = 10;
            for (int i = 0; i < 3; i++) {
                actionEnabled[i] = 1;
            }
            amountValues[0] = unitValue;
            amountValues[1] = unitValue << 1;
            amountValues[2] = unitValue * 5;
            amountValues[3] = unitValue * 10;
            visible = true;
            animStep = 0;
            enterTableState();
            return 1;
        }
        if (data[3] == 31) {
            byte seat = data[4];
            SoundPlayer.playTrackThrottled(12);
            seatBetChips[seat] = GameUtil.readInt(data, 5);
            // The own bet ends the own turn and is taken from roomCoins.
            if (seat == mySeat) {
                currentSeat = -1;
                roomCoins -= seatBetChips[seat];
            }
            return 1;
        }
        if (data[3] == 32) {
            SoundPlayer.playTrackThrottled(4);
            currentSeat = data[6];
            focusedHand = 0;
            countdown = countdownMax;
            int pos = 7;
            // Four 4-byte records: seat, two cards, aux code for the first hand.
            for (int i = 0; i < 4; i++) {
                byte seat = data[pos++];
                seatHands[seat][0] = data[pos++];
                seatHands[seat][1] = data[pos++];
                seatAuxIcons[seat][0] = data[pos++];
            }
            // 庄家明牌为 A 时先进入保险阶段
            if ((seatHands[bidderSeat][1] & 0xf) == 12) {
                currentSeat = mySeat;
                gameState = 5;
                actionIconIds[0] = 4;
                actionIconIds[1] = 5;
                actionIconIds[2] = 6;
                actionIconIds[3] = 4;
            } else {
                gameState = 2;
                if ((seatHands[mySeat][1] & 0xf) == (seatHands[mySeat][0] & 0xf)) {
                    gameState = 6;
                    actionIconIds[0] = 3;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 6;
                    actionIconIds[3] = 3;
                } else {
                    gameState = 7;
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                    actionIconIds[4] = 8;
                    actionIconIds[5] = 2;
                }
                // The dealer seat stays in state 2 whatever its cards are.
                if (mySeat == bidderSeat) {
                    gameState = 2;
                }
            }
            selectedButton = 0;
            return 1;
        }
        if (data[3] == 33) {
            SoundPlayer.playTrackThrottled(4);
            actionSeat = data[4];
            byte hand = data[5];
            currentSeat = data[6];
            if (actionSeat == mySeat) {
                gameState = 2;
                actionIconIds[0] = 0;
                actionIconIds[1] = 7;
                actionIconIds[2] = 1;
                actionIconIds[3] = 7;
            }
            if (actionSeat == currentSeat) {
                focusedHand = data[7];
            } else {
                focusedHand = 0;
            }
            // Slot = hand * 5 + index, so hand 1 index 2 writes slot 7. Indices outside 0 to 9 are
            // ignored.
            int slot = hand * 5 + data[8];
            if (slot >= 0 && slot <= 9) {
                seatHands[actionSeat][slot] = data[9];
                seatAuxIcons[actionSeat][hand] = data[10];
                // The clock restarts only when a player other than the dealer acts.
                if (actionSeat != bidderSeat) {
                    countdown = countdownMax;
                }
                return 1;
            }
            return 1;
        }
        if (data[3] == 34) {
            SoundPlayer.playTrackThrottled(8);
            actionSeat = data[4];
            countdown = countdownMax;
            if (actionSeat != bidderSeat) {
                currentSeat = data[6];
                focusedHand = data[7];
            } else {
                currentSeat = -1;
                countdown = -1;
            }
            return 1;
        }
        if (data[3] == 35) {
            SoundPlayer.playTrackThrottled(4);
            byte seat = data[4];
            // The doubled seat's chip doubles, state 1 is set and its third card goes to slot 2.
            seatStates[seat] = 1;
            seatBetChips[seat] = seatBetChips[seat] << 1;
            currentSeat = data[5];
            focusedHand = data[6];
            seatHands[seat][2] = data[7];
            seatAuxIcons[seat][0] = data[8];
            if (seat != bidderSeat) {
                countdown = countdownMax;
            }
            return 1;
        }
        if (data[3] == 36) {
            byte seat = data[4];
            SoundPlayer.playTrackThrottled(4);
            seatBetChips[seat] = seatBetChips[seat] << 1;
            seatStates[seat] = 4;
            // The second card moves to slot 5 to start hand two. The new cards fill slots 1 and 6
            // with their totals.
            seatHands[seat][5] = seatHands[seat][1];
            seatHands[seat][1] = data[5];
            seatAuxIcons[seat][0] = data[6];
            seatHands[seat][6] = data[7];
            seatAuxIcons[seat][1] = data[8];
            countdown = countdownMax;
            if (seat == mySeat) {
                focusedHand = 0;
                gameState = 2;
                actionIconIds[0] = 0;
                actionIconIds[1] = 7;
                actionIconIds[2] = 1;
                actionIconIds[3] = 7;
            }
            return 1;
        }
        if (data[3] == 37) {
            // Insurance reply: data[4] equal to 1 scales the chip by 3/2. Either way the own
            // seat's turn ends; this branch has no return and falls to the final return 1.
            byte seat = data[5];
            if (data[4] == 1) {
                SoundPlayer.playTrackThrottled(12);
                seatStates[seat] = 2;
                seatBetChips[seat] = seatBetChips[seat] * 3 / 2;
                if (seat == mySeat) {
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                }
            }
            if (seat == mySeat) {
                currentSeat = -1;
            }
        }
        if (data[3] == 38) {
            gameState = 3;
            currentSeat = -1;
            countdown = -1;
            // Settlement records are 9 bytes: seat, coins int, bets int. The result rows show
            // their difference.
            byte count = data[4];
            for (int i = 0; i < count; i++) {
                byte seat = data[5 + i * 9];
                seatCoins[seat] = GameUtil.readInt(data, 6 + i * 9);
                seatBets[seat] = GameUtil.readInt(data, 10 + i * 9);
            }
            animStep = 70;
            return 1;
        }
        if (data[3] == 39) {
            currentSeat = data[5];
            focusedHand = data[6];
            countdown = countdownMax;
            // A seat still in state 3 gets the pair or non-pair choice again. Other states keep
            // the two basic buttons.
            if (seatStates[mySeat] == 3) {
                if ((seatHands[mySeat][1] & 0xf) == (seatHands[mySeat][0] & 0xf)) {
                    gameState = 6;
                    actionIconIds[0] = 3;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 6;
                    actionIconIds[3] = 3;
                } else {
                    gameState = 7;
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                    actionIconIds[4] = 8;
                    actionIconIds[5] = 2;
                }
            } else {
                gameState = 2;
                actionIconIds[0] = 0;
                actionIconIds[1] = 7;
                actionIconIds[2] = 1;
                actionIconIds[3] = 7;
            }
            if (bidderSeat == mySeat) {
                gameState = 2;
            }
        }
        return 1;
    }

    /**
     * Applies a table-15 packet by subtype: 0 rebuilds the table, 31 starts a round with blinds,
     * 33 records an action, 34 ends a street with new shared cards, 35 settles and marks winning
     * cards. Returns 0 for a state packet of another game.
     */
    private int applyHoldemMessage(byte[] data) {
        if (data[3] == 0) {
            roundStarted = true;
            byte game = data[4];
            byte phase = data[5];
            coinsShown = 0;
            if (phase == 2) {
                gameState = 1;
            }
            if (game != 15) {
                return 0;
            }
            roomCoins = GameUtil.readInt(data, 6);
            unitValue = GameUtil.readShort(data, 10);
            startBet = GameUtil.readShort(data, 12) * unitValue;
            pot = GameUtil.readShort(data, 14) * unitValue;
            mySeat = data[16];
            // Here left is the next seat and right the previous one, the reverse of the other
            // four-seat tables. mySeat 1 gives left 2, right 0, opposite 3.
            leftSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            rightSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            bidderSeat = data[17];
            currentSeat = data[18];
            roundNumber = data[19];
            for (int i = 0; i < 4; i++) {
                for (int c = 0; c < 5; c++) {
                    seatHands[i][c] = 0;
                }
            }
            seatHands[mySeat][0] = data[20];
            seatHands[mySeat][1] = data[21];
            coinOrigin[0] = 115;
            coinOrigin[1] = 150;
            coinsShown = 0;
            animateCoinStack(pot / unitValue);
            raiseCount = 1;
            for (int i = 0; i < 4; i++) {
                seatStates[i] = 2;
            }
            seatStates[mySeat] = 3;
            tableCards[0] = 3;
            for (int i = 0; i < 6; i++) {
                tableCards[i] = 0;
            }
            tableCards[0] = data[22];
            int pos = 23;
            for (int i = 0; i < tableCards[0]; i++) {
                tableCards[i + 1] = data[pos++];
            }
            highestBet = data[pos++] * unitValue;
            raiseCount = data[pos++];
            byte playerCount = data[pos++];
            // Records are 7 bytes: seat, status, bet units, staked units as an int. Status 2 folds
            // (state 4, badge -2) and status 4 shows badge -4.
            for (int i = 0; i < playerCount; i++) {
                byte seat = data[pos++];
                byte status = data[pos++];
                seatBets[seat] = data[pos++] * unitValue;
                seatCoins[seat] = GameUtil.readInt(data, pos) * unitValue;
                seatBetChips[seat] = seatBets[seat];
                if (status == 2) {
                    seatBetChips[seat] = -2;
                    seatStates[seat] = 4;
                }
                if (status == 4) {
                    seatBetChips[seat] = -4;
                }
                pos += 4;
            }
            mySeatCoins[0] = seatCoins[mySeat];
            mySeatCoins[1] = roomCoins - mySeatCoins[0];
            visible = true;
            for (int i = 1; i < 4; i++) {
                actionEnabled[i] = 1;
            }
            for (int i = 0; i < 5; i++) {
                winningCards[i] = 0;
            }
            selectedButton = 1;
            if (highestBet == 0) {
                actionEnabled[0] = 1;
                actionEnabled[1] = 0;
                selectedButton = 0;
            } else {
                actionEnabled[0] = 0;
                actionEnabled[1] = 1;
            }
            // Raising is disabled after four raises.
            actionEnabled[2] = raiseCount == 4 ? (byte) 0 : (byte) 1;
            countdown = countdownMax;
            enterTableState();
            return 1;
        }
        if (data[3] == 31) {
            roundStarted = true;
            mySeat = data[4];
            ServerConnection.logMessage("RUNPos==>" + mySeat);
            roomCoins = GameUtil.readInt(data, 5);
            bidderSeat = data[9];
            currentSeat = data[11];
            leftSeat = mySeat == 3 ? (byte) 0 : (byte) (mySeat + 1);
            rightSeat = mySeat == 0 ? (byte) 3 : (byte) (mySeat - 1);
            oppositeSeat = mySeat < 2 ? (byte) (mySeat + 2) : (byte) (mySeat - 2);
            unitValue = GameUtil.readShort(data, 16);
            startBet = GameUtil.readShort(data, 12) * unitValue;
            pot = GameUtil.readShort(data, 14) * unitValue;
            coinOrigin[0] = 150;
            coinOrigin[1] = 220;
            coinsShown = 0;
            animateCoinStack(pot / unitValue);
            raiseCount = 1;
            highestBet = (pot << 1) / 3;
            roundNumber = 2;
            gameState = 1;
            for (int i = 0; i < 4; i++) {
                for (int c = 0; c < 5; c++) {
                    seatHands[i][c] = 0;
                }
            }
            seatHands[mySeat][0] = data[18];
            seatHands[mySeat][1] = data[19];
            for (int i = 0; i < 4; i++) {
                seatStates[i] = 2;
            }
            seatStates[mySeat] = 3;
            for (int i = 0; i < 6; i++) {
                tableCards[i] = 0;
            }
            countdown = countdownMax;
            actionEnabled[0] = 0;
            for (int i = 1; i < 4; i++) {
                actionEnabled[i] = 1;
            }
            for (int i = 0; i < 5; i++) {
                winningCards[i] = 0;
            }
            selectedButton = 1;
            // 庄家下家下小盲，再下家下大盲
            byte dealer = bidderSeat;
            // With pot 30 the small blind is 10 and the big blind 20, which becomes highestBet.
            // Dealer 3 gives small blind seat 0 and big blind seat 1.
            int smallBlindSeat = dealer == 3 ? 0 : dealer + 1;
            int bigBlindSeat = smallBlindSeat == 3 ? 0 : smallBlindSeat + 1;
            for (int seat = 0; seat < 4; seat++) {
                int blind = 0;
                if (seat == smallBlindSeat) {
                    blind = pot / 3;
                }
                if (seat == bigBlindSeat) {
                    blind = (pot << 1) / 3;
                }
                seatBetChips[seat] = blind;
                seatBets[seat] = blind;
                seatCoins[seat] = blind;
            }
            mySeatCoins[0] = seatCoins[mySeat];
            mySeatCoins[1] = roomCoins - mySeatCoins[0];
            visible = true;
            enterTableState();
            return 1;
        }
        if (data[3] == 33) {
            actionKind = data[4];
            actionSeat = data[5];
            currentSeat = data[6];
            betDelta = GameUtil.readShort(data, 7) * unitValue;
            seatBets[actionSeat] += betDelta;
            seatBetChips[actionSeat] = seatBets[actionSeat];
            int sound = 12;
            if (actionKind == 4) {
                seatBetChips[actionSeat] = -2;
                seatStates[actionSeat] = 4;
                sound = 6;
            } else {
                betPrices[1] = betDelta;
            }
            // Kind 0 with nothing staked in the street shows badge -4 and plays sound 8.
            if (actionKind == 0 && seatBetChips[actionSeat] == 0) {
                seatBetChips[actionSeat] = -4;
                sound = 8;
            }
            SoundPlayer.playTrackThrottled(sound);
            if (actionSeat == mySeat) {
                mySeatCoins[0] += betDelta;
                mySeatCoins[1] -= betDelta;
            }
            // Any stake above the highest counts as a raise; at 4 raises the raise button is
            // disabled.
            if (seatBets[actionSeat] > highestBet) {
                highestBet = seatBets[actionSeat];
                raiseCount++;
                actionEnabled[2] = raiseCount == 4 ? (byte) 0 : (byte) 1;
            }
            if (highestBet == 0) {
                actionEnabled[0] = 1;
                actionEnabled[1] = 0;
                selectedButton = 0;
            } else {
                actionEnabled[0] = 0;
                actionEnabled[1] = 1;
                selectedButton = 1;
            }
            seatCoins[actionSeat] += betDelta;
            pot = GameUtil.readShort(data, 9) * unitValue;
            animateCoinStack(pot / unitValue);
            countdown = countdownMax;
            return 1;
        }
        if (data[3] == 34) {
            SoundPlayer.playTrackThrottled(4);
            actionKind = data[4];
            actionSeat = data[5];
            currentSeat = data[6];
            betDelta = GameUtil.readShort(data, 7) * unitValue;
            pot = GameUtil.readShort(data, 9) * unitValue;
            animateCoinStack(pot / unitValue);
            seatCoins[actionSeat] += betDelta;
            roundNumber = data[11];
            countdown = countdownMax;
            if (currentSeat == mySeat) {
                actionEnabled[0] = 1;
                actionEnabled[1] = 0;
                selectedButton = 0;
            }
            if (actionSeat == mySeat) {
                mySeatCoins[0] += betDelta;
                mySeatCoins[1] -= betDelta;
            }
            raiseCount = 0;
            actionEnabled[2] = 1;
            byte newCards = data[12];
            for (int i = 0; i < 4; i++) {
                seatBets[i] = 0;
            }
            highestBet = 0;
            // Folded seats keep their -2 badge across streets.
            for (int i = 0; i < 4; i++) {
                if (seatBetChips[i] != -2) {
                    seatBetChips[i] = 0;
                }
            }
            // When newCards is not 1, or five cards are already out, the board is replaced by
            // three cards from data[13..15]. Otherwise one card from data[13] is appended, so four
            // cards become five.
            if (newCards != 1 || tableCards[0] >= 5) {
                tableCards[0] = 3;
                for (int i = 0; i < 3; i++) {
                    tableCards[i + 1] = data[i + 13];
                }
                return 1;
            }
            tableCards[0]++;
            byte count = tableCards[0];
            tableCards[count] = data[13];
            return 1;
        }
        if (data[3] == 35) {
            resultType = data[4];
            winnerSeat = data[5];
            pot = GameUtil.readInt(data, 6);
            lastAmount = GameUtil.readInt(data, 10);
            startBet = GameUtil.readInt(data, 14);
            gameState = 3;
            currentSeat = -1;
            countdown = -1;
            SoundPlayer.playTrackThrottled(winnerSeat == mySeat ? 15 : 14);
            byte winCount = data[18];
            int pos = 19;
            for (int i = 0; i < winCount; i++) {
                winningCards[i] = data[pos++];
            }
            byte shownCount = data[pos++];
            for (int i = 0; i < 4; i++) {
                seatBets[i] = 0;
            }
            // resultType 3 credits lastAmount to every shown seat, and any other type only to
            // winnerSeat.
            if (resultType != 3) {
                seatBets[winnerSeat] = lastAmount;
            }
            for (int i = 0; i < shownCount; i++) {
                byte seat = data[pos++];
                if (resultType == 3) {
                    seatBets[seat] = lastAmount;
                }
                seatHands[seat][0] = data[pos++];
                seatHands[seat][1] = data[pos++];
                // 获胜牌减去 127 作为标记
                for (int c = 0; c < 5; c++) {
                    if (seatHands[seat][0] == winningCards[c]) {
                        seatHands[seat][0] -= 127;
                    }
                    if (seatHands[seat][1] == winningCards[c]) {
                        seatHands[seat][1] -= 127;
                    }
                }
                seatStates[seat] = 3;
            }
            // Board cards get the same marking, skipping empty slots (0). Card 37 becomes -90 and
            // is restored by adding 127 when drawn.
            for (int i = 1; i <= 5; i++) {
                for (int c = 0; c < 5; c++) {
                    if (tableCards[i] == winningCards[c] && tableCards[i] != 0) {
                        tableCards[i] -= 127;
                    }
                }
            }
            animStep = shownCount == 0 ? (short) 70 : (short) 90;
            return 1;
        }
        return 1;
    }

    /**
     * Handles keys on the result screen (gameState 4). It always closes the menu and does nothing
     * once roundStarted is set. The left soft key leaves, to 98 in match mode or 18 with request
     * (11, 5). The right key asks for confirmation in match mode, otherwise exits to stage 17 with
     * request (11, 2).
     */
    private int handleResultKey(int key) {
        menuOpen = false;
        if (roundStarted) {
            return 1;
        }
        actionPending = false;
        if (key == -6) {
            SoundPlayer.playTrackThrottled(7);
            GameScreen.leavingTable = true;
            exitTarget = GameScreen.matchMode ? (byte) 98 : (byte) 18;
            // 暂存当前场景编号，供释放资源时使用
            mySeat = screenId;
            // In match mode with autoContinue, signUpStatus 3 is set before leaving.
            if (autoContinue && GameScreen.matchMode) {
                app.signUpStatus = 3;
            }
            screenId = 10;
            if (!GameScreen.matchMode) {
                return app.sendRequest((byte) 11, 5);
            }
        }
        if (key == -7) {
            if (autoContinue) {
                app.signUpStatus = 3;
            }
            if (GameScreen.matchMode) {
                return GameUtil.addSlot(106, "赛程还没结束,您确实要退出吗？", null);
            }
            SoundPlayer.playTrackThrottled(7);
            requestExit(0);
            return app.sendRequest((byte) 11, 2);
        }
        return 1;
    }

    /**
     * Public exit path. screenId 10 makes the next update() free this scene's images and call
     * app.setStage(exitTarget), with target 0 meaning 17. The current scene id is kept in mySeat
     * for that cleanup, and sign-up and room flags are reset. Returns 10.
     */
    public final int requestExit(int target) {
        GameScreen.leavingTable = true;
        animStep = 0;
        mySeat = screenId;
        exitTarget = target == 0 ? (byte) 17 : (byte) target;
        app.signUpStatus = 0;
        app.inRoom = false;
        screenId = 10;
        return 10;
    }

    /**
     * Maps keys for table 13. Left and right step through buttons with wrap-around, skipping
     * disabled ones, and give up after buttonCount steps. Landing on button 1 resets the amount to
     * the first option.
     */
    private int handleGoldenFlowerKey(int key) {
        byte[] buf = new byte[50];
        buf[0] = 14;
        if (key == -3 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton == 0 ? (byte) (buttonCount - 1) : (byte) (selectedButton - 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
            if (selectedButton == 1) {
                selectedAmountIndex = 0;
                selectedAmount = amountValues[selectedAmountIndex];
            }
        }
        if (key == -4 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton + 1 == buttonCount ? (byte) 0 : (byte) (selectedButton + 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
            if (selectedButton == 1) {
                selectedAmountIndex = 0;
                selectedAmount = amountValues[selectedAmountIndex];
            }
        }
        // Up and down cycle the amount within amountOptions whenever button 1 is selected, even
        // off turn.
        if (key == -1 && selectedButton == 1) {
            selectedAmountIndex = selectedAmountIndex == amountOptions - 1 ? (byte) 0 : (byte) (selectedAmountIndex + 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        if (key == -2 && selectedButton == 1) {
            selectedAmountIndex = selectedAmountIndex == 0 ? (byte) (amountOptions - 1) : (byte) (selectedAmountIndex - 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        // Buttons 0 to 2 send a 7-byte packet: 14, action 3 (4 for button 2), target, then the
        // amount as an int. Example: seat state 3, prices 20 and 40, button 1 with amount 80 sends
        // target 1 and 120.
        if (key == -5 && mySeat == currentSeat) {
            if (selectedButton < 3) {
                buf[1] = selectedButton == 2 ? (byte) 4 : (byte) 3;
                byte target = seatStates[mySeat] == 1 ? (byte) 0 : (byte) 1;
                selectedAmount = seatStates[mySeat] == 1 ? selectedAmount / 2 : selectedAmount;
                int amount = selectedButton == 1 ? betPrices[target] + selectedAmount : betPrices[target];
                if (selectedButton == 2) {
                    // 找到第一个未出局的对手
                    for (target = 0; target < seatCount && (seatStates[target] == 4 || target == mySeat); target++) {
                    }
                }
                // For button 2 the target is the first seat that is neither mySeat nor out, or
                // seatCount when there is none.
                buf[2] = target;
                GameUtil.writeInt(amount, buf, 3);
                return ServerConnection.sendPacket(buf, 7);
            }
            // Buttons 3 and 4 send commands (3, 2) and (2, 0).
            if (selectedButton == 3) {
                return ServerConnection.sendCommand((byte) 3, (byte) 2);
            }
            if (selectedButton == 4) {
                return ServerConnection.sendCommand((byte) 2, (byte) 0);
            }
        }
        return 1;
    }

    /**
     * Maps keys for table 12. The packet is 14, 3, action, round, units. Buttons 0 to 4 send
     * actions 0, 2, 1, 4 and 3; button 0 is ignored once a bet exists. Up and down wrap the amount
     * over all four entries.
     */
    private int handleShowHandKey(int key) {
        byte[] buf = new byte[50];
        buf[0] = 14;
        buf[1] = 3;
        if (key == -3 && mySeat == currentSeat) {
            for (byte i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton == 0 ? (byte) (buttonCount - 1) : (byte) (selectedButton - 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
            if (selectedButton == 2) {
                selectedAmountIndex = 0;
                selectedAmount = amountValues[selectedAmountIndex];
            }
        }
        if (key == -4 && mySeat == currentSeat) {
            for (byte i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton + 1 == buttonCount ? (byte) 0 : (byte) (selectedButton + 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
            if (selectedButton == 2) {
                selectedAmountIndex = 0;
                selectedAmount = amountValues[selectedAmountIndex];
            }
        }
        if (key == -1 && selectedButton == 2) {
            selectedAmountIndex = selectedAmountIndex == 3 ? (byte) 0 : (byte) (selectedAmountIndex + 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        if (key == -2 && selectedButton == 2) {
            selectedAmountIndex = selectedAmountIndex == 0 ? (byte) 3 : (byte) (selectedAmountIndex - 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        if (key == -5 && mySeat == currentSeat) {
            if (highestBet != 0 && selectedButton == 0) {
                return 1;
            }
            buf[2] = 0;
            if (selectedButton == 1) {
                buf[2] = 2;
            }
            if (selectedButton == 2) {
                buf[2] = 1;
            }
            if (selectedButton == 3) {
                buf[2] = 4;
            }
            if (selectedButton == 4) {
                buf[2] = 3;
            }
            buf[3] = roundNumber;
            // Units: button 1 sends highestBet, button 2 highestBet + amount, button 4 potLimit -
            // myBet, others 0, each divided by unitValue. With unit 10, highest 40 and amount 60,
            // button 2 sends 10. After the byte cast, values outside 0 to 100 are not sent.
            byte units = 0;
            if (selectedButton == 1) {
                units = (byte) (highestBet / unitValue);
            }
            if (selectedButton == 2) {
                units = (byte) ((highestBet + selectedAmount) / unitValue);
            }
            if (selectedButton == 4) {
                units = (byte) ((potLimit - myBet) / unitValue);
            }
            if (units < 0 || units > 100) {
                return 1;
            }
            buf[4] = units;
            ServerConnection.sendPacket(buf, 5);
        }
        return 1;
    }

    /**
     * Maps keys for table 14 by gameState. Up and down change the amount while button 0 is
     * selected. Fire sends the command that fits the phase and button, with focusedHand as
     * argument where a hand applies.
     */
    private int handleBlackjackKey(int key) {
        byte[] buf = new byte[50];
        buf[0] = 14;
        if (key == -3 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton == 0 ? (byte) (buttonCount - 1) : (byte) (selectedButton - 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
        }
        if (key == -4 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton + 1 == buttonCount ? (byte) 0 : (byte) (selectedButton + 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
        }
        if (key == -1 && selectedButton == 0) {
            selectedAmountIndex = selectedAmountIndex == 3 ? (byte) 0 : (byte) (selectedAmountIndex + 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        if (key == -2 && selectedButton == 0) {
            selectedAmountIndex = selectedAmountIndex == 0 ? (byte) 3 : (byte) (selectedAmountIndex - 1);
            selectedAmount = amountValues[selectedAmountIndex];
        }
        if (key == -5 && mySeat == currentSeat) {
            // While betting, fire on button 0 first moves to button 1 and the next check sends at
            // once, so both buttons place the selected amount. The packet is 14, 1, amount int (6
            // bytes), and replyWaitFrames is set to 1.
            if (gameState == 1 && selectedButton == 0) {
                selectedButton = 1;
            }
            if (gameState == 1 && selectedButton == 1) {
                buf[1] = 1;
                selectedAmount = amountValues[selectedAmountIndex];
                GameUtil.writeInt(selectedAmount, buf, 2);
                GameUtil.replyWaitFrames = 1;
                return ServerConnection.sendPacket(buf, 6);
            }
            if (gameState == 2) {
                if (selectedButton == 0) {
                    return ServerConnection.sendCommand((byte) 3, focusedHand);
                }
                if (selectedButton == 1) {
                    return ServerConnection.sendCommand((byte) 4, focusedHand);
                }
            }
            if (gameState == 7) {
                if (selectedButton == 0) {
                    return ServerConnection.sendCommand((byte) 3, focusedHand);
                }
                if (selectedButton == 1) {
                    return ServerConnection.sendCommand((byte) 4, focusedHand);
                }
                if (selectedButton == 2) {
                    return ServerConnection.sendCommand((byte) 5, focusedHand);
                }
            }
            // In state 6, button 1 only switches to state 7 locally without sending anything.
            if (gameState == 6) {
                if (selectedButton == 0) {
                    return ServerConnection.sendCommand((byte) 6, (byte) 1);
                }
                if (selectedButton == 1) {
                    selectedButton = 0;
                    gameState = 7;
                    actionIconIds[0] = 0;
                    actionIconIds[1] = 7;
                    actionIconIds[2] = 1;
                    actionIconIds[3] = 7;
                    actionIconIds[4] = 8;
                    actionIconIds[5] = 2;
                }
            }
            if (gameState == 5) {
                if (selectedButton == 0) {
                    return ServerConnection.sendCommand((byte) 7, (byte) 1);
                }
                if (selectedButton == 1) {
                    return ServerConnection.sendCommand((byte) 7, (byte) 0);
                }
            }
        }
        return 1;
    }

    /**
     * Maps keys for table 15. Packet: 14, 3, action, round, units as a short. Button 0 sends
     * action 0 with 0, button 1 action 2 with the call, button 2 action 1 with the call plus 2
     * units before round 4 or 4 after, and button 3 action 4. Example: unit 10, highest 40, own
     * 20, round 2: 20 + 20 = 40, so 4 units.
     */
    private int handleHoldemKey(int key) {
        byte[] buf = new byte[50];
        buf[0] = 14;
        buf[1] = 3;
        if (key == -3 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton == 0 ? (byte) (buttonCount - 1) : (byte) (selectedButton - 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
        }
        if (key == -4 && mySeat == currentSeat) {
            for (int i = 0; i < buttonCount; i++) {
                selectedButton = selectedButton + 1 == buttonCount ? (byte) 0 : (byte) (selectedButton + 1);
                if (actionEnabled[selectedButton] == 1) {
                    break;
                }
            }
        }
        if (key == -5 && mySeat == currentSeat) {
            buf[2] = selectedButton == 3 ? (byte) 4 : selectedButton;
            buf[3] = roundNumber;
            short amount = 0;
            int raise = roundNumber < 4 ? unitValue << 1 : unitValue << 2;
            if (selectedButton == 2) {
                buf[2] = 1;
                amount = (short) (highestBet - seatBets[mySeat] + raise);
            }
            if (selectedButton == 1) {
                buf[2] = 2;
                amount = (short) (highestBet - seatBets[mySeat]);
            }
            short units = (short) (amount / unitValue);
            if (units < 0) {
                return 1;
            }
            GameUtil.writeShort(units, buf, 4);
            ServerConnection.sendPacket(buf, 6);
        }
        return 1;
    }

    /**
     * Loads images for screenId: per-table slices first, then the shared card sheet and icons,
     * then, except on table 11, arrows, coins, info bar and dealer icon. An IOException stops at
     * the failing image and leaves later ones unset; returns 1 in every case. Call after screenId
     * is set and before drawing.
     */
    public final int loadImages() {
        try {
            switch (screenId) {
                case 11:
                    dealerIcon = Image.createImage("/run/ddealer.png");
                    handIcon = Image.createImage("/run/hand.png");
                    bombImage = Image.createImage("/run/bz.png");
                    scoreBarImage = Image.createImage("/run/zd.png");
                    scoreMarkImage = Image.createImage("/run/zdx.png");
                    starIcon = Image.createImage("/run/star.png");
                    bidImages = Image.createImage("/run/ddzorder0.png");
                    bidPanel = Image.createImage("/run/ddzorder1.png");
                    // Each strip is cut into frames and the sheet reference dropped before the
                    // next load.
                    sheet = Image.createImage("/run/rain.png");
                    for (int i = 0; i < 3; i++) {
                        rainFrames[i] = Image.createImage(sheet, 0, i * 41, 82, 41, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/spring.png");
                    for (int i = 0; i < 2; i++) {
                        springImages[i] = Image.createImage(sheet, 0, i * 41, 99, 41, 0);
                    }
                    sheet = null;
                    break;
                case 12:
                    sheet = Image.createImage("/run/selbtn.png");
                    for (int i = 0; i < 3; i++) {
                        buttonImages[i] = Image.createImage(sheet, i * 60, 0, 60, 51, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/zjhbtn.png");
                    // Icons come from fixed offsets in a strip of 30-pixel cells, so here
                    // buttonImages[3..7] are not in strip order.
                    buttonImages[3] = Image.createImage(sheet, 150, 0, 30, 31, 0);
                    buttonImages[4] = Image.createImage(sheet, 0, 0, 30, 31, 0);
                    buttonImages[5] = Image.createImage(sheet, 30, 0, 30, 31, 0);
                    buttonImages[6] = Image.createImage(sheet, 90, 0, 30, 31, 0);
                    buttonImages[7] = Image.createImage(sheet, 180, 0, 30, 31, 0);
                    sheet = null;
                    sheet = Image.createImage("/run/order.png");
                    actionBadges[1] = Image.createImage(sheet, 0, 32, 61, 32, 0);
                    actionBadges[2] = Image.createImage(sheet, 0, 64, 61, 32, 0);
                    actionBadges[3] = Image.createImage(sheet, 0, 96, 61, 32, 0);
                    sheet = null;
                    break;
                case 13:
                    sheet = Image.createImage("/run/selbtn.png");
                    for (int i = 0; i < 3; i++) {
                        buttonImages[i] = Image.createImage(sheet, i * 60, 0, 60, 51, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/zjhbtn.png");
                    for (int i = 3; i < 8; i++) {
                        buttonImages[i] = Image.createImage(sheet, 30 * (i - 3), 0, 30, 31, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/order.png");
                    actionBadges[0] = Image.createImage(sheet, 0, 0, 61, 32, 0);
                    actionBadges[1] = Image.createImage(sheet, 0, 32, 61, 32, 0);
                    break;
                case 14:
                    sheet = Image.createImage("/run/selbtn.png");
                    for (int i = 0; i < 3; i++) {
                        selectButtonParts[i * 3] = Image.createImage(sheet, i * 60, 0, 5, 51, 0);
                        selectButtonParts[i * 3 + 1] = Image.createImage(sheet, i * 60 + 10, 0, 35, 51, 0);
                        selectButtonParts[i * 3 + 2] = Image.createImage(sheet, i * 60 + 55, 0, 5, 51, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/eyd.png");
                    for (int i = 0; i < 11; i++) {
                        buttonImages[i] = Image.createImage(sheet, i * 30, 0, 30, 31, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/blackjack.png");
                    for (int i = 0; i < 3; i++) {
                        actionBadges[i] = Image.createImage(sheet, 0, i * 23, 72, 23, 0);
                    }
                    sheet = null;
                    break;
                case 15:
                    topBanner = Image.createImage("/run/top.png");
                    sheet = Image.createImage("/run/selbtn.png");
                    for (int i = 0; i < 3; i++) {
                        buttonImages[i] = Image.createImage(sheet, i * 60, 0, 60, 51, 0);
                    }
                    sheet = null;
                    sheet = Image.createImage("/run/zjhbtn.png");
                    buttonImages[3] = Image.createImage(sheet, 150, 0, 30, 31, 0);
                    buttonImages[4] = Image.createImage(sheet, 0, 0, 30, 31, 0);
                    buttonImages[5] = Image.createImage(sheet, 30, 0, 30, 31, 0);
                    buttonImages[6] = Image.createImage(sheet, 90, 0, 30, 31, 0);
                    sheet = null;
                    sheet = Image.createImage("/run/order.png");
                    actionBadges[1] = Image.createImage(sheet, 0, 32, 61, 32, 0);
                    actionBadges[3] = Image.createImage(sheet, 0, 96, 61, 32, 0);
                    sheet = null;
                    break;
                default:
                    break;
            }
            sheet = null;
            backgroundImage = Image.createImage("/run/back.png");
            sheet = Image.createImage("/run/pokers.png");
            // Rank pictures are 19 by 23, 13 per row; the suit icons are 17 by 18 at x 318.
            for (int i = 0; i < 13; i++) {
                cardFaces[i] = Image.createImage(sheet, i * 19, 0, 19, 23, 0);
            }
            for (int i = 13; i < 26; i++) {
                cardFaces[i] = Image.createImage(sheet, 19 * (i - 13), 23, 19, 23, 0);
            }
            for (int i = 0; i < 2; i++) {
                suitIcons[i] = Image.createImage(sheet, 318 + i * 18, 10, 17, 18, 0);
            }
            for (int i = 2; i < 4; i++) {
                suitIcons[i] = Image.createImage(sheet, 318 + (i - 2) * 18, 28, 17, 18, 0);
            }
            cardImages[2] = Image.createImage(sheet, 283, 0, 36, 46, 0);
            cardImages[3] = Image.createImage(sheet, 247, 0, 36, 46, 0);
            sheet = null;
            sheet = Image.createImage("/run/win.png");
            changeIcons[0] = Image.createImage(sheet, 0, 0, 57, 57, 0);
            changeIcons[1] = Image.createImage(sheet, 57, 0, 72, 72, 0);
            sheet = null;
            resultSigns[0] = Image.createImage("/run/add0.png");
            resultSigns[1] = Image.createImage("/run/add1.png");
            cardImages[0] = Image.createImage("/run/poker0.png");
            cardImages[1] = Image.createImage("/run/poker1.png");
            clockIcon = Image.createImage("/run/clock.png");
            // Table 11 keeps the dealer image it loaded above; the other tables load their own
            // here.
            if (screenId != 11) {
                sheet = Image.createImage("/run/arrow.png");
                arrowImages[0] = Image.createImage(sheet, 0, 0, 51, 16, 0);
                arrowImages[1] = Image.createImage(sheet, 0, 16, 51, 16, 0);
                sheet = null;
                coinImages[0] = Image.createImage("/run/coin0.png");
                coinImages[1] = Image.createImage("/run/coin1.png");
                infoBar = Image.createImage("/run/local.png");
                dealerIcon = Image.createImage("/run/dealer.png");
                if (screenId == 13) {
                    blackBanner = Image.createImage("/run/zblack.png");
                    return 1;
                }
            }
            return 1;
        } catch (IOException e) {
            // 资源加载失败时忽略
        }
        return 1;
    }

    /**
     * Priority: the result screen first, then an open menu, then the left soft key opening the
     * menu, then key 48 ('0') opening screen 21, and finally the table's own handler.
     */
    public final int handleKey(int key) {
        if (gameState == 4) {
            return handleResultKey(key);
        }
        if (menuOpen) {
            byte[] buf = new byte[20];
            if (key == -7) {
                menuOpen = false;
            }
            if (key == -1) {
                // Up and down wrap over the entries; any key other than fire then returns 0.
                menuIndex = menuIndex == menuEntries[0] - 1 ? (byte) 0 : (byte) (menuIndex + 1);
            }
            if (key == -2) {
                menuIndex = menuIndex == 0 ? (byte) (menuEntries[0] - 1) : (byte) (menuIndex - 1);
            }
            if (key == -7) {
                menuOpen = false;
            }
            if (key != -5) {
                return 0;
            }
            menuOpen = false;
            // Fire runs the entry: 1 opens the chat form and hides the table, 12 asks to confirm a
            // forced exit, 22 opens screen 29, 23 sends the table request.
            switch (menuEntries[menuIndex + 1]) {
                case 1: {
                    NameInputForm input = new NameInputForm("请输入要发言的内容", 70, 0, "", app, screen);
                    visible = false;
                    display.setCurrent(input);
                    break;
                }
                case 12:
                    return GameUtil.addSlot(104, "您确认要强制退出么？", null);
                case 22:
                    return app.openScreen(29);
                case 23:
                    // tableId goes into bytes 2 and 3 of a 4-byte packet sent as type 13 with
                    // subtype 12.
                    GameUtil.writeShort(tableId, buf, 2);
                    return GameScreen.sendPacket(buf, (byte) 13, 12, 4);
                default:
                    break;
            }
            return 1;
        }
        // The menu opens only with more than one entry, starting on the top row.
        if (menuEntries[0] > 1 && key == -6) {
            menuOpen = true;
            menuIndex = (byte) (menuEntries[0] - 1);
            return 1;
        }
        if (key == 48) {
            return app.openScreen(21);
        }
        switch (screenId) {
            case 11:
                return handleCardKey(key);
            case 12:
                return handleShowHandKey(key);
            case 13:
                return handleGoldenFlowerKey(key);
            case 14:
                return handleBlackjackKey(key);
            case 15:
                return handleHoldemKey(key);
            default:
                return 1;
        }
    }

    /**
     * Maps touches to the same key handlers. A bottom-left area 113 by 30 pixels acts as the left
     * soft key while the menu is closed.
     */
    public final int handlePointer(int x, int y) {
        if (x > 0 && x < 113 && y > 450 && y < SCREEN_HEIGHT && !menuOpen) {
            return handleKey(-6);
        }
        if (menuOpen) {
            // With 4 entries the menu top is 360: a touch at y 375 gives index 4 - 0 - 1 = 3, and
            // y 470 gives 4 - 3 - 1 = 0.
            int top = SCREEN_HEIGHT - menuEntries[0] * 30;
            if (x > 0 && x < 113 && y > top && y < SCREEN_HEIGHT) {
                // Rows are 30 pixels tall counted up from the bottom; a touch in the top row
                // selects entry menuEntries[0] - 1.
                menuIndex = (byte) (menuEntries[0] - (y - top) / 30 - 1);
                return handleKey(-5);
            }
            return 1;
        }
        switch (screenId) {
            case 11: {
                if (gameState != 1) {
                    // Mirrors update()'s hand layout. Each card covers cardSpacing pixels, except
                    // the last of a row or of the hand, which covers 37.
                    for (int i = 0; i < cardCount; i++) {
                        byte row = (byte) (i / cardsPerRow);
                        byte col = (byte) (i % cardsPerRow);
                        int top = cardSelectedFlags[i] == 0 ? 350 + row * 49 : 345 + row * 49;
                        byte width = i != cardsPerRow - 1 && i != cardCount - 1 ? cardSpacing : (byte) 37;
                        if (x > 75 + cardSpacing * col && x < 75 + cardSpacing * col + width && y > top && y < top + 47) {
                            cardCursor = (byte) i;
                            return handleCardKey(-5);
                        }
                    }
                    return 1;
                }
                if (currentSeat == mySeat) {
                    for (int i = 0; i < 4; i++) {
                        // Four 69-pixel cells from x 45: cell 0 is pass (cursor 3) and cell i is
                        // cursor i - 1. Cursors below maxBid are ignored, matching the bid panel's
                        // clip windows.
                        if (x > 45 + i * 69 && x < 45 + i * 69 + 69 && y > 269 && y < 306) {
                            int bid = i == 0 ? 3 : i - 1;
                            if (bid >= maxBid) {
                                bidCursor = (byte) bid;
                                return handleCardKey(-5);
                            }
                            return 1;
                        }
                    }
                    return 1;
                }
                return 1;
            }
            case 12: {
                if (mySeat == currentSeat) {
                    for (int i = 0; i < buttonCount; i++) {
                        if (x > 50 + i * 60 && x < 110 + i * 60 && y > 296 && y < 348) {
                            if (actionEnabled[i] == 1) {
                                // Touching the raise button while another is selected moves the
                                // selection from button 1 with a right step instead of sending; a
                                // second touch sends.
                                if (i == 2 && selectedButton != i) {
                                    selectedButton = 1;
                                    return handleShowHandKey(-4);
                                }
                                selectedButton = (byte) i;
                                return handleShowHandKey(-5);
                            }
                            return 1;
                        }
                    }
                    if (selectedButton == 2) {
                        if (x > 172 && x < 226 && y > 274 && y < 295) {
                            return handleShowHandKey(-1);
                        }
                        if (x > 172 && x < 226 && y > 348 && y < 369) {
                            return handleShowHandKey(-2);
                        }
                    }
                    return 1;
                }
                return 1;
            }
            case 13: {
                if (mySeat == currentSeat) {
                    for (int i = 0; i < buttonCount; i++) {
                        if (x > 50 + i * 60 && x < 110 + i * 60 && y > 296 && y < 348) {
                            if (actionEnabled[i] == 1) {
                                if (i == 1 && selectedButton != i) {
                                    selectedButton = 0;
                                    return handleGoldenFlowerKey(-4);
                                }
                                selectedButton = (byte) i;
                                return handleGoldenFlowerKey(-5);
                            }
                            return 1;
                        }
                    }
                    if (selectedButton == 1) {
                        if (x > 112 && x < 166 && y > 274 && y < 295) {
                            return handleGoldenFlowerKey(-1);
                        }
                        if (x > 112 && x < 166 && y > 348 && y < 369) {
                            return handleGoldenFlowerKey(-2);
                        }
                    }
                    return 1;
                }
                return 1;
            }
            case 14: {
                if (mySeat == currentSeat) {
                    // Uses the buttonCount and layout from the last drawn frame. Buttons are not
                    // checked for being enabled here.
                    int startX = buttonCount == 3 ? 70 : 110;
                    for (int i = 0; i < buttonCount; i++) {
                        if (x > startX + i * 80 && x < startX + i * 80 + 80 && y > 280 && y < 331) {
                            selectedButton = (byte) i;
                            return handleBlackjackKey(-5);
                        }
                    }
                    if (gameState == 1 && selectedButton == 0) {
                        if (x > 127 && x < 178 && y > 258 && y < 279) {
                            return handleBlackjackKey(-1);
                        }
                        if (x > 127 && x < 178 && y > 332 && y < 353) {
                            return handleBlackjackKey(-2);
                        }
                    }
                    return 1;
                }
                return 1;
            }
            case 15: {
                if (mySeat != currentSeat) {
                    return 1;
                }
                for (int i = 0; i < buttonCount; i++) {
                    if (x > 80 + i * 60 && x < 140 + i * 60 && y > 296 && y < 348) {
                        if (actionEnabled[i] != 1) {
                            return 1;
                        }
                        selectedButton = (byte) i;
                        return handleHoldemKey(-5);
                    }
                }
                return 1;
            }
            default:
                return 1;
        }
    }

    public final int handleMessage(byte type, byte[] data) {
        // Any incoming packet ends the wait started by a bet; packets other than type 14 go to the
        // host app.
        GameUtil.replyWaitFrames = 0;
        if (type != 14) {
            return app.dispatchPacket(type, data);
        }
        switch (screenId) {
            case 11: {
                // data[4] is the acting seat for the play subtypes; in the state packet the same
                // byte is the game id.
                byte actingSeat = data[4];
                if (data[3] == 0) {
                    byte game = data[4];
                    byte phase = data[5];
                    if (game != 11) {
                        return 0;
                    }
                    unitValue = GameUtil.readShort(data, 6);
                    mySeat = data[8];
                    currentSeat = data[9];
                    bidderSeat = data[10];
                    maxBid = data[11];
                    bombCount = data[12];
                    // Three seats: left is the previous seat and right the next, modulo 3. mySeat
                    // 0 gives left 2, right 1.
                    leftSeat = mySeat == 0 ? (byte) 2 : (byte) (mySeat - 1);
                    rightSeat = mySeat == 2 ? (byte) 0 : (byte) (mySeat + 1);
                    countdown = countdownMax;
                    visible = true;
                    playRejected = false;
                    effectType = -1;
                    roundStarted = true;
                    actionPending = false;
                    if (phase == 2) {
                        gameState = 1;
                    }
                    if (phase == 3) {
                        gameState = 2;
                    }
                    for (int i = 0; i < 3; i++) {
                        bottomCards[i] = data[i + 13];
                    }
                    for (int i = 0; i < 3; i++) {
                        bidValues[i] = -1;
                    }
                    for (int i = 1; i < 5; i++) {
                        for (int c = 0; c < 21; c++) {
                            cards[i][c] = 0;
                        }
                    }
                    if (gameState == 1) {
                        for (int i = 0; i < 3; i++) {
                            bidValues[i] = data[i + 16];
                        }
                        if (mySeat == currentSeat) {
                            bidCursor = maxBid;
                        }
                    }
                    if (gameState == 2) {
                        for (int i = 0; i < 3; i++) {
                            cards[i + 1][0] = data[i + 16];
                        }
                    }
                    for (int i = 0; i < 3; i++) {
                        cardsLeft[i] = data[i + 19];
                    }
                    passCount = data[22];
                    actionCount = data[23];
                    lastPlay[0] = data[24];
                    lastPlay[1] = data[25];
                    lastPlay[2] = data[26];
                    // Each seat's played cards come as a count followed by cards, stored in
                    // cards[p + 1]; the own hand follows.
                    int pos = 27;
                    for (int p = 0; p < 3; p++) {
                        byte count = data[pos++];
                        for (int c = 0; c < count; c++) {
                            cards[p + 1][c + 1] = data[pos++];
                        }
                        HandRules.sortCards(cards[p + 1]);
                    }
                    byte handSize = data[pos++];
                    cards[0][0] = handSize;
                    for (int c = 0; c < handSize; c++) {
                        cards[0][c + 1] = data[pos++];
                    }
                    HandRules.sortCards(cards[0]);
                    for (int i = 0; i < 20; i++) {
                        cardSelectedFlags[i] = 0;
                    }
                    if (actionCount != 0) {
                        HandRules.analyzeLastPlay();
                    }
                    if (gameState != 1) {
                        enterTableState();
                    }
                    if (gameState == 2) {
                        if (currentSeat == mySeat) {
                            playRejected = false;
                            HandRules.findHint();
                            HandRules.collectSelected();
                        }
                        // The round's turns end as soon as any seat has no cards left.
                        for (int i = 0; i < 3; i++) {
                            if (cardsLeft[i] == 0) {
                                countdown = -1;
                                currentSeat = -1;
                            }
                        }
                    }
                }
                if (data[3] == 31) {
                    // Deal: 17 own cards at data[4..20], own seat at 21, first seat to bid at 22,
                    // base stake at 23.
                    roundStarted = true;
                    effectType = -1;
                    cards[0][0] = 17;
                    for (int i = 0; i < 3; i++) {
                        cardsLeft[i] = 17;
                    }
                    for (int i = 1; i < 5; i++) {
                        for (int c = 0; c < 21; c++) {
                            cards[i][c] = 0;
                        }
                    }
                    for (int i = 0; i < 20; i++) {
                        cardSelectedFlags[i] = 0;
                    }
                    for (int i = 0; i < 17; i++) {
                        cards[0][i + 1] = data[i + 4];
                    }
                    HandRules.sortCards(cards[0]);
                    mySeat = data[21];
                    ServerConnection.logMessage("RUNPos==>" + mySeat);
                    leftSeat = mySeat == 0 ? (byte) 2 : (byte) (mySeat - 1);
                    rightSeat = mySeat == 2 ? (byte) 0 : (byte) (mySeat + 1);
                    currentSeat = data[22];
                    unitValue = GameUtil.readShort(data, 23);
                    passCount = 0;
                    actionCount = 0;
                    maxBid = 0;
                    gameState = 1;
                    if (mySeat == currentSeat) {
                        bidCursor = 0;
                    }
                    for (int i = 0; i < 3; i++) {
                        bidValues[i] = -1;
                    }
                    countdown = countdownMax;
                    visible = true;
                    playRejected = false;
                    bombCount = 0;
                    enterTableState();
                    return 1;
                }
                if (data[3] == 32) {
                    // After a bid the turn passes to actingSeat + 1 modulo 3. A higher bid plays
                    // sound 4 and a non-raising bid sound 8.
                    bidValues[actingSeat] = data[5];
                    redealNotice = data[6] == 11 ? 40 : 0;
                    if (data[5] > maxBid) {
                        maxBid = data[5];
                        SoundPlayer.playTrackThrottled(4);
                    } else {
                        SoundPlayer.playTrackThrottled(8);
                    }
                    currentSeat = actingSeat == 2 ? (byte) 0 : (byte) (actingSeat + 1);
                    countdown = countdownMax;
                    actionCount++;
                    actionPending = false;
                    if (mySeat == currentSeat) {
                        bidCursor = maxBid;
                    }
                    return 1;
                }
                if (data[3] == 33) {
                    SoundPlayer.playTrackThrottled(4);
                    bidValues[actingSeat] = data[5];
                    if (data[5] > maxBid) {
                        maxBid = data[5];
                    }
                    redealNotice = 0;
                    // The bid winner starts play with 20 cards, and every played row is hidden
                    // (127) until the first play.
                    bidderSeat = data[6];
                    cardsLeft[bidderSeat] = 20;
                    currentSeat = bidderSeat;
                    gameState = 2;
                    countdown = countdownMax;
                    actionCount = 0;
                    for (int i = 0; i < 3; i++) {
                        bottomCards[i] = data[i + 7];
                        cards[i + 1][0] = 127;
                    }
                    // 地主拿到三张底牌
                    if (bidderSeat == mySeat) {
                        cards[0][0] = 20;
                        for (int i = 0; i < 3; i++) {
                            cards[0][i + 18] = bottomCards[i];
                        }
                        HandRules.sortCards(cards[0]);
                        return 1;
                    }
                    return 1;
                }
                if (data[3] == 34) {
                    for (int i = 0; i < 3; i++) {
                        bidValues[i] = -1;
                    }
                    cardsLeft[actingSeat] = data[5];
                    currentSeat = actingSeat == 2 ? (byte) 0 : (byte) (actingSeat + 1);
                    countdown = countdownMax;
                    // A non-zero data[6] is a play: lastPlay from data[6..8], card count in
                    // data[8], cards from data[9]. The first play of a trick hides every row
                    // before showing this seat's row.
                    if (data[6] != 0) {
                        lastPlay[0] = data[6];
                        lastPlay[1] = data[7];
                        lastPlay[2] = data[8];
                        // 99 为炸弹
                        if (lastPlay[0] == 99) {
                            bombCount++;
                            shakeTimer = 1;
                            SoundPlayer.playTrackThrottled(9);
                        } else {
                            SoundPlayer.playTrackThrottled(4);
                        }
                        HandRules.analyzeLastPlay();
                        passCount = 0;
                        if (actionCount == 0) {
                            for (int i = 1; i < 4; i++) {
                                cards[i][0] = 127;
                            }
                        }
                        actionCount++;
                        byte count = data[8];
                        cards[actingSeat + 1][0] = data[8];
                        for (int c = 0; c < count; c++) {
                            cards[actingSeat + 1][c + 1] = data[c + 9];
                        }
                        HandRules.sortCards(cards[actingSeat + 1]);
                    } else {
                        // A pass empties the seat's row; during play update() draws bid cell 4
                        // there.
                        cards[actingSeat + 1][0] = 0;
                        passCount++;
                        if (passCount == 2) {
                            passCount = 0;
                            actionCount = 0;
                        }
                        SoundPlayer.playTrackThrottled(8);
                    }
                    if (actingSeat == mySeat) {
                        HandRules.filterCards(cards[actingSeat + 1]);
                    }
                    if (currentSeat == mySeat) {
                        playRejected = false;
                        HandRules.findHint();
                        HandRules.collectSelected();
                    }
                    if (cardsLeft[actingSeat] == 0) {
                        countdown = -1;
                        currentSeat = -1;
                    }
                    return 1;
                }
                if (data[3] == 35 || data[3] == 36) {
                    // resetRound runs first, so the result screen (gameState 4) shows. Subtype 36
                    // carries an extra int at 6 that becomes startBet.
                    resetRound();
                    resultType = data[4];
                    winnerSeat = data[5];
                    // Sound 14 when another seat won and either the winner or the own seat holds
                    // the bid, sound 15 otherwise.
                    SoundPlayer.playTrackThrottled(winnerSeat != mySeat && (winnerSeat == bidderSeat || mySeat == bidderSeat) ? 14 : 15);
                    int amountPos = 6;
                    if (data[3] == 36) {
                        startBet = GameUtil.readInt(data, 6);
                        amountPos = 10;
                    }
                    lastAmount = GameUtil.readInt(data, amountPos);
                    if (data[3] == 35) {
                        startBet = lastAmount;
                    }
                    countdown = -1;
                    currentSeat = -1;
                    // Records are seat, count, cards, and are copied only when the count is below
                    // 20. Three name records follow (seat, length, UTF-8 bytes); the own name is
                    // skipped.
                    byte pos = (byte) (amountPos + 4);
                    for (int i = 0; i < 3; i++) {
                        byte seat = data[pos++];
                        byte count = data[pos++];
                        if (count < 20) {
                            cards[seat + 1][0] = count;
                            for (int c = 0; c < count; c++) {
                                cards[seat + 1][c + 1] = data[pos++];
                            }
                            HandRules.sortCards(cards[seat + 1]);
                        }
                    }
                    byte nameCount = data[pos++];
                    if (nameCount == 3) {
                        byte[] nameBuf = new byte[30];
                        for (int i = 0; i < 3; i++) {
                            byte seat = data[pos++];
                            byte length = data[pos++];
                            if (seat != mySeat) {
                                for (int c = 0; c < length; c++) {
                                    nameBuf[c] = data[pos++];
                                }
                                playerNames[seat] = ServerConnection.decodeUtf(nameBuf, 0, length);
                            } else {
                                pos += length;
                            }
                        }
                        return 1;
                    }
                    return 1;
                }
                if (data[3] == 37) {
                    resultType = data[4];
                    if (resultType == 2) {
                        effectType = 0;
                    }
                    if (resultType == 4) {
                        effectType = 1;
                    }
                }
                return 1;
            }
            case 12:
                return applyShowHandMessage(data);
            case 13:
                return applyGoldenFlowerMessage(data);
            case 14:
                return applyBlackjackMessage(data);
            case 15:
                return applyHoldemMessage(data);
            default:
                return 1;
        }
    }

    public final void update() {
        if (!active) {
            return;
        }
        // frameCounter wraps 0 to 3 each call and drives the hand bob.
        frameCounter = frameCounter < 3 ? (byte) (frameCounter + 1) : (byte) 0;
        if (ServerConnection.currentTime - lastSecondTick > 1000L) {
            lastSecondTick += 1000L;
            if (countdown > 0) {
                countdown--;
            }
        }
        // In auto mode a player in a match on the result screen leaves after 10 seconds without
        // action.
        if (visible && gameState == 4 && GameScreen.matchMode && ServerConnection.currentTime - GameScreen.lastActionTime > 10000L && autoContinue) {
            handleResultKey(-6);
        }
        switch (screenId) {
            case 10: {
                // 离开牌桌：按之前的场景释放图片
                switch (mySeat) {
                    case 11:
                        handIcon = null;
                        bombImage = null;
                        scoreBarImage = null;
                        scoreMarkImage = null;
                        starIcon = null;
                        bidImages = null;
                        bidPanel = null;
                        break;
                    case 12:
                        for (int i = 0; i < 8; i++) {
                            buttonImages[i] = null;
                        }
                        for (int i = 1; i < 4; i++) {
                            actionBadges[i] = null;
                        }
                        break;
                    case 13:
                        for (int i = 0; i < 8; i++) {
                            buttonImages[i] = null;
                        }
                        for (int i = 0; i < 2; i++) {
                            actionBadges[i] = null;
                        }
                        break;
                    case 14:
                        for (int i = 0; i < 11; i++) {
                            buttonImages[i] = null;
                        }
                        for (int i = 1; i < 4; i++) {
                            actionBadges[i] = null;
                        }
                        for (int i = 0; i < 9; i++) {
                            selectButtonParts[i] = null;
                        }
                        break;
                    case 15:
                        for (int i = 0; i < 7; i++) {
                            buttonImages[i] = null;
                        }
                        actionBadges[1] = null;
                        actionBadges[3] = null;
                        topBanner = null;
                        break;
                    default:
                        break;
                }
                for (int i = 0; i < 26; i++) {
                    cardFaces[i] = null;
                }
                for (int i = 0; i < 4; i++) {
                    suitIcons[i] = null;
                }
                for (int i = 0; i < 4; i++) {
                    cardImages[i] = null;
                }
                clockIcon = null;
                backgroundImage = null;
                if (screenId != 11) {
                    coinImages[0] = null;
                    coinImages[1] = null;
                    infoBar = null;
                    blackBanner = null;
                    for (int i = 0; i < 2; i++) {
                        arrowImages[i] = null;
                    }
                    for (int i = 0; i < 2; i++) {
                        changeIcons[i] = null;
                    }
                }
                dealerIcon = null;
                visible = false;
                GameScreen.lobbyOverTable = false;
                screenId = 0;
                app.setStage(exitTarget);
                return;
            }
            case 11:
                if (visible) {
                    if (gameState != 4) {
                        int hintShown = 0;
                        // 炸弹震屏
                        if (shakeTimer > 0) {
                            if (shakeTimer < 18) {
                                shakeTimer++;
                                // The shake alternates sign each frame with amplitude 5 -
                                // (shakeTimer - 1) / 4. Timer 2 gives -5, 3 gives +5, 10 gives -3
                                // and 17 gives +1; the frame after 18 resets it to 0.
                                byte amplitude = (byte) ((shakeTimer - 1) / 4);
                                shakeOffset = shakeTimer % 2 == 0 ? amplitude - 5 : 5 - amplitude;
                            } else {
                                shakeTimer = 0;
                                shakeOffset = 0;
                            }
                        }
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        drawBackground();
                        buildMenuItems(12, 1, 22, tableInfoMenuItem, 0);
                        // Heads are drawn top left for the left seat, top right for the right seat
                        // and bottom left for the own seat.
                        byte head = app.slotData[leftSeat][4];
                        graphics.drawImage(GameUtil.headImages[head], 5 - shakeOffset, 4 - shakeOffset, 0);
                        head = app.slotData[rightSeat][4];
                        graphics.drawImage(GameUtil.headImages[head], 300 - shakeOffset, 4 - shakeOffset, 0);
                        head = app.slotData[mySeat][4];
                        graphics.drawImage(GameUtil.headImages[head], 5 - shakeOffset, 350 - shakeOffset, 0);
                        if (gameState == 2 || gameState == 3) {
                            int dealerX = 5;
                            int dealerY = 4;
                            if (bidderSeat == leftSeat) {
                                dealerX = 5;
                            }
                            if (bidderSeat == rightSeat) {
                                dealerX = 240;
                            }
                            if (bidderSeat == mySeat) {
                                dealerY = 350;
                            }
                            graphics.drawImage(dealerIcon, dealerX + 40 - shakeOffset, dealerY + 68 - shakeOffset, 0);
                        }
                        graphics.drawImage(cardImages[1], 8 - shakeOffset, 90 - shakeOffset, 0);
                        graphics.drawImage(cardImages[1], 312 - shakeOffset, 90 - shakeOffset, 0);
                        GameUtil.drawNumber(graphics, 0, cardsLeft[leftSeat], 47 - shakeOffset, 113 - shakeOffset - 5, 2);
                        GameUtil.drawNumber(graphics, 0, cardsLeft[rightSeat], 295 - shakeOffset, 113 - shakeOffset - 5, 2);
                        graphics.setColor(0);
                        if (currentSeat == leftSeat) {
                            graphics.drawString(playerNames[leftSeat], 75 - shakeOffset, 55 - shakeOffset, 0);
                        }
                        if (currentSeat == rightSeat) {
                            graphics.drawString(playerNames[rightSeat], 290 - shakeOffset, 55 - shakeOffset, 24);
                        }
                        drawClockMarker();
                        for (byte i = 0; i < 3; i++) {
                            if (gameState == 1) {
                                graphics.drawImage(cardImages[1], 135 + cardSpacing * i - shakeOffset, 5 - shakeOffset, 0);
                            } else {
                                drawCard(bottomCards[i], 135 + cardSpacing * i - shakeOffset, 5 - shakeOffset);
                            }
                        }
                        // Rows 1 to 3 hold each seat's played cards (seat + 1). The own row sits
                        // at y 265 and the others at y 140.
                        for (byte row = 1; row < 4; row++) {
                            byte count = cards[row][0];
                            int x = 8;
                            int y = row == mySeat + 1 ? 265 : 140;
                            byte bid = bidValues[row - 1];
                            if (count == 0 && gameState == 2) {
                                bid = 4;
                            }
                            // A bid or pass is drawn as one 69 by 37 cell of the bidImages strip
                            // by clipping and shifting the strip by bid * 69.
                            if (bid != -1) {
                                if (row == rightSeat + 1) {
                                    x = SCREEN_WIDTH - 70;
                                }
                                if (row == mySeat + 1) {
                                    x = 149;
                                }
                                graphics.setClip(x, y, 69, 37);
                                graphics.drawImage(bidImages, x - bid * 69 - shakeOffset, y - shakeOffset, 0);
                                graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            }
                            // A count of 127 hides the row. The right seat is right-aligned to
                            // 335, at most 7 per row; the own row is centred on 166, so 5 cards
                            // start at 111.
                            if (count != 127) {
                                if (row == rightSeat + 1) {
                                    x = count < 7 ? 335 - cardSpacing * count : 335 - cardSpacing * 7;
                                }
                                if (row == mySeat + 1) {
                                    x = count < cardsPerRow ? 166 - cardSpacing * count / 2 : 166 - cardSpacing * cardsPerRow / 2;
                                }
                                byte perRow = row == mySeat + 1 ? cardsPerRow : (byte) 7;
                                for (byte c = 0; c < count; c++) {
                                    byte line = (byte) (c / perRow);
                                    byte col = (byte) (c % perRow);
                                    drawCard(cards[row][c + 1], x + cardSpacing * col, y + line * 49);
                                }
                            }
                        }
                        cardCount = cards[0][0];
                        int handX = 75;
                        int handY = 345;
                        for (byte c = 0; c < cardCount; c++) {
                            byte line = (byte) (c / cardsPerRow);
                            byte col = (byte) (c % cardsPerRow);
                            int top = cardSelectedFlags[c] == 0 ? 350 + line * 49 : 345 + line * 49;
                            drawCard(cards[0][c + 1], 75 + cardSpacing * col, top);
                        }
                        byte cursorRow = (byte) (cardCursor / cardsPerRow);
                        byte cursorCol = (byte) (cardCursor % cardsPerRow);
                        // On the own play turn a notice appears when following with
                        // HandRules.comboFlag 0, or when leading after a rejected play.
                        if (gameState == 2 && currentSeat == mySeat && (actionCount != 0 && HandRules.comboFlag == 0 || actionCount == 0 && playRejected)) {
                            graphics.setColor(6710886);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset, 215 - shakeOffset, noticeBoxWidth, 34);
                            graphics.setColor(16777135);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset + 2, 217 - shakeOffset, noticeBoxWidth - 4, 30);
                            graphics.setColor(0);
                            if (playRejected) {
                                graphics.drawString("您的出牌不符合规则", CENTER_X - shakeOffset, 215 - shakeOffset + 30, textAnchor);
                            } else {
                                graphics.drawString("您没有牌能压过上家", CENTER_X - shakeOffset, 215 - shakeOffset + 30, textAnchor);
                            }
                            hintShown = 1;
                        }
                        if (redealNotice > 0) {
                            graphics.setColor(6710886);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset, 215 - shakeOffset, noticeBoxWidth, 34);
                            graphics.setColor(16777135);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset + 2, 217 - shakeOffset, noticeBoxWidth - 4, 30);
                            graphics.setColor(0);
                            graphics.drawString("无人叫分，重新分配", CENTER_X - shakeOffset, 215 - shakeOffset + 30, textAnchor);
                        }
                        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        graphics.setColor(10079232);
                        // The bid panel clips to one cell: cursors 0 to 2 show cells 1 to 3 and
                        // cursor 3 shows cell 0, matching handlePointer's mapping.
                        if (gameState == 1 && currentSeat == mySeat && !actionPending) {
                            cursorCol = maxBid;
                            handX = 45 + cursorCol * 24;
                            handY = 260;
                            graphics.drawImage(bidPanel, 45 - shakeOffset, 260 - shakeOffset, 0);
                            if (bidCursor == 0) {
                                graphics.setClip(45 - shakeOffset + 69, 260 - shakeOffset, 69, 37);
                            }
                            if (bidCursor == 1) {
                                graphics.setClip(45 - shakeOffset + 138, 260 - shakeOffset, 69, 37);
                            }
                            if (bidCursor == 2) {
                                graphics.setClip(45 - shakeOffset + 207, 260 - shakeOffset, 69, 37);
                            }
                            if (bidCursor == 3) {
                                graphics.setClip(45 - shakeOffset, 260 - shakeOffset, 69, 37);
                            }
                            graphics.drawImage(bidImages, 45 - shakeOffset, 260 - shakeOffset, 0);
                            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        }
                        // The key hint appears only when no other notice is up and under 15
                        // seconds remain.
                        if (currentSeat == mySeat && actionCount != 0 && gameState == 2 && HandRules.comboFlag != 0 && hintShown == 0 && countdown < 15) {
                            graphics.setColor(6710886);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset, 215 - shakeOffset, noticeBoxWidth, 34);
                            graphics.setColor(16777135);
                            graphics.fillRect(CENTER_X - noticeBoxWidth / 2 - shakeOffset + 2, 217 - shakeOffset, noticeBoxWidth - 4, 30);
                            graphics.setColor(0);
                            graphics.drawString("按'1'提示,'3'取消", CENTER_X - shakeOffset, 215 - shakeOffset + 30, textAnchor);
                        }
                        graphics.drawImage(scoreBarImage, 125 - shakeOffset, SCREEN_HEIGHT - 26 - shakeOffset, 0);
                        graphics.drawImage(scoreMarkImage, 149 - shakeOffset, SCREEN_HEIGHT - 17 - shakeOffset, 0);
                        GameUtil.drawNumber(graphics, 4, bombCount, 160 - shakeOffset, SCREEN_HEIGHT - 22 - shakeOffset, 2);
                        graphics.drawImage(GameScreen.smallIcons[0], 181 - shakeOffset, SCREEN_HEIGHT - 21 - shakeOffset, 0);
                        // The bar shows bombCount and the base stake times maxBid.
                        GameUtil.drawNumber(graphics, 4, unitValue * maxBid, 203 - shakeOffset, SCREEN_HEIGHT - 22 - shakeOffset, 2);
                        if (gameState == 2) {
                            graphics.drawImage(handIcon, handX + cardSpacing * cursorCol + 3 - shakeOffset, handY + cursorRow * 49 - handBob - shakeOffset - 10, 0);
                        }
                        if (shakeTimer > 0) {
                            graphics.drawImage(bombImage, CENTER_X - shakeOffset, centerY - shakeOffset, 3);
                        }
                        app.drawScrollingRow(10, 26, 330, 1);
                        if (effectType != -1) {
                            int effect = effectType;
                            if (effect == 0 || effect == 1) {
                                effectFrame++;
                                int frame = effectFrame % 12 / 4;
                                graphics.drawImage(rainFrames[frame], 130, 200, 0);
                                graphics.drawImage(springImages[effect], 130, 240, 0);
                            }
                        }
                        drawBottomBar();
                        screen.render();
                    } else {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        drawBackground();
                        int seat = mySeat;
                        int y = 50;
                        graphics.setColor(16776960);
                        graphics.drawString(maxBid + "分x" + bombCount + "炸弹", CENTER_X, 24, 0);
                        graphics.setColor(15906304);
                        for (byte i = 0; i < 3; i++) {
                            byte head = app.slotData[seat][4];
                            graphics.drawImage(GameUtil.headImages[head], 4, y, 0);
                            if (seat == bidderSeat) {
                                graphics.drawImage(dealerIcon, 4, y + 60, 0);
                            }
                            int won = 0;
                            // The bidder wins when it is the winner, and a non-bidder wins when
                            // the winner is not the bidder.
                            if (seat == bidderSeat && seat == winnerSeat || seat != bidderSeat && bidderSeat != winnerSeat) {
                                won = 1;
                            }
                            int signY = won == 0 ? y + 33 : y + 25;
                            graphics.drawImage(resultSigns[won], 236, signY, 0);
                            int amount;
                            if (won == 0) {
                                // The bidder's amount counts double: startBet 100 shows 200 for a
                                // losing bidder and 100 for each losing partner.
                                amount = seat == bidderSeat ? startBet << 1 : startBet;
                            } else {
                                amount = seat == bidderSeat ? lastAmount << 1 : lastAmount;
                            }
                            if (unitValue == 0) {
                                if (won == 0) {
                                    graphics.drawImage(starIcon, 272, signY - 2, 0);
                                } else {
                                    graphics.drawImage(starIcon, 272, signY + 6, 0);
                                }
                                drawAnimatedNumber(299, y + 33, amount, i);
                            } else {
                                drawAnimatedNumber(304, y + 29, amount, i);
                            }
                            GameUtil.drawOutlinedString(graphics, playerNames[seat], 64, y + 16, 16776960, 4599808, 0);
                            int row = seat + 1;
                            int cardsY = y + 42;
                            byte count = cards[row][0];
                            byte line = 0;
                            // Result rows hold 12 cards per line, and each extra line pushes later
                            // rows down 49 pixels.
                            for (byte c = 0; c < count; c++) {
                                line = (byte) (c / 12);
                                byte col = (byte) (c % 12);
                                drawCard(cards[row][c + 1], 69 + cardSpacing * col, cardsY + line * 49 + 10);
                            }
                            y += line * 49;
                            if (count > 0) {
                                y += 8;
                            }
                            seat = seat == 2 ? 0 : seat + 1;
                            y += 90;
                        }
                        drawBottomBar();
                        screen.render();
                    }
                }
                // 出牌时手形光标上下浮动
                if (gameState == 2 && currentSeat == mySeat) {
                    if (frameCounter == 3) {
                        handBob = handBob == 20 ? (byte) 18 : (byte) 20;
                        return;
                    }
                } else {
                    handBob = 20;
                }
                return;
            case 12:
                if (visible) {
                    if (gameState != 4) {
                        drawShowHandTable();
                    } else {
                        drawResultScreen();
                    }
                }
                // Coins fly 25 pixels per frame toward the winner's side until they leave the
                // screen. At step 40 the result screen replaces the table.
                if (animStep != 0) {
                    // 金币飞向赢家
                    if (winnerSeat == leftSeat) {
                        coinOrigin[0] -= 25;
                    }
                    if (winnerSeat == rightSeat) {
                        coinOrigin[0] += 25;
                    }
                    if (winnerSeat == oppositeSeat) {
                        coinOrigin[1] -= 25;
                    }
                    if (winnerSeat == mySeat) {
                        coinOrigin[1] += 25;
                    }
                    if (animStep == 40) {
                        resetRound();
                    }
                    animStep--;
                }
                return;
            case 13:
                if (visible) {
                    if (gameState != 4) {
                        drawGoldenFlowerTable();
                    } else {
                        drawResultScreen();
                    }
                }
                if (animStep != 0) {
                    if (winnerSeat == leftSeat) {
                        coinOrigin[0] -= 25;
                    }
                    if (winnerSeat == rightSeat) {
                        coinOrigin[0] += 25;
                    }
                    if (winnerSeat == oppositeSeat) {
                        coinOrigin[1] -= 25;
                    }
                    if (winnerSeat == mySeat) {
                        coinOrigin[1] += 25;
                    }
                    if (animStep == 40) {
                        resetRound();
                    }
                    animStep--;
                }
                return;
            case 14:
                if (visible) {
                    if (gameState != 4) {
                        drawBlackjackTable();
                    } else {
                        drawResultScreen();
                    }
                }
                if (animStep != 0) {
                    // Table 14 has no coin pile to move; it only waits for step 40.
                    if (animStep == 40) {
                        resetRound();
                    }
                    animStep--;
                }
                return;
            case 15:
                if (visible) {
                    if (gameState != 4) {
                        drawHoldemTable();
                    } else {
                        drawResultScreen();
                    }
                    // Toggled only while the table is visible, which makes winning cards blink.
                    flipToggle = flipToggle == 0 ? (byte) 3 : (byte) 0;
                }
                if (animStep != 0) {
                    if (animStep == 40) {
                        resetRound();
                    }
                    animStep--;
                }
                return;
            default:
                return;
        }
    }
}
