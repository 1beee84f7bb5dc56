// Stand-in for the chat SDK (com.easemob): base of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
