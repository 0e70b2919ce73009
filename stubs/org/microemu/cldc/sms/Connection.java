// Stand-in for the phone's SMS sending (WMA, JSR-120): MicroEmulator's Connector opens "sms://<number>"
// with this class; send prints each message and records it in sent as {number, text}.
package org.microemu.cldc.sms;

import java.util.Vector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
	public static final Vector<String[]> sent = new Vector<String[]>();
	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		this.number = name.substring("sms://".length());
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) {
		String text = ((Text)message).text;
		System.out.println("SMS to " + this.number + ": " + text);
		sent.addElement(new String[]{this.number, text});
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String text;

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
