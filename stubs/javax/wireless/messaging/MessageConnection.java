/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only what the game
 * calls. MicroEmulator has no SMS transport, so Connector.open never returns one of these.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * JSR-120's MessageConnection also declares receive and listeners.
 */
public interface MessageConnection extends Connection
{
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
