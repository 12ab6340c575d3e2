/*
 * Runs a MIDP game on one full-screen canvas whose run loop, about every 70 ms, drains the key
 * events queued by keyPressed and keyReleased, releases what the departing screen holds, enters
 * the requested screen, advances it and repaints. Screens are numbered in the static int state;
 * any code requests a new one by setting nextState, and processKeys, leaveState, changeState,
 * updateFrame and paint each dispatch on those numbers. Play itself (state -5) is delegated to the
 * shared TangramScreen in game. Sound level, high scores, per-world stars and flags, unlock
 * progress and a saved world and score live in separate numbered records of the "tangram" store
 * through SaveStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor only sets running; it creates no thread, and run keeps looping only while
 * running stays true.
 */
public class TangramCanvas extends Canvas implements Runnable
{
	private Main midlet;
	SaveStore saveStore;
	Display display;

	/**
	 * Created at load step 1 and filled at step 5; every Sprite built at step 7 receives it.
	 */
	GameResources resources;

	/**
	 * Used by paintMenu for the menu item labels.
	 */
	public Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Five sprites, created at load step 7 once resources and game exist.
	 */
	public Sprite[] sprites;

	/**
	 * Source of the random stage and world numbers picked when a mode starts without the level
	 * grid.
	 */
	public static Random random;

	/**
	 * Loop condition of run; stop clears it so the thread leaves the loop.
	 */
	public boolean running;
	/**
	 * Set by hideNotify and cleared by showNotify; while it is set the loop does no frame work at
	 * all.
	 */
	public boolean paused;

	/**
	 * Frames since the last state change; changeState zeroes it and updateFrame wraps it, and
	 * painters use its parity or its value divided by 2 or 3 for blinking.
	 */
	public static int frame;
	/**
	 * Shared by the logo, which counts up to choose images, and by the end screen, which counts
	 * down to exit.
	 */
	public static int timer; // timing counter
	private Image screenImage; // current screen backdrop

	/**
	 * A state change is requested by setting this; the next changeState compares it with state.
	 */
	public static int nextState;
	/**
	 * Set by changeState to the state just left, so options, exit confirm and level screens can go
	 * back with nextState = prevState.
	 */
	public static int prevState;
	public static int state; // 当前状态

	/**
	 * Filled by hideNotify or loadStage before parking on the continue prompt (52), and read back
	 * by handleContinueKey.
	 */
	private int savedState; // state to resume after a pause
	public static ImageLoader imageLoader;

	public static TangramScreen game;
	/**
	 * One text box shared by game info, about, exit confirm and the send prompt; each entry
	 * routine resizes it and replaces its text.
	 */
	public TextBox textBox;

	public static SoundManager soundManager;
	/**
	 * Set only when title item 2 restores a saved game; enterTitle clears it.
	 */
	public boolean continuingSavedGame;

	public Font textFont;

	public int loadTotal; // number of loading steps
	public int loadStep; // the current step in the loading sequence
	public int loadBarWidth; // width of the filled loading bar

	/**
	 * Read position in keyQueue while processKeys drains it.
	 */
	private int inputIndex;

	private int keyCount;
	/**
	 * Up to five events per frame, each as {kind, mapped key}; events past the fifth are dropped
	 * until processKeys resets keyCount.
	 */
	private int[][] keyQueue;

	// for exit confirmation
	public boolean yesSelected;
	/**
	 * Highlight box sizes for the exit prompt, measured from textFont in enterExitConfirm.
	 */
	private int yesWidth;
	private int noWidth;
	private int buttonHeight;
	// for sound options screen
	public boolean soundOn;

	/**
	 * Set to 2 when hideNotify pauses music and to 1 when handleContinueKey resumes with sound on.
	 */
	public byte pendingAction;

	/**
	 * Volume step 0 to 5, persisted as the single byte of record 1; 0 means sound off.
	 */
	public byte soundLevel;
	/**
	 * True from startGame until the exit prompt, title, mode menu, name input or level select
	 * clears it; while true, leaving -5 keeps the game images.
	 */
	public static boolean gameStarted; // flag to check if game has been started

	/**
	 * Start time of the current frame, used to hold each frame to at least 70 ms.
	 */
	private static long frameStart;

	/**
	 * When true, the mode menu shows the locked notice box and the next back, 5 or 10 key only
	 * closes it.
	 */
	private boolean helpShown;
	/**
	 * Wrap limit for cursor movement on the title menu.
	 */
	private int menuCount;

	/**
	 * One-based cursor shared by menus, level grids, yes/no choices and the name input column;
	 * changeState resets it to 1.
	 */
	public int selectedItem;
	/**
	 * Index of the letter being edited in the name input; it picks the glyph from charImages[1]
	 * and the entry of StringTable.letters.
	 */
	private int charIndex;

	private String[] menuItems;
	/**
	 * While set, updateClosing shrinks the menu panels and then swaps between title and mode menu.
	 */
	private boolean closing;
	/**
	 * While set, menus grow their panels (updateOpening) or slide frames open (updateSlideIn), and
	 * most keys are ignored.
	 */
	private boolean opening;

	/**
	 * Menu panel size, grown to 80 by 18 when opening and shrunk to 0 when closing.
	 */
	private int panelWidth;
	private int panelHeight;

	/**
	 * Soft-key hint flags drawn by drawSoftKeys; changeState clears all three before each entry
	 * routine.
	 */
	public boolean centerHintShown;
	public boolean leftHintShown;
	public boolean rightHintShown;

	/**
	 * Height of the horizontal band drawn by paintFrame, centred on y = 160.
	 */
	public int slideHeight;

	/**
	 * False shows the 20-world grid; true shows the 10 levels of game.world.
	 */
	public boolean levelMode;
	/**
	 * Per-world state, index i for world i+1: 0 sends the player to the send prompt, 2 opens the
	 * world; the value plus 1 selects its grid image.
	 */
	public byte[] levelStars = {2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	public int spareValue;
	// for level select
	public byte[] levelFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0,
								0};
								
	/**
	 * Level marks used for worlds whose star is 2; a value of 1 draws image 7 and the marker image
	 * 8 on that level.
	 */
	public byte[] levelUnlocks = {1, 1, 1, 1, 1, 1, 1, 1, 1,
								1};
	/**
	 * World chosen on a locked grid entry, opened by updateSendPrompt once the send is confirmed.
	 */
	private int pendingLevel;

	/**
	 * Page index of textBox currently shown; the scroll fields below move it page by page.
	 */
	int cursorPos;
	/**
	 * Page the scroll is heading to, or -1 when moving down past the last page.
	 */
	public int scrollTarget = -1;
	/**
	 * Steps taken toward scrollTarget; reaching scrollSpan makes scrollTarget the current page.
	 */
	public int scrollOffset = 0;
	public int scrollSpan = 0;
	/**
	 * Scroll direction: 2 is heading up to the previous page, 0 heading down to the next.
	 */
	public int scrollState = 0;

	public long lastPaintTime;

	// ----images
	public Image[] backgroundImages;
	/**
	 * Seven rows of piece images, filled at stage load step 2; rows 2 and 4 get only 4 and 2
	 * images.
	 */
	public Image[][] tangramImages;
	public Image[] symbolImages;
	public Image[] uiImages;
	public Image[] soundIcons;
	public Image[] levelImages;
	public Image placeholderImage;
	public Image numberImage;
	public Image[] charImages;
	public Image coverImage;
	public Image[] menuImages;
	public Image[] scoreImages;
	/**
	 * Extra image for the current screen: prepare dialog, menu heading, or name input box.
	 */
	private Image overlayImage;
	public Image[] dialogImages;

	// -----menu
	private int menuWidth;
	// information for the name input screen
	private String inputText;
	private char[] charBuffer;

	private boolean sessionActive;

	/**
	 * Five default names, replaced by loadScores when record 2 exists.
	 */
	private String[] scoreNames = {
		"admin", // initial values for highscore list
		"admin",
		"admin", "admin", "admin"};
	/**
	 * Scores ordered from highest to lowest; insertScore keeps that order.
	 */
	public int[] scoreValues = {5000, 4000, 3000, 2000, 1000};

	/**
	 * Colours by index: 0 and 1 menu boxes, 2 frame borders, 3 frame fill, 4 sound bars, 5 filled
	 * progress boxes, 6 score frame, 7 and 8 alternate for the score title.
	 */
	public static int[] palette = {0x9D9EA0, 0xBAD3D9,
			0x404A5A, 0xF49B30, 0x84E7FC, 0xCACD, 0xFFD724, 0x29F2EE,
			0xD72416};

	/**
	 * Cycles 0, 1, 2 on each menu paint and widens the selected box by that many pixels per side.
	 */
	public byte blinkPhase;
	private int spareCounter;

	/**
	 * Marks that a transition was cut by hideNotify, so the resume enters the saved state through
	 * changeState.
	 */
	private boolean exitPending = false;

	/**
	 * Counts presses of key 20 on the title; the eleventh in a row shows easterText.
	 */
	int easterCounter;

	boolean showEasterEgg;

	/**
	 * Number of grid entries for the level screen: 20 worlds or 10 levels.
	 */
	private int levelCount;

	private int scoreRow; // the row we're editing in the high score table

	/**
	 * Frames left in the send prompt's wait; starts at 80, about 5.6 s at 70 ms a frame.
	 */
	int waitCounter;

	/**
	 * True after the player confirms the send prompt, while the wait runs.
	 */
	boolean processing;
	/**
	 * Which answer of the send prompt is highlighted; true is the left one.
	 */
	public boolean confirmSelected;
	/**
	 * Drawn at the top left by the title easter egg and passed to SmsSender.send as the message
	 * text.
	 */
	String easterText="ZVGAME001SLNZ006";

