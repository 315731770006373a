package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {

	public static MainCanvas canvas;
	public static Sprite topAnchor;
	private Sprite midOptionsBg;
	private Sprite characterAnchor;
	private Sprite backgroundSprite;
	private Sprite panelSprite;
	private short mode;

//////////////////////////////// Class 和 Date 精灵 ////////////////////////////////////////
	private Sprite classBack;
	public static Sprite dateBack;
	private Sprite classList;
	private Sprite choiceSprite;
	private Sprite[] cells;
	private Sprite[] markers;
	private Sprite bonusIcon;
	private Sprite[] bonusPair;
	private Sprite hudIcon;
///////////////////////////////////////////////////////////////////////////////////


/////////////////////////////////// Score精灵 ///////////////////////////////////////////////

	private Sprite badgeSprite;
	private Sprite coco;
	
/////////////////////////////////////////////////////////////////////////////////////////


/////////////////////////////////// Name精灵 ///////////////////////////////////////////////

	private Sprite cursor;
	private Sprite anchorSprite;			// PK 背景
	private Sprite gameName;				// 游戏名
	private Sprite[] burstSprites;	
	private Sprite bannerBack;
	private Sprite burstFinal;
	
	private Sprite boardAnchor;
	private Sprite count;
	
	private Sprite hintSprite;
	
	private Sprite cursorSprite;
	private Sprite dialogBgSprite;
	
	private Sprite counterAnchor;
	private Sprite counterDigitSprite;
	
	private Sprite loadingStart;
	private Sprite greatLabel;
	
	private Sprite dayBack;
	private Sprite dayList;
	
	private Sprite countSprite;
	
	private Sprite loadedSprite;
	private Sprite[] menuItems;
	private Sprite cursorSprite2;
	private Sprite againSprite;
/////////////////////////////////////////////////////////////////////////////////////////

    
	private LayerManager frontLayers;		// 渲染背景层
	private LayerManager backLayers;


	/**
	 * Needs backgroundSprite, topAnchor and characterAnchor already set, and cells, markers and
	 * bonusPair allocated with three, three and two slots. dateBack is placed directly under
	 * classBack, both centred on backgroundSprite. The arrows sit at fixed offsets of 66 and 102
	 * px.
	 */
	private void initClassScreen() {
		
		frontLayers = new LayerManager();
		backLayers = new LayerManager();
		
		try {
			Image image1 = Image.createImage("/images/class_back.png");					// 创建具体的image精灵对象
			classBack = new Sprite(image1);
			
			image1 = Image.createImage("/images/date_back.png");
			dateBack = new Sprite(image1);
			
			image1 = Image.createImage("/images/class_list.png");
			int hOffset = image1.getHeight();
			int wOffset = image1.getWidth();
			// The Sprite frame constructor throws IllegalArgumentException unless the image size
			// is an exact multiple of the frame size. For example, a 90 px wide list gives three
			// 30 px frames, but 91 px would throw.
			classList = new Sprite(image1, wOffset / 3, hOffset);
			
			image1 = Image.createImage("/images/class_point.png");
			choiceSprite = new Sprite(image1);
			
			image1 = Image.createImage("/images/class1.png");
			int w = image1.getWidth();
			int h = image1.getHeight();
			cells[0] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/class2.png");
			w = image1.getWidth();
			h = image1.getHeight();
			cells[1] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/class3.png");
			w = image1.getWidth();
			h = image1.getHeight();
			cells[2] = new Sprite(image1, w / 6, h / 2);
			
			image1 = Image.createImage("/images/classmoney1.png");
			w = image1.getWidth();
			h = image1.getHeight();
			// Each money image is a vertical strip of 6 frames.
			markers[0] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/classmoney2.png");
			w = image1.getWidth();
			h = image1.getHeight();
			markers[1] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/classmoney3.png");
			w = image1.getWidth();
			h = image1.getHeight();
			markers[2] = new Sprite(image1, w, h / 6);
			
			image1 = Image.createImage("/images/class_check.png");
			int temp = image1.getWidth();
			int temp1 = image1.getHeight();
			bonusIcon = new Sprite(image1, temp / 2, temp1);
			
			image1 = Image.createImage("/images/game_point.png");
			bonusPair[0] = new Sprite(image1);
			image1 = Image.createImage("/images/game_point.png");
			bonusPair[1] = new Sprite(image1);
			// Both arrows come from the same image, and the mirror makes the second one face the
			// other way.
			bonusPair[1].setTransform(Sprite.TRANS_MIRROR);
			
			// Only a hint, and the VM may ignore it.
			System.gc();						// 通知垃圾收集器
				
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		((Layer) classBack).setPosition(((Layer) backgroundSprite).getX() + (((Layer) backgroundSprite).getWidth() - ((Layer) classBack).getWidth()) / 2, ((Layer) topAnchor).getY());			// 注意初始化位置方法
		((Layer) dateBack).setPosition(((Layer) backgroundSprite).getX() + (((Layer) backgroundSprite).getWidth() - ((Layer) dateBack).getWidth()) / 2, ((Layer) topAnchor).getY() + ((Layer) classBack).getHeight());
		((Layer) bonusPair[0]).setPosition(((Layer)classBack).getX() + 102, ((Layer)classBack).getY() + 53);
		((Layer) bonusPair[1]).setPosition(((Layer)classBack).getX() + 66, ((Layer)classBack).getY() + 53);
		
		// LayerManager paints index 0 on top, so classBack and dateBack cover backgroundSprite.
		// Both managers get the same four layers in the same order.
		frontLayers.append(classBack);			//  按顺序对图层管理器初始化
		frontLayers.append(dateBack);
		frontLayers.append(characterAnchor);	
		frontLayers.append(backgroundSprite);
		
		backLayers.append(classBack);
		backLayers.append(dateBack);
		backLayers.append(characterAnchor);
		backLayers.append(backgroundSprite);
	
	}
	
	private void loadScoreMoveImages() {
		try {
			Image image1 = Image.createImage("/images/score_move.png");
			int width1 = image1.getWidth();
			int height1 = image1.getHeight();
			// The two sprites share one 8-frame strip but keep their own frame index and position.
			burstSprites[0]  = new Sprite(image1, width1 / 8, height1);
			burstSprites[1]  = new Sprite(image1, width1 / 8, height1);
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}		
	}

//Block of Name screen
	private void loadNameImages() {
		try {
			Image image1 = Image.createImage("/images/gname.png");
			gameName = new Sprite(image1, image1.getWidth() / 4, image1.getHeight());
			
			image1 = Image.createImage("/images/numlist.png");
			count = new Sprite(image1, image1.getWidth() / 5, image1.getHeight());
		
			image1 = Image.createImage("/images/pk_back.png");
			anchorSprite = new Sprite(image1);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		((Layer) anchorSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) anchorSprite).getWidth()) / 2, ((Layer) backgroundSprite).getY() + 80);
		((Layer) gameName).setPosition(((Layer) anchorSprite).getX() + ((Layer) anchorSprite).getWidth() - ((Layer) gameName).getWidth(), ((Layer) anchorSprite).getY() + 3);
		((Layer) count).setPosition(((Layer) anchorSprite).getX() + 60, ((Layer) anchorSprite).getY() + 3);
	}

	/**
	 * loadedSprite is right-aligned with backgroundSprite and starts at y = canvas height, just
	 * below the visible area. againSprite is centred on the canvas.
	 */
	private void loadMenuImages2() {
		menuItems = new Sprite[4];
		try {
			Image image1 = Image.createImage("/images/volume_bar.png");
			cursorSprite2 = new Sprite(image1, image1.getWidth() / 5, image1.getHeight());
			
			image1 = Image.createImage("/images/menu_back.png");
			loadedSprite = new Sprite(image1);
			
			image1 = Image.createImage("/images/menu_list.png");
			for (int i = 0; i < 4; i++) {
				menuItems[i] = new Sprite(image1, image1.getWidth() / 2, image1.getHeight() / 4);
			}
			
			image1 = Image.createImage("/images/midoptions_bg.png");
			midOptionsBg = new Sprite(image1);
			
			image1 = Image.createImage("/images/again.png");
			againSprite = new Sprite(image1);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// menu_list.png is a 2 x 4 grid of 8 frames numbered row by row. Frame 1 is row 0 right,
		// and frames 2, 4 and 6 are the left cells of rows 1 to 3.
		menuItems[0].setFrame(1);
		menuItems[1].setFrame(2);
		menuItems[2].setFrame(4);
		menuItems[3].setFrame(6);
		
		((Layer) loadedSprite).setPosition(((Layer) backgroundSprite).getX() + ((Layer) backgroundSprite).getWidth() - ((Layer) loadedSprite).getWidth(), ((Displayable) canvas).getHeight());
		((Layer) againSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) againSprite).getWidth()) / 2, (((Displayable) canvas).getHeight() - ((Layer) againSprite).getHeight()) / 2);
	}
	
	/**
	 * Drops the background first so the collector may reclaim it before the new images load. From
	 * here on backgroundSprite is null, so loaders that position against it must run before this.
	 */
	private void loadWinScreen() {
		if (backgroundSprite != null) {
			backgroundSprite = null;
			System.gc();
		}
		try {
			Image image1 = Image.createImage("/images/endtalk.png");
			dialogBgSprite = new Sprite(image1);
			image1 = Image.createImage("/images/win.png");
			hintSprite = new Sprite(image1);
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		((Layer) dialogBgSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) dialogBgSprite).getWidth()) / 2, ((Displayable) canvas).getHeight() - ((Layer) dialogBgSprite).getHeight());
		((Layer) hintSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) hintSprite).getWidth()) / 2, ((Layer) dialogBgSprite).getY() - ((Layer) hintSprite).getHeight());
	}
	
	/**
	 * Like the win screen, this clears backgroundSprite. The lose image goes into cursorSprite and
	 * sits directly above the bottom-aligned dialog.
	 */
	private void loadLoseScreen() {
		if (backgroundSprite != null) {
			backgroundSprite = null;
			System.gc();
		}
		try {
			Image image1 = Image.createImage("/images/endtalk.png");
			dialogBgSprite = new Sprite(image1);
			image1 = Image.createImage("/images/lose.png");
			cursorSprite = new Sprite(image1);
		} catch (IOException e) {
			 System.err.println("Failed loading images!");
		}
		
		((Layer) dialogBgSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) dialogBgSprite).getWidth()) / 2, ((Displayable) canvas).getHeight() - ((Layer) dialogBgSprite).getHeight());
		((Layer) cursorSprite).setPosition((((Displayable) canvas).getWidth() - ((Layer) cursorSprite).getWidth()) / 2, ((Layer) dialogBgSprite).getY() - ((Layer) cursorSprite).getHeight());
	}
	
