/*
 * Forwards input from an SVG view to an SvgCardView. Key presses are turned into a game action by
 * the view's canvas and mapped by GameCanvas.mapKeyCode before handleKey. Taps are turned into
 * action codes by where they land on the screen.
 */
package fentaRa.ui;

import javax.microedition.m2g.SVGEventListener;

import app.GameCanvas;
import core.AppConfig;

final class GameKeyListener implements SVGEventListener {
	private final SvgCardView screen;

	GameKeyListener(SvgCardView screen) {
		this.screen = screen;
	}

	public final void keyPressed(int keyCode) {
		int gameAction = SvgCardView.getCanvas(screen).getGameAction(keyCode);
		int action = GameCanvas.mapKeyCode(keyCode, gameAction);
		screen.handleKey(action);
	}

	public final void sizeChanged(int deviceWidth, int deviceHeight) {
	}

	public final void pointerPressed(int x, int y) {
		// taps along the bottom edge
		if (y > 300.0 * screen.scaleY) {
			if (x < 120.0 * screen.scaleX)
				screen.handleKey(6);
			else
				screen.handleKey(7);
			return;
		}

		// taps at the left or right edge around the vertical middle
		if (y < (AppConfig.screenHeight / 2 + 30) && y > (AppConfig.screenHeight / 2 - 30)) {
			if (x > AppConfig.screenWidth - 60)
				screen.handleKey(2);
			else if (x < 60)
				screen.handleKey(1);
			return;
		}
		// any other tap restarts the animation
		try {
			// stop and play are each guarded on their own, so an IllegalStateException from stop
			// still lets play run.
			SvgCardView.getAnimator(screen).stop();
		} catch (IllegalStateException e) {
		}
		try {
			SvgCardView.getAnimator(screen).play();
		} catch (IllegalStateException e) {
		}
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void showNotify() {
	}

	public final void hideNotify() {
	}

	public final void keyReleased(int keyCode) {
	}
}
