package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Shared latches for snapping sprites. Once a method places a sprite, every later visible call
 * pins it at that target until reset. Each latch belongs to a method, not to a sprite, so
 * different sprites passed to one method share it.
 */
public final class SpriteAligner {

	// Singleton
	private static SpriteAligner instance;
	
	// Alignment flags
	public boolean alignedAboveBase = false;
	public boolean alignedCenter = false;
	public boolean alignedNearBase = false;
	public boolean alignedAboveDateBack = false;
	public boolean alignedSlightlyAbove = false;
	public boolean alignedAboveBanner = false;
	public boolean alignedAboveBaseClose = false;
	
	// Returns the shared instance, creating it on first use
	public static SpriteAligner getInstance() {
		
		if (instance == null) {
			instance = new SpriteAligner();
		}
		
		return instance;
	}

	// Align a sprite slightly above the menu bar
	public final void alignAboveBase(Sprite s, boolean isVisible) {
		
		// The target is recomputed from menuBar on every call. A sprite is snapped only after
		// its Y passes above the target, and then it lands 5 px below the target.
		int y = GameScreen.menuBar.getY() - s.getHeight() - 17;
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 5);
				alignedAboveBase = true;
			}

			if (alignedAboveBase)
				s.setPosition(s.getX(), y + 5);
		}
	}
	
	// Align a sprite near the vertical center of the canvas, above the menu bar height
	public final void alignToCenter(Sprite s, boolean isVisible) {
		
		int y = (GameScreen.canvas.getHeight() - s.getHeight()) / 2 - GameScreen.menuBar.getHeight();
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 2);
				alignedCenter = true;
			}

			if (alignedCenter)
				s.setPosition(s.getX(), y + 2);
		}
	}
	
	// Align a sprite just above the menu bar
	public final void alignNearBase(Sprite s, boolean isVisible) {
		
		int y = GameScreen.menuBar.getY() - s.getHeight() - 16;
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 10);
				alignedNearBase = true;
			}

			if (alignedNearBase)
				s.setPosition(s.getX(), y + 10);
		}
	}
	
	// Align a sprite above the menu bar, leaving room for the date back sprite
	public final void alignAboveDateBack(Sprite s, boolean isVisible) {
		
		int y = (GameScreen.menuBar.getY() - s.getHeight() - GameScreen.dateBack.getHeight() - 16);
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 10);
				alignedAboveDateBack = true;
			}

			if (alignedAboveDateBack)
				s.setPosition(s.getX(), y + 10);
		}
	}
	
	// Align a sprite slightly above the menu bar
	public final void alignSlightlyAbove(Sprite s, boolean isVisible) {
		
		int y = GameScreen.menuBar.getY() - s.getHeight() - 14;
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 8);
				alignedSlightlyAbove = true;
			}

			if (alignedSlightlyAbove)
				s.setPosition(s.getX(), y + 8);
		}
	}
	
	// Align a sprite above the menu bar, offset by the banner height
	public final void alignAboveBanner(Sprite s, boolean isVisible) {
		
		// The net offset is +10. For example, anchor 200, height 30 and banner 20 give 160, so the
		// sprite is placed at 170.
		int y = GameScreen.menuBar.getY() - s.getHeight() + 20 - GameScreen.bannerSprite.getHeight() - 10;
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 10);
				alignedAboveBanner = true;
			}

			if (alignedAboveBanner)
				s.setPosition(s.getX(), y + 10);
		}
	}
	
	// Align a sprite close above the menu bar
	public final void alignAboveBaseClose(Sprite s, boolean isVisible) {
		
		int y = GameScreen.menuBar.getY() - s.getHeight() - 5;
		
		if (isVisible) {
			
			if (s.getY() < y) {
				s.setPosition(s.getX(), y + 5);
				alignedAboveBaseClose = true;
			}

			if (alignedAboveBaseClose)
				s.setPosition(s.getX(), y + 5);
		}
	}
	
	// Clear all alignment flags
	public final void reset() {
		alignedAboveBase = false;
		alignedCenter = false;
		alignedNearBase = false;
		alignedAboveDateBack = false;
		alignedSlightlyAbove = false;
		alignedAboveBanner = false;
		alignedAboveBaseClose = false;
	}
	
}
