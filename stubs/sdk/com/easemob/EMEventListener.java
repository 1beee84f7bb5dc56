// Stand-in for the chat SDK (com.easemob): the listener that EMChatManager.registerEventListener takes.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
