/*
 * Loads help content from the server once and shows it on key 5. The first press creates
 * AppState.helpForm, sends a type 9 request and fills the form from the parsed reply. Later
 * presses reuse that form. The MenuHub's cancelled flag decides whether the form is shown and
 * whether a failure is reported.
 */
package fentaRa.ui;

import java.util.Vector;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.ViewNode;
import app.ping.HttpClient;
import core.AppConfig;
import core.Codec;
import protocol.OffsetTable;
import protocol.StringTables;

final class RequestSenderListener implements ItemEventHandler
{
	private final MenuHub menu;
	RequestSenderListener(MenuHub menu) {this.menu = menu;}

	public final boolean onKeyPress(ViewNode node, int key) {
		if(5 == key) {
			if(AppState.helpForm == null) {
				MenuHub.setHelpCancelled(menu, false);
				// helpForm is assigned before the request and set back to null on failure, so the
				// next press retries the download.
				AppState.helpForm = new MainForm();
				String baseUrl;
				String requestUrl = (baseUrl = AppConfig.serverUrl + "/Handle_Request.php") +
					    "?user_login=" +
					    InputScreen.encodeParam(AppConfig.userLogin) +
					    "&Request_Type=9" +
					    "&auth_check=0&version=" +
					    AppConfig.version +
					    "&installation_id=" +
					    AppConfig.installationId;

				HttpClient client = new HttpClient(AppConfig.password);
				byte[] data = null;
				byte[] content = Codec.encodeLength(1);
				try
			    {
					Vector labels;
					(labels = new Vector()).addElement("Cancel");
					Vector items = new Vector();
					items.addElement(new ToggleCommandListener(menu));
					Menu menuActivity = new Menu();
					Menu.resetColors();
					Screen menuScreen = menuActivity.build(
			          labels,
			          items,
			          ""
					);
			        // The progress dialog and the Cancel menu go to the send call. Any exception
			        // it throws lands in the catch below.
			        data = client.send(requestUrl, content, AppConfig.dialog, menuScreen);
			    } catch (Exception e) {
			        AppState.helpForm = null;
			        if(!MenuHub.isHelpCancelled(menu)) {
			        	AppState.dialog.showInternal("GPRS Problem, Try Again or Check your GPRS settings", menu.createMenu("Cancel"), true);
			        }
			        return false;
			    }

				StringTables out = new StringTables();
				out.parse(data, 0, new OffsetTable());
				AppState.helpForm.start(out.keys, out.values);
			}
			// Also reached when the form already exists. If the cancelled flag was set during the
			// request, the filled form is kept but not shown.
			if(!MenuHub.isHelpCancelled(menu)) {
				AppState.helpForm.screen.show();
			}
			return true;
		}
		return false;
	}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
