/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no registry serves: only what the game
 * calls. MicroEmulator has no SMS transport, so no "sms://" connection opens and every send fails.
 */
package javax.wireless.messaging;

/**
 * Empty, unlike JSR-120's Message.
 */
public interface Message
{
}