//Block of Loading screen,
	private void loadLoadingImages() {
		try {
			counterAnchor = new Sprite(Image.createImage("/images/loading_space.png"));
			
			Image image1 = Image.createImage("/images/loading.png");
			// Ten frames, one per digit, so the frame index equals the digit.
			counterDigitSprite = new Sprite(image1, image1.getWidth() / 10, image1.getHeight());
			
			greatLabel = new Sprite(Image.createImage("/images/loading_start1.png"));
			
			image1 = Image.createImage("/images/loading_start2.png");
			int t1 = image1.getWidth();
			int t2 = image1.getHeight();
			// t2 / t2 is always 1, so each frame is a single pixel row and the sprite has as many
			// frames as the image is tall.
			loadingStart = new Sprite(image1, t1, t2 / t2);
			
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
	}
	
	private void loadDayImages() {
		try {
			coco = new Sprite(Image.createImage("/images/coco.png"));
			dayBack = new Sprite(Image.createImage("/images/day.png"));
			
			Image image1 = Image.createImage("/images/day1.png");
			// day1.png is 10 columns by 2 rows, giving 20 frames.
			dayList = new Sprite(image1, image1.getWidth() / 10, image1.getHeight() / 2);
		
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
	}

	/**
	 * burstFinal is centred in the board, shifted 17 px right, with its bottom 7 px above the
	 * board's bottom edge.
	 */
	private void loadCountImages() {
		try {
			boardAnchor = new Sprite(Image.createImage("/images/count_back.png"));
			Image image1 = Image.createImage("/images/count.png");
			burstFinal = new Sprite(image1, image1.getWidth() / 2, image1.getHeight());
			
			image1 = Image.createImage("/images/month.png");
			// month.png holds 11 frames side by side.
			countSprite = new Sprite(image1, image1.getWidth() / 11, image1.getHeight());		// 创建月份精灵对象
			
			System.gc();				// 通知垃圾收集器收集垃圾
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		
		((Layer) boardAnchor).setPosition((((Displayable) canvas).getWidth() - ((Layer) boardAnchor).getWidth()) / 2, (((Displayable) canvas).getHeight() - ((Layer) boardAnchor).getHeight()) / 2);
		((Layer) burstFinal).setPosition(((Layer) boardAnchor).getX() + (((Layer) boardAnchor).getWidth() - ((Layer) burstFinal).getWidth()) / 2 + 17, ((Layer) boardAnchor).getY() + ((Layer) boardAnchor).getHeight() - ((Layer) burstFinal).getHeight() - 7);
	}
}
