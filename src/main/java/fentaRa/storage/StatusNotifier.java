package fentaRa.storage;

import core.AppConfig;
import fentaRa.ui.ProgressDialog;

public final class StatusNotifier {
    public StatusNotifier() {
	
    }

    public static void showStatus(int arg, String arg1, Object object) {
	try {
		if (1 != arg) {
			((ProgressDialog) AppConfig.dialog).hide(false);

			if (null != arg1) {
				((ProgressDialog) AppConfig.dialog).showInternal(arg1, object, true);
			}
		} else if (null != arg1) {
			AppConfig.svgCard.showMessage(arg1, null);
		}
	} catch (Exception e) {
	}
    }
}
