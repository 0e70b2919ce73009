// Stand-in game server (see GameServer.java): one hand of a table game, run for the player's seat
// with plain players in the other seats. Each call returns the server bodies to send, in order,
// each as [cmd, sub, data...] (GameServer adds the sequence and the framing).
import java.util.List;

interface GameServerHand {
    /** The player is ready (11/5) at a table of this game: deal a new hand. */
    List<byte[]> ready();

    /** A cmd-14 request from the client, payload = [14, sub, data...]. */
    List<byte[]> action(byte[] payload);

    /** The player's coins, changed by the results of the hands played. */
    int coins();
}
