package fentaRa.storage;

import core.AppConfig;

public final class StatusNotifier {
    public StatusNotifier() {
	
    }

    public static void showStatus(int target, String message, Object data) {
	try {
		if (1 != target) {
			AppConfig.dialog.hide(false);

			if (null != message) {
				AppConfig.dialog.showInternal(message, data, true);
			}
		} else if (null != message) {
			AppConfig.svgCard.showMessage(message, null);
		}
	} catch (Exception e) {
	}
    }
}
