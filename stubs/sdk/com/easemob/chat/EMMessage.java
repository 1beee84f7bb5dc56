// Stand-in for the chat SDK (com.easemob): a chat message kept in memory.
package com.easemob.chat;

public class EMMessage {
	/**
	 * Only text; the SDK's Type also has image, voice, video, location, file and command kinds.
	 */
	public enum Type { TXT }

	public enum Direction { SEND, RECEIVE }

	public Direction direct;
	private Type type;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;

	private EMMessage(Type type, Direction direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direction.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direction.RECEIVE);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
