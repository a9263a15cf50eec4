package fentaRa.storage;

import core.AppConfig;
import fentaRa.ui.ProgressDialog;

public final class StatusNotifier {
    public StatusNotifier() {
	
    }

    public static void showStatus(int arg, String arg1, Object object) {
	try {
		if (1 != arg) {
			((ProgressDialog) AppConfig.progressDialog).hide(false);

			if (null != arg1) {
				((ProgressDialog) AppConfig.progressDialog).showInternal(arg1, object, true);
			}
		} else if (null != arg1) {
			AppConfig.messageDialog.showMessage(arg1, null);
		}
	} catch (Exception e) {
	}
    }
}
