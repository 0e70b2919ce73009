/**
 * Applies the card-game rules to the local player's hand: it classifies a set of cards into a
 * hand-type code and a leading rank, searches the hand for a play that beats the last play on the
 * table, and keeps the selection in step with the screen. All state is static and shared through
 * the screen object. analyzeLastPlay must run first to load the sorted ranks and the search
 * pattern, then findHint or selectHint call findMatchingGroup, which falls back to
 * findBombOrFallback. collectSelected checks a manual selection, sendPlay transmits it, and
 * filterCards removes played cards. A card's rank is its low four bits, and card lists keep their
 * count at index 0.
 */
public final class HandRules{
    /**
     * Shared game screen whose cards, flags, seats and turn state most methods read and write; row
     * 0 of cards is the hand and row 4 the current selection.
     */
    public static PokerScreen screen;
    /**
     * Set to 1 when a search finds a play. selectHint does not clear it, so after an earlier
     * success a failed search retries once from the table's rank.
     */
    public static int comboFlag = 0;
    /**
     * Rank the next found play must exceed. A successful search raises it to the lowest rank it
     * picked, so repeated selectHint calls step to higher plays; findHint and clearSelection reset
     * it to the table's rank.
     */
    private static int topRank = 0;
    /**
     * groupCount, groupSize and kickerSize describe the play to match and are set only by
     * analyzeLastPlay.
     */
    private static int groupCount = 0;
    private static int groupSize = 0;
    private static int kickerSize = 0;
    /**
     * Rank a four of a kind must exceed; 99 marks that the joker pair was found or is on the
     * table, after which no bomb is offered.
     */
    private static int bombRank;
    /**
     * Number of valid ranks in handCards, copied from the hand count by analyzeLastPlay.
     */
    private static int handSize = 0;
    /**
     * Number of valid entries in pickedCards after the last successful search; selectCards copies
     * exactly this many.
     */
    private static int usedSlots = 0;
    /**
     * Hand ranks sorted ascending; the extra slot holds a 0 just past the last rank, so a full
     * 20-card hand still fits.
     */
    private static byte[] handCards = new byte[21];
    /**
     * Ranks chosen by the search, main groups first and then kickers; selectCards later replaces
     * them with real card bytes.
     */
    private static byte[] pickedCards = new byte[20];
    /**
     * Type and leading rank written by classifyHand. Type 99 covers four of a kind and the joker
     * pair; for the joker pair the rank is also 99.
     */
    private static int[] resultCode = new int[2];

    /**
     * Removes every hand card equal to one of played[1..played[0]], keeping the rest in their
     * order, then clears the selection, flags and the three bid values and hands the turn to
     * rightSeat with a fresh countdown. An emptied hand sets gameState to 3. Always returns 1.
     */
    public static int filterCards(byte[] played){
        byte playedCount = played[0];
        byte handCount = screen.cards[0][0];
        byte keep = 1;

        for(int i = 1; i <= handCount; ++i){
            int found = 0;
            for(int j = 1; j <= playedCount; ++j){
                if(screen.cards[0][i] == played[j]){
                    found = 1;
                    break;
                }
            }
            if(found == 0){
                screen.cards[0][keep] = screen.cards[0][i];
                ++keep;
            }
        }

        // keep started as the next write index at 1, so one less is the kept count. Example: 5
        // cards with 2 of them played leave keep at 4, so 3 cards remain.
        --keep;
        byte newCount = keep;
        screen.cards[0][0] = newCount;
        screen.cards[4][0] = 0;

        for(int i = 0; i < newCount; ++i){
            screen.cardSelectedFlags[i] = 0;
        }
        for(int i = 0; i < 3; ++i){
            screen.bidValues[i] = -1;
        }
        if(newCount == 0){
            screen.gameState = 3;
        }
        screen.currentSeat = screen.rightSeat;
        screen.countdown = screen.countdownMax;
        screen.cardCursor = 0;
        return 1;
    }

