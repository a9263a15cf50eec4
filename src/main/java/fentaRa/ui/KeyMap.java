package fentaRa.ui;

/**
 * Maps a key code (as app.GameCanvas.mapKeyCode gives it) to the letter used to jump to a contact.
 */
final class KeyMap {

	// first letter on the keypad keys 0..9 (key codes 8..17)
	private static final String KEYPAD = "  adgjmptw";

	/**
	 * Keypad digits give the first letter of their key, any other key a blank (which matches no
	 * contact).
	 */
	static char charFor(int keyCode) {
		if (keyCode >= 8 && keyCode <= 17)
			return KEYPAD.charAt(keyCode - 8);
		return ' ';
	}
}
