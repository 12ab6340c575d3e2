import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the world-unlock SMS on its own thread; only a send that went through sets
 * TangramCanvas.sendConfirmed.
 */
public class SmsSender implements Runnable
{
	private String text;
	private String number;

	private SmsSender(String text, String number)
	{
		this.text = text;
		this.number = number;
	}

	public static void send(String text, String number)
	{
		new Thread(new SmsSender(text, number)).start();
	}

	public void run()
	{
		try
		{
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			// Reached only when send and close both returned; any failure just logs and leaves the
			// flag as it was.
			TangramCanvas.sendConfirmed = true;
		}
		catch(Exception e)
		{
			System.out.println("sms send err ...");
		}
	}
}
