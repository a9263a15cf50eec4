/*
 * On key 5, resets AppConfig.alert, waits on its lock until isReady returns true, then calls
 * controller.exit(). The loop re-checks readiness after every wake-up. An interruption or any
 * other exception returns false without exiting.
 */
package fentaRa.ui;

import app.ItemEventHandler;
import app.ViewNode;
import core.AppConfig;

final class SyncWaitListener implements ItemEventHandler
{
	SyncWaitListener(MenuHub menuHub) {}

	public final boolean onItemFocus(ViewNode node) {
		return false;
	}

	public final boolean onKeyPress(ViewNode node, int key) {
		if(5 == key) {
			try
			{
				AppConfig.alert.reset();
				if(!AppConfig.alert.isReady())
				{
					synchronized(AppConfig.alert.lock)
					{
						while(!AppConfig.alert.isReady())
							AppConfig.alert.lock.wait();
					}
				}
				AppConfig.controller.exit();
				return true;
			}
			catch(Exception e)
			{
				return false;
			}
		}
		return false;
	}

	public final boolean onKeyRelease(ViewNode node, int key) {
		return false;
	}

}
