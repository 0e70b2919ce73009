import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameScreen implements CommandListener {
	private String password;
	public Image cursorImage;
	private Image bgImage;
	private Image frameImage;
	public static Image background;
	int counter = 0;
	private Image[] badgeImages2 = new Image[9];
	private Image[] buttonImages = new Image[6];
	private boolean canProceed = false;
	private static int lastKey = -1;
	public static int clientIndex = 0;
	public GameView commandBridge;
	public Display display;
	private Command backCommand;
	private Command okCommand;
	private Form authForm;
	private Form settingsForm;
	public static volatile byte screenId = 0;
	public static volatile byte lastState = 0;
	public static byte activeProfile = 0;
	private byte rowHeight = 24;
	private String accountName = "";
	private String accountInfo = "";
	private int retryCount = 0;
	private int protocolVersion = 0;
	public int cursorPos;
	private int cursorIndex = 0;
	private int checksum = 0;
	private byte lastIndex = 0;
	private String apnName;
	private String phoneNumber = null;
	public static String[] lines = new String[20];
	public static long lastActionTime = 0L;
	private byte networkType = 0;
	private short countdown = 0;
	private String inputBuffer = "";
	private byte editMode = 0;
	private byte subState = 0;
	private int balance = 0;
	private short[] scores = new short[3];
	private byte connectStatus = 0;
	private byte[] cellValues = new byte[10];
	public String[] inputFields = new String[10];
	public byte focusIndex = 0;
	private byte cursorOffset = 0;
	private byte[] faceIndex = new byte[8];
	private byte[] itemStatus = new byte[8];
	private int[] counters = new int[8];
	private String[] itemNames = new String[8];
	private String[] profileFields = new String[10];
	private int avatarIndex = 0;
	private byte[] starFlags = new byte[5];
	private byte headerFlag = 0;
	private int currentId = 0;
	private byte[] itemKinds = new byte[8];
	private int[] itemPrices = new int[8];
	private int[] itemCounts = new int[8];
	private String[] itemTitles = new String[8];
	private String[] itemDescriptions = new String[8];
	private String confirmText;
	private byte itemCount = -1;
	private byte canWrap = 0;
	private short discount = 0;
	private int currentFolderId = 0;
	private short keyRepeatCount = 0;
	private short composeCount = 0;
	private boolean inSubView = false;
	private int coinBalance = 0;
	private int coinShortage;
	private Random random = new Random();
	public int screenMode = 0;
	private byte confirmFlag = 0;

	// Handles a server reply: packet[3] holds the reply code, packet[4] mostly its status.
	private int handleResponse(byte[] packet) {
		int result = 0;
		byte[] buffer = new byte[20];
		Util.pendingReply = 0;
		if(packet[3] == 11) {
			if(packet[4] == 0) {
				return Util.showMessage(1, "\u597d\u53cb\u6dfb\u52a0\u5931\u8d25", (String)null);
			}

			if(packet[4] == 1) {
				return Util.showMessage(1, "\u597d\u53cb\u6dfb\u52a0\u6210\u529f", (String)null);
			}

			if(packet[4] == 2) {
				return Util.showMessage(1, "\u5931\u8d25,\u8d85\u51fa\u4e0a\u9650", (String)null);
			}

			if(packet[4] == 3) {
				return Util.showMessage(1, "\u5931\u8d25,\u6ca1\u6709\u6b64\u7528\u6237", (String)null);
			}

			if(packet[4] == 4) {
				return Util.showMessage(1, "\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb", (String)null);
			}

			if(packet[4] == 5) {
				return Util.showMessage(1, "\u6b64\u7528\u6237\u5df2\u7ecf\u662f\u597d\u53cb", (String)null);
			}
		}

		if(packet[3] == 12) {
			return this.handleEdit(0);
		} else {
			int offset;
			int index;
			if(packet[3] != 13 && packet[3] != 14) {
				if(packet[3] == 21) {
					if(packet[4] != 1) {
						Util.showMessage(1, "\u4fee\u6539\u4fe1\u606f\u51fa\u9519\uff01", (String)null);
					}

					Util.showMessage(1, "\u4fe1\u606f\u4fee\u6539\u6210\u529f\uff01", (String)null);
					Util.writeInt(lastKey, buffer, 2);
					sendPacket(buffer, (byte)16, 22, 6);
					Util.pendingReply = 0;
				}

				if(packet[3] == 22) {
					byte fieldCount;
					if((fieldCount = packet[4]) == 0) {
						return Util.showMessage(1, "\u65e0\u6b64\u7528\u6237\u4fe1\u606f\uff01", (String)null);
					}

					for(offset = 0; offset < 5; ++offset) {
						this.starFlags[offset] = packet[offset + 5];
					}

					this.currentId = Util.readInt(packet, 20);
					offset = 24;

					for(index = 0; index < fieldCount && index < this.profileFields.length; ++index) {
						offset += 1;
						byte fieldLength = packet[offset];
						++offset;
						this.profileFields[index] = Net.decodeString(packet, offset, fieldLength);
						if(index == 6) {
							this.avatarIndex = Integer.parseInt(this.profileFields[6]);
						}

						offset += fieldLength;
					}

					this.avatarIndex = this.levelFromCoins(this.avatarIndex, 0);
					if(this.currentId == lastKey) {
						this.scores[0] = Util.readShort(packet, 10);
						this.balance = Util.readInt(packet, 12);
						this.scores[1] = Util.readShort(packet, 16);
						this.scores[2] = Util.readShort(packet, 18);
						Util.nickname = this.profileFields[0];
						Util.userNumber = Integer.parseInt(this.profileFields[1]);
						this.accountInfo = this.profileFields[5];
						if(screenId == 20) {
							this.subState = 0;
							this.editMode = 1;
							return 1;
						}
					}

					this.subState = (byte)(screenId == 27?2:1);
					if(screenId == 20) {
						this.inSubView = false;
						this.subState = 5;
					}

					this.checksum = this.currentId;
				}

				if(packet[3] == 23) {
					if(packet[4] == 2) {
						return Util.showMessage(1, "\u539f\u5bc6\u7801\u9519\u8bef\uff01\u4e0d\u80fd\u4fee\u6539", (String)null);
					}

					if(packet[4] == 1) {
						Util.showMessage(1, "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01\u8bf7\u8bb0\u4f4f\u65b0\u5bc6\u7801", (String)null);
						return this.switchMode(1);
					}

					return Util.showMessage(1, "\u4fee\u6539\u5bc6\u7801\u51fa\u9519\uff01", (String)null);
				}

				if(packet[3] == 31) {
					if(packet[4] == 2) {
						return Util.showMessage(1, "\u6536\u4ef6\u4ebaID\u51fa\u9519\uff01", (String)null);
					}

					if(packet[4] != 1) {
						return Util.showMessage(1, "\u6d88\u606f\u53d1\u9001\u51fa\u9519\uff01", (String)null);
					}

					this.handleKey(-7);
					return Util.showMessage(1, "\u6d88\u606f\u53d1\u9001\u6210\u529f\uff01", (String)null);
				}

				if(packet[3] == 32) {
					this.itemCount = packet[4] > 8?(byte)8:packet[4];
					this.canWrap = packet[5];
					offset = 6;

					for(index = 0; index < this.itemCount; ++index) {
						this.itemKinds[index] = packet[offset];
						++offset;
						this.itemPrices[index] = Util.readInt(packet, offset);
						offset += 4;
						this.itemCounts[index] = Util.readInt(packet, offset);
						offset += 4;
						byte textLength = packet[offset];
						++offset;
						this.itemTitles[index] = Net.decodeString(packet, offset, textLength);
						offset += textLength;
						textLength = packet[offset];
						++offset;
						this.itemDescriptions[index] = Net.decodeString(packet, offset, textLength);
						offset += textLength;
					}

					if(this.keyRepeatCount < 0) {
						this.keyRepeatCount = 0;
					}

					if(this.keyRepeatCount >= this.itemCount) {
						this.keyRepeatCount = (short)(this.itemCount - 1);
					}

					return 1;
				}

				if(packet[3] == 33) {
					if(packet[4] == 1) {
						this.confirmText = Net.decodeString(packet, 6, Util.toUnsigned(packet[5]));
					} else {
						this.confirmText = "";
					}

					this.wrapText(this.confirmText, 240, 10);
					this.subState = 1;
				}

				if(packet[3] == 34 || packet[3] == 47) {
					return this.handleEdit(0);
				}

				if(packet[3] == 40) {
					this.coinShortage = Util.readInt(packet, 8);
				}

				if(packet[3] == 41) {
					if(packet[4] == 0) {
						return Util.showMessage(1, "\u8f6c\u5e10\u51fa\u9519", (String)null);
					}

					if(packet[4] == 2) {
						return Util.showMessage(1, "\u53ef\u8f6c\u5e10\u91d1\u989d\u4e0d\u591f\uff01", (String)null);
					}

					if(packet[4] == 3) {
						return Util.showMessage(1, "\u975eVIP\u7528\u6237\u8d85\u8fc7\u5f53\u65e5\u8f6c\u5e10\u9650\u5236!", (String)null);
					}

					if(packet[4] == 4) {
						return Util.showMessage(1, "\u8f6c\u5165\u5e10\u53f7\u51fa\u9519\uff01", "\u6b64\u5e10\u53f7\u4e0d\u5b58\u5728\uff01");
					}

					if(packet[4] == 5) {
						return Util.showMessage(1, "\u8d85\u8fc7\u5f53\u65e5\u8f6c\u5e10\u9650\u5236!", (String)null);
					}

					if(packet[4] == 6) {
						return Util.showMessage(1, "\u8f6c\u5165\u5e10\u53f7\u51fa\u9519\uff01", "\u4e0d\u80fd\u81ea\u5df1\u8f6c\u7ed9\u81ea\u5df1\uff01");
					}

					if(packet[4] == 1) {
						this.inputFields[0] = "";
						this.inputFields[1] = "";
						buffer[0] = 17;
						buffer[1] = 27;
						Net.send(buffer, 2);
						return Util.showMessage(1, "\u8f6c\u5e10\u6210\u529f\uff01", (String)null);
					}
				}

				if(packet[3] == 43) {
					if(packet[4] == 0) {
						Util.showMessage(1, "\u5151\u6362\u5931\u8d25\u8bf7\u91cd\u8bd5", (String)null);
					}

					if(packet[4] == 2) {
						Util.showMessage(1, "\u5151\u6362\u5931\u8d25\u91d1\u989d\u4e0d\u8db3", (String)null);
					}

					if(packet[4] == 3) {
						Util.showMessage(1, "\u5c1a\u672a\u7ed1\u5b9a\u60a8\u7684\u624b\u673a\u53f7", (String)null);
					}

					if(packet[4] == 4) {
						Util.showMessage(1, "\u60a8\u5df2\u8d85\u51fa\u5f53\u65e5\u5151\u6362\u4e0a\u9650", (String)null);
						if(activeProfile == 0) {
							Util.showMessage(1, "\u666e\u901a\u7528\u6237\u9650\u5151\u63625\u5206\u949f/\u5929", "\u5145\u503c\u6210\u4e3aVIP\u4f1a\u5458\u53ef\u65e0\u9650\u5151\u6362");
						}
					}

					if(packet[4] == 1) {
						Util.showMessage(1, "\u606d\u559c\u4f60\u5151\u6362\u6210\u529f", (String)null);
						return this.sendRequest((byte)16, 44);
					}
				}

				if(packet[3] == 44) {
					this.balance = Util.readInt(packet, 4) / 12;
					this.coinShortage = Util.readInt(packet, 8);
					Util.bankBalance = Util.readInt(packet, 12);
				}

				if(packet[3] == 45) {
					if(packet[4] == 1) {
						this.connectStatus = 1;
					}

					if(packet[4] == 0) {
						this.connectStatus = 2;
					}
				}

				if(packet[3] == 48) {
					if(packet[4] == 1) {
						index = 0;
						int reserved = 0;
						int amount = 0;
						int fee = 0;
						int targetAccount = Util.readInt(packet, 5);
						byte nameLength;
						String targetName = Net.decodeString(packet, 10, nameLength = packet[9]);
						offset = nameLength + 10;
						offset += 4;
						amount = Util.readInt(packet, offset);
						offset += 4;
						fee = Util.readInt(packet, offset);
						this.wrapText(new StringBuffer("\u786e\u8ba4\u8f6c\u5e10\u4fe1\u606f\n\u8f6c\u5165\u5e10\u6237\uff1a").append(targetAccount).append("\n\u5e10\u6237\u6635\u79f0\uff1a").append(targetName).append("\n\u8f6c\u51fa\u91d1\u989d\uff1a").append(amount).append("\u91d1\u5e01\n\u6240\u9700\u624b\u7eed\u8d39\uff1a").append(fee).append("\u91d1\u5e01").toString(), 180, 14);
						Util.showMessage(107, null, null);
					}

					if(packet[4] == 0) {
						return Util.showMessage(1, "\u8f6c\u8d26\u5931\u8d25", (String)null);
					}

					if(packet[4] == 2) {
						return Util.showMessage(1, "\u53ef\u8f6c\u91d1\u989d\u4e0d\u8db3", (String)null);
					}

					if(packet[4] == 3) {
						return Util.showMessage(1, "\u8d85\u8fc7\u5355\u65e5\u9650\u989d", (String)null);
					}
				}

				if(packet[3] == 49) {
					if(packet[4] == 1) {
						this.inputFields[0] = "";
						this.inputFields[1] = "";
						buffer[0] = 17;
						buffer[1] = 27;
						Net.send(buffer, 2);
						return Util.showMessage(1, "\u8f6c\u5e10\u6210\u529f\uff01", (String)null);
					}

					if(packet[4] == 0) {
						return Util.showMessage(1, "\u8f6c\u8d26\u5931\u8d25", (String)null);
					}

					if(packet[4] == 2) {
						return Util.showMessage(1, "\u53ef\u8f6c\u91d1\u989d\u4e0d\u8db3", (String)null);
					}

					if(packet[4] == 3) {
						return Util.showMessage(1, "\u8d85\u8fc7\u5355\u65e5\u9650\u989d", (String)null);
					}
				}

				return 1;
			} else {
				this.headerFlag = packet[3];
				this.itemCount = packet[4] > 8?this.itemCount:packet[4];
				this.canWrap = packet[5];
				offset = 6;

				for(index = 0; index < this.itemCount; ++index) {
					offset += 4;
					this.faceIndex[index] = packet[offset];
					++offset;
					this.itemStatus[index] = packet[offset];
					++offset;
					this.counters[index] = Util.readInt(packet, offset);
					offset += 4;
					byte nameLength = packet[offset];
					++offset;
					this.itemNames[index] = Net.decodeString(packet, offset, nameLength);
					offset += nameLength;
				}

				if(this.headerFlag == 14) {
					this.keyRepeatCount = 0;
					this.focusIndex = 0;
					this.subState = 0;
					this.composeCount = 0;
					if(this.discount == 10) {
						this.canWrap = 0;
					}
				}

				if(this.keyRepeatCount < 0) {
					this.keyRepeatCount = 0;
				}

				if(this.keyRepeatCount >= this.itemCount) {
					this.keyRepeatCount = (short)(this.itemCount - 1);
				}

				return 1;
			}
		}
	}

	public static int sendPacket(byte[] packet, byte type, int command, int length) {
		Util.pendingReply = 1;
		packet[0] = type;
		packet[1] = (byte)command;
		return Net.send(packet, length);
	}

	public final int sendRequest(byte type, int command) {
		byte[] packet = new byte[200];
		int length = 2;
		int offset = 5;
		Util.pendingReply = 1;
		packet[0] = type;
		packet[1] = (byte)command;
		if(type == 16) {
			if(command == 13 || command == 32) {
				Util.writeShort((short)this.discount, packet, 2);
				packet[4] = 8;
				length = 5;
			}

			if(command == 12 || command == 22) {
				Util.writeInt(this.counters[this.keyRepeatCount], packet, 2);
				length = 6;
			}

			if(command == 33 || command == 34) {
				Util.writeInt(this.itemPrices[this.keyRepeatCount], packet, 2);
				length = 6;
			}

			if(command == 14) {
				byte count = 0;

				for(int field = 0; field < 5; ++field) {
					if(this.inputFields[field] != "") {
						++count;
					}
				}

				if(count == 0) {
					return 1;
				}

				packet[2] = (byte)count;
				packet[3] = (byte)this.discount;
				packet[4] = 8;

				for(int field = 0; field < 5; ++field) {
					if(this.inputFields[field] != "") {
						packet[offset++] = (byte)(field + 1);
						offset = Util.writeString(this.inputFields[field], packet, offset);
					}
				}

				return sendPacket(packet, (byte)16, 14, offset);
			}
		}

		if(type == 17 && command == 123) {
			Util.writeInt(this.currentFolderId, packet, 2);
			length = 6;
		}

		return Net.send(packet, length);
	}

	private int sendSms(String text, String number) {
		try {
			MessageConnection connection;
			TextMessage message;
			(message = (TextMessage)(connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(number).toString())).newMessage("text")).setPayloadText(text);
			connection.send(message);
		} catch (IOException e) {
			this.connectStatus = 1;
			this.setState((byte)100);
		}

		return 1;
	}

	private int requestSession(byte index) {
		int length = 0;
		byte[] packet = new byte[200];
		this.lastIndex = index;
		if(!Net.connected) {
			Net.reconnect = true;
			lastActionTime = Net.currentTime;
			return this.setState((byte)15);
		} else {
			packet[0] = 12;
			packet[1] = 7;
			length = 2;
			length = Util.writeString(this.accountName, packet, length);
			length = Util.writeString(this.password, packet, length);
			length = Net.send(packet, length);
			lastActionTime = Net.currentTime;
			return this.setState((byte)15);
		}
	}

	// Sends a random verification code by SMS; within five minutes of the last one the
	// earlier code is kept and nothing is sent.
	private int sendVerificationSms() {
		try {
			if(lastState == 103 || lastState == 12 || lastState == 104) {
				if(this.phoneNumber == null) {
					if(Net.connected) {
						return this.sendRequest((byte)12, 3);
					}

					Net.reconnect = true;
					lastActionTime = Net.currentTime;
					return this.setState((byte)15);
				}

				if(this.canProceed) {
					return 1;
				}

				if(Net.currentTime - Net.lastSmsTime < 300000L && Net.lastSmsCode != 0) {
					this.protocolVersion = Net.lastSmsCode;
					return 1;
				}

				this.protocolVersion = Math.abs(this.random.nextInt());
				this.apnName = new StringBuffer().append(this.protocolVersion).toString();
			}

			MessageConnection connection;
			TextMessage message;
			(message = (TextMessage)(connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(this.phoneNumber).toString())).newMessage("text")).setPayloadText(this.apnName);
			connection.send(message);
			if(screenId == 22 || screenId == 24) {
				Util.showMessage(1, "\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01", (String)null);
				this.inputFields[0] = "";
				return 1;
			}

			if(lastState == 103 || lastState == 12) {
				this.canProceed = true;
				this.countdown = 50;
				Net.lastSmsTime = Net.currentTime;
				Net.lastSmsCode = this.protocolVersion;
			}

			return 1;
		} catch (Exception e) {
			if(screenId != 22 && screenId != 24) {
				if(screenId != 22) {
					this.connectStatus = 5;
					this.setState((byte)100);
				}

				return 0;
			} else {
				return Util.showMessage(1, "\u53d1\u9001\u77ed\u4fe1\u51fa\u9519\uff01", (String)null);
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		String text;
		if(command == this.okCommand) {
			if(this.cellValues[this.cursorIndex + 1] == 16 && this.confirmFlag == 0) {
				byte[] packet = new byte[500];
				if((text = ((TextField)this.authForm.get(0)).getString()).length() > 0) {
					sendPacket(packet, (byte)17, 11, Util.writeString(text, packet, 2));
					((TextField)this.authForm.get(0)).setString("");
				}

				this.coinBalance = 0;
				this.screenMode = 3;
				this.setState((byte)16);
			} else {
				if(this.confirmFlag == 0) {
					if((text = ((TextField)this.settingsForm.get(0)).getString()).length() > 0) {
						this.inputBuffer = ((TextField)this.settingsForm.get(0)).getString();
						((TextField)this.settingsForm.get(0)).setString("");
					}

					this.screenMode = 3;
					this.setState((byte)23);
				}

				if(this.confirmFlag != 0) {
					if((text = ((TextField)this.settingsForm.get(0)).getString()).length() > 0) {
						this.inputFields[0] = ((TextField)this.settingsForm.get(0)).getString();
						((TextField)this.settingsForm.get(0)).setString("");
					}

					if(this.confirmFlag != 3) {
						this.subState = 1;
					}

					if(this.confirmFlag == 1) {
						lastState = 16;
					}

					if(this.confirmFlag != 3) {
						screenId = 24;
					}

					if(this.confirmFlag == 3) {
						this.subState = 3;
						screenId = 22;
					}
				}
			}
		}

		if(command == this.backCommand) {
			if(this.cellValues[this.cursorIndex + 1] == 16 && this.confirmFlag == 0) {
				this.coinBalance = 0;
				this.screenMode = 3;
				this.setState((byte)16);
			} else {
				if(this.confirmFlag == 0) {
					this.screenMode = 3;
					this.setState((byte)23);
				}

				if(this.confirmFlag != 0) {
					if(this.confirmFlag != 3) {
						this.subState = 1;
					}

					if(this.confirmFlag == 1) {
						lastState = 16;
					}

					if(this.confirmFlag != 3) {
						screenId = 24;
					}

					if(this.confirmFlag == 3) {
						this.subState = 3;
						screenId = 22;
					}
				}
			}
		}

		this.display.setCurrent(this.commandBridge);
	}

	private int resetState() {
		for(int slot = 0; slot < 9; ++slot) {
			this.badgeImages2[slot] = null;
		}

		for(int slot = 0; slot < this.buttonImages.length; ++slot) {
			this.buttonImages[slot] = null;
		}

		this.bgImage = null;
		this.frameImage = null;
		this.cursorIndex = 0;
		this.cursorPos = 0;
		this.retryCount = 0;
		Util.pendingReply = 0;
		this.connectStatus = 0;
		this.loadExtraImages();
		SoundPlayer.playTrack(1);
		return this.setState((byte)16);
	}

	static short getCountdown(GameScreen screen) {
		return screen.countdown;
	}

	static void setCountdown(GameScreen screen, short value) {
		screen.countdown = value;
	}

	static byte getPendingCode(GameScreen screen) {
		return screen.lastIndex;
	}

	static byte getSendState(GameScreen screen) {
		return screen.networkType;
	}

	static void setSendState(GameScreen screen, byte value) {
		screen.networkType = value;
	}

	static byte getServerStatus(GameScreen screen) {
		return screen.cursorOffset;
	}

	static void setServerStatus(GameScreen screen, byte value) {
		screen.cursorOffset = value;
	}

}
