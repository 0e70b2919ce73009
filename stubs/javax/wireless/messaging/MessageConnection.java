// Stand-in for the phone's SMS sending (WMA, JSR-120): an "sms://" connection, only what the game calls.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message message) throws IOException;
}
