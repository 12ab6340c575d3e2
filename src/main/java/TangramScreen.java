/*
 * Runs one tangram puzzle screen as a state machine driven by its host canvas. Handlers and ticks
 * request a state through nextState, enterState runs that state's entry routine once and commits
 * it, and tick, paint, keyPressed and keyReleased dispatch on the committed state. In play, the
 * player lifts one of seven tray pieces, steps and rotates it over a 25 by 22 grid of 7-pixel
 * cells, and confirms; the fit is checked against the level outline and a running sum of placed
 * cells. Placing all seven opens a dialog, then a bar animation leads to a new level or a retry.
 * The mode (1 to 4) selects timing, scoring, how the next level is picked and which fit rule
 * applies.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TangramScreen {
    /**
     * tick, paint and the key handlers switch on state, while nextState holds the requested one.
     * When enterState commits, the old state moves into previousState, which is how the dialog
     * tells which screen opened it. The value -1 matches no case, so nothing here runs or draws.
     */
    protected int state;
    protected int nextState;
    protected int previousState;
    TangramCanvas game;
    /**
     * Level outline, one code per grid cell: 0 empty, 1 a full square, and 2 to 5 a half cell cut
     * on the diagonal (see drawBoard). Nothing writes to it after loading, so it keeps showing the
     * target while pieces fill workBoard.
     */
    private byte[][] levelMap;
    private Image backBuffer;
    private Graphics backGraphics;
    /**
     * Seven pieces. An index here is also the index into pieceTypes, trayPositions, trayWidths,
     * slotX and the tray images in game.backgroundImages.
     */
    private Piece[] pieces;
    private int selectedPiece;
    /**
     * 1 while the selected piece is lifted. The arrow codes then step the piece instead of
     * changing the selection, and confirm tries to place the piece instead of lifting one.
     */
    private int holding;
    private String[] menuLabels;
    private int menuCount;
    private byte spareFlag;
    private final byte kindOne = 1;
    private final byte kindTwo = 2;
    private final byte kindThree = 3;
    /**
     * Number of pieces placed on the board. It goes up when a placement lands in updateGame, goes
     * down when a placed piece is lifted, and is zeroed by the clear-all key. Reaching pieceTotal
     * ends the level in every mode except 4.
     */
    private int placedCount;
    /**
     * Set by the confirm key when the fit check passes. The placement itself is carried out by a
     * later updateGame call.
     */
    private boolean placeReady;
    /**
     * Static, so all instances share it. openMenu sets it, resetLevel and returnToGame clear it,
     * and while it is set tick skips updateGame in the play state, which also stops the timer.
     */
    private static boolean paused = false;
    public int score;
    /**
     * Seconds, shown as minutes and seconds. Outside mode 2 it counts up to at most 5999 (99:59);
     * in mode 2 it counts down from timeLimit.
     */
    private int timer;
    public int timeLimit;
    /**
     * Time of the last one-second timer step. resetLevel and returnToGame set it to now, so the
     * next step is counted from then.
     */
    private long lastTick;
    /**
     * Set when a mode-2 timer step finds the timer already at zero. paint then overlays the
     * failure banner and keys are ignored; three seconds later updateGame opens the dialog aimed
     * at a retry.
     */
    private boolean timedOut;
    /**
     * Cycles 0, 1, 2 once per menu tick. drawMenu grows the highlighted box by this many pixels on
     * each side.
     */
    private int pulse;
    public static final int columns = 25;
    public static final int rows = 22;
    public static final int pieceCols = 8;
    public static final int pieceRows = 6;
    /**
     * Tick counter. It wraps back to 0 after 65534, so the modulo-based animations stay
     * non-negative. Entry routines reset it so that each animation counts from zero.
     */
    private int frame;
    /**
     * Y of the HUD bar, and also the lower edge of the board clip (height barY - 63). startLevel
     * puts it at 230. The countdown raises it 13 pixels per tick, and the retry and result
     * animations lower it by the same number of steps, so the board is covered by the moving bar
     * and then revealed again.
     */
    private int barY;
    private Vector pending;
    /**
     * Number of ticks each bar animation runs, compared against frame.
     */
    private static int animFrames = 15;
    public static int centerX = 120;
    public static int centerY = 88;
    public static final int menuHeight = 132;
    public static final int dialogHeight = 152;
    /**
     * Game mode, 1 to 4. tutorialPending is indexed by mode - 1, so any other value throws there.
     * Mode 2 is the timed, scored mode; mode 4 uses an empty outline with canPlaceSpecial and
     * never finishes a level.
     */
    public int mode;
    /**
     * stage runs from 1 to 20 within a world. loadLevel reads level (world - 1) * levelsPerWorld +
     * stage; for example, world 3, stage 5 gives 45.
     */
    public int stage;
    public int world;
    private int spareCount;
    LevelLoader levelLoader;
    public int[][] previewGrid;
    /**
     * Sum of the outline and the cell codes of every placed piece. loadLevel copies levelMap into
     * it, placePiece adds a piece's codes and removePiece subtracts them, so lifting a piece
     * restores the cells exactly.
     */
    private byte[][] workBoard;
    public int levelsPerWorld = 20;
    public int sceneIndex;
    public int[] palette = {0xFD3600, 0xFD4B1C, 0xFD5C31, 0xFD6F48, 0xFD7E5C, 0xFD9073};
    /**
     * Read from game.scoreValues[0] at each mode-2 reset and shown in the HUD.
     */
    private int bestScore;
    /**
     * One flag per mode. While a flag is set, the play state shows the tutorial text, updateGame
     * does nothing and only the scroll and dismiss keys act. Dismissing clears the flag for the
     * life of this screen.
     */
    private boolean[] tutorialPending = {
		true, true, true, true
	};

    /**
     * Starts with state -1 and nextState 41, so the first enterState runs startLevel. The tray
     * pieces take their kinds from pieceTypes.
     */
    public TangramScreen(TangramCanvas game) {
        this.game = game;
        previousState = -1;
        this.state = -1;
        nextState = 41;
        backBuffer = Image.createImage(240, 320);
		backGraphics = backBuffer.getGraphics();
        pieces = new Piece[pieceTotal];
        for (int i = 0; i < pieceTotal; i++)
            pieces[i] = new Piece(pieceTypes[i], pieceCols, pieceRows);

        pending = new Vector();
        levelLoader = new LevelLoader(this);
    }

    public void releaseBuffer(){
    	backBuffer = null;
    }

    /**
     * Returns early when no change is requested, so each entry routine runs once per transition.
     * startLevel writes 0 into state, so the previousState committed after it is 0, which is
     * neither the menu nor the retry state.
     */
    public void enterState() {
        if (nextState == state)
            return;
        switch (nextState) {
        case 49:
            enterCountdown();
            break;
        case 48:
            startRetry();
            break;
        case 52:
            enterResult();
            break;
        case 41:
            startLevel();
            break;
        case 45:
            openMenu();
            break;
        case 47:
            resetMenuSelection();
            break;
        case 40:
            enterBackToGame();
            break;
        case 50:
            enterShowScore();
            break;
        case 51:
            enterExitGame();
            break;
        }
        previousState = state;
        state = nextState;
    }

    /**
     * frame is incremented before dispatch. Only the play state honours paused, and states 40, 50
     * and 51 only request their next state.
     */
    public void tick() {
        if (++frame > 65534) {
            frame = 0;
        }
        switch (state) {
        case 49:
            animateCountdown();
            break;
        case 48:
            animateRetry();
            break;
        case 52:
            animateResult();
            break;
        case 41:
            if (paused)
                return;
            updateGame();
            break;
        case 45:
            advancePulse();
            break;
        case 47:
            updateDialog();
            break;
        case 40:
            backToGame();
            break;
        case 50:
            showScore();
            break;
        case 51:
            exitGame();
            break;
        }
    }

    /**
     * Every play-related state draws the board, so the menu, the dialog, the failure banner and
     * the bar animations all appear over the current puzzle. States 40, 50 and 51 only fill the
     * screen black.
     */
    public void paint(Graphics g) {
        switch (state) {
        case 41:
        case 45:
        case 47:
        case 49:
        case 48:
        case 52:
            drawGame(g);
            if(timedOut)
                drawFailed(g);
            if (state == 45)
                drawMenu(g);
            else if (state == 47)
                drawDialog(g);
            break;
        case 50:
        	drawBlackScreen(g);
        	break;
        case 51:
        	drawBlackBackground(g);
        	break;
        case 40:
        	drawBlank(g);
            break;
        }
    }

    private void drawBlank(Graphics g){
    	g.setColor(0x000000);
    	g.fillRect(0, 0, 240, 320);
    }

    /**
     * States 48, 49 and 52 are animations and take no keys.
     */
    public void keyPressed(int keyCode) {
        switch (state) {
        case 41:
            handleAction(keyCode);
            break;
        case 45:
            menuAction(keyCode);
            break;
        case 47:
            handleDialogKey(keyCode);
            break;
        case 50:
            showScoreKeyPressed(keyCode);
            break;
        case 51:
            exitGameKeyPressed(keyCode);
            break;
        }
    }

    public void keyReleased(int keyCode) {
        switch (state) {
        case 41:
            // Any key release in play stops the held piece's stepping, whatever the key code.
            stopMoving(keyCode);
            break;
        case 45:
            menuKeyReleased(keyCode);
            break;
        case 50:
            showScoreKeyReleased(keyCode);
            break;
        case 51:
            exitGameKeyReleased(keyCode);
            break;
        }
    }

    /**
     * Entry routine for play. The score is kept only when the canvas is continuing a saved game.
     * If the mode's tutorial is pending, it sets up the canvas text box and its scroll fields,
     * which drawTutorial and the scroll keys then use. drawBoard reads levelMap, which only
     * loadLevel sets.
     */
    public void startLevel() {
        game.showSoftKeyHint(3);
        state = 0;
        previousState = 0;
        frame = 0;
        barY = 230;
        resetLevel();
        if (!game.continuingSavedGame) {
            score = 0;
        }
        if (tutorialPending[mode - 1]) {
            game.slideHeight = 120;
            game.cursorPos = 0;
            game.scrollTarget = 1;
            game.scrollOffset = 0;
            game.scrollSpan = 5;
            game.scrollState = 2;
            game.textBox.setSize(208, 100);
            game.textBox.setText(StringTable.tutorialTexts[mode - 1]);
        }
    }

    /**
     * Clears the selection, the hold, the placement count and the pause. Mode 2 starts its
     * countdown from timeLimits[world - 1], so world must be at least 1 there; the other modes
     * count up from zero.
     */
    private void resetLevel() {
        selectedPiece = 0;
        holding = 0;
        System.out.println("init variable putNum == 0");
        placedCount = 0;
        paused = false;
        menuIndex = 0;
        if (mode == 2) {
            timeLimit = Constants.timeLimits[world - 1];
            timer = timeLimit;
            bestScore = game.scoreValues[0];
        } else {
            timer = 0;
        }
        lastTick = System.currentTimeMillis();
    }

    /**
     * Picks a random background from ten (back9 to back18) and returns every piece to state 0. The
     * outline is copied row by row into a fresh workBoard, so placements never write into
     * levelMap. Mode 4 leaves both boards all zero.
     */
    void loadLevel() {
        game.backgroundImages[8] = TangramCanvas.imageLoader.load("gameBG/back" + (Math.abs(TangramCanvas.random.nextInt()) % 10 + 9));
        for (int i = 0; i < pieceTotal; i++)
            pieces[i].setState(0);

        workBoard = new byte[rows][columns];
        if (mode == 4) {
            levelMap = new byte[rows][columns];
        } else {
            levelMap = levelLoader.load((world - 1) * levelsPerWorld + stage);
            for (int i = 0; i < rows; i++)
                System.arraycopy(levelMap[i], 0, workBoard[i], 0, columns);

        }
    }


    /**
     * Plays effect sprite effectIndex at the selected piece's offset cell in pixels: the board
     * origin (32, 63) plus 7 per cell. For example, col 4 with dx 1 gives x 67. Index 0 is used on
     * lifting, 1 on placing and 2 on rotating.
     */
    private void spawnEffect(int effectIndex) {
        game.sprites[effectIndex].play(Constants.effectImages[effectIndex], 1, 32 + ((pieces[selectedPiece].dx + pieces[selectedPiece].col) * 7), 63 + ((pieces[selectedPiece].dy + pieces[selectedPiece].row) * 7));
    }

    /**
     * Chooses the next level by mode. Mode 1 draws any of 200 levels and splits it; for example,
     * 57 becomes world 3, stage 17. Mode 2 moves up a world until world 10 and draws a random
     * stage. Mode 3 steps the stage, wrapping 20 back to 1 in the same world. Mode 4 keeps its
     * place. The level is then reset and loaded.
     */
    private void nextLevel() {
        System.out.println("game pass ========= " + mode);
        if (mode == 1) {
            stage = Math.abs(TangramCanvas.random.nextInt()) % 200 + 1;
            world = (stage - 1) / 20 + 1;
            stage = (stage - 1) % 20 + 1;
        } else if (mode == 2) {
            if (world < 10)
                world++;
            stage = Math.abs(TangramCanvas.random.nextInt()) % 20 + 1;
        } else if (mode == 3) {
            stage = stage % 20 + 1;
        }
        resetLevel();
        levelsPerWorld = 20;
        loadLevel();
    }

    /**
     * Used for a retry. It picks a fresh random stage of the same world, so the retried puzzle may
     * differ from the failed one.
     */
    private void reshuffleLevel() {
        resetLevel();
        levelsPerWorld = 20;
        stage = Math.abs(TangramCanvas.random.nextInt()) % levelsPerWorld + 1;
        loadLevel();
    }

    /**
     * Per-tick play logic. It steps the timer at most once per call, when more than a second has
     * passed, and turns a pending confirmation into a placement. Time-out and completion both go
     * through the dialog (state 47), and afterCountdownState decides whether the countdown after
     * it retries or advances.
     */
    private void updateGame() {
        if (tutorialPending[mode - 1]) return;
        // While the failure banner shows, nothing else updates. After three seconds the dialog
        // opens with a retry as the follow-up.
        if (timedOut) {
            if (System.currentTimeMillis() - lastTick > 3000L) {
                timedOut = false;
                afterCountdownState = 48;
                nextState = 47;
            }
            return;
        }
        if (System.currentTimeMillis() - lastTick > 1000L) {
            if (mode != 2) {
                if(timer < 5999) timer++;
            } else if (timer > 0) {
                timer--;
            } else {
                TangramCanvas.soundManager.stop();
                timedOut = true;
            }
            // lastTick is renewed on every step, including the one that starts a time-out, so the
            // three-second banner wait counts from that moment.
            lastTick = System.currentTimeMillis();
        }
        // The placement happens here rather than in the key handler: the piece's codes are added
        // to workBoard, the piece is marked placed and released, and the place effect plays.
        if (placeReady) {
            placePiece();
            pieces[selectedPiece].setState(2);
            holding = 0;
            placedCount++;
            placeReady = false;
            spawnEffect(1);
            // Mode 4 never completes, however many pieces are down.
            if (mode == 4) return;
            if (placedCount == pieceTotal) {
                if (mode == 2) {
                    // Time bonus in mode 2. For example, 40 seconds left in world 3 adds 40 * 15 =
                    // 600.
                    score += timer * (5 * world);
                    // After world 10 the run ends and control goes to the canvas, whose next state
                    // depends on whether insertScore accepted the score.
                    if (world == 10) {
                        if (game.insertScore()) {
                            TangramCanvas.nextState = 10;
                        } else {
                            TangramCanvas.nextState = 7;
                        }
                    } else {
                        // afterCountdownState is where the countdown leads after the dialog: 52
                        // loads the next level and 48 retries.
                        afterCountdownState = 52;
                        nextState = 47;
                    }
                } else {
                    afterCountdownState = 52;
                    nextState = 47;
                }
                if (game.soundLevel > 0) {
                    TangramCanvas.soundManager.prepare(0);
                    TangramCanvas.soundManager.play(1);
                }
            }
        }
    }

    /**
     * Draw order matters. The background comes first, then the outline clipped to the board above
     * the bar, the frame image, the HUD and the tray. Placed pieces and the held piece follow,
     * clipped to the board again, and effects, the slot marker and the tutorial go on top.
     */
    public void drawGame(Graphics g) {
        g.drawImage(game.backgroundImages[8], 0, 0, 20);
        g.setClip(32, 63, 175, barY - 63);
        drawBoard(g);

    	g.setClip(0, 0, 240, 320);
    	g.drawImage(game.backgroundImages[7], 10, 30, 20);

    	g.setColor(0xcccccc);
    	
        drawHud(g);
        // A piece still in the tray shows the first trayWidths[i] pixels of its image in its slot.
        // The selected piece, when not lifted, is shifted around wobbleOffsets by frame % 8. A
        // piece that has left the tray is drawn shifted left by its width, so the slot shows the
        // next trayWidths[i] pixels of the image instead.
        for (int i = 0; i < pieceTotal; i++) {
            g.setClip(trayPositions[i][0], trayPositions[i][1], trayWidths[i], 40);
            if (pieces[i].state == 0) {
                if (holding == 0 && i == selectedPiece) {
                    g.setClip(trayPositions[i][0] + wobbleOffsets[frame % 8][0], trayPositions[i][1] + wobbleOffsets[frame % 8][1], trayWidths[i], 40);
                    g.drawImage(game.backgroundImages[i], trayPositions[i][0] + wobbleOffsets[frame % 8][0], trayPositions[i][1] + wobbleOffsets[frame % 8][1], 20);
                } else
                    g.drawImage(game.backgroundImages[i], trayPositions[i][0], trayPositions[i][1], 20);
            } else {
                g.drawImage(game.backgroundImages[i], trayPositions[i][0] - trayWidths[i], trayPositions[i][1], 20);
            }
        }

        g.setClip(32, 63, 175, barY - 63);

        // Placed pieces are drawn at their cell positions from tangramImages[kind - 1][rotation -
        // 1]. The held piece is only recorded here and drawn after the loop, so it sits over them.
        int movingIndex = -1;
        for (int i = 0; i < pieceTotal; i++) {
            if (pieces[i].state == 2)
                g.drawImage(game.tangramImages[pieces[i].kind - 1][pieces[i].rotation - 1], 32 + pieces[i].col * 7, 63 + pieces[i].row * 7, 20);
            else if (pieces[i].state == 1)
                movingIndex = i;
        }

        // advance() is called on the held piece once per paint, before the piece is drawn one
        // pixel right of and one pixel above its cell position.
        if (movingIndex != -1) {
            pieces[movingIndex].advance();
            g.drawImage(game.tangramImages[pieces[movingIndex].kind - 1][pieces[movingIndex].rotation - 1], 32 + pieces[movingIndex].col * 7 + 1, 63 + pieces[movingIndex].row * 7 - 1, 20);
        }
        drawEffects(g);
        drawSlotMarker(g);
        drawTutorial(g);
    }

    /**
     * The board screen, behind help opened from the in-game menu.
     */
    public void paintBackdrop(Graphics g) {
        drawGame(g);
    }

    /**
     * Each of the five sprites is updated and drawn only while active. Exceptions are caught per
     * sprite, so the rest of the frame is still drawn.
     */
    private void drawEffects(Graphics g) {
        for (int i = 0; i < 5; i++) {
            if (game.sprites[i].active != 0)
                try {
                    game.sprites[i].update();
                    game.sprites[i].draw(g, 0, 0);
                } catch (Exception e) {
                    System.out.println("tangramEffect err!");
                    e.printStackTrace();
                }
        }

    }

    /**
     * Draws the outline in black. Code 1 fills the whole cell; codes 2 to 5 fill the half cell
     * whose right angle sits at the top-left, top-right, bottom-left and bottom-right corner
     * respectively.
     */
    private void drawBoard(Graphics g) {
        g.setColor(0x000000);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++)
                switch (levelMap[row][col]) {
                case 1:
                    g.fillRect(32 + col * 7, 63 + (row * 7), 7, 7);
                    break;
                case 2:
                    g.fillTriangle(32 + col * 7, 63 + (row * 7), 32 + ((col + 1) * 7), 63 + (row * 7), 32 + (col * 7), 63 + ((row + 1) * 7));
                    break;
                case 3:
                    g.fillTriangle(32 + col * 7, 63 + (row * 7), 32 + ((col + 1) * 7), 63 + (row * 7), 32 + ((col + 1) * 7), 63 + ((row + 1) * 7));
                    break;
                case 4:
                    g.fillTriangle(32 + col * 7, 63 + (row * 7), 32 + (col * 7), 63 + ((row + 1) * 7), 32 + ((col + 1) * 7), 63 + ((row + 1) * 7));
                    break;
                case 5:
                    g.fillTriangle(32 + ((col + 1) * 7), 63 + (row * 7), 32 + ((col + 1) * 7), 63 + ((row + 1) * 7), 32 + (col * 7), 63 + ((row + 1) * 7));
                    break;
                }

        }

    }

    private void drawLine(Graphics g, int width, int x, int y, int x2, int y2) {
        g.drawLine(x, y, x2, y2);
    }

    /**
     * Called after a rotation. refresh() runs while the piece is shifted by its dx and dy, then
     * the shift is undone. Finally col and row are pulled back so the box lies inside the grid;
     * for example, col 20 with an 8-column box would end at 28, so it moves to 17.
     */
    private void movePiece() {
        pieces[selectedPiece].col += pieces[selectedPiece].dx;
        pieces[selectedPiece].row += pieces[selectedPiece].dy;
        pieces[selectedPiece].refresh();
        pieces[selectedPiece].col -= pieces[selectedPiece].dx;
        pieces[selectedPiece].row -= pieces[selectedPiece].dy;
        if (pieces[selectedPiece].col + pieces[selectedPiece].cols > columns)
            pieces[selectedPiece].col -= pieces[selectedPiece].col + pieces[selectedPiece].cols - columns;
        else if (pieces[selectedPiece].col < 0)
            pieces[selectedPiece].col = 0;
        if (pieces[selectedPiece].row + pieces[selectedPiece].rows > rows)
            pieces[selectedPiece].row -= pieces[selectedPiece].row + pieces[selectedPiece].rows - rows;
        else if (pieces[selectedPiece].row < 0)
            pieces[selectedPiece].row = 0;

    }

    /**
     * Keys do nothing once the level has timed out or is complete, except in mode 4. While the
     * tutorial is pending, only the scroll codes and the dismiss codes 5 and 10 act.
     */
    private void handleAction(int keyCode) {
        if (((timedOut || placedCount == pieceTotal) && mode != 4)) return;
        if (tutorialPending[mode - 1]) {
			switch (keyCode) {
			case 8:
			case 18:
				game.handleScrollKey(keyCode);
			break;
			case 2:
			case 12:
				game.handleScrollKey(keyCode);
			break;
			case 5:
			case 10:
				tutorialPending[mode - 1] = false;
			break;
			}
			return;
		}
        switch (keyCode) {
        // Code 10 opens the in-game menu.
        case 10:
            frame = 0;
            nextState = 45;
            break;
        case 5:
        case 15:
            // Lifting from the tray resets the box to pieceCols by pieceRows. Lifting a placed
            // piece first takes its codes out of workBoard and off the count, so the later fit
            // check sees the board without it.
            if (holding == 0) {
                if (pieces[selectedPiece].state == 0)
                    pieces[selectedPiece].resize(pieceCols, pieceRows);
                else if (pieces[selectedPiece].state == 2) {
                    removePiece(selectedPiece);
                    placedCount--;
                    spawnEffect(0);
                }
                pieces[selectedPiece].setState(1);
                holding = 1;
            } else if(mode != 4) placeReady = canPlacePiece();
            else placeReady = canPlaceSpecial();
            break;
        case 6:
        case 16:
            if (holding == 0) {
                selectedPiece++;
                // Adding pieceTotal before the modulo makes the selection wrap both ways: 6 + 1
                // gives 0, and 0 - 1 gives 6.
                selectedPiece = (selectedPiece + pieceTotal) % pieceTotal;
            } else {
                // While holding, the key code itself is passed to step; stopMoving passes 0 when
                // any key is released.
                pieces[selectedPiece].step(6);
            }
            break;
        case 4:
        case 14:
            if (holding == 0) {
                selectedPiece--;
                selectedPiece = (selectedPiece + pieceTotal) % pieceTotal;
            } else {
                pieces[selectedPiece].step(4);
            }
            break;
        case 2:
        case 12:
            if (holding == 1) {
                pieces[selectedPiece].step(2);
            }
            break;
        case 8:
        case 18:
            if (holding == 1) {
                pieces[selectedPiece].step(8);
            }
            break;
        // Rotation only acts on a lifted piece and counts from 1. Kinds 3 and 5 have 4 and 2
        // rotations; every other listed kind has 8. Stepping back from 1 wraps to the count, and
        // stepping forward uses r % count + 1, so 8 goes to 1. movePiece then keeps the rotated
        // box on the grid.
        case 11:
            if (pieces[selectedPiece].state == 1) {
                pieces[selectedPiece].rotation--;
                switch (pieces[selectedPiece].kind) {
                case kindOne:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 8;
                    break;
                case kindTwo:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 8;
                    break;
                case kindThree:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 4;
                    break;
                case 4:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 8;
                    break;
                case 5:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 2;
                    break;
                case 6:
                case 7:
                    if (pieces[selectedPiece].rotation < 1)
                        pieces[selectedPiece].rotation = 8;
                    break;
                }
                movePiece();
                spawnEffect(2);
            }
            break;
        case 13:
            if (pieces[selectedPiece].state == 1) {
                switch (pieces[selectedPiece].kind) {
                case kindOne:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 8 + 1;
                    break;
                case kindTwo:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 8 + 1;
                    break;
                case kindThree:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 4 + 1;
                    break;
                case 4:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 8 + 1;
                    break;
                case 5:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 2 + 1;
                    break;
                case 6:
                case 7:
                    pieces[selectedPiece].rotation = pieces[selectedPiece].rotation % 8 + 1;
                    break;
                }
                movePiece();
                spawnEffect(2);
            }
            break;
        // Drops the lifted piece back into the tray as a new piece. Its codes were already taken
        // out of workBoard when it was lifted, so only the hold needs clearing.
        case 20:
            if (pieces[selectedPiece].state == 1){
                pieces[selectedPiece] = new Piece(pieceTypes[selectedPiece], pieceCols, pieceRows);
        		holding = 0;
            }
            break;
        // Clears the board: the codes of each placed piece are subtracted, then all seven are
        // replaced by new tray pieces. A lifted piece is not in workBoard, so it is simply
        // replaced.
        case 21:
            for (int i = 0; i < pieceTotal; i++) {
                if (pieces[i].state == 2) {
                    removePiece(i);
                    spawnEffect(0);
                }
                pieces[i] = new Piece(pieceTypes[i], pieceCols, pieceRows);
            }
            holding = 0;
            placedCount = 0;
            break;
        }
    }

    private void stopMoving(int keyCode) {
        pieces[selectedPiece].step(0);
    }

    private void pause() {
        paused = true;
    }

    private void advancePulse() {
        if (pulse != 2)
            pulse++;
        else
            pulse = 0;
    }

    /**
     * Pauses play and stops the music, then picks the labels by mode parity. Odd modes get
     * mainMenuLabels and even modes get altMenuLabels; menuAction acts on items 1 to 5 and 1 to 4
     * respectively.
     */
    private void openMenu() {
        pause();
        if (game.soundLevel > 0)
            TangramCanvas.soundManager.stop();
        game.clearHints();
        game.showSoftKeyHint(1);
        game.showSoftKeyHint(2);
        pulse = 0;
        game.selectedItem = 1;
        if (mode % 2 == 1) {
            menuCount = StringTable.mainMenuLabels.length;
            menuLabels = StringTable.mainMenuLabels;
        } else {
            menuCount = StringTable.altMenuLabels.length;
            menuLabels = StringTable.altMenuLabels;
        }
        frame = 0;
        game.slideHeight = 100;

    }

    /**
     * The panel is centred: (320 - 150) >> 1 is 85, since the subtraction binds first. Items are
     * 24 pixels apart, and the selected item's box is widened by pulse on every side.
     */
    private void drawMenu(Graphics g) {
        int panelHeight = 150;
        int panelY = 320 - panelHeight >> 1;
        drawPanel(g, panelY, panelHeight);
        g.drawImage(game.uiImages[0], 72, panelY + 10, 20);
        for (int i = 0; i < menuCount; i++) {
            g.setClip(75, panelY + 21 + i * 24, 100, 24);
            if (game.selectedItem == i + 1) {
                game.fillBox(g, 78 - pulse, panelY + 24 + i * 24 - pulse, 90 + pulse * 2, 18 + pulse * 2, 0x44BAFE, 0xFFFFFF);
                g.drawRect(77 - pulse, (panelY + 22 + i * 24) - pulse, 92 + pulse * 2, 18 + pulse * 2 + 3);
                g.setColor(0x0);
            } else {
                game.fillBox(g, 78, panelY + 24 + i * 24, 90, 18, 0, 0x9D9EA0);
                g.drawRect(77, panelY + 22 + i * 24, 92, 21);
                g.setColor(0xffffff);
            }
            g.drawString(menuLabels[i], 125, panelY + 24 + i * 24, 0x11);
        }

    }

    /**
     * Draws a full-width strip starting at topY: a 4-pixel top border and a 3-pixel bottom border,
     * each with a black line inside, around a solid fill.
     */
    private void drawPanel(Graphics g, int topY, int height) {
        g.setClip(0, topY, 240, height);
        g.setColor(0x404A5A);
        g.fillRect(0, topY, 240, 4);
        g.fillRect(0, topY + height - 4, 240, 3);

        g.setColor(0x000000);
        g.drawLine(0, topY + 4, 240, topY + 4);
        g.drawLine(0, topY + height - 5, 240, topY + height - 5);

        g.setColor(0xFEB200);
        g.fillRect(0, topY + 5, 240, height - 9);
    }

    /**
     * Resumes play without an entry routine. state, previousState and nextState are all set to 41,
     * so enterState sees no change, startLevel does not run and the puzzle in progress is kept.
     * Renewing lastTick keeps the time spent in the menu from counting.
     */
    private void returnToGame() {
        game.clearHints();
        game.showSoftKeyHint(3);
        paused = false;
        previousState = 41;
        state = 41;
        nextState = 41;
        lastTick = System.currentTimeMillis();
        if (game.soundLevel > 0) {
            TangramCanvas.soundManager.prepare(2);
            TangramCanvas.soundManager.play(-1);
        }
    }

    /**
     * Up and down wrap within 1 to menuCount. In odd modes, item 2 skips the level (mode 1 through
     * the countdown to a new level, mode 3 through the canvas), item 3 opens the quit dialog, and
     * items 4 and 5 hand control to the canvas; even modes have no skip item. Setting state to -1
     * stops this screen from ticking or drawing once the canvas takes over. Code 3 resumes play.
     */
    private void menuAction(int keyCode) {
        switch (keyCode) {
        case 2:
        case 12:
            if (game.selectedItem > 1){
            	game.selectedItem--;
            }else{
                game.selectedItem = menuCount;
            }

            break;
        case 8:
        case 18:
            if (game.selectedItem < menuCount){
                game.selectedItem++;
            }else{
                game.selectedItem = 1;
            }

            break;
        case 5:
        case 10:
        case 15:
            if (mode % 2 == 1)
                switch (game.selectedItem) {
                case 1:
                    returnToGame();
                    break;
                case 2:
                    if (mode == 1) {
                        afterCountdownState = 52;
                        nextState = 49;
                    } else if (mode == 3) {
                        TangramCanvas.nextState = 6;
                    } else{
                    	nextState = 47;
                    }
                    break;
                case 3:
                    nextState = 47;
                    break;
                case 4:
                    state = -1;
                    TangramCanvas.nextState = 2;
                    break;
                case 5:
                    state = -1;
                    TangramCanvas.nextState = 4;
                    break;
                }
            else
                switch (game.selectedItem) {
                case 1:
                    returnToGame();
                    break;
                case 2:
                    nextState = 47;
                    break;
                case 3:
                    state = -1;
                    TangramCanvas.nextState = 2;
                    break;
                case 4:
                    state = -1;
                    TangramCanvas.nextState = 4;
                    break;
                }
            break;
        case 3:
            returnToGame();
            break;
        }
    }

    private void menuKeyReleased(int keyCode) {
    }

    private void resetMenuSelection() {
        game.selectedItem = 1;
    }

    private void updateDialog() {
    }

    /**
     * The dialog's content is chosen by previousState; when opened from the menu it is the quit
     * confirmation. The two options are coloured from selectedItem: 1 gives 0xFFFFFF to the first
     * option and 0 to the second, and 2 gives the reverse.
     */
    private void drawDialog(Graphics g) {
        g.setClip(0, 0, 240, 320);
        int x = 120;
        int y = 118;

        if (previousState == 45) {
            g.drawImage(game.dialogImages[0], x, y, 3);
            g.setColor(0xffffff);
            g.drawString("确定要退出吗？", x - 48, y - 17, 0x14);
            g.setColor((game.selectedItem % 2) * 0xFFFFFF);
            g.drawString("是", x - 41, y - 1, 0x14);
            g.setColor(((game.selectedItem - 1) % 2) * 0xFFFFFF);
            g.drawString("否", x + 25, y - 1, 0x14);
        } else if (previousState == 48) {
            g.drawImage(game.dialogImages[1], 120, 118, 3);
            game.drawText(g, "继续", x - 45, y + 5, game.selectedItem % 2);
            game.drawText(g, "退出", x + 25, y + 5, (game.selectedItem - 1) % 2);
        } else {
            g.drawImage(game.dialogImages[0], 120, 118, 3);
            g.setColor((game.selectedItem % 2) * 0xFFFFFF);
            g.drawString("继续", x - 45, y - 5, 0x14);
            g.setColor(((game.selectedItem - 1) % 2) * 0xFFFFFF);
            g.drawString("退出", x + 25, y - 5, 0x14);
        }
    }

    /**
     * Drawn last in drawGame, so the tutorial frame and text box cover the board while the mode's
     * flag is set.
     */
    private void drawTutorial(Graphics g) {
        if (tutorialPending[mode - 1]) {
            game.paintFrame(g, 0xF49B30);
            game.textBox.paint(g, 16, 105, 0x393939, -1, game.cursorPos, game.scrollTarget, game.scrollOffset, game.scrollSpan, game.scrollState, false, false);
            game.paintArrows(g);
        }
    }

    /**
     * Codes 4/14 and 6/16 pick option 1 or 2. When opened from the menu, option 1 quits (mode 2
     * saves the current world first) and option 2 returns to the menu, whose entry routine runs
     * again. Otherwise, on the way to a new level, mode 3 hands off to the canvas and mode 2 saves
     * the next world; option 1 then starts the countdown and option 2 quits. Code 3 only backs out
     * of the menu's dialog.
     */
    private void handleDialogKey(int keyCode) {
        switch (keyCode) {
        case 4:
        case 14:
            game.selectedItem = 1;
            break;

        case 6:
        case 16:
            game.selectedItem = 2;
            break;

        case 5:
        case 10:
            if (previousState == 45) {
                if (game.selectedItem == 1) {
                    if (mode == 2)
                        game.saveGame(world);

                    TangramCanvas.gameStarted = false;
                    TangramCanvas.nextState = -4;
                } else {
                    nextState = previousState;
                }
            } else {
                if (afterCountdownState == 52) {
                    if (mode == 3) {
                        game.levelMode = true;
                        TangramCanvas.nextState = 6;
                    } else if (mode == 2) {
                        game.saveGame(world + 1);
                    }
                }
                // Item 1 continues through the countdown, which then enters afterCountdownState.
                if (game.selectedItem == 1) {
                    nextState = 49;
                } else {
                    TangramCanvas.gameStarted = false;
                    TangramCanvas.nextState = -4;
                }
            }
            break;

        case 3:
            if (previousState == 45)
                nextState = previousState;
            break;
        }
    }

    /**
     * Retry entry: a new stage of the same world is loaded while the bar covers the board.
     */
    private void startRetry() {
        frame = 0;
        reshuffleLevel();
    }

    /**
     * Slides the bar back down with its sprite, then restarts the music and sets state and
     * nextState to 41 directly. startLevel therefore does not run, and the freshly loaded level
     * stays.
     */
    private void animateRetry() {
        if (frame < animFrames) {
            barY += 13;
            game.sprites[3].moveTo(120, barY + 5);
        } else {
            if (game.soundLevel > 0) {
                TangramCanvas.soundManager.prepare(2);
                TangramCanvas.soundManager.play(-1);
            }
            state = 41;
            nextState = 41;
        }
    }
    private void drawFailed(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.drawImage(game.dialogImages[1], 120, 140, 17);
        g.setColor(0xDDDDDD);
        g.drawString("挑战失败！", 132, 143, 17);
    }

    private void enterBackToGame() {
    }

    /**
     * State 40 passes straight on to play, where startLevel runs.
     */
    private void backToGame() {
        nextState = 41;
    }

    /**
     * Starts the bar sprite at the bar's current position before animateCountdown moves them both.
     */
    private void enterCountdown() {
        game.clearHints();
        game.showSoftKeyHint(3);
        frame = 0;
        game.sprites[3].play(Constants.effectImages[3], 1, 120, barY + 5);
    }

    /**
     * Once frame reaches animFrames, the state named by afterCountdownState is requested. In mode
     * 3 the screen stays in the countdown; on that path the dialog has already set the canvas's
     * next state.
     */
    private void animateCountdown() {
        if (frame < animFrames) {
            barY -= 13;
            game.sprites[3].moveTo(120, barY + 3);
        } else if (frame == animFrames && mode != 3) {
            nextState = afterCountdownState;
        }
    }

    /**
     * nextLevel loads the new puzzle before the bar slides down, so the bar reveals the new board.
     */
    private void enterResult() {
        frame = 0;
        nextLevel();
        game.sprites[4].play(Constants.effectImages[4], 1, 120, barY + 5);
    }

    /**
     * Works like the retry slide: play resumes by setting the state directly, which skips
     * startLevel.
     */
    private void animateResult() {
        if (frame < animFrames) {
            barY += 13;
            game.sprites[4].moveTo(120, barY + 5);
        } else {
            if (game.soundLevel > 0) {
                TangramCanvas.soundManager.prepare(2);
                TangramCanvas.soundManager.play(-1);
            }
            state = 41;
            nextState = 41;
        }
    }

    private void idleKeyA(int keyCode) {
    }

    private void idleKeyB(int keyCode) {
    }

    private void enterShowScore() {
    }

    /**
     * The score state passes straight on to the exit state, which gives the canvas state 0.
     */
    private void showScore() {
        nextState = 51;
    }

    private void drawBlackScreen(Graphics g) {
    	g.setColor(0x0);
        g.fillRect(0, 0, 240, 320);
    }

    private void showScoreKeyPressed(int keycode) {
    }

    private void showScoreKeyReleased(int keycode) {
    }

    private void enterExitGame() {
    }

    private void exitGame() {
        TangramCanvas.gameStarted = false;
        TangramCanvas.nextState = 0;
    }

    private void drawBlackBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    private void exitGameKeyPressed(int keycode) {
    }

    private void exitGameKeyReleased(int keycode) {
    }

    /**
     * Fit rule for modes 1 to 3, checked for each cell the piece's box covers; every test skips
     * cells where the piece's code is 0. A covered cell fails when the outline there is empty, or
     * the outline is a half cell and the piece's code plus it is not 6. It also fails when
     * workBoard already holds 6, or something is placed there (workBoard differs from the outline)
     * and the piece's code plus workBoard is not 6. The box must lie inside the grid.
     */
    private boolean canPlacePiece() {
        for (int i = 0; i < pieces[selectedPiece].rows; i++)
            for (int j = 0; j < pieces[selectedPiece].cols; j++) {
                if (pieces[selectedPiece].cells[i][j] != 0 && levelMap[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] == 0)
                    return false;
                if (levelMap[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] > 1 && pieces[selectedPiece].cells[i][j] != 0 && pieces[selectedPiece].cells[i][j] + levelMap[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] != 6)
                    return false;
                if (pieces[selectedPiece].cells[i][j] != 0 && workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] == 6)
                    return false;
                if (levelMap[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] != workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] && pieces[selectedPiece].cells[i][j] != 0 && pieces[selectedPiece].cells[i][j] + workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] != 6)
                    return false;
            }

        return true;
    }

    /**
     * Mode 4 rule on the empty board. A covered cell fails when workBoard already holds 5, or when
     * it is non-zero and the piece's code plus it is not 5; empty cells accept any code.
     */
    private boolean canPlaceSpecial() {
        for (int i = 0; i < pieces[selectedPiece].rows; i++)
            for (int j = 0; j < pieces[selectedPiece].cols; j++) {
                if (pieces[selectedPiece].cells[i][j] != 0 && workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] == 5)
                    return false;
                if (workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] != 0 && pieces[selectedPiece].cells[i][j] != 0 && pieces[selectedPiece].cells[i][j] + workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] != 5)
                    return false;
            }

        return true;
    }

    /**
     * Adds the whole box, zeros included. removePiece subtracts the same box, which undoes it
     * exactly, since a placed piece can neither step nor rotate until it is lifted.
     */
    private void placePiece() {
        for (int i = 0; i < pieces[selectedPiece].rows; i++)
            for (int j = 0; j < pieces[selectedPiece].cols; j++)
                workBoard[pieces[selectedPiece].row + i][pieces[selectedPiece].col + j] += pieces[selectedPiece].cells[i][j];

    }

    private void removePiece(int piece) {
        for (int i = 0; i < pieces[piece].rows; i++)
            for (int j = 0; j < pieces[piece].cols; j++)
                workBoard[pieces[piece].row + i][pieces[piece].col + j] -= pieces[piece].cells[i][j];

    }

    public void setWorld(int world) {
        this.world = world;
    }

    /**
     * Draws the image twice, frameOffset apart, scrolled up by frame % frameOffset, so the pair
     * tiles seamlessly as the frame counter advances.
     */
    private void drawScrollingImage(Graphics g, Image image, int x, int y, int frameOffset) {
        int y2 = y - frame % frameOffset;
        g.drawImage(image, x, y2, 20);
        g.drawImage(image, x, y2 + frameOffset, 20);
    }

    /**
     * In mode 2 with under 30 seconds left, the time box is redrawn one pixel larger on every
     * side, with other colours, on odd frames. The two bar lines get a random offset on each paint
     * (-1 to 1, then -2 to 2), since nextInt() % n keeps the sign. Mode 2 shows the best score and
     * the score, modes 1 and 3 the world and stage, and mode 4 neither.
     */
    private void drawHud(Graphics g) {
        TextBox.drawLabel(g, "时间", 202, 2, 17, 0xFEB200, 0);
        if (mode != 2 || timer >= 30) {
            game.fillBox(g, 185, 22, 35, 7, 0x7C7D7F, 0);
        } else {
            game.fillBox(g, -(frame % 2) + 185, -(frame % 2) + 22, 35 + (frame % 2) * 2, 7 + (frame % 2) * 2, 0x7C7D7F, 0xFF0000);
        }
        g.drawImage(game.uiImages[2], 9, barY, 20);
        g.drawImage(game.uiImages[3], 220, barY, 20);
        g.setColor(0xB5FFF2);
        int randomOffset = TangramCanvas.random.nextInt() % 2;
        g.drawLine(21, barY + 5 + randomOffset, 220, barY + 5 + randomOffset);
        randomOffset = TangramCanvas.random.nextInt() % 3;
        g.drawLine(21, barY + 5 + randomOffset, 220, barY + 5 + randomOffset);
        drawTime(g);
        g.setClip(0, 0, 240, 320);
        if (mode != 4) {
            if (mode == 2) {
                TextBox.drawLabel(g, "最高分", 36, 2, 17, 0xFEB200, 0);
                game.fillBox(g, 18, 22, 35, 7, 0xF69292, 0);
            } else {
                TextBox.drawLabel(g, "关卡", 36, 2, 17, 0xFEB200, 0);
                game.fillBox(g, 18, 22, 35, 7, 0x7C7D7F, 0);
            }
            if (mode == 2) {
                TextBox.drawLabel(g, "分数", 120, 2, 17, 0xFEB200, 0);
                game.fillBox(g, 101, 22, 38, 7, 0x7C7D7F, 0);
            }
            game.fillBox(g, 96, 290, 55, 17, 0x9FE446, 0);
            drawWorldNumber(g);
            if (mode == 2) {
                drawDigits(g, game.numberImage, 47, 23, bestScore, 5, 5, 0);
            } else {
                drawLevel(g);
            }
        }
        if (mode != 3 && mode == 2) {
            drawNumber(g, score, 134, 23);
        }
    }

    /**
     * Draws the timer as two-digit minutes and seconds. drawDigits right-aligns, so a zero is
     * added in front of any part below 10, and the colon is two single pixels. For 125 it shows
     * 02:05.
     */
    private void drawTime(Graphics g) {
        int x = 198;
        g.setColor(0xFFFFFF);
        g.fillRect(x + 6, 23 + 1, 1, 1);
        g.fillRect(x + 6, 23 + 4, 1, 1);
        drawDigits(g, game.numberImage, x + 19, 23, timer % 60, 5, 5, 1);
        if (timer % 60 < 10)
            drawDigits(g, game.numberImage, x + 14, 23, 0, 5, 5, 1);
        if (timer / 60 < 10)
            drawDigits(g, game.numberImage, x, 23, 0, 5, 5, 1);
        drawDigits(g, game.numberImage, x + 5, 23, timer / 60, 5, 5, 1);
    }

    /**
     * Shows the world and the stage right-aligned at x 32 and 48, with a short line between them.
     */
    private void drawLevel(Graphics g) {
        g.setClip(18, 22, 35, 7);
        g.setColor(0xFFFFFF);
        g.drawLine(32 + 1, 22 + 3, 32 + 5, 22 + 3);
        drawDigits(g, game.numberImage, 32, 23, world, 5, 5, 1);
        drawDigits(g, game.numberImage, 32 + 16, 23, stage, 5, 5, 1);
    }

    private void drawWorldNumber(Graphics g) {
        g.setColor(0);
        g.drawString("关卡", 102, 290, 20);
        g.drawString(String.valueOf(world), 132, 291, 20);
    }

    private void drawNumber(Graphics g, int num, int x, int y) {
        drawDigits(g, game.numberImage, x, y, num, 5, 5, 1);
    }

    /**
     * Draws num right-aligned, taking each digit from a strip of 0 to 9 spaced digitWidth apart;
     * row picks one of the strip's rows. For 307 at width 5, the digits 7, 0 and 3 fill the
     * slots ending at x, x - 5 and x - 10. Zero is drawn separately because the loop draws
     * nothing for it.
     */
    public void drawDigits(Graphics g, Image image, int x, int y, int num, int digitWidth, int digitHeight, int row) {
        int placeValue = 1;
        if (num == 0) {
            g.setClip(x - digitWidth, y, digitWidth, digitHeight);
            g.drawImage(image, x - digitWidth, y - row * digitHeight, 20);
            return;
        }
        int digitIndex = 0;
        while (num / placeValue > 0) {
            g.setClip(x - (digitIndex + 1) * digitWidth, y, digitWidth, digitHeight);
            g.drawImage(image, (x - (digitIndex + 1) * digitWidth) - num / placeValue % 10 * digitWidth, y - row * digitHeight, 20);
            placeValue *= 10;
            digitIndex++;
        }
    }

    /**
     * Draws the marker under the selected piece's tray slot, clipped to one 7 by 10 marker.
     */
    private void drawSlotMarker(Graphics g) {
        g.setClip(slotX[selectedPiece], 244, 7, 10);
        g.drawImage(game.uiImages[1], slotX[selectedPiece], 244, 20);
    }

    /**
     * Every loop over pieces and every tray array relies on seven entries.
     */
    private final int pieceTotal = 7;
    private int menuIndex;
    private int afterCountdownState;
    public static final int flagZero = 0;
    public static final int flagOne = 1;
    public static final int flagTwo = 2;
    public final int codeZero = 0;
    public final int codeOne = 1;
    public final int codeTwo = 2;
    /**
     * Tray slot origins, by piece index.
     */
    private int[][] trayPositions = {{9, 260}, {56, 260}, {75, 265}, {105, 265}, {134, 265}, {148, 265}, {192, 260}};
    /**
     * Width of each tray slot's clip and of one image frame; it is also the shift that shows a
     * placed piece's second frame.
     */
    private int[] trayWidths = {
		40, 30, 20, 20, 20, 40, 40
	};
    private int[] slotX = {
		29, 58, 83, 112, 140, 167, 204
	};
    /**
     * Eight points around a diamond of radius 2, stepped through by frame % 8 to wobble the
     * selected tray piece.
     */
    private byte[][] wobbleOffsets = {{-2, 0}, {-1, -1}, {0, -2}, {1, -1}, {2, 0}, {1, 1}, {0, 2}, {-1,1}};
    /**
     * Kind of each piece by index, used when building new pieces and when choosing rotation
     * counts.
     */
    private int[] pieceTypes = {
		1, 4, 7, 5, 6, 3, 2
	};
}