	/**
	 * Text shown on the send prompt before the player chooses.
	 */
	public final static String noticeText="发送本条短信您可以继续更精彩10关游戏!并有机会赢取手机大奖!资费:本条1元."; 
	public byte spareByte;
	/**
	 * Cleared by initSendPrompt and only read here; if still false when the wait ends, the prompt
	 * returns to the choice.
	 */
	public static boolean sendConfirmed;
	/**
	 * Unlock progress, saved as record 5; modes 3 and 4 of the mode menu open only at 19, and each
	 * confirmed send adds one.
	 */
	public int progress; // current progress of player

	public TangramCanvas(Main midlet, Display display)
	{
		this.display = display;
		this.midlet = midlet;

		// state -1 differs from nextState -2, so the first frame's changeState runs resetTimer and
		// shows the logo.
		state = -1;
		nextState = -2;
		prevState = -1;
		keyCount = 0;
		// Five queued events, each a pair of kind and mapped key.
		keyQueue = new int[5][2];
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		gameStarted = false;
		imageLoader = new ImageLoader();
		textBox = new TextBox();
		random = new Random();
		saveStore = new SaveStore();

		selectedItem = 1;
		setFullScreenMode(true);
		pendingAction = 0;
		start();
	}

	/**
	 * Drops the game screen only when no play session is running, so the end screen cannot discard
	 * a live game.
	 */
	public void releaseGame()
	{
		if (!gameStarted && game != null)
		{
			game.releaseBuffer();
			game = null;
		}
	}

	public void start()
	{
		running = true;
		paused = false;
	}

	public void stop()
	{
		running = false;
	}

	protected void hideNotify()
	{
		paused = true;

		// Hiding the screen parks every state on the continue prompt (52), except loading, stage
		// loading, the prompt itself and the end screen. state is set along with nextState, so
		// changeState and leaveState see no change. No entry routine runs, and the interrupted
		// state keeps its images for the resume.
		if (state != -3 && state != 11 && state != 52 && state != -7)
		{
			// nextState rather than state is kept, so a transition requested this frame is still
			// honoured on resume, through its entry routine as after an interrupted stage load.
			if (nextState != state) exitPending = true;
			savedState = nextState;
			state = 52;
			nextState = 52;
		}

		// Stage load is not parked, but exitPending makes loadStage's last step go to the continue
		// prompt instead of starting play.
		if (state == 11) exitPending = true;

		if (soundOn)
		{
			// Playback is paused, not stopped, so handleContinueKey can restart the recorded
			// track.
			soundManager.playState = 0;
			soundManager.pause();
			pendingAction = 2;

		}
	}

	/**
	 * Only resumes the loop; a parked screen stays on the continue prompt until the left soft key
	 * is pressed.
	 */
	protected void showNotify()
	{
		paused = false;
	}

	/*
	 * Main loop: input, state change, update and repaint, about one frame every 70 ms.
	 */
	public void run()
	{

		while (running)
		{

			// Nothing is done while paused, so frame and timer stand still until showNotify.
			if (!paused)
			{
				frameStart = System.currentTimeMillis();

				// Order matters. Keys act on the current state, leaveState releases what that
				// state holds, and only then does changeState enter the requested one.
				processKeys();

				leaveState();
				try
				{
					// An exception here leaves state unchanged, so leaveState and changeState are
					// retried on the next frame.
					changeState();
				}
				catch(Exception e)
				{
					System.out.println("Init err ..." + nextState);
				}

				updateFrame();
				repaint();
				try
				{
					serviceRepaints();
				}
				catch(Exception e)
				{
					System.out.println("serviceRepaints err ...");
				}
				// Holds each frame to at least 70 ms from frameStart; a slower frame simply runs
				// long and is not made up.
				while (System.currentTimeMillis() - frameStart < 70L)
				{
					Thread.yield();
				}

			}
		}
	}

	/**
	 * Resets frame, selectedItem and the hints before the entry routine, so entry routines can set
	 * their own hints and cursor. States without a case, such as 52, are entered with no routine.
	 */
	public void changeState()
	{
		if (nextState == state) return;

		frame = 0;
		selectedItem = 1;
		clearHints();

		switch (nextState)
		{
		case -7:
			enterEndScreen();
			break;

		case -6:
			enterExitConfirm();
			break;

		case -5:
			startGame();
			break;

		case -4:
			enterTitle();
			break;

		case -3:
			initLoading();
			break;

		case -2:
			resetTimer();
			break;

		case 2:
			enterSoundOptions();
			break;

		case 3:
			enterAbout();
			break;

		case 4:
			enterGameInfo();
			break;

		case 5:
			enterModeMenu();
			break;

		case 6:
			enterLevelSelect();
			break;

		case 7:
			loadScoreImages();
			break;

		case 8:
			playMenuMusic();
			break;

		case 9:
			loadPrepareScreen();
			break;

		case 10:
			enterNameInput();
			break;

		case 11:
			enterStageLoad();
			break;

		case 53:
			initSendPrompt();
			break;

		default:
			break;
		}

		// prevState and state are only updated after the entry routine, which still sees the old
		// state.
		prevState = state;
		state = nextState;
	}

	/**
	 * frame wraps to 0 after 2520 (72 * 35); states 7, 8, 9, 10 and 52 have no per-frame work.
	 */
	public void updateFrame()
	{
		if (frame < 72 * 35)
		{
			frame++;
		} else
		{
			frame = 0;
		}

		switch (state)
		{
		case -7:
			updateEndScreen();
			break;
		case -6:
			updateExitPrompt();
			break;
		case -5:
			updateGame();
			break;
		case -4:
		case 5:
			updateTransition();
			break;
		case -3:
			loadAssets();
			break;
		case -2:
			updateLogo();
			break;
		case 2: // Sound Options
			updateSlideIn(80);
			break;
		case 3:
		case 4:
			updateSlideIn(112);
			break;
		case 6:
			tickIdle();
			break;
		case 11:
			loadStage();
			break;
		case 53:
			updateSendPrompt();
			break;
		default:
			break;
		}

	}

	protected void paint(Graphics g)
	{
		// Screen painters narrow the clip, so each paint starts from the full 240 by 320 area.
		g.setClip(0, 0, 240, 320);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		try
		{

			switch (state)
			{
			case -7:
				paintEndScreen(g);
				break;

			case -6:
				paintExitPrompt(g);
				break;

			case -5:
				paintGame(g);
				break;

			case -4:
			case 5:
			case 6:
			case 8:
			case 9:
				// Returning here also skips drawSoftKeys and the lastPaintTime update.
				if (screenImage == null) return;
				// Centres the backdrop; a 200-pixel-wide image gets x = (240 - 200) >> 1 = 20.
				g.drawImage(screenImage, (240 - screenImage.getWidth()) >> 1, (320 - screenImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
				if (state == 8)
				{
					paintPressAnyKey(g);
				} else if (state == 9)
				{
					paintSoundQuestion(g);
				} else if (state == 6)
				{
					if (levelMode)
						paintLevelList(g);
					else
						paintLevelSelect(g);
				} else
				{
					paintMenu(g);
				}
				break;

			case -3:
				paintLoadingBar(g);
				break;

			case -2:
				paintLogo(g);
				break;

			case 2: // sound options screen
				paintSoundOptions(g);
				break;

			case 3:
			case 4:
				paintTextScreen(g);
				break;

			case 7:
				paintScoreTable(g);
				break;

			case 10:
				paintNameInput(g);
				break;

			case 11:
				paintProgress(g);
				break;

			case 52:
				paintContinuePrompt(g);
				break;

			case 53:
				paintSendPrompt(g);
				break;

			default:
				break;
			}

		}
		catch(Exception e)
		{
			// A failing screen painter is only logged; the soft keys are still drawn below.
			System.out.println("paint mode err:" + state);

		}
		drawSoftKeys(g);
		lastPaintTime = System.currentTimeMillis();
	}

	/**
	 * 1 sets the left hint, 2 the right, any other value the centre hint.
	 */
	public void showSoftKeyHint(int id)
	{
		if (id == 1)
		{
			leftHintShown = true;
		} else if (id == 2)
		{
			rightHintShown = true;
		} else
		{
			centerHintShown = true;

		}

	}

	public void clearHints()
	{
		leftHintShown = false;
		rightHintShown = false;
		centerHintShown = false;
	}

	/**
	 * Draws into the bottom 12-pixel strip; the centre hint bobs one pixel with frame parity.
	 */
	public void drawSoftKeys(Graphics g)
	{
		if (state == 52) return;
		g.setClip(0, 308, 240, 12);

		if (leftHintShown) g.drawImage(symbolImages[1], 7, 308, Graphics.TOP | Graphics.LEFT);
		if (rightHintShown) g.drawImage(symbolImages[2], 222, 308, Graphics.TOP | Graphics.LEFT);
		if (centerHintShown) g.drawImage(symbolImages[0], 6, 310 - frame % 2, Graphics.TOP | Graphics.LEFT);

	}

	// releases whatever the state being left holds
	public void leaveState()
	{
		// Runs before changeState in the same frame, so the old state's images are gone before the
		// new state loads its own.
		if (nextState == state) return;
		switch (state)
		{
		case -7:
			releaseEndScreen();
			break;
		case -6:
			releaseExitPrompt();
			break;
		case -5:
			releaseGameImages();
			break;
		// Both loading states share the prepare overlay, which is dropped here.
		case -3:
		case 11:
			clearPrepareScreen();
			break;
		case 2:
			releaseSoundImages();
			break;
		case 6:
			releaseLevelImages();
			break;
		case 7:
			releaseScoreImages();
			break;
		case 10:
			releaseNameInput();
			break;
		default:
			break;
		}

	}

	/**
	 * Queues the event instead of handling it, so key handling always happens inside the frame
	 * loop; kind 1 marks a press.
	 */
	public void keyPressed(int keyCode)
	{
		if (keyCount < 5)
		{
			keyQueue[keyCount][0] = 1;

			keyQueue[keyCount++][1] = KeyMapper.map(keyCode);
		}

	}

	/**
	 * Kind 2 marks a release.
	 */
	public void keyReleased(int keyCode)
	{
		if (keyCount < 5)
		{
			keyQueue[keyCount][0] = 2;

			keyQueue[keyCount++][1] = KeyMapper.map(keyCode);
		}
	}

	// queued events: [0] is 1 for a press and 2 for a release, [1] the mapped key
	public void processKeys()
	{
		inputIndex = 0;

		switch (state)
		{
		case -6:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
					handleExitKey(keyQueue[inputIndex++][1]);
				else
					inputIndex++;
			}
			break;

		case -5:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					forwardKeyToGame(keyQueue[inputIndex++][1]);
				} else
					forwardKeyRelease(keyQueue[inputIndex++][1]);
			}
			break;

		case -4:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleMenuAction(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case -2:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleLogoConfirm(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 2:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleSoundKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 3:
		case 4:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleScrollKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 5:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleModeMenuKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 6:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleLevelKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 7:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleBackKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 8:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					onBackToMenu(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 9:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleSoundChoice(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 10:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleNameKey(keyQueue[inputIndex++][1]);
				} else
					inputIndex++;
			}
			break;

		case 52:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
					handleContinueKey(keyQueue[inputIndex++][1]);
				else
					inputIndex++;
			}
			break;

		case 53:
			while (inputIndex < keyCount)
			{
				if (keyQueue[inputIndex][0] == 1)
				{
					handleSendKey(keyQueue[inputIndex++][1]);
				} else
					handleNoop(keyQueue[inputIndex++][1]);
			}
			break;

		default:
			break;
		}

		keyCount = 0;

	}

