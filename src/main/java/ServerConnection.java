/*
 * Keeps the game's one TCP connection to the server in static state. connect() opens the socket
 * and reports the outcome to dispatcher as message 9. sendPacket() frames, masks and writes each
 * outgoing message, and receive() reads, unmasks and checks one packet before passing it to
 * dispatcher.handleMessage. tick() is polled to send heartbeat and idle reports and to raise the
 * reconnect question once the link is lost. loadUserInfo and saveUserInfo keep the account fields
 * and sound volume in an eight-record RMS store, and dispatcher must be set before connect() or
 * receive() runs.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ServerConnection
{

    /**
     * The socket and its two streams are opened together by connect() and cleared together by
     * disconnect(); sendPacket and receive use the streams directly, so they need a successful
     * connect() first.
     */
    private static SocketConnection socket = null;
    private static DataInputStream input = null;
    private static DataOutputStream output = null;
    /**
     * Static, so only the first constructed instance starts a poll thread.
     */
    private static PollThread receiveThread = null;

    /**
     * Next sequence number for commands above 29; connect() resets it to 5, and sendPacket wraps
     * it from 65535 back to 5.
     */
    private static int sequence;
    /**
     * Set by sendPacket on each write attempt and by tick() on a heartbeat; tick() waits 2000 ms
     * after it before sending another heartbeat.
     */
    private static long lastSendTime = 0L;
    /**
     * Updated only for packets whose checksum matches; tick() measures silence from it.
     */
    private static long lastReceiveTime = 0L;

    /**
     * Clock for tick(). The class never sets it, so the caller of tick() must keep it current in
     * milliseconds.
     */
    public static long currentTime = 0L;
    public static long lastSmsTime = 0L;
    public static int lastSmsCode = 0;
    /**
     * Set by tick() while disconnected in stage 0; cleared by connect() and by a lost read.
     */
    public static volatile boolean reconnectPending = false;
    public static volatile boolean connected = false;

    public static GameView dispatcher;

    public static String userName = "";
    public static String password = "";
    public static String deviceId = "";
    public static String altPassword = "";
    public static String servicePhone = "";
    /** The descriptor's Server-Host setting; when set, connect() uses it in place of the server names. */
    public static String serverHost;
    public static String userToken = "Init";
    public static String deviceToken = "Init";

    /**
     * Counts consecutive failed length reads. The sixth failure in a row declares the link lost,
     * and any packet with a good checksum resets the count.
     */
    private static byte errorCount = 0;

    /**
     * Zero makes tick() do nothing; otherwise it is the silence in ms after which tick() sends
     * 17/24.
     */
    public static int heartbeatInterval = 0;
    /**
     * Counted down by tick(), which sends 17/7 on the tick that brings it to 1; for example 3 → 2
     * → 1 (sends) → 0, where it stays.
     */
    public static byte idleCounter = 0;
    public static byte running = 1;
    /**
     * tick() treats 0 as a request to set reconnectPending, and 3 as a signal to show the
     * reconnect dialog and move to 2; receive() picks dialog 8 at 0 and dialog 119 otherwise.
     */
    public static byte reconnectStage = 0;

    public ServerConnection() {
        if (receiveThread == null) {
            receiveThread = new PollThread(this);
            receiveThread.start();
        }
    }

    public static void loadUserInfo() {
        String savedUserToken = "";
        String savedDeviceToken = "";
        try {
            // Opened without creating it, so a missing store throws and execution skips to the
            // default phone below.
            RecordStore store = RecordStore.openRecordStore("LamaUserInfo1", false);
            int numRecords = store.getNumRecords();
            // With fewer than 3 records, only the default phone is set and nothing else is read.
            if (numRecords < 3) {
                servicePhone = "15500000000";
                return;
            }
            byte[] record;
            // Record IDs 1 to 8 hold user name, password, phone, volume, user token, device id,
            // alternate password and device token, in the order saveUserInfo writes them; a
            // missing ID throws, ending the load and keeping the fields read so far.
            if ((record = store.getRecord(1)) != null) {
                userName = new String(record);
            }

            if ((record = store.getRecord(2)) != null) {
                try {
                    // Read back with readUTF, which expects a two-byte length prefix; a malformed
                    // record gives an empty password.
                    password = new DataInputStream(new ByteArrayInputStream(record)).readUTF();
                } catch (Exception ex) {
                    password = "";
                }
            }

            if ((record = store.getRecord(3)) != null) {
                servicePhone = new String(record);
            }

            if ((record = store.getRecord(4)) != null) {
                // Volume is stored as decimal text.
                SoundPlayer.volume = Integer.parseInt(new String(record));
            }

            if ((record = store.getRecord(5)) != null) {
                savedUserToken = new String(record);
            }

            // An empty saved token leaves the in-memory value, which starts as "Init".
            if (!savedUserToken.equals("")) {
                userToken = savedUserToken;
            }

            if ((record = store.getRecord(6)) != null) {
                deviceId = new String(record);
            }

            if ((record = store.getRecord(7)) != null) {
                try {
                    altPassword = new DataInputStream(new ByteArrayInputStream(record)).readUTF();
                } catch (Exception ex) {
                    altPassword = "";
                }
            }

            if ((record = store.getRecord(8)) != null) {
                savedDeviceToken = new String(record);
            }

            if (!savedDeviceToken.equals("")) {
                deviceToken = savedDeviceToken;
            }

            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        }

        // Also covers a failed open, where servicePhone may still be empty.
        if (servicePhone.equals("")) {
            servicePhone = "15500000000";
        }

    }

    public static void saveUserInfo() {
        try {
            RecordStore store = RecordStore.openRecordStore("LamaUserInfo1", true);
            int numRecords = store.getNumRecords();
            byte[] userNameBytes = userName.getBytes();
            byte[] passwordBytes = GameUtil.toUtfBytes(password);
            byte[] servicePhoneBytes = servicePhone.getBytes();
            byte[] volumeBytes = String.valueOf(SoundPlayer.volume).getBytes();
            byte[] userTokenBytes = userToken.getBytes();
            byte[] deviceIdBytes = deviceId.getBytes();
            byte[] altPasswordBytes = GameUtil.toUtfBytes(altPassword);
            byte[] deviceTokenBytes = deviceToken.getBytes();
            // A fresh store gets all eight fields, added in ID order 1 to 8.
            if (numRecords == 0) {
                store.addRecord(userNameBytes, 0, userNameBytes.length);
                store.addRecord(passwordBytes, 0, passwordBytes.length);
                store.addRecord(servicePhoneBytes, 0, servicePhoneBytes.length);
                store.addRecord(volumeBytes, 0, volumeBytes.length);
                store.addRecord(userTokenBytes, 0, userTokenBytes.length);
                store.addRecord(deviceIdBytes, 0, deviceIdBytes.length);
                store.addRecord(altPasswordBytes, 0, altPasswordBytes.length);
                store.addRecord(deviceTokenBytes, 0, deviceTokenBytes.length);
            } else {
                // Otherwise record 1 is overwritten, and each later field either overwrites its ID
                // if it exists or is appended. With 5 records, for example, IDs 1–5 are
                // overwritten and three are appended, which relies on appends taking IDs 6, 7 and
                // 8 in order.
                store.setRecord(1, userNameBytes, 0, userNameBytes.length);
                if (numRecords > 1) {
                    store.setRecord(2, passwordBytes, 0, passwordBytes.length);
                } else {
                    store.addRecord(passwordBytes, 0, passwordBytes.length);
                }

                if (numRecords > 2) {
                    store.setRecord(3, servicePhoneBytes, 0, servicePhoneBytes.length);
                } else {
                    store.addRecord(servicePhoneBytes, 0, servicePhoneBytes.length);
                }

                if (numRecords > 3) {
                    store.setRecord(4, volumeBytes, 0, volumeBytes.length);
                } else {
                    store.addRecord(volumeBytes, 0, volumeBytes.length);
                }

                if (numRecords > 4) {
                    store.setRecord(5, userTokenBytes, 0, userTokenBytes.length);
                } else {
                    store.addRecord(userTokenBytes, 0, userTokenBytes.length);
                }

                if (numRecords > 5) {
                    store.setRecord(6, deviceIdBytes, 0, deviceIdBytes.length);
                } else {
                    store.addRecord(deviceIdBytes, 0, deviceIdBytes.length);
                }

                if (numRecords > 6) {
                    store.setRecord(7, altPasswordBytes, 0, altPasswordBytes.length);
                } else {
                    store.addRecord(altPasswordBytes, 0, altPasswordBytes.length);
                }

                if (numRecords > 7) {
                    store.setRecord(8, deviceTokenBytes, 0, deviceTokenBytes.length);
                } else {
                    store.addRecord(deviceTokenBytes, 0, deviceTokenBytes.length);
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        }

    }

    // Decodes a UTF string of the given length that has no length prefix in the buffer.
    public static String decodeUtf(byte[] buffer, int offset, int length) {
        String result = "";
        // For length 3, the prefix is 0x00 0x03 followed by the three bytes, which readUTF then
        // decodes; malformed input yields the empty string.
        byte[] prefixed = new byte[length + 2];

        for(int index = 0; index < length; ++index) {
            prefixed[index + 2] = buffer[offset + index];
        }

        prefixed[0] = (byte)(length >> 8);
        prefixed[1] = (byte)length;

        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(prefixed));
            result = stream.readUTF();
        } catch (Exception ex) {
        }

        return result;
    }

    // Decodes a UTF string whose two-byte length prefix is already in the buffer.
    public static String decodeUtfWithHeader(byte[] buffer, int offset, int length) {
        String result = "";
        byte[] prefixed = new byte[length + 2];

        // Copies the prefix plus length bytes; readUTF takes the string length from the copied
        // prefix, not from the length argument.
        for(int index = 0; index < length + 2; ++index) {
            prefixed[index] = buffer[offset + index];
        }

        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(prefixed));
            result = stream.readUTF();
        } catch (Exception ex) {
        }

        return result;
    }

    public static void disconnect() {
        // running drops to 0 even when there is no socket.
        running = 0;
        if (socket != null) {
            try {
                // An IOException from one close skips the later closes, but the fields below are
                // cleared anyway.
                output.close();
                input.close();
                socket.close();
            } catch (IOException ex) {
            }

            socket = null;
            output = null;
            input = null;
            connected = false;
        }

    }

    public static void connect() {
        // Only result[0] is used: the character '1' on success and '0' on failure, both delivered
        // as message 9.
        byte[] result = new byte[5];
        try {
            // Does nothing while a socket is already connected.
            if (socket == null || !connected) {
                if (serverHost != null) {
                    // Server choice 1 uses port 9000 and any other uses 29999; mode 3 is
                    // READ_WRITE, and true asks for timeout exceptions.
                    socket = (SocketConnection)Connector.open("socket://" + serverHost + (GameScreen.selectedServer == 1 ? ":9000" : ":29999"), 3, true);
                } else if (GameScreen.selectedServer == 1) {
                    socket = (SocketConnection)Connector.open("socket://s2.game-server.example:9000", 3, true);
                } else {
                    socket = (SocketConnection)Connector.open("socket://s1.game-server.example:29999", 3, true);
                }

                input = socket.openDataInputStream();
                output = socket.openDataOutputStream();
                connected = true;
                reconnectPending = false;
                // A new connection restarts sequence numbering at 5.
                sequence = 5;
                result[0] = 49;
                dispatcher.handleMessage((byte)9, result);
            }
        } catch (Exception ex) {
            connected = false;
            reconnectPending = false;
            result[0] = 48;
            dispatcher.handleMessage((byte)9, result);
        }
    }

    public static int sendCommand(byte action, byte argument) {
        byte[] data = new byte[20];
        if (GameScreen.screenId == 14) {
            PokerScreen.selectedButton = 0;
        }

        // Marks a reply as pending before the command goes out.
        GameUtil.replyWaitFrames = 1;
        // The payload is command 14, action and argument (3 bytes), so the packet is 9 bytes with
        // length field 7 and mask key 7.
        data[0] = 14;
        data[1] = action;
        data[2] = argument;
        return sendPacket(data, 3);
    }

    // Packet layout: 2-byte length, type 3, 2-byte sequence, payload, checksum; bytes from index 2 are XOR-masked.
    public static int sendPacket(byte[] data, int length) {
        int seq = 0;
        byte[] packet = new byte[length + 6];
        // The length field counts the type byte, two sequence bytes, the payload and the checksum,
        // which is length + 4; the two length bytes make the packet length + 6.
        packet[0] = (byte)((length + 4) >>> 8);
        packet[1] = (byte)(length + 4);
        packet[2] = 3;
        // The mask key is the low length byte, or the high one when the low byte is 0. Payload 3
        // gives field 0x0007 and key 7; payload 252 gives field 0x0100 and key 1.
        byte key = packet[1] == 0 ? packet[0] : packet[1];
        byte checksum = key;
        byte sequenced = 0;
        byte command = data[0];
        int end;
        // Commands above 29 (30..127 as a signed byte) are numbered; others carry sequence 0 and
        // do not advance the counter.
        if (command > 29) {
            sequenced = 1;
        }

        if (sequenced != 0) {
            seq = sequence;
            sequence = sequence == 65535 ? 5 : sequence + 1;
        }

        packet[3] = (byte)(seq >>> 8);
        packet[4] = (byte)seq;

        for(end = 0; end < length; ++end) {
            packet[end + 5] = data[end];
        }

        end += 5;

        // Starting from the key, the checksum XORs each unmasked byte from the type byte on, and
        // each byte is masked after being added; the checksum and the two length bytes stay
        // unmasked.
        for(int pos = 2; pos < end; ++pos) {
            checksum = (byte)(checksum ^ packet[pos]);
            packet[pos] = (byte)(packet[pos] ^ key);
        }

        packet[end] = checksum;
        // Logs the unmasked payload, not the bytes on the wire.
        dumpPacket(length, data, 0);

        try {
            // Stamped before the write, so a failed write still counts as a send for tick().
            lastSendTime = System.currentTimeMillis();
            output.write(packet);
            output.flush();
            return 1;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static void logMessage(String message) {
        System.out.println(message);
    }

    public static void receive() {
        byte[] header = new byte[2];

        int length;
        try {
            length = input.readUnsignedShort();
        } catch (Exception ex) {
            // The first five consecutive failures are ignored. The sixth shows a disconnect
            // dialog, plain (8) in stage 0 or with a reconnect question (119) otherwise, and marks
            // the link down.
            if (errorCount < 5) {
                ++errorCount;
                return;
            }

            if (reconnectStage == 0) {
                GameUtil.addSlot(8, "网络断开连接！！！", null);
            } else {
                GameUtil.addSlot(119, "网络断开连接！！！", "您要重新连接么？");
            }

            errorCount = 0;
            connected = false;
            reconnectPending = false;
            return;
        }

        // Lengths outside 5..4096 are dropped without reading the body.
        if (length >= 5 && length <= 4096) {
            byte[] body = new byte[length];

            try {
                header[0] = (byte)(length >>> 8);
                header[1] = (byte)length;
                // Same key rule as sendPacket, taken from the received length.
                byte key = header[1] == 0 ? header[0] : header[1];
                byte checksum = key;
                input.readFully(body);

                int pos;
                // Unmasks every byte except the last, which is the checksum; a mismatch drops the
                // packet silently and leaves errorCount unchanged.
                for(pos = 0; pos < length - 1; ++pos) {
                    body[pos] = (byte)(body[pos] ^ key);
                    checksum = (byte)(checksum ^ body[pos]);
                }

                if (checksum != body[pos]) {
                    return;
                }

                // The message code sits at offset 2 of the unmasked body.
                byte command = body[2];
                dumpPacket(length, body, 1);
                errorCount = 0;
                lastReceiveTime = System.currentTimeMillis();

                // While holdHandMessages is set, message 14 waits here in 50 ms steps with
                // replyWaitFrames held at 1, and later packets stay unread until the flag clears.
                while(GameScreen.holdHandMessages && command == 14) {
                    GameUtil.replyWaitFrames = 1;
                    Thread.sleep(50L);
                }

                dispatcher.handleMessage(command, body);
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Prints each byte as a signed decimal after '|', prefixed "<<<" for outgoing and ">>>" for
     * incoming data; always returns 0.
     */
    private static int dumpPacket(int length, byte[] data, int incoming) {
        String line = "<<<";
        if (incoming == 1) {
            line = ">>>";
        }

        for(int index = 0; index < length; ++index) {
            line = String.valueOf(line) + "|" + data[index];
        }

        System.out.println(line);
        return 0;
    }

    public static int tick() {
        byte[] data = new byte[10];
        if (heartbeatInterval == 0) {
            return 0;
        } else if (!connected && !GameUtil.hasSelection) {
            if (reconnectStage == 3) {
                GameUtil.addSlot(119, "网络断开连接！！！！", "您要重新连接么？");
                reconnectStage = 2;
                return 0;
            } else {
                if (reconnectStage == 0) {
                    reconnectPending = true;
                }

                return 0;
            }
        } else {
            if (idleCounter > 0) {
                --idleCounter;
            }

            if (idleCounter == 1) {
                data[0] = 17;
                data[1] = 7;
                return sendPacket(data, 2);
            } else if (currentTime - lastReceiveTime > heartbeatInterval && currentTime - lastSendTime > 2000L) {
                // Stamped with currentTime here; sendPacket then restamps it with the system
                // clock.
                lastSendTime = currentTime;
                data[0] = 17;
                data[1] = 24;
                return sendPacket(data, 2);
            } else {
                return 0;
            }
        }
    }
}
