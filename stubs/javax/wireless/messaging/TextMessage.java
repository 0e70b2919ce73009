// Stand-in for the phone's SMS sending (WMA, JSR-120): a text message, only what the game calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
