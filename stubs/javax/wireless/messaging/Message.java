// Stand-in for the phone's SMS sending (WMA, JSR-120): a message, as the game passes it to send.
package javax.wireless.messaging;

public interface Message {
}