    /**
     * Has two send paths. With no locked selection and actionCount nonzero it clears this seat's
     * shown cards (row mySeat + 1), resets the flags, passes the turn to rightSeat and sends
     * command 4 with argument 0 instead of cards. With a locked selection of 1 to 20 cards it
     * sends those cards. Anything else sets playRejected and returns 0.
     */
    public static int sendPlay(){
        byte[] packet = new byte[30];
        byte mySeat = screen.mySeat;
        byte handCount = screen.cards[0][0];
        if(!screen.selectionLocked && screen.actionCount != 0){
            screen.cards[mySeat + 1][0] = 0;
            for(int i = 0; i < handCount; ++i){
                screen.cardSelectedFlags[i] = 0;
            }
            screen.currentSeat = screen.rightSeat;
            screen.countdown = screen.countdownMax;
            screen.cardCursor = 0;
            GameUtil.replyWaitFrames = 1;
            ServerConnection.sendCommand((byte)4, (byte)0);
            return 1;
        }
        byte selectedCount = screen.cards[4][0];
        if(selectedCount <= 20
                && selectedCount != 0
                && screen.selectionLocked){
            // Packet layout is 14, 4, the card count, then the card bytes, so count + 3 bytes are
            // sent; 20 cards need 23 of the 30 bytes.
            packet[0] = 14;
            packet[1] = 4;
            packet[2] = selectedCount;
            for(int i = 0; i < selectedCount; ++i){
                packet[i + 3] = screen.cards[4][i + 1];
            }
            GameUtil.replyWaitFrames = 1;
            ServerConnection.sendPacket(packet,selectedCount + 3);
            return 1;
        }
        screen.playRejected = true;
        return 0;
    }

    /**
     * Runs a search without selecting anything and returns 1 whenever it is our turn during
     * gameState 2, whatever the search found; the result stays in pickedCards and comboFlag.
     */
    public static int findHint(){
        screen.selectionLocked = false;
        comboFlag = 0;
        if(screen.gameState == 2 && screen.mySeat == screen.currentSeat){
            if(findMatchingGroup() == 1){
                comboFlag = 1;
            }
            else if(comboFlag > 0){
                bombRank = 0;
                topRank = screen.lastPlay[1];
                if(findMatchingGroup() == 1){
                    comboFlag = 1;
                }
            }
            // Resetting topRank to the table's rank afterwards makes every findHint call start
            // from the same point.
            topRank = screen.lastPlay[1];
            return 1;
        }
        return 0;
    }

