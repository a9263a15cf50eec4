package fentaRa.ui;

import app.ViewNode;
import protocol.ItemRecord;

/**
 * Class to hold the application's state, including references to various screens,
 * dialogs, and session data.
 */
public final class AppState
{
  /**
   * Reference to the main canvas for the application.
   */
  public static MainCanvas userSession = null;
  public static MainMenuScreen ctrl;
  public static ResultScreen dataStore;
  public static int messageCount;

  /**
   * Reference to the main menu dialog.
   */
  public static ProgressDialog mainMenu;

  public static SvgCardView selectedContact = null;
  public static boolean isOnline = true;

  /**
   * Reference to the HTTP request task.
   */
  public static MainForm httpTask = null;

  /**
   * Reference to the contact menu hub.
   */
  public static MenuHub contacts;

  /**
   * Reference to the recipient screen.
   */
  public static RecipientScreen editor;

  /**
   * Reference to the top screen.
   */
  public static ViewNode topScreen = null;

  /**
   * Reference to the bottom screen.
   */
  public static ViewNode bottomScreen = null;

  /**
   * Reference to the overlay screen.
   */
  public static ViewNode overlayScreen = null;

  /**
   * Reference to the item record.
   */
  public static ItemRecord store;
}
