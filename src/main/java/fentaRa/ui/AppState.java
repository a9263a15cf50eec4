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
  public static HomeMenu ctrl;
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
  public static ContactActions editor;

  /**
   * Phone book contact list.
   */
  public static ViewNode phonebookContacts = null;

  /**
   * Email contact list.
   */
  public static ViewNode gmailContacts = null;

  /**
   * FaceBook contact list.
   */
  public static ViewNode facebookContacts = null;

  /**
   * Reference to the item record.
   */
  public static ItemRecord store;

  public static boolean received;
}