    /**
     * Like findHint, but it also moves the found cards into the selection. It does nothing while
     * actionCount is 0.
     */
    public static int selectHint(){
        if(screen.actionCount == 0){
            return 0;
        }
        screen.selectionLocked = false;
        if(screen.gameState == 2 && screen.mySeat == screen.currentSeat){
            if(findMatchingGroup() == 1){
                comboFlag = 1;
                selectCards();
            }
            else if(comboFlag > 0){
                // After an earlier success a failed search wraps around: bombRank and topRank are
                // reset and the lowest play is searched for again.
                bombRank = 0;
                topRank = screen.lastPlay[1];
                if(findMatchingGroup() == 1){
                    comboFlag = 1;
                    selectCards();
                }
            }
            else{
                // No play found: the selection is emptied, while cardSelectedFlags are left as
                // they were.
                screen.cards[4][0] = 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Unmarks every hand card and unlocks the selection, leaving the count in cards[4][0] as is.
     * Resetting topRank makes the next hint start from the lowest play again.
     */
    public static void clearSelection(){
        byte handCount = screen.cards[0][0];
        for(byte i = 0; i < handCount; ++i){
            screen.cardSelectedFlags[i] = 0;
        }
        topRank = screen.lastPlay[1];
        screen.selectionLocked = false;
    }

    /**
     * Copies the count at src[0] and that many cards; dest needs room for src[0] + 1 bytes.
     */
    private static void copyCards(byte[] dest, byte[] src){
        dest[0] = src[0];
        for(int i = 1; i <= dest[0]; ++i){
            dest[i] = src[i];
        }
    }

    /**
     * Turns the rank-only values in pickedCards into actual card bytes from the hand, writes them
     * as the selection in cards[4], and marks their positions in cardSelectedFlags. It returns
     * early when usedSlots is over 20, since the selection holds at most 20 cards.
     */
    private static void selectCards(){
        byte[] work = new byte[21];
        byte selectedCount = screen.cards[4][0];
        int needed = usedSlots;
        if(needed > 20){
            return;
        }

        // First pass prefers cards the player already has selected: each pick whose rank matches a
        // selected card takes that card's byte, and the matched copy is zeroed so it serves only
        // one pick.
        copyCards(work, screen.cards[4]);
        for(int i = 0; i < needed; ++i){
            for(int j = 1; j <= selectedCount; ++j){
                if(work[j] % 16 == pickedCards[i]){
                    pickedCards[i] = work[j];
                    work[j] = 0;
                    break;
                }
            }
        }

        // Second pass walks a copy of the hand. A hand card equal to an already resolved pick is
        // consumed so it cannot resolve another pick; otherwise it resolves the first pick whose
        // value still equals its rank. Zeroing consumed entries keeps one hand card from serving
        // two picks.
        copyCards(work, screen.cards[0]);
        for(int i = 0; i < handSize; ++i){
            int found = 0;

            for(int j = 0; j < needed; ++j){
                if(work[i + 1] == pickedCards[j]){
                    found = 1;
                    work[i + 1] = 0;
                    break;
                }
            }
            if(found != 1){
                for(int j = 0; j < needed; ++j){
                    if(work[i + 1] % 16 == pickedCards[j]){
                        pickedCards[j] = work[i + 1];
                        work[i + 1] = 0;
                        break;
                    }
                }
            }
        }

        // The resolved picks become the new selection, replacing whatever was selected before.
        screen.cards[4][0] = (byte)needed;
        for(int i = 0; i < needed; ++i){
            screen.cards[4][i + 1] = pickedCards[i];
        }

        // Flags are rebuilt from scratch, so only hand positions holding a picked card end up
        // marked.
        for(int i = 0; i < handSize; ++i){
            screen.cardSelectedFlags[i] = 0;
        }
        for(int i = 0; i < handSize; ++i){
            for(int j = 0; j < needed; ++j){
                if(screen.cards[0][i + 1] == pickedCards[j]){
                    screen.cardSelectedFlags[i] = 1;
                }
            }
        }
        // A locked selection is what sendPlay requires before it sends cards.
        screen.selectionLocked = true;
    }

    /**
     * Rebuilds the selection from cardSelectedFlags in hand order and decides whether it may be
     * played, locking it if so. Returns 0 for an empty selection or, when actionCount is nonzero,
     * for cards that form no hand; otherwise 1, even when the selection stays unlocked.
     */
    public static int collectSelected(){
        byte handCount = screen.cards[0][0];
        byte picked = 1;

        for(int i = 0; i < handCount; ++i){
            if(screen.cardSelectedFlags[i] == 1){
                screen.cards[4][picked] = screen.cards[0][i + 1];
                ++picked;
            }
        }
        --picked;
        byte selectedCount = picked;
        screen.cards[4][0] = selectedCount;
        screen.selectionLocked = false;
        if(selectedCount == 0){
            return 0;
        }

        // With actionCount nonzero the selection must beat the table; with actionCount 0 any valid
        // hand is accepted.
        if(screen.actionCount != 0){
            if(classifyHand(screen.cards[4]) != 1){
                return 0;
            }
            // The same type needs a higher leading rank, and type 99 beats any other type.
            // Example: the table holds [2, 7], a pair of rank 7; selecting a pair of 9 yields [2,
            // 9] and locks, a pair of 5 does not.
            if(screen.lastPlay[0] == resultCode[0]){
                if(resultCode[1] > screen.lastPlay[1]){
                    screen.selectionLocked = true;
                }
            }
            else if(resultCode[0] == 99){
                screen.selectionLocked = true;
            }
        }
        else if(classifyHand(screen.cards[4]) == 1){
            screen.selectionLocked = true;
        }
        return 1;
    }

    // Classifies the cards (count in cards[0]); stores the hand type and its
    // leading rank in resultCode. Returns 1 for a valid hand, -1 otherwise.
    private static int classifyHand(byte[] cards){
        // 20 slots match the 1 to 20 cards accepted below.
        byte[] ranks = new byte[20];
        byte quadRank = 0;
        byte count = cards[0];
        if(count <= 20 && count >= 1){
            int i;

            // Only the low four bits count, so cards of equal rank compare equal whatever their
            // other bits.
            for(i = 0; i < count; ++i){
                ranks[i] = (byte)(15 & cards[i + 1]);
            }

            // Exchange sort into ascending order; every check below relies on it.
            for(i = 0; i < count - 1; ++i){
                for(int j = i + 1; j < count; ++j){
                    if(ranks[i] % 16 > ranks[j] % 16){
                        byte tmp = ranks[j];
                        ranks[j] = ranks[i];
                        ranks[i] = tmp;
                    }
                }
            }

            // By default the type is the card count and the rank is the lowest rank.
            resultCode[0] = count;
            resultCode[1] = ranks[0];
            if(count == 1){
                return 1;
            }
            else if(count == 2){
                // Two unequal cards are valid only as ranks 14 and 15 together, since after
                // sorting both must be at least 14.
                if(ranks[0] != ranks[1]){
                    if(ranks[0] < 14 || ranks[1] < 14){
                        return -1;
                    }
                    resultCode[0] = 99;
                    resultCode[1] = 99;
                }
                return 1;
            }
            else if(count == 3){
                if(ranks[0] == ranks[1] && ranks[0] == ranks[2]){
                    return 1;
                }
                return -1;
            }
            else if(count == 4){
                // Four equal ranks give type 99. Three equal ranks plus one odd card keep type 4,
                // with the triple's rank as the result. Two pairs fail, since ranks[3] is then
                // above ranks[0].
                if(ranks[0] == ranks[1]){
                    if(ranks[0] == ranks[2]){
                        if(ranks[0] == ranks[3]){
                            resultCode[0] = 99;
                        }
                    }
                    else if(ranks[0] != ranks[3]){
                        return -1;
                    }
                }
                else if(ranks[1] == ranks[2] && ranks[1] == ranks[3]){
                    resultCode[1] = ranks[1];
                }
                else{
                    return -1;
                }

                return 1;
            }
            else if(count > 4){
                if(count > 20){
                    return -1;
                }

                // The lowest rank appears at least twice, so the runs of equal ranks are walked.
                // groupLen is the group size being collected, 2 at first; run counts the current
                // run, groups lists the ranks of completed groups and groupIdx their count.
                byte[] groups = new byte[20];
                if(ranks[0] == ranks[1]){
                    int groupIdx = 0;
                    int run = 2;
                    int groupLen = 2;
                    int singles = 0;
                    int pairs = 0;
                    int triples = 0;
                    int quads = 0;
                    groups[0] = ranks[0];

                    for(int idx = 1; idx < count - 1; ++idx){
                        if(ranks[idx] == ranks[idx + 1]){
                            ++run;
                            if(run == groupLen){
                                groups[groupIdx] = ranks[idx];
                            }

                            if(run == 4){
                                ++groupIdx;
                                quadRank = ranks[idx];
                            }
                        }
                        else{
                            if(run == groupLen){
                                ++groupIdx;
                            }

                            // A run of three or more while pairs are still being collected
                            // switches to triples: earlier pair groups are dropped and this triple
                            // becomes groups[0]. The same step repeats after the walk for the last
                            // run.
                            if(run >= 3 && groupLen == 2){
                                groups[0] = groups[groupIdx];
                                groupIdx = 1;
                                groupLen = 3;
                            }

                            if(run == 1){
                                ++singles;
                            }

                            if(run == 2){
                                ++pairs;
                            }

                            if(run == 3){
                                ++triples;
                            }

                            if(run == 4){
                                ++quads;
                            }

                            run = 1;
                        }
                    }

                    if(run == groupLen){
                        ++groupIdx;
                    }

                    if(run >= 3 && groupLen == 2){
                        groups[0] = groups[groupIdx];
                        groupIdx = 1;
                        groupLen = 3;
                    }

                    if(run == 2){
                        ++pairs;
                    }

                    if(run == 1){
                        ++singles;
                    }

                    if(run == 3){
                        ++triples;
                    }

                    if(run == 4){
                        ++quads;
                    }

                    // A single four of a kind: 6 cards give type 13, 8 cards with two pairs type
                    // 30, and 10 cards with no pairs and three counted groups type 31, each with
                    // the quad's rank.
                    if(quads == 1){
                        if(count == 6){
                            resultCode[0] = 13;
                            resultCode[1] = quadRank;
                            return 1;
                        }
                        else if(count == 8 && pairs == 2){
                            resultCode[0] = 30;
                            resultCode[1] = quadRank;
                            return 1;
                        }
                        else if(count == 10 && pairs == 0 && groupLen == 3 && groupIdx == 3){
                            resultCode[0] = 31;
                            resultCode[1] = quadRank;
                            return 1;
                        }
                    }

                    if(groupLen == 2){
                        // Pairs only: every run must be a pair (groupIdx equals half the count),
                        // the pairs consecutive and the highest at most 12. The type is the pair
                        // count plus 15 and the rank the lowest pair. Example: 3,3,4,4,5,5 gives
                        // type 18, rank 3.
                        if(count % 2 != 1 && groupIdx == count / 2){
                            for(int idx = 0; idx < groupIdx - 1; ++idx){
                                if(groups[idx] != groups[idx + 1] - 1){
                                    return -1;
                                }
                            }

                            if(groups[groupIdx - 1] > 12){
                                return -1;
                            }
                            else{
                                resultCode[0] = groupIdx + 15;
                                return 1;
                            }
                        }
                        else{
                            return -1;
                        }
                    }
                    else if(groupLen == 3){
                        // Triples with no pairs. With singles there must be four cards per triple,
                        // giving type triples + 12; with no singles only triples, giving type
                        // triples + 30. Example: 5,5,5,6,6,6,8,9 gives type 14, rank 5.
                        if(pairs == 0){
                            if(singles != 0){
                                for(int idx = 0; idx < groupIdx - 1; ++idx){
                                    if(groups[idx] != groups[idx + 1] - 1){
                                        return -1;
                                    }
                                }

                                if(count % 4 != 0){
                                    return -1;
                                }
                                else if(count != triples << 2){
                                    return -1;
                                }
                                else if(groups[groupIdx - 1] > 12){
                                    return -1;
                                }
                                else{
                                    resultCode[0] = groupIdx + 12;
                                    resultCode[1] = groups[0];
                                    return 1;
                                }
                            }
                            else{
                                for(int idx = 0; idx < groupIdx - 1; ++idx){
                                    if(groups[idx] != groups[idx + 1] - 1){
                                        return -1;
                                    }
                                }
                                if(count % 3 != 0){
                                    return -1;
                                }
                                else if(count != triples * 3){
                                    return -1;
                                }
                                else if(groups[groupIdx - 1] > 12){
                                    return -1;
                                }
                                else{
                                    resultCode[0] = groupIdx + 30;
                                    resultCode[1] = groups[0];
                                    return 1;
                                }
                            }
                        }
                        else{
                            for(int idx = 0; idx < groupIdx - 1; ++idx){
                                if(groups[idx] != groups[idx + 1] - 1 && count != 5){
                                    return -1;
                                }
                            }

                            // Triples with pairs: four cards per triple, each pair standing for
                            // two singles, is type groupIdx + 12; five per triple with one pair
                            // each is type groupIdx + 25, so 4,4,4,9,9 gives type 26, rank 4. The
                            // consecutive check is skipped for five cards.
                            if(count == groupIdx << 2){
                                resultCode[0] = groupIdx + 12;
                                resultCode[1] = groups[0];
                                return 1;
                            }
                            else{
                                if(count % 5 == 0 && pairs == groupIdx){
                                    if(count != triples * 5){
                                        return -1;
                                    }
                                    else if(groups[groupIdx - 1] > 12 && groupIdx > 1){
                                        return -1;
                                    }
                                    else{
                                        resultCode[0] = groupIdx + 25;
                                        resultCode[1] = groups[0];
                                        return 1;
                                    }
                                }

                                return -1;
                            }
                        }
                    }
                    else{
                        return 1;
                    }
                }
                else{
                    // The lowest rank is a single: a straight of consecutive ranks ending at or
                    // below 12 is accepted with the card count as its type, so 3 to 7 is type 5.
                    // Ranks 13 and up cannot be in a straight.
                    boolean isStraight = true;
                    if(ranks[0] == ranks[1] - 1){
                        for(int idx = 1; idx < count - 1; ++idx){
                            if(ranks[idx] != ranks[idx + 1] - 1){
                                isStraight = false;
                                break;
                            }
                        }
                    }
                    else{
                        isStraight = false;
                    }

                    if(isStraight){
                        if(ranks[count - 1] > 12){
                            return -1;
                        }
                        else{
                            return 1;
                        }
                    }
                    else{
                        // Otherwise six cards must be a four of a kind with two singles (type 13),
                        // and other counts must be triples with one kicker each, four cards per
                        // triple.
                        int quadStart = 2;
                        if(count != 6){
                            if(count % 4 != 0){
                                return -1;
                            }

                            int groupCnt = 0;
                            int planeLen = count / 4;

                            // Scans from index 1, since ranks[0] is a single, recording each run
                            // of three equal ranks; i then jumps past the found triple, so a four
                            // of a kind is recorded once.
                            for(i = 1; i < count - 2; ++i){
                                if(ranks[i] == ranks[i + 1] && ranks[i] == ranks[i + 2]){
                                    groups[groupCnt] = ranks[i];
                                    i += 2;
                                    ++groupCnt;
                                }
                            }
                            // Example: 8 cards holding 2 triples give type 14 with the lower
                            // triple's rank.
                            resultCode[0] = planeLen + 12;
                            resultCode[1] = groups[0];
                            if(groupCnt == planeLen){
                                for(i = 0; i < planeLen - 1; ++i){
                                    if(groups[i] != groups[i + 1] - 1){
                                        return -1;
                                    }
                                }

                                if(groups[planeLen - 1] > 12){
                                    return -1;
                                }
                                else{
                                    return 1;
                                }
                            }
                            else if(groupCnt < planeLen){
                                return -1;
                            }
                            else if(planeLen < 4){
                                return -1;
                            }
                            else{
                                // More triples than needed is allowed only from four triples up,
                                // one extra triple serving as kickers. The plane ends at the last
                                // triple if it continues the one before, else at the one before
                                // it; the planeLen triples ending there must be consecutive.
                                // Example: 2 plus triples of 3, 4, 5, 6 and 9 give 16 cards,
                                // planeLen 4, i at the 6, type 16, rank 3.
                                i = groups[groupCnt - 1] == groups[groupCnt - 2] + 1 ? groupCnt - 1 : groupCnt - 2;
                                if(groups[i] > 12){
                                    return -1;
                                }
                                else{
                                    for(int j = i; j > i - planeLen + 1; --j){
                                        if(groups[j] != groups[j - 1] + 1){
                                            return -1;
                                        }
                                    }

                                    resultCode[1] = groups[i - planeLen + 1];
                                    return 1;
                                }
                            }
                        }
                        else{
                            // If ranks[1] equals ranks[2], the quad starts at index 1 with the
                            // other single last; otherwise it starts at index 2 after two low
                            // singles.
                            if(ranks[1] == ranks[2]){
                                quadStart = 1;
                            }

                            if(ranks[quadStart] == ranks[quadStart + 1]
                                    && ranks[quadStart] == ranks[quadStart + 2]
                                    && ranks[quadStart] == ranks[quadStart + 3]){
                                resultCode[0] = 13;
                                resultCode[1] = ranks[quadStart];
                                return 1;
                            }
                            else{
                                return -1;
                            }
                        }

                    }
                }
            }

            return 1;
        }
        else{
            return -1;
        }
    }

    /**
     * Sorts cards[1..cards[0]] in place with the highest rank first, comparing the low four bits
     * only.
     */
    public static void sortCards(byte[] cards){
        byte count = cards[0];
        for(int i = 1; i < count; ++i){
            for(int j = i + 1; j < count + 1; ++j){
                if(cards[i] % 16 < cards[j] % 16){
                    byte tmp = cards[j];
                    cards[j] = cards[i];
                    cards[i] = tmp;
                }
            }
        }
    }

    /**
     * Sorts the first three bytes of cards in place, with no count prefix, highest first by a key
     * where rank 13 counts as lowest (key 1) and other ranks as rank + 1. Example: ranks 13, 2, 5
     * get keys 1, 3, 6 and end up as 5, 2, 13.
     */
    public static void sortByRank(byte[] cards, int unused){
        for(int i = 0; i < 2; ++i){
            for(int j = i + 1; j < 3; ++j){
                byte rankA = (byte)(cards[i] % 16);
                byte rankB = (byte)(cards[j] % 16);
                if((rankA == 13 ? (byte)1 : (byte)(rankA + 1))
                        < (rankB == 13 ? (byte)1 : (byte)(rankB + 1))){
                    byte tmp = cards[j];
                    cards[j] = cards[i];
                    cards[i] = tmp;
                }
            }
        }
    }

    /**
     * Derives the search pattern from the table's hand type (lastPlay[0]): groupSize cards per
     * group, groupCount consecutive groups, and kickerSize cards per kicker. It also loads and
     * sorts our ranks ascending. For example, type 26 gives 1 triple with pair kickers.
     */
    public static void analyzeLastPlay(){
        byte handType = screen.lastPlay[0];
        topRank = screen.lastPlay[1];
        groupSize = 1;
        groupCount = 1;
        kickerSize = 0;
        // A bomb on the table (type 99) must be beaten by a higher bomb, so bombRank starts at its
        // rank; otherwise any four of a kind beats the table.
        bombRank = handType == 99 ? screen.lastPlay[1] : 0;
        comboFlag = 0;
        handSize = screen.cards[0][0];

        for(int i = 0; i < handSize; ++i){
            handCards[i] = (byte)(screen.cards[0][i + 1] % 16);
        }
        // handSize must be at most 20 for this sentinel to fit.
        handCards[handSize] = 0;

        for(int i = 0; i < handSize - 1; ++i){
            for(int j = i + 1; j < handSize; ++j){
                if(handCards[i] > handCards[j]){
                    byte tmp = handCards[j];
                    handCards[j] = handCards[i];
                    handCards[i] = tmp;
                }
            }
        }

        // Types 1 to 3 are that many equal cards, so groupSize equals the type; type 4 is a triple
        // with one single kicker.
        if(handType < 4){
            groupSize = handType;
        }

        if(handType == 4){
            groupSize = 3;
            kickerSize = 1;
            return;
        }
        else if(handType > 4 && handType < 13){
            // Types 5 to 12 are straights of that many single cards.
            groupCount = handType;
        }

        if(handType != 13 && handType != 30 && handType != 31){
            // Types 14 to 17 are 2 to 5 consecutive triples with single kickers, 18 to 25 are 3 to
            // 10 consecutive pairs, 26 to 29 are 1 to 4 triples with pair kickers, and 32 to 36
            // are 2 to 6 bare triples. Type 99 keeps the defaults of one single card.
            if(handType > 13 && handType < 18){
                groupSize = 3;
                groupCount = handType - 12;
                kickerSize = 1;
                return;
            }
            else if(handType > 17 && handType < 26){
                groupSize = 2;
                groupCount = handType - 15;
                return;
            }
            else if(handType > 25 && handType < 30){
                groupSize = 3;
                groupCount = handType - 25;
                kickerSize = 2;
                return;
            }
            else if(handType > 31 && handType < 37){
                groupSize = 3;
                groupCount = handType - 30;
                return;
            }
        }
        else{
            // Types 13, 30 and 31 are a four of a kind with two kickers of 1, 2 or 3 cards each.
            groupSize = 4;
            kickerSize = handType == 30 ? 2 : 1;
            kickerSize = handType == 31 ? 3 : kickerSize;
        }

    }

    // Searches the sorted hand for cards of the current hand type that beat topRank;
    // the chosen cards go into pickedCards and their count into usedSlots.
    private static int findMatchingGroup(){
        // A normal search runs only if the table's card count in lastPlay[2] is at most our hand
        // size and the table is not a bomb; otherwise only a bomb can answer.
        if(screen.lastPlay[2] <= handSize && screen.lastPlay[0] != 99){
            // topRank never falls below the table's rank but keeps a higher value left by an
            // earlier hint.
            topRank = topRank > screen.lastPlay[1] ? topRank : screen.lastPlay[1];
            // A sequence must end at rank 12 or below. Example: five consecutive singles above
            // topRank 8 would need 9 to 13, so only a bomb is tried.
            if(groupCount > 1 && topRank + groupCount > 12){
                return findBombOrFallback();
            }
            else{
                int run = 0;
                int found = 0;
                int slot = 0;
                int minRank = topRank + 1;
                // maxRank is the highest allowed start rank: 13 - groupCount for sequences, such
                // as 8 for five singles, and 15 for a single group.
                int maxRank = groupCount > 1 ? 13 - groupCount : 15;
                int idx;

                // Walks the ascending ranks. A rank above minRank discards the partial pick and
                // restarts there; cards equal to minRank are picked until groupSize of them form a
                // group, after which minRank moves up one, so groups are consecutive and extra
                // copies of a finished rank are skipped. Example: three pairs above 4 from
                // 5,5,5,6,6,8,8,9,9,10,10 restart at 8 after the gap and pick 8,8,9,9,10,10.
                for(idx = 0; idx < handSize; ++idx){
                    if(handCards[idx] > minRank){
                        run = 0;
                        found = 0;
                        minRank = handCards[idx];
                        slot = 0;
                        if(handCards[idx] > maxRank){
                            return findBombOrFallback();
                        }
                    }

                    if(handCards[idx] == minRank){
                        pickedCards[slot] = handCards[idx];
                        ++slot;
                        usedSlots = slot;
                        ++run;
                        if(groupSize == run){
                            ++found;
                            if(found == groupCount){
                                // Raising topRank to the lowest picked rank makes the next search
                                // look above this play.
                                topRank = pickedCards[0];
                                if(kickerSize == 0){
                                    return 1;
                                }

                                int pickedEnd = slot;
                                // A four of a kind takes two kickers; other plays take one kicker
                                // per group, so two triples with singles need two single kickers.
                                int kickerGroups = groupSize == 4 ? 2 : groupCount;
                                byte lowCard = pickedCards[0];
                                byte highCard = pickedCards[pickedEnd - 1];
                                int runLen = 1;
                                int writePos = pickedEnd;
                                int added = 0;
                                int extraRuns = 0;

                                // First pass: kickers from runs of exactly kickerSize cards
                                for(int pos = 0; pos < handSize; ++pos){
                                    // Kickers come only from ranks outside the span of the main
                                    // groups, so they never reuse those cards.
                                    if(handCards[pos] < lowCard || handCards[pos] > highCard){
                                        // At the last position handCards[pos + 1] is the 0 set
                                        // past the hand, which no rank equals, so the run closes.
                                        if(handCards[pos] == handCards[pos + 1]){
                                            ++runLen;
                                        }
                                        else{
                                            // Runs of exactly kickerSize are used first, so a pair
                                            // is not broken up for single kickers while true
                                            // singles remain. Longer runs other than a four of a
                                            // kind are counted for splitting later.
                                            if(runLen == kickerSize){
                                                int fill;

                                                for(fill = 0; fill < kickerSize; ++fill){
                                                    pickedCards[fill + writePos] = handCards[pos];
                                                }

                                                usedSlots = fill + writePos;
                                                writePos += kickerSize;
                                                ++added;
                                                if(added == kickerGroups){
                                                    return 1;
                                                }
                                            }

                                            if(runLen > kickerSize && runLen != 4){
                                                ++extraRuns;
                                            }

                                            runLen = 1;
                                        }
                                    }
                                }

                                // No longer run to split, so the play cannot be completed and a
                                // bomb is tried instead.
                                if(extraRuns == 0){
                                    return findBombOrFallback();
                                }
                                else{
                                    int splitRun = 1;

                                    // Second pass: split longer runs (not bombs) into kickers
                                    for(int pos = 0; pos < handSize; ++pos){
                                        if(handCards[pos] < lowCard || handCards[pos] > highCard){
                                            if(handCards[pos] == handCards[pos + 1]){
                                                ++splitRun;
                                            }
                                            else{
                                                if(splitRun > kickerSize && splitRun != 4){
                                                    // Splits a longer run into as many kickerSize pieces
                                                    // as it holds until enough kickers are found; a four
                                                    // of a kind is never split. Example: single kickers
                                                    // can take both cards of a pair of 9.
                                                    while(added != kickerGroups && splitRun >= kickerSize){
                                                        int splitFill;

                                                        for(splitFill = 0; splitFill < kickerSize; ++splitFill){
                                                            pickedCards[splitFill + writePos] = handCards[pos];
                                                        }

                                                        usedSlots = splitFill + writePos;
                                                        writePos += kickerSize;
                                                        splitRun -= kickerSize;
                                                        ++added;
                                                        if(added == kickerGroups){
                                                            return 1;
                                                        }
                                                    }
                                                }

                                                splitRun = 1;
                                            }
                                        }
                                    }

                                    // Still short of kickers: answer with a bomb if there is one,
                                    // otherwise -1.
                                    if(findBombOrFallback() == 1){
                                        return 1;
                                    }
                                    else{
                                        return -1;
                                    }
                                }
                            }

                            // Group complete: the next group must have the next rank up.
                            run = 0;
                            ++minRank;
                        }
                    }
                }

                // The whole hand was walked without completing the play, so only a bomb remains.
                if(idx == handSize){
                    return findBombOrFallback();
                }

                return 1;
            }
        }
        else{
            return findBombOrFallback();
        }
    }

    // Looks for a four-of-a-kind above bombRank, else the pair of jokers (ranks 14 and 15).
    private static int findBombOrFallback(){
        // bombRank 99 means the joker pair is already on the table or was offered, and nothing
        // ranks higher.
        if(bombRank == 99){
            return -1;
        }
        else if(handSize < 2){
            return -1;
        }
        else{
            int run = 0;

            // run counts equal neighbours above bombRank, so it reaches 3 on the fourth equal
            // card. Example: with bombRank 6, the ranks 7,7,7,7 give run 3 at the third comparison
            // and are picked.
            for(int i = 0; i < handSize - 1; ++i){
                if(handCards[i] > bombRank){
                    if(handCards[i] == handCards[i + 1]){
                        ++run;
                    }
                    else{
                        run = 0;
                    }

                    if(run == 3){
                        for(int j = 0; j < 4; ++j){
                            pickedCards[j] = handCards[i];
                        }

                        // Raising bombRank makes the next call offer the next higher four of a
                        // kind, and after those the joker pair.
                        bombRank = handCards[i];
                        usedSlots = 4;
                        return 1;
                    }
                }
            }

            // With ranks ascending, 14 and 15 can only be the last two entries; the joker pair
            // comes last because it beats every four of a kind.
            if(handCards[handSize - 1] == 15 && handCards[handSize - 2] == 14){
                pickedCards[0] = 14;
                pickedCards[1] = 15;
                bombRank = 99;
                usedSlots = 2;
                return 1;
            }
            else{
                return -1;
            }
        }
    }
}
