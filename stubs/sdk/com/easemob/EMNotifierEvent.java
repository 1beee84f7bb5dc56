// Stand-in for the chat SDK (com.easemob): the event handed to an EMEventListener; data is the EMMessage.
package com.easemob;

public class EMNotifierEvent {
	/**
	 * Only new-message events; the SDK's Event enum has more kinds.
	 */
	public enum Event { EventNewMessage }

	private Event event;
	private Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
