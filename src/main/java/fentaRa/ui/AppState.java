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
  public static MainCanvas mainCanvas = null;
  public static HomeMenu homeMenu;
  public static ResultScreen resultScreen;
  public static int messageTarget;

  /**
   * The message dialog, the same one as AppConfig.dialog.
   */
  public static ProgressDialog dialog;

  public static SvgCardView svgCard = null;
  public static boolean repaintOnKey = true;

  /**
   * The Help form.
   */
  public static MainForm helpForm = null;

  /**
   * The shared listeners of the soft key menus.
   */
  public static MenuHub menuHub;

  /**
   * Reference to the recipient screen.
   */
  public static ContactActions recipientPicker;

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
   * The account's e-mail list.
   */
  public static ItemRecord accountEmails;

  public static boolean received;
}