	/**
	 * Keys 4/14 pick yes and 6/16 pick no; confirming yes sets level 2, no sets 0 and stops music,
	 * and either way the level is saved to record 1 before moving to state 8.
	 */
	private void handleSoundChoice(int keyCode)
	{
		switch (keyCode)
		{
		case 4:
		case 14:
			selectedItem = 1;
			break;

		case 5:
		case 10:
			if (selectedItem == 1)
			{
				soundOn = true;
				soundLevel = 2;
				soundManager.setVolume(soundLevel);
			} else
			{
				soundLevel = 0;
				soundOn = false;
				soundManager.stop();

			}
			byte[] data=new byte[1];
			data[0]=soundLevel;
			saveStore.save("tangram", 1, data);

			nextState = 8;
			break;

		case 6:
		case 16:
			selectedItem = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * Any key except -100 returns to the title.
	 */
	private void onBackToMenu(int key)
	{

		if (key != -100)
		{
			nextState = -4;

		}

	}

	/**
	 * Scrolling is a walk of scrollSpan key presses per page. Example from game info: page 0,
	 * target 1, offset 0, direction 2; the first down press gives offset -1, which flips direction
	 * to 0 with offset 1 and target 1; four more presses reach offset 5, so cursorPos becomes 1
	 * and the target becomes 2. Pressing the other way mid-walk steps the offset back and flips
	 * direction when it reaches 0 or -1.
	 */
	protected void handleScrollKey(int keyCode)
	{

		switch (keyCode)
		{
		case 2:
		case 12:
			if (scrollState == 2)
			{
				if (cursorPos > 0)
				{
					scrollOffset++;
					if (scrollOffset == scrollSpan)
					{
						cursorPos = scrollTarget;
						scrollOffset = 0;
						scrollTarget--;
					}
				}
			} else if (scrollState == 0)
			{
				scrollOffset--;
				if (scrollOffset == 0)
				{
					scrollState = 2;
					scrollOffset = 0;
					// Previous page with wrap: with 3 pages and cursorPos 0 this gives (0 + 2) % 3
					// = 2.
					scrollTarget = (cursorPos + (textBox.pageCount() - 1)) % textBox.pageCount();

				} else if (scrollOffset == -1)
				{
					scrollState = 2;
					scrollOffset = 1;
					scrollTarget = (cursorPos + (textBox.pageCount() - 1)) % textBox.pageCount();
				}
			}

			break;
		case 3:
			// Back returns to the title, or to play when a game is running.
			System.out.println("state old:"+prevState);
			if(!gameStarted)
			{
				nextState = -4;
			}else nextState = -5;

			break;
		case 8:
		case 18:
			if (scrollState == 0)
			{
				if (cursorPos != textBox.pageCount() - 1)
				{
					scrollOffset++;
					if (scrollOffset == scrollSpan)
					{
						cursorPos = scrollTarget;
						scrollOffset = 0;
						scrollTarget = (cursorPos + 1) % textBox.pageCount();
						// A target that wraps to page 0 becomes -1, marking that no next page
						// exists.
						if (scrollTarget == 0) scrollTarget = -1;
					}
				}
			} else if (scrollState == 2 && textBox.pageCount() > 1)
			{
				scrollOffset--;
				if (scrollOffset == 0)
				{
					scrollState = 0;
					scrollOffset = 0;
					scrollTarget = (cursorPos + 1) % textBox.pageCount();
					if (scrollTarget == 0) scrollTarget = -1;
				} else if (scrollOffset == -1)
				{
					scrollState = 0;
					scrollOffset = 1;
					scrollTarget = (cursorPos + 1) % textBox.pageCount();
					if (scrollTarget == 0) scrollTarget = -1;
				}
			}

			break;

		default:

			break;
		}
	}

	private void resetTimer()
	{
		timer = 0;
	}

	/*
	 * Manages animation of the logo screen during startup.
	 */
	private void updateLogo()
	{
		// change the image only every 16 ticks
		if ((timer & 15) == 0)
		{
			screenImage = imageLoader.load("Logo" + ((timer >> 4) + 1));

			if (screenImage == null)
			{
				nextState = -3;
			}
		}
		timer++;
	}

	private void paintLogo(Graphics g)
	{
		if (screenImage == null) return;
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(screenImage, (240 - screenImage.getWidth()) >> 1, (320 - screenImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Any key except -1 skips the rest of the logo.
	 */
	private void handleLogoConfirm(int key)
	{
		if (key != -1)
		{

			nextState = -3;
		}
	}

	// initialise variables for loading all the assets
	private void initLoading()
	{
		loadTotal = 11;
		loadStep = 0;
		loadBarWidth = 0;
	}

	public void advanceLoad()
	{
		loadStep++;
		// Bar width grows linearly to 212 pixels at step 11; step 5 gives 5 * 212 / 11 = 96.
		loadBarWidth = (loadStep * 212) / loadTotal;
	}

	public void loadNextAsset()
	{
		// The counter moves first, so the first call handles step 1.
		advanceLoad();
		switch (loadStep)
		{

		case 1:
			game = new TangramScreen(this);
			resources = new GameResources();
			soundManager = new SoundManager(1, 3);
			break;
		case 2:
			byte data[] = saveStore.load("tangram", 1);
			// With no sound record, sound starts on at level 3 and that value is saved at once.
			if (data == null)
			{
				byte[] newData = new byte[1];
				soundOn = true;
				soundLevel = 3;
				newData[0] = soundLevel;
				saveStore.save("tangram", 1, newData);

			} else
			{
				soundLevel = data[0];
				if(soundLevel>0)soundOn=true;
				else soundOn=false;
			}

			// Scores, level stars and progress are read here, after the sound record, in one
			// frame.
			loadScores();
			loadLevels();
			loadProgress();
			break;
		case 3:
			charImages = new Image[2];
			numberImage = imageLoader.load("number");
			charImages[0] = imageLoader.load("charactor1");
			charImages[1] = imageLoader.load("charactor2");
			break;
		case 5:
			resources.load(5, GameConstants.MINO_NUM);
			break;
		case 7:
			sprites = new Sprite[5];
			for (int i = 0; i < 5; i++)
			{
				sprites[i] = new Sprite(resources, game);
			}

			break;

		case 8:
			symbolImages = new Image[5];
			for (int i = 0; i < 5; i++)
			{

				symbolImages[i] = imageLoader.load("fuhao/fuhao" + i);
			}
			break;
		case 9:
			System.out.println("=====sound load over!=====");
			break;
		default:
			break;
		}

	}

	private void enterStageLoad()
	{
		// Entering stage load drops the menu images; enterTitle and enterModeMenu reload them when
		// null.
		releaseImages();

		// Silences the menu music before the stage starts; startGame begins the game track.
		soundManager.stop();

		// Fixed band height for paintProgress, which shows no slide-in.
		slideHeight = 80;
		cursorPos = 0;
		loadStep = 0;

	}

	private void loadStage()
	{
		// Runs one step per frame from loadStep 0, which enterStageLoad sets when state 11 is
		// entered, so step 0 is an idle frame.
		switch (loadStep)
		{
		case 1:
			backgroundImages = new Image[9];
			for (int i = 0; i < 8; i++)
			{
				backgroundImages[i] = imageLoader.load("gameBG/back" + (i + 1));
			}
			break;
		case 2:
			// Rows 0, 1, 3, 5 and 6 get eight images each from differently numbered files, row 2
			// four and row 4 two.
			tangramImages = new Image[7][8];
			for (int i = 0; i < 8; i++)
			{
				tangramImages[0][i] = imageLoader.load("tangram/4ban" + (i + 1));
				tangramImages[1][i] = imageLoader.load("tangram/5ban" + (i + 1));
				tangramImages[3][i] = imageLoader.load("tangram/3ban" + (i + 1));
				tangramImages[5][i] = imageLoader.load("tangram/1ban" + (i + 1));
				tangramImages[6][i] = imageLoader.load("tangram/2ban" + (i + 1));
				if (i < 4) tangramImages[2][i] = imageLoader.load("tangram/6ban" + (i + 1));

				if (i < 2) tangramImages[4][i] = imageLoader.load("tangram/7ban" + (i + 1));

			}
			break;
		case 3:
			uiImages = new Image[9];
			for (int i = 0; i < 8; i++)
			{
				uiImages[i] = imageLoader.load("gameUI/ui" + i);
			}
			uiImages[8] = imageLoader.load("score/score1");
			break;
		case 4:
			dialogImages = new Image[2];
			dialogImages[0] = imageLoader.load("dialog/dialog1");
			dialogImages[1] = imageLoader.load("dialog/dialog2");
			// game.loadLevel runs only after all stage images are loaded in the earlier steps.
			game.loadLevel();
			break;

		case 5:
			// exitPending stays set here, so handleContinueKey only sets nextState and changeState
			// runs startGame for -5.
			if (exitPending)
			{
				savedState = -5;
				state = 52;
				nextState = 52;
			} else
			{

				nextState = -5;
			}
			break;
		default:
			break;
		}
		// Advanced after the switch, so step 5 runs on the sixth frame of the load.
		loadStep++;
	}

	/**
	 * Ten boxes, two per load step: box i is filled once i / 2 < loadStep, so loadStep 3 fills
	 * boxes 0 to 5.
	 */
	private void paintProgress(Graphics g)
	{
		paintFrame(g, palette[3]);
		g.setColor(0);
		g.drawString("加载中", 120, 140, Graphics.TOP | Graphics.HCENTER);

		for (int i = 0; i < 10; i++)
		{
			g.setColor(0);
			g.drawRect(60 + i * 11 + 9, 159, 7, 7);
			g.setColor(0xffffff);
			if (i / 2 < loadStep) g.setColor(palette[5]);
			g.fillRect(60 + i * 11 + 10, 160, 6, 6);
		}

	}

	/**
	 * One asset step per frame; after step 11 the startup sound question (9) follows.
	 */
	private void loadAssets()
	{
		loadNextAsset();
		if (loadStep > 10)
		{
			nextState = 9;

		}
	}

	private void paintLoadingBar(Graphics g)
	{
		// black background
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setFont(textFont);
		g.setColor(0xbbbbbb);
		// loading string centred
		g.drawString("加载中", 120, 158, Graphics.BOTTOM | Graphics.HCENTER);

		// loading bar
		g.setColor(0xffffff);
		g.drawRect(12, 162, 216, 12);
		for (int i = 0; i < loadBarWidth; i++)
		{
			// grey level moves between 64 and 192 along the bar
			int shade = 64 + (Math.abs(32 - (i & 63)) << 2);
			g.setColor(shade, shade, shade);
			g.fillRect(14 + i, 164, 1, 9);
		}

	}

	/**
	 * Backdrop and dialog for the sound question of state 9.
	 */
	private void loadPrepareScreen()
	{
		screenImage = imageLoader.load("prepare1");
		overlayImage = imageLoader.load("soundprepare");
	}

	private void clearPrepareScreen()
	{
		overlayImage = null;
	}

	/**
	 * Entry of the press-any-key screen (8): starts the same track 1 as the title when sound is
	 * on.
	 */
	private void playMenuMusic()
	{
		if (soundLevel > 0)
		{
			soundManager.prepare(1);
			soundManager.play(-1);
		}
	}

	/**
	 * Starts title music, clears the play flag and begins the panel-opening animation; menu images
	 * are reloaded only if stage loading released them.
	 */
	private void enterTitle()
	{
		gameStarted = false;

		if (soundLevel > 0)
		{
			soundManager.prepare(1);
			soundManager.play(-1);
		}

		showSoftKeyHint(1);
		panelWidth = 0;
		panelHeight = 0;
		opening = true;
		levelMode=false;

		if (menuImages == null)
		{
			menuImages = new Image[6];
			for (int i = 0; i < 6; i++)
			{
				menuImages[i] = imageLoader.load("menu/menu" + (i + 1));

			}
		}
		// Index 4 is the title heading; the mode menu uses index 5.
		overlayImage = menuImages[4];
		menuItems = StringTable.titleMenu;
		menuWidth = 65;
		continuingSavedGame = false;

		screenImage = imageLoader.load("Title");
		menuCount = StringTable.titleMenu.length;

	}

	/**
	 * Both run every frame; only the one whose flag is set does anything.
	 */
	private void updateTransition()
	{

		updateClosing();
		updateOpening();

	}

	/**
	 * Called on stage entry to free menu and level memory before the stage images load.
	 */
	private void releaseImages()
	{
		screenImage = null;
		menuImages = null;
		overlayImage = null;
		levelImages = null;
		System.gc();

	}

	private void paintPressAnyKey(Graphics g)
	{
		// Colour alternates between black and white every three frames.
		g.setColor(0xffffff * ((frame / 3) % 2));
		g.drawString("按任意键继续", 120, 270, Graphics.TOP | Graphics.HCENTER);

		if (blinkPhase != 2)
			blinkPhase++;
		else
			blinkPhase = 0;

	}

	/**
	 * With selectedItem 1 the yes label is white and the no label black; with 2 the colours swap.
	 */
	private void paintSoundQuestion(Graphics g)
	{

		g.drawImage(overlayImage, 120, 150, Graphics.TOP | Graphics.HCENTER);

		g.setColor(0x0);
		g.drawString("需要声音吗？", 80, 150 + 4, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff * (selectedItem % 2));
		g.drawString("是", 85, 172, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff * ((selectedItem + 1) % 2));
		g.drawString("否", 85 + 58, 172, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Width drops 10 and height 2 per frame; from 80 by 18 the height is 0 after nine frames, and
	 * the next frame ends the close and swaps title (-4) with mode menu (5).
	 */
	private void updateClosing()
	{

		if (closing)
		{
			if (panelWidth > 0)
			{
				panelWidth -= 10;
				panelWidth = (panelWidth <= 0 ? 0 : panelWidth);
			}
			if (panelHeight > 0)
			{
				panelHeight -= 2;
				panelHeight = (panelHeight >= 0 ? panelHeight : 0);

			} else
			{
				closing = false;
				if (state == -4)
					nextState = 5;

				else if (state == 5)
					nextState = -4;
			}

		}

	}

	/**
	 * Width grows 16 and height 1 per frame, reaching width 80 after five frames; the sixth snaps
	 * the panel to 80 by 18 and ends the opening.
	 */
	private void updateOpening()
	{

		if (opening)
		{
			if (panelWidth < 80)
			{
				panelWidth += 16;
				panelHeight++;
			} else
			{
				panelWidth = 80;
				panelHeight = 18;

				opening = false;
			}
		}

	}

	/**
	 * Item labels are drawn only when no game is running; the cursor images 2 and 3 follow
	 * selectedItem at 24-pixel steps. The text clip widens with the panel: menuWidth 65 and
	 * panelWidth 48 give 65 - (80 - 48) = 33 pixels.
	 */
	private void paintMenu(Graphics g)
	{

		g.setFont(menuFont);
		int x = 90;
		int y = 100;

		int spacing = 24;

		paintMenuConnectors(g, x, y);
		g.drawImage(menuImages[0], (x - 20) - 39, (y - 3) - 15, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuImages[1], (x + 30) - 80, (y - 3) - 15, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuImages[2], (x + 80) - 120, y - 1 + (selectedItem - 1) * spacing, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuImages[3], (x + 145) - 50, (y + 14) - 10 + (selectedItem - 1) * spacing, Graphics.TOP | Graphics.LEFT);

		if (!gameStarted)
		{

			for (int i = 0; i < menuItems.length; i++)
			{

				if (i == selectedItem - 1 && !closing && !opening)
				{
					// The selected box grows by blinkPhase on every side, so it pulses through
					// three sizes.
					g.setClip(x - (blinkPhase + 1), (y - blinkPhase) + (i * spacing), panelWidth + (2 * blinkPhase) + 3, panelHeight + (2 * blinkPhase) + 4);

					fillBox(g, x - blinkPhase, (y - blinkPhase) + (i * spacing) + 2, panelWidth + (2 * blinkPhase), panelHeight + (2 * blinkPhase), palette[1], 0xffffff);

					g.drawRect((x - blinkPhase) - 1, (y - blinkPhase) + (i * spacing), panelWidth + (2 * blinkPhase) + 2, panelHeight + (2 * blinkPhase) + 3);
					g.setClip((x + 40) - 1 - (menuWidth / 2), y + (i * spacing) + 4, menuWidth - (80 - panelWidth), panelHeight * 16 / 18);
					g.setColor(0x0);
				} else
				{
					g.setClip(x - 1, y + (i * spacing), panelWidth + 3, panelHeight + 4);

					fillBox(g, x, y + (i * spacing) + 2, panelWidth, panelHeight, 0, palette[0]);

					g.drawRect(x - 1, y + (i * spacing), panelWidth + 2, panelHeight + 3);
					g.setClip((x + 40) - (menuWidth / 2), y + (i * spacing) + 4, menuWidth - (80 - panelWidth), panelHeight * 16 / 18);
					g.setColor(0xffffff);
				}

				g.drawString(menuItems[i], x + 40, y + (i * spacing) + 2, Graphics.TOP | Graphics.HCENTER);

			}
		}

		// Phase is advanced here in paint, and is held at 0 while panels open or close.
		if (closing || opening)
			blinkPhase = 0;

		else if (blinkPhase != 2)
			blinkPhase++;
		else
			blinkPhase = 0;

		if (helpShown)
		{
			g.setClip(64, 114, 112, 52);
			fillBox(g, 65, 115, 110, 50, palette[1], 0xffffff);

			g.setColor(0xffffff);
			g.drawString(StringTable.lockedNotice[0], 120, 125, Graphics.TOP | Graphics.HCENTER);
			g.drawString(StringTable.lockedNotice[1], 122, 145, Graphics.TOP | Graphics.HCENTER);

		}

		if (showEasterEgg)
		{
			g.setClip(0, 0, 240, 320);
			g.setColor(0, 0, 0);
			g.drawString(easterText, 0, 0, Graphics.TOP | Graphics.LEFT);

		}

	}

	/**
	 * One vertical spine from the heading down to the last item, with a dot and a tick for every
	 * item 24 pixels apart.
	 */
	private void paintMenuConnectors(Graphics g, int x, int y)
	{

		g.setColor(0x0);

		g.drawLine((x - 20) - 40, y - 10, (x - 20), y - 10);
		g.drawLine(x - 20, y - 10, x - 20, (y + 5) + ((menuItems.length - 1) * 24));

		for (int i = 0; i < menuItems.length; i++)
		{
			paintCursorDot(g, x - 21, (y + 5) + (i * 24));
			g.setColor(0x0);
			g.drawLine(x - 18, (y + 6) + (i * 24), x - 8, (y + 6) + (i * 24));
		}

	}

	private void paintCursorDot(Graphics g, int x, int y)
	{

		g.setColor(0x0);
		g.drawRect(x, y, 3, 3);

		g.setColor(0xffffff);
		g.drawRect(x + 1, y + 1, 1, 1);

	}

	// on press, just take java key code that was pressed
	private void handleMenuAction(int action)
	{
		if (showEasterEgg)
		{
			showEasterEgg = false;
			easterCounter=0;
		}

		if (closing || opening) return;
		switch (action)
		{
		case 2:
		case 12:
			blinkPhase = 0;
			if (selectedItem > 1)
				selectedItem--;
			else
				selectedItem = menuCount;
			break;

		case 5:
		case 10:
		case 15:
			
			switch (selectedItem)
			{
			case 1:
				closing = true;
				break;
			case 2:
				// continue a saved game
				if (!gameStarted && loadGame())
				{
					game.mode = 2;
					game.levelsPerWorld = 20;
					
					// Random stage: the remainder of the random value by 20, plus one.
					game.stage = Math.abs(random.nextInt()) % 20+1;
					continuingSavedGame = true;
					nextState = 11;
				}
				break;
			case 3:
				// Items 3 to 5 lead to different screens depending on whether a game is running.
				if (!gameStarted) nextState = 7;

				break;
			case 4:
				if (gameStarted)
					nextState = 3;
				else
					nextState = 2;

				break;
			case 5:
				if (gameStarted)
					nextState = -6;
				else
					nextState = 4;

				break;

			case 6:
				nextState = 3;
				break;
			case 7:
				// --------exit----------

				nextState = -7;
				break;
			default:
				break;
			}
			break;

		case 8:
		case 18:
			blinkPhase = 0;
			if (selectedItem < menuCount)
				selectedItem++;
			else
				selectedItem = 1;

			break;
		// Eleven presses of key 20 in a row show easterText; the twelfth wraps the count to 0 and
		// hides it.
		case 20:
			easterCounter++;
			if(easterCounter==12)easterCounter=0;
			
			if(easterCounter==11) showEasterEgg=true;
			else showEasterEgg=false;
			
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the three sound icons and slides the frame open to height 80 through updateSlideIn.
	 */
	public void enterSoundOptions()
	{
		System.out.println("Init  Configuration!");
		clearHints();
		showSoftKeyHint(1);
		showSoftKeyHint(2);
		soundIcons = new Image[3];
		for (int i = 0; i < 3; i++)
		{

			soundIcons[i] = imageLoader.load("sound/sound" + i);
		}
		slideHeight = 0;

		closing = false;
		opening = true;
	}

	private void releaseSoundImages()
	{
		soundIcons = null;
	}

	/**
	 * Grows 16 per frame until reaching height, then clears opening one frame later; 80 takes five
	 * steps and 112 takes seven.
	 */
	private void updateSlideIn(int height)
	{
		if (opening)
		{
			if (slideHeight < height)
				slideHeight += 16;
			else
				opening = false;
		}
	}

	/**
	 * Draws a band of slideHeight centred on y = 160 and leaves the clip set to its inner area for
	 * the caller; slideHeight 80 gives a band from 120 to 200 and a clip from 125 to 195.
	 */
	public void paintFrame(Graphics g, int bgColour)
	{

		g.setClip(0, 160 - slideHeight / 2, 240, slideHeight);

		g.setColor(palette[2]);
		g.fillRect(0, 160 - slideHeight / 2, 240, 2);
		g.fillRect(0, 160 + slideHeight / 2 - 2, 240, 2);

		g.setColor(0);
		g.drawLine(0, 160 - slideHeight / 2 + 2, 240, 160 - slideHeight / 2 + 2);
		g.drawLine(0, 160 + slideHeight / 2 - 3, 240, 160 + slideHeight / 2 - 3);
		g.setColor(bgColour);
		g.fillRect(0, (160 - (slideHeight / 2)) + 3, 240, (slideHeight) - 6);

		g.setClip(0, 160 - slideHeight / 2 + 5, 240, slideHeight - 10);

	}

	/**
	 * Five rising steps, bar i being 8 + 10 * i pixels tall; bars below soundLevel are filled.
	 */
	public void paintSoundOptions(Graphics g)
	{
		paintFrame(g, palette[3]);
		for (int i = 0; i < 5; i++)
		{
			g.setColor(0x0);
			g.drawLine(80 + i * 15, 160 + slideHeight / 2 - 25 - i * 10, 80 + (i + 1) * 15, 160 + slideHeight / 2 - 25 - i * 10);
			if (i < 4)
				g.drawLine(80 + i * 15 + 15, 160 + slideHeight / 2 - 25 - i * 10 - 10, 80 + i * 15 + 15, 160 + slideHeight / 2 - 25 - i * 10);
			g.drawRect(80 + i * 15 + 2, 160 + slideHeight / 2 - 25 - i * 10 + 2, 10, 8 + i * 10);
			g.setColor(palette[4]);
			if (i < soundLevel)
				g.fillRect(80 + i * 15 + 3, 160 + slideHeight / 2 - 25 - i * 10 + 3, 9, 7 + i * 10);
		}

		g.setColor(0x0);
		g.drawString("音效", 50, 160 - slideHeight / 2 + 10, Graphics.TOP | Graphics.LEFT);

		g.drawImage(soundIcons[1], 65, 160 + slideHeight / 2 - 25, Graphics.TOP | Graphics.LEFT);

		g.drawImage(soundIcons[2], 160, 160 - slideHeight / 2 + 15, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Keys are ignored until the slide-in ends. Back returns without saving, left and right change
	 * the level within 0 to 5, and confirm applies the level, saves record 1 and returns.
	 */
	protected void handleSoundKey(int keyCode)
	{

		if (opening) return;
		switch (keyCode)
		{
		case 3:
			nextState = prevState;
			break;

		case 4:
		case 14:
			if (soundLevel > 0) soundLevel--;
			break;

		case 5:
		case 10:
		case 15:

			if (soundLevel > 0)
			{
				soundOn = true;
				soundManager.setVolume(soundLevel);
				soundManager.prepare(1);
				soundManager.play(-1);
			} else
			{
				soundOn = false;
				soundManager.stop();
			}
			byte[] data;
			data = new byte[1];
			data[0] = soundLevel;

			saveStore.save("tangram", 1, data);

			nextState = prevState;
			break;

		case 6:
		case 16:
			if (soundLevel < 5) soundLevel++;
			break;

		default:
			break;
		}
	}

	/**
	 * Scroll starts heading up with target 1, so the first down press only reverses the direction;
	 * see handleScrollKey.
	 */
	public void enterGameInfo()
	{
		showSoftKeyHint(2);
		slideHeight = 0;
		opening = true;
		cursorPos = 0;
		scrollTarget = 1;
		scrollOffset = 0;
		scrollSpan = 5;
		scrollState = 2;
		textBox.setSize(208, 100);

		textBox.setText("游戏介绍:/n/n七巧板，是中国古代的一种拼板玩具。/n 七巧板中有长方形、平行四边形和三角形。/n它的数目不多，却能拼出很多种图形，如能拼出从0到9的十个数字，或汉语拼音字母，也能拼出"
				+ "几何图形、动物、建筑物等。/n那简简单单的七块板，能拼出千变万化的图形。/n/n"
				
				+ "/n操作说明：/n控制导航键左右或数字键4和6是左右移动选择七巧板，/n按5键是选择七巧板，控制导航键上下左右或数字键2、4、6、8为移动所选择七巧板，"
				
				+ "/n按1键是向左旋转所选七巧板，按3键是向右旋转所选七巧板，再按5键是放下所选七巧板，/n按*键是撤消一步，按#键是撤消所有已拼好的七巧板/n左软键/确定，菜单/n右软键/返回");
		textBox.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

	}

	/**
	 * Same scroll setup as game info, with a shorter 80-pixel text area.
	 */
	public void enterAbout()
	{
		showSoftKeyHint(2);
		slideHeight = 0;
		opening = true;
		cursorPos = 0;
		scrollTarget = 1;
		scrollOffset = 0;
		scrollSpan = 5;
		scrollState = 2;
		textBox.setSize(208, 80);

		textBox.setText("七巧板/n版本号 1.0/n/n[内容提供]/n/n示例软件有限公司/n/nwww.game.example/ninfo@game.example/n(c)  2007 EXAMPLE SOFT");
		textBox.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

	}

	/**
	 * Behind the text is the game backdrop when a game is running, otherwise the title image and
	 * menu.
	 */
	public void paintTextScreen(Graphics g)
	{
		int x = 16;
		int y = 118 - 8;
		if (gameStarted)
			game.paintBackdrop(g);

		else
		{
			g.drawImage(screenImage, (240 - screenImage.getWidth()) >> 1, (320 - screenImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
			paintMenu(g);
		}
		paintFrame(g, palette[3]);

		g.setColor(0x0);

		textBox.paint(g, x, y, 0x393939, -1, cursorPos, scrollTarget, scrollOffset, scrollSpan, scrollState, false, false);
		paintArrows(g);
	}

	/**
	 * The down arrow shows unless the last page is reached with no scroll step pending, and the up
	 * arrow unless the first page is. The fan width pulses with frame & 7: at 4 the lines run i =
	 * 0 to 8, at 0 only i = 4.
	 */
	public void paintArrows(Graphics g)
	{
		g.setColor(255, 200, 200);
		if (cursorPos != textBox.pageCount() - 1 || scrollOffset != 0)
		{
			for (int i = Math.abs(4 - (frame & 7)); i < 9 - Math.abs(4 - (frame & 7)); i++)
			{
				g.drawLine(229, 200, 225 + i, 194);
			}
		}
		if (cursorPos != 0 || scrollOffset != 0)
		{
			for (int i = Math.abs(4 - (frame & 7)); i < 9 - Math.abs(4 - (frame & 7)); i++)
			{
				g.drawLine(229, 114, 225 + i, 120);
			}
		}

	}

	/**
	 * Entry of the score table (7); the frame height is fixed at 90 with no slide-in.
	 */
	private void loadScoreImages()
	{
		clearHints();
		showSoftKeyHint(1);
		showSoftKeyHint(2);

		scoreImages = new Image[4];
		for (int i = 0; i < 4; i++)
		{
			scoreImages[i] = imageLoader.load("score/score" + i);
		}

		slideHeight = 90;

	}

	private void releaseScoreImages()
	{
		scoreImages = null;
	}

	/**
	 * The title box alternates palette 7 and 8 every two frames; ranks 1 to 3 also get a medal.
	 */
	private void paintScoreTable(Graphics g)
	{
		int y = 133;

		paintFrame(g, palette[6]);

		g.setColor(0x0);
		// title label
		g.drawRect(84, y - 4, 70, 17);
		g.setColor(palette[7 + ((frame / 2) % 2)]);

		g.fillRect(85, y - 3, 69, 16);
		g.setColor(0xffffff * ((frame / 2) % 2));
		g.drawString(StringTable.titleMenu[2], 120, y - 4, Graphics.TOP | Graphics.HCENTER);

		y += 3;
		g.drawImage(scoreImages[1], 64, y + 14, Graphics.TOP | Graphics.LEFT);

		// displaying scores
		for (int i = 0; i < 5; i++)
		{
			if (i < 3)
			{
				g.setClip(55, y + 17 + (i * 8), 7, 7);
				// The medal strip has seven-pixel rows per rank: rank i is clipped at y + 17 + 8i
				// but drawn at y + 17 + i, showing image rows 7i to 7i + 6, and it shifts 7 pixels
				// left on alternate frames.
				g.drawImage(scoreImages[0], 55 - ((frame / 2) % 2) * 7, y + 17 + (i * -7 + i * 8), Graphics.TOP | Graphics.LEFT);
			}
			game.drawDigits(g, numberImage, 78, y + 18 + (i * 8), i + 1, 5, 5, 0x0);
			game.drawDigits(g, numberImage, 129, y + 18 + (i * 8), scoreValues[i], 5, 5, 0x0);
			drawText(g, scoreNames[i], 144, y + 18 + (i * 8), 0);

		}
	}

	/**
	 * Back or key 10 returns to the title.
	 */
	private void handleBackKey(int keyCode)
	{
		switch (keyCode)
		{
		case 3:
		case 10:

			nextState = -4;

			break;

		default:
			break;
		}
	}

	/**
	 * Music starts on every entry, but game setup runs only when no game is running, so returning
	 * from help or the exit prompt resumes the current game.
	 */
	private void startGame()
	{
		if(soundLevel>0){
			soundManager.prepare(2);
			soundManager.play(-1);
		}
		

		if (gameStarted) return;
		System.out.println("======framework initgame=====");
		game.state = 0;
		game.nextState = 41;
		game.enterState();
		gameStarted = true;

	}

	private void updateGame()
	{
		// Each frame calls enterState before tick.
		game.enterState();
		game.tick();
	}

	private void paintGame(Graphics g)
	{
		game.paint(g);
	}

	/**
	 * Does nothing while gameStarted, so leaving play for help, options or the exit prompt keeps
	 * the images; handleExitKey clears the flag first so they are really freed.
	 */
	private void releaseGameImages()
	{
		if (gameStarted) return;
		if (game != null) game.releaseBuffer();
		backgroundImages = null;
		tangramImages = null;
		uiImages = null;
		dialogImages = null;
		System.gc();
	}

	// pass on to the game screen
	private void forwardKeyToGame(int key)
	{

		game.keyPressed(key);
	}

	private void forwardKeyRelease(int key)
	{
		game.keyReleased(key);

	}

	public void enterExitConfirm()
	{
		textBox.setSize(208, 197);

		textBox.setText("确定要退出吗？");
		textBox.setFont(textFont);
		yesSelected = false;
		yesWidth = textFont.stringWidth("是") + 2;
		noWidth = textFont.stringWidth("否") + 2;
		buttonHeight = textFont.getHeight() + 2;

	}

	public void updateExitPrompt()
	{
	}

	public void releaseExitPrompt()
	{
	}

	/**
	 * The selected answer gets a filled box and is drawn in black on top of it.
	 */
	public void paintExitPrompt(Graphics g)
	{

		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);
		g.setFont(textFont);

		textBox.paint(g, 16, 16, 0xffdf7f, -1, cursorPos, scrollTarget, scrollOffset, scrollSpan, scrollState, false, false);

		if (yesSelected)
		{
			g.fillRect(80 - (yesWidth >> 1), 213, yesWidth, buttonHeight);
			g.drawString("否", 160, 214, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0x0);

			g.drawString("是", 80, 214, Graphics.TOP | Graphics.HCENTER);
		} else
		{
			g.fillRect(160 - (noWidth >> 1), 213, noWidth, buttonHeight);

			g.drawString("是", 80, 214, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0x0);
			g.drawString("否", 160, 214, Graphics.TOP | Graphics.HCENTER);

		}

	}

	/**
	 * Left and right toggle the answer. Yes ends the game, frees its images, rewinds the media and
	 * shows the title; no goes back to the previous state, where startGame returns early because
	 * the game is still marked running.
	 */
	public void handleExitKey(int keyCode)
	{
		switch (keyCode)
		{

		case 4:
		case 6:

			if (yesSelected)
				yesSelected = false;
			else
				yesSelected = true;

			break;

		case 10:

			if (yesSelected)
			{
				gameStarted = false;
				releaseGameImages();
				soundManager.setMediaTime(0L);
				nextState = -4;
			} else
			{
				nextState = prevState;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Level progress is saved before the 20-frame goodbye screen, about 1.4 s.
	 */
	private void enterEndScreen()
	{
		soundManager.stop();
		saveLevels();
		screenImage = imageLoader.load("end");
		timer = 20;
	}

	/**
	 * When the countdown reaches zero the loop is stopped and the MIDlet destroyed; a timer
	 * already at 0 does nothing.
	 */
	private void updateEndScreen()
	{
		if (timer > 0)
		{
			timer--;
			if (timer == 0)
			{
				releaseGame();
				stop();

				midlet.destroyApp(true);

			}
		}
	}

	private void paintEndScreen(Graphics g)
	{
		g.setColor(0x0);
		g.fillRect(0, 0, 240, 320);

		g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setFont(textFont);
		g.setColor(0xffffff);

		g.drawString("感谢您使用了示例软件产品", 120, 155, Graphics.TOP | Graphics.HCENTER);

	}

	private void releaseEndScreen()
	{

	}

	/**
	 * Like enterTitle but with the mode list, heading image 5 and width 73; menu images are
	 * reloaded only if they were released.
	 */
	private void enterModeMenu()
	{
		gameStarted = false;

		showSoftKeyHint(1);
		showSoftKeyHint(2);
		panelWidth = 0;
		panelHeight = 0;
		opening = true;

		menuItems = StringTable.modeMenu;

		if (menuImages == null)
		{
			menuImages = new Image[6];
			for (int i = 0; i < 6; i++)
			{
				menuImages[i] = imageLoader.load("menu/menu" + (i + 1));

			}
		}
		overlayImage = menuImages[5];
		menuWidth = 73;
		if(soundLevel>0){
			soundManager.prepare(1);
			soundManager.play(-1);
		}
		

	}

	/**
	 * While the locked notice is shown, only back, 5 or 10 act and they just close it. Back starts
	 * the closing animation, which returns to the title. Item 1 opens the level grid in mode 3,
	 * item 2 goes straight to stage load in mode 4, and items 3 and 4 need progress 19 and
	 * otherwise show the notice.
	 */
	private void handleModeMenuKey(int keyCode)
	{

		if (helpShown)
		{
			switch (keyCode)
			{
			case 3:
			case 5:
			case 10:
				helpShown = false;
				break;
			default:
				break;
			}
			return;
		}

		switch (keyCode)
		{
		case 2:
		case 12:

			if (selectedItem > 1)
				selectedItem--;
			else
				selectedItem = StringTable.modeMenu.length;

			break;

		case 3:
			closing = true;
			break;

		case 5:
		case 10:

			switch (selectedItem)
			{
			case 1:
				game.mode = 3;
				nextState = 6;
				
				break;
			case 2:
				game.mode = 4;
				nextState = 11;

				break;
				
			case 3:
				if(progress==19){
					game.mode = 2;
					game.levelsPerWorld=20;
					
					game.setWorld(1);
					game.stage = Math.abs(random.nextInt()) % 20 + 1;
					nextState = 11;
				
				}else{
					helpShown=true;
				}

				break;
			case 4:
				if(progress==19){
					game.mode = 1;
					game.levelsPerWorld=20;
					// A random world from 1 to 10 is set before a random stage from 1 to 10.
					game.setWorld((byte) (Math.abs(random.nextInt()) % 10+1));
					game.stage = Math.abs(random.nextInt()) % 10+1;
					nextState = 11;
					
				}else{
					helpShown=true;
				}
				break;

			default:
				break;
			}
			break;

		case 8:
		case 18:

			if (selectedItem < StringTable.modeMenu.length)
				selectedItem++;
			else
				selectedItem = 1;

			break;

		default:
			break;
		}

	}

	/**
	 * selectedItem is the one-based column of the letter being edited and inputText holds the
	 * letters already committed.
	 */
	private void enterNameInput()
	{
		showSoftKeyHint(1);
		inputText = "";
		selectedItem = 1;
		charIndex = 0;
		gameStarted = false;

		overlayImage = imageLoader.load("nameBG");

	}

	private void releaseNameInput()
	{
		overlayImage = null;
	}

	/**
	 * The cursor box sits at x + 44 + 6 * selectedItem; the current letter is cut from the glyph
	 * strip in charImages[1] by shifting it charIndex * 5 pixels under a 5 by 5 clip.
	 */
	private void paintNameInput(Graphics g)
	{

		int x = 60;
		int y = 129;
		g.drawImage(overlayImage, x, y - 10, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x0);
		g.fillRect(x + 44 + selectedItem * 6, y + 31, 7, 8);

		drawText(g, inputText, x + 50, y + 32, 1);
		g.setClip(x + 45 + selectedItem * 6, y + 32, 5, 5);
		g.drawImage(charImages[1], (x + 45 + selectedItem * 6) - charIndex * 5, y + 32, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Key 4 removes the last committed letter, keys 5 and 6 commit the current letter up to four,
	 * and key 10 appends the current letter, writes the name into row scoreRow, saves the scores
	 * and shows the table. Keys 12 to 19 cycle letters like a phone keypad.
	 */
	private void handleNameKey(int keyCode)
	{
		switch (keyCode)
		{
		case 4:
			// backspace
			if (selectedItem > 1)
			{
				selectedItem--;
				inputText = inputText.substring(0, selectedItem - 1);
			}

			charIndex = 0;
			break;
		case 5:
		case 6:
			// move cursor to next
			if (selectedItem < 5)
			{
				inputText += StringTable.letters[charIndex];
				selectedItem = inputText.length() + 1;
				charIndex = 0;
			}
			break;
		case 10:

			// add to list
			inputText += StringTable.letters[charIndex];
			scoreNames[scoreRow] = inputText;
			saveScores();
			nextState = 7;
			break;
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:

			// Keys 12 to 16 cycle three letters from base (key - 12) * 3; with charIndex 1, key 12
			// gives 0 + 2 % 3 = 2 and the next press gives 0. Coming from another key's letter the
			// cycle starts at the remainder, not the first letter.
			charIndex = (keyCode - 12) * 3 + (++charIndex) % 3;

			break;
		case 17:

			// Key 17 cycles four letters from 15; from 18 the step gives 19 - 15 = 4, and 4 % 4 =
			// 0 wraps to 15. A negative remainder from a lower index is clamped up to 15.
			charIndex = (keyCode - 12) * 3
					+ (++charIndex - (keyCode - 12) * 3) % 4;

			if (charIndex < (keyCode - 12) * 3) charIndex = (keyCode - 12) * 3;

			break;
		case 18:

			// Key 18 cycles three letters from 19 and key 19 four from 22, clamped the same way.
			charIndex = (keyCode - 12) * 3 + 1
					+ (++charIndex - ((keyCode - 12) * 3 + 1)) % 3;

			if (charIndex < (keyCode - 12) * 3 + 1) charIndex = (keyCode - 12)
					* 3 + 1;

			break;
		case 19:

			charIndex = (keyCode - 12) * 3 + 1
					+ (++charIndex - ((keyCode - 12) * 3 + 1)) % 4;
			if (charIndex < (keyCode - 12) * 3 + 1) charIndex = (keyCode - 12)
					* 3 + 1;
			break;

		default:
			break;
		}
	}

	private void paintContinuePrompt(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawString("按左软件继续", 120, 160, Graphics.TOP | Graphics.HCENTER);

	}

	private void handleContinueKey(int keyCode)
	{
		// Only key 10 (left soft key) leaves the prompt.
		if (keyCode == 10)
		{
			// After an interrupted stage load or transition only nextState is set, so changeState
			// runs the entry routine of the saved state (-5 starts the game). Otherwise state is set
			// too, and the parked state resumes with nothing re-entered or released.
			if (exitPending)
			{
				nextState = savedState;
				exitPending = false;
			} else
			{

				state = savedState;
				nextState = savedState;

			}

			if (soundLevel > 0)
			{
				// Replays the track recorded in lastPlayed unless none is recorded (-1) or its
				// second entry is 1.
				if (soundManager.lastPlayed[0] != -1 && soundManager.lastPlayed[1] != 1)
				{
					soundManager.prepare(soundManager.lastPlayed[0]);
					soundManager.play(soundManager.lastPlayed[1]);
				}

				pendingAction = 1;

			}
		}

	}

	/**
	 * Music stops on the grid; the count depends on levelMode, and the title backdrop is reloaded
	 * if stage loading released it.
	 */
	private void enterLevelSelect()
	{
		soundManager.stop();

		selectedItem = 1;
		gameStarted = false;
		slideHeight = 120;
		showSoftKeyHint(1);
		showSoftKeyHint(2);
		if (levelMode)
		{
			levelCount = 10;

		} else
		{
			levelCount = 20;

		}
		levelImages = new Image[10];

		for (int i = 0; i < 10; i++)
		{
			levelImages[i] = imageLoader.load("level/level" + i);
		}
		if (screenImage == null) screenImage = imageLoader.load("Title");

	}

	private void releaseLevelImages()
	{
		levelImages = null;
	}

	private void tickIdle()
	{
	}

	/**
	 * Twenty worlds in a 5-by-4 grid of 30 by 18 cells; selectedItem 7 is column 1, row 1, so the
	 * yellow box is at x 78, y 159.
	 */
	private void paintLevelSelect(Graphics g)
	{
		paintFrame(g, palette[3]);
		int y = 148;
		g.setClip(0, 0, 240, 320);

		g.drawImage(levelImages[0], 95, y - 39, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x0);
		g.drawString("关卡", 110, y - 43, Graphics.TOP | Graphics.LEFT);
		g.drawString(String.valueOf(selectedItem), 146, y - 43, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xffff00);
		g.drawRect(48+((selectedItem-1)%5)*30, y-7+((selectedItem-1)/5)*18, 16, 16);
		
		for(int i=0;i<20;i++){
			g.drawImage(levelImages[levelStars[i]+1], 49+((i)%5)*30, y-6+((i)/5)*18, Graphics.TOP | Graphics.LEFT);
		
		}

	}

	/**
	 * Ten levels in a 5-by-2 grid of 24 by 21 cells; the selected cell shows image 9, alternating
	 * its two 23-pixel frames every two frames.
	 */
	private void paintLevelList(Graphics g)
	{
		byte[] levelData;
		paintFrame(g, palette[3]);
		g.drawImage(levelImages[0], 98, 128, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x0);
		g.drawString("关卡", 110, 125, Graphics.TOP | Graphics.LEFT);
		g.setClip(57+((selectedItem-1)%5)*24, 146+((selectedItem-1)/5)*21, 23,17);
		g.drawImage(levelImages[9], 57+((selectedItem-1)%5)*24-((frame/2)%2)*23, 146+((selectedItem-1)/5)*21, Graphics.TOP | Graphics.LEFT);

		// Open worlds (star 2) take their marks from levelUnlocks; the others use levelFlags.
		if(levelStars[game.world-1]==2){
			levelData=levelUnlocks;
		
		}else levelData=levelFlags;
		
		for(int i=0;i<10;i++){
			g.setClip(57+((i)%5)*24, 146+((i)/5)*21, 23,17);
			g.drawImage(levelImages[levelData[i]+6], 61+((i)%5)*24, 150+((i)/5)*21, Graphics.TOP | Graphics.LEFT);
			
			if(levelData[i]==1)g.drawImage(levelImages[8], 68+((i)%5)*24, 157+((i)/5)*21, Graphics.TOP | Graphics.LEFT);
			// Numbers 1 to 9 get a leading 0 digit so every label has two digits.
			if(i<9)game.drawDigits(g, numberImage, 69+((i)%5)*24, 152+((i)/5)*21, 0, 5, 5, 0);
			game.drawDigits(g, numberImage, 74+((i)%5)*24, 152+((i)/5)*21, i+1, 5, 5, 0);
		}
		game.drawDigits(g, numberImage, 148, 128, game.world, 5, 5, 0);

	}

	/**
	 * Up and down move a row of five without wrapping, left and right wrap over levelCount. Back
	 * leaves the level list for the world grid, or the grid for the mode menu.
	 */
	private void handleLevelKey(int keyCode)
	{

		switch (keyCode)
		{
		case 2:
		case 12:
			if(selectedItem>5){
				selectedItem-=5;
			}
			
			break;

		case 3:
			if (levelMode)
			{
				levelMode=false;
				selectedItem=1;
				levelCount=20;
			} else
				nextState = 5;

			break;

		case 4:
		case 14:
			if (selectedItem > 1)
				selectedItem--;
			else
				selectedItem = levelCount;

			break;

		case 5:
		case 10:

			if (levelMode)
			{
				game.stage = selectedItem;
				game.levelsPerWorld=10;
				nextState = 11;
				
			} else
			{
				// A locked world opens the send prompt and remembers which world was chosen.
				if(levelStars[selectedItem-1]==0){
					pendingLevel=selectedItem;
					nextState = 53;
					
					return;
				}
				// An open world switches the same screen to its level list without a state change.
				if(levelStars[selectedItem-1]==2){
					game.setWorld(selectedItem);
					
					levelMode = true;
					levelCount = 10;
					selectedItem=1;
				}
				
			}

			break;

		case 6:
		case 16:
			if (selectedItem < levelCount)
				selectedItem++;
			else
				selectedItem = 1;

			break;

		case 8:
		case 18:
			if(selectedItem<=levelCount-5){
			
				selectedItem+=5;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Each character is taken as an offset from 'a' into a strip of 5-pixel glyphs and drawn under
	 * a 5 by 5 clip, 6 pixels apart.
	 */
	public void drawText(Graphics g, String str, int x, int y, int type)
	{
		for (int i = 0; i < str.length(); i++)
		{
			g.setClip(x + (i * 6), y, 5, 5);
			g.drawImage(charImages[type], (x - ((str.charAt(i) - 'a') * 5)) + i * 6, y, Graphics.TOP | Graphics.LEFT);

		}
	}

	/**
	 * The edge rectangle starts one row above the fill and is one row taller.
	 */
	public void fillBox(Graphics g, int x, int y, int width, int height,
			int bg, int edge)
	{

		g.setColor(bg);
		g.fillRect(x, y, width, height);

		g.setColor(edge);

		g.drawRect(x, y - 1, width, height + 1);

	}

	/*
	 * Draws a translucent test block.
	 */
	private void paintFillTest(Graphics g)
	{
		g.setClip(50, 50, 100, 100);
		int[] intArray = new int[100];
		for (int i = 0; i < 100; i++)
		{
			intArray[i] = 0xaa663333;

		}
		Image block = Image.createRGBImage(intArray, 10, 10, true);
		g.drawImage(block, 50, 50, Graphics.TOP | Graphics.LEFT);

	}

	/*
	 * Stores the given level and the current score.
	 */
	public void saveGame(int level)
	{
		System.out.println("====save game 3=====");
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream writeStream = new DataOutputStream(byteStream);
		try
		{
			writeStream.writeInt(level);
			writeStream.writeInt(game.score);

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		saveStore.save("tangram", 3, byteStream.toByteArray());
	}

	/*
	 * Restores the saved level and score; false if nothing was saved.
	 */
	public boolean loadGame()
	{
		byte[] data = saveStore.load("tangram", 3);
		if (data != null)
		{
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			try
			{
				game.world = input.readInt();
				game.score = input.readInt();

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}

			return true;

		} else
			return false;

	}

	/**
	 * Record 2 holds five pairs of name (UTF) and score (int), best first.
	 */
	public void saveScores()
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream writeStream = new DataOutputStream(byteStream);
		try
		{
			for (int i = 0; i < 5; i++)
			{
				writeStream.writeUTF(scoreNames[i]);
				writeStream.writeInt(scoreValues[i]);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		saveStore.save("tangram", 2, byteStream.toByteArray());
	}

	/**
	 * Reads in the same order; a read error keeps the entries already read and leaves the rest
	 * unchanged.
	 */
	public void loadScores()
	{
		byte[] data = saveStore.load("tangram", 2);
		if (data != null)
		{
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			try
			{
				for (int i = 0; i < 5; i++)
				{
					scoreNames[i] = input.readUTF();
					scoreValues[i] = input.readInt();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Record 4 interleaves star and flag for worlds 1 to 10, then has stars alone for worlds 11 to
	 * 20: 30 bytes.
	 */
	public void saveLevels()
	{
		System.out.println("===========save level data=============");
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream writeStream = new DataOutputStream(byteStream);
		try
		{
			for (int i = 0; i < 20; i++)
			{
				writeStream.writeByte(levelStars[i]);
				if(i<10)writeStream.writeByte(levelFlags[i]);
				
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		saveStore.save("tangram", 4, byteStream.toByteArray());
	}

	/**
	 * Must read in the same interleaved order as saveLevels.
	 */
	public void loadLevels()
	{

		System.out.println("===========load level data=============");
		byte[] data = saveStore.load("tangram", 4);
		if (data != null)
		{
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			try
			{
				for (int i = 0; i < 20; i++)
				{
					levelStars[i]= input.readByte();
					if(i<10)
						levelFlags[i]=input.readByte();
				}

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/*
	 * Inserts the current score into the high score table; true if it made the list.
	 */
	public boolean insertScore()
	{
		int insertRank = 0;

		try
		{
			for (int i = 0; i < 5; i++)
			{
				if (game.score > scoreValues[i])
				{
					insertRank = i + 1;
					break;
				}

			}
		}
		catch(Exception e)
		{
		}

		if (insertRank != 0)
		{
			try
			{
				for (int i = 4; i >= insertRank; i--)
				{
					scoreNames[i] = scoreNames[i - 1];
					scoreValues[i] = scoreValues[i - 1];
				}

				// Enter high scores into display table
				scoreValues[insertRank - 1] = game.score;
				scoreRow = insertRank - 1;

			}
			catch(Exception e)
			{
			}
			return true;
		}

		return false;
	}

	/**
	 * Record 5 holds progress as one int.
	 */
	public void saveProgress()
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream writeStream = new DataOutputStream(byteStream);

		try
		{
			writeStream.writeInt(progress);
			System.out.println("saveInformation:" + progress);

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		saveStore.save("tangram", 5, byteStream.toByteArray());
	}

	public void loadProgress()
	{
		byte[] data = saveStore.load("tangram", 5);
		if (data != null)
		{

			DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
			try
			{
				progress = input.readInt();

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Yes is preselected and the wait is reset to 80 frames.
	 */
	public void initSendPrompt()
	{
		confirmSelected=true;
		sendConfirmed=false;
		textBox.setSize(160, 240);
		textBox.setText(noticeText);
		// the notice is one page; help may have left the scroll on another
		cursorPos = 0;
		scrollOffset = 0;
		waitCounter=80;
		processing=false;
	}

	/**
	 * After confirmation the wait counts down; at zero a confirmed send adds progress, opens the
	 * remembered world as a level list, sets its star to 2 and saves both records, otherwise the
	 * prompt returns to the choice. The return value is ignored by updateFrame.
	 */
	public int updateSendPrompt()
	{
		if(processing){
			if(waitCounter>0){
				waitCounter--;
			}else if(waitCounter<=0){
				if(sendConfirmed){
					progress++;
					saveProgress();
					nextState = 6;
					game.setWorld(pendingLevel);
					levelMode=true;
					selectedItem=1;
					levelStars[pendingLevel-1]=2;
					saveLevels();
				}else {
					processing=false;
					waitCounter=80;
				}
				
			}
			
		}
		
		return -1;
	}

	public void releaseSendPrompt()
	{

	}

	/**
	 * The wait bar is 80 - waitCounter wide: empty at the start of the wait and 80 pixels at its
	 * end.
	 */
	public void paintSendPrompt(Graphics g)
	{
		
		if(!processing){
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0xb08d56);
			if(confirmSelected){
				g.fillRect(64, 296, 32, 20);
			}else{
				g.fillRect(144, 296, 32, 20);
			}
			
			g.setColor(0xf2ecc3);
			textBox.paint(g, 40, 30, 0xffffff, -1, cursorPos, scrollTarget, scrollOffset, scrollSpan,
					scrollState, false, false);
			g.drawString("是", 80 , 297,
					Graphics.TOP | Graphics.HCENTER);
			g.drawString("否", 160, 297,
					Graphics.TOP | Graphics.HCENTER);
		}else{
			g.setClip(0, 0, 240, 320);
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xff0000);
			g.drawString("处理中,请稍等.", 120, 290,
					Graphics.TOP | Graphics.HCENTER);
			g.fillRect(80, 106, 80-waitCounter, 10);
			g.setColor(0xffffff);
			g.drawRect(79, 105, 82, 12);
		}
	}

	/**
	 * Left and right toggle the answer while idle. Key 10 on yes starts the wait and hands
	 * easterText and a fixed destination to SmsSender.send; on no it returns to the title.
	 */
	public void handleSendKey(int code)
	{
		switch (code)
		{
		case 4:
		case 6:
		case 14:
		case 16:
			if(!processing){
				if (confirmSelected)
					confirmSelected = false;
				else
					confirmSelected = true;
			}

			break;

		case 10:
			if(!processing){
				if (confirmSelected){
					processing=true;
					SmsSender.send(easterText,
							"55550100");
				}else nextState = -4;
	
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Receives key releases on the send prompt, which are ignored.
	 */
	public void handleNoop(int keyCode){
		
	}

}
