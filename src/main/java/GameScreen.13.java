import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Dispatch of incoming server packets for login, account, room and table lists.
public final class GameScreen implements CommandListener {
	private int carrierIndex = 1;
	private int autoLogin = 0;
	private static boolean secondCarrier = false;
	public Image frameImage;
	public static Image backgroundImage;
	int frameCounter = 0;
	public static Image[] tileImages = new Image[9];
	public static Image[] iconImages = new Image[12];
	public static Image[] buttonImages = new Image[4];
	public boolean ready = false;
	public byte mode = 0;
	public Image frameImage2;
	public GameCanvas canvas;
	private static byte mySeat;
	private static int lastKey = -1;
	public static int clientIndex = 0;
	public static int barState = 0;
	public static boolean isPaused = false;
	private short actionTimer = 0;
	public GameView commandBridge;
	public Display display;
	public static volatile byte screenId = 0;
	public static volatile byte lastState = 0;
	public byte caretPosition = 13;
	private short[] entryFees = new short[10];
	private byte[] flags = new byte[10];
	private byte[] playerReady = new byte[10];
	private byte[] levels = new byte[10];
	private byte[] playerLimits = new byte[10];
	private byte currentRound = 0;
	private byte phaseMode = 0;
	private String[] names = new String[10];
	public byte[][] slotData = new byte[4][50];
	public String[] labels2 = new String[4];
	private byte slotCount = 3;
	private byte defaultProfile = 0;
	private byte[] betSlots = new byte[5];
	public static byte activeProfile = 0;
	private int entryFee = 0;
	private byte rowHeight = 24;
	private String accountName = "";
	private String chatPasswordText = "";
	private String accountInfo = "";
	private int retryCount = 0;
	public int cursorPos;
	private byte cursorRow = 0;
	private byte currentIndex = 0;
	private byte lastIndex = 0;
	private String phoneNumber = null;
	public boolean busy = false;
	public static boolean isLoggedIn = false;
	private boolean inRoom = false;
	private byte dialState = 0;
	private byte entryCount = 0;
	private byte connectStatus = 0;
	private short[] fees = new short[10];
	private byte[] alignments = new byte[10];
	private byte[] matchRanks = new byte[10];
	private short[] prices = new short[10];
	private short[] roomMaxBets = new short[10];
	private short[] heights = new short[10];
	private String[] labelTexts = new String[10];
	private int coinAmount = 0;
	private int adjustedCoins = 0;
	private int coinShortage;
	private Random random = new Random();
	static int accountType = 0;
	private int connectMode = 0;

	private static byte boundedCount(byte count, int capacity){
		return (byte)Math.min(count, capacity);
	}

	public final int dispatchPacket(byte type,byte[] packet){
	byte[] data;	GameScreen screen;

	switch(type){
	case 9:		{
		screen=this;
		data=packet;
		if(data[0]==48){
			screen.connectStatus=3;
			return screen.setState((byte)100);
		}
		if(data[0]==49){
			if(GameScreen.lastKey!=-1&&GameScreen.lastKey!=0)
				return screen.sendLogin();
			if(screen.lastIndex==1)
				return screen.sendLogin();
			if(screen.lastIndex==2)
				return screen.handleAction(screen.lastIndex);
			if(screen.lastIndex==3)
				return screen.handleAction(screen.lastIndex);
			if(screen.lastIndex==4)
				return screen.handleKey(screen.lastIndex);
		}
		return 1;
		}
	case 10:		{
		data=packet;
		screen=this;
		byte[] temp = new byte[10];
		screen.connectMode=0;
		if(data[3]==32){
			if(data[4]==1){
				GameScreen.lastKey=GameUtil.readInt(data, 5);
				byte nameLen=data[9];
				GameUtil.nickName=ServerConnection.decodeUtf(data, 10, nameLen);
				int i=nameLen+10;
				GameUtil.userType=data[i];
				GameUtil.userCoins=GameUtil.readInt(data,i+1);
				GameUtil.userGrade=data[i+5];
				screen.betSlots[0]=data[i+6];
				screen.betSlots[1]=data[i+7];
				screen.betSlots[2]=data[i+8];
				screen.betSlots[3]=data[i+9];
				screen.betSlots[4]=data[i+10];
				screen.coinAmount=GameUtil.readInt(data, i+11);
				screen.adjustedCoins=screen.levelFromCoins(screen.coinAmount, 1);
				GameScreen.activeProfile=data[i+15];
				screen.entryFee=GameUtil.readInt(data,i+20);
				ServerConnection.sessionValue=GameUtil.readInt(data, i+24);
				screen.phaseMode=data[i+28];
				int e=GameUtil.readInt(data,i+29);
				screen.coinShortage=(GameUtil.userCoins>e)?GameUtil.userCoins-e:0;
				i=i+33;

				byte len=data[i++];
				screen.accountInfo=ServerConnection.decodeUtf(data, i, len);
				i=i+len;

				len=data[i++];
				String k=ServerConnection.decodeUtf(data, i, len);
				i=i+len;

				len=data[i++];
				String l=ServerConnection.decodeUtf(data, i, len);

				if(!k.equals(""))
					ServerConnection.loginText=k;
				if(!l.equals("")){
					if(GameScreen.accountType==0)
						ServerConnection.primaryToken=l;
					else
						ServerConnection.secondaryToken=l;
				}

				byte choose=data[i+len];
				temp[0]=0x11;
				temp[1]=0x11;

				ServerConnection.sendPacket(temp, 2);
				ServerConnection.randomOffset=(byte)(Math.abs(screen.random.nextInt()%31)+8);

				GameScreen.secondCarrier=choose!=0;

				screen.carrierIndex=GameScreen.secondCarrier?2:1;

				ServerConnection.saveUserInfo();
				screen.setState((byte)26);
			}
			else if(data[4]==2){
				screen.connectStatus=8;
				String s=ServerConnection.decodeUtf(data, 6, data[5]);
				if(!s.equals("")){
					if(GameScreen.accountType==0)
						ServerConnection.primaryToken=s;
					else
						ServerConnection.secondaryToken=s;
				}
				ServerConnection.saveUserInfo();
				screen.setState((byte)100);
			}
			else if(data[4]==0){
				screen.connectStatus=2;
				screen.setState((byte)100);
			}
		}
		return 1;
		}
	case 11:		{
		data=packet;
		screen=this;
		GameUtil.listIndex=0;
		if(data[3]==0){
			for(byte m=0;m<4;m++)
				screen.slotData[m][0]=0;
			screen.defaultProfile=data[4];//标识玩家有多少了
			int scoreLen=screen.phaseMode==1?10:5;
			// each player record: 8 header bytes, nickname length and nickname, then 5 or 10 value bytes
			int i=5;
			for(byte j=0;j<screen.defaultProfile;j++){
				byte nick=data[i+8];
				byte seat=data[i+2];
				if(nick>=49||nick<0||seat<0||seat>=screen.slotData.length||nick+20>screen.slotData[seat].length)//昵称长度定义
					break;
				screen.slotData[seat][0]=1;
				for(int k=0;k<8;k++)
					screen.slotData[seat][k+1]=data[i+k];
				for(int k=0;k<scoreLen;k++)
					screen.slotData[seat][k+9]=data[i+k+nick+9];
				for(int k=0;k<10-scoreLen;k++)
					screen.slotData[seat][k+9+scoreLen]=0;
				for(int k=0;k<=nick;k++)
					screen.slotData[seat][k+19]=data[i+k+8];
				screen.labels2[seat]= ServerConnection.decodeUtf(screen.slotData[seat], 20, nick);

				ServerConnection.logMessage(seat+"==>"+screen.labels2[seat]);
				if(screen.phaseMode==1)
					i=i+nick+19;
				else
					i=i+nick+14;
			}

			GameScreen.mySeat=screen.findSlot(GameScreen.lastKey);
			ServerConnection.logMessage("Me==>"+GameScreen.mySeat);

			screen.retryCount=0;
			GameUtil.listIndex=0;
			screen.actionTimer=0;
			screen.currentIndex=0;
			GameView.removeItem(0);
			screen.setState((byte)18);
		}
		if(data[3]>0&&data[3]<7)
			return screen.handlePacketAt(data,2);
		if(data[3]==31){
			if(data[4]!=1){
				if(data[4]==2)
					return GameUtil.addSlot(1, "不能重复进入此竞赛房间", null);
				if(data[4]==3)
					return GameUtil.addSlot(1, "此房间人数已满", null);
				if(data[4]==4)
					return GameUtil.addSlot(1, "已经超时,不能报名", null);
				if(data[4]==5)
					return GameUtil.addSlot(1, "还没开始报名稍候再试", null);
				if(data[4]==6)
					return GameUtil.addSlot(1, "此房间人数已满", null);
				if(data[4]==7)
					return GameUtil.addSlot(101,"您的金币不足"+ GameUtil.readInt(data, 5), "想要现在充值吗？");
				if(data[4]==8)
					return GameUtil.addSlot(11,"您托管的游戏尚未结束稍候再试", null);
				return GameUtil.addSlot(1, "登录失败请重试", null);
			}
			screen.currentRound=data[5];
			screen.canvas.pendingSeatValue = screen.fees[screen.cursorRow];
			screen.mode=1;
		}
		if(data[3]==32&&data[4]==1){
			GameUtil.listIndex=0;
			screen.mode=0;
			byte n=boundedCount(data[5], screen.playerReady.length);
			for(byte j=0;j<n;j++)
				screen.playerReady[j]=data[j+6];
			if(screen.commandBridge.currentScreen==16)
				return screen.canvas.requestExit(0);
			return screen.setState((byte)17);
		}
		if(data[3]==33&&data[4]==1){
			if(data[6]==11)
				screen.handlePacketAt(data,6);
			return 1;
		}
		if(data[3]==34&&data[4]==1)
			return screen.setState((byte)18);
		if(data[3]==35&&data[4]==1){
			byte j;
			if((j=screen.findSlot(GameScreen.lastKey))!=-1)
				screen.slotData[j][1]=2;
		}
		else if(data[3]==36)
			screen.currentRound=data[4];
		return 1;
		}
	case 12:		{
		screen=this;
		data=packet;
		byte len=data[5];

		if(data[3]==6){
			if(data[4]==1){
				if(GameScreen.accountType==0)
					ServerConnection.primaryToken= ServerConnection.decodeUtf(data, 6, len);
				else
					ServerConnection.secondaryToken= ServerConnection.decodeUtf(data, 6, len);
				byte n=data[len+6];
				screen.accountName= ServerConnection.decodeUtf(data, len+7, n);
				int i=len+7+n;
				n=data[i];
				screen.chatPasswordText= ServerConnection.decodeUtf(data, i+1, n);
				i=i+n+1;
				n=data[i];
				final String v= ServerConnection.decodeUtf(data, i+1, n);
				i=i+1+n;
				final String s= ServerConnection.decodeUtf(data, i+1, data[i]);

				if(GameScreen.accountType==0){
					ServerConnection.primaryAccount=screen.accountName;
					ServerConnection.primaryPassword = screen.chatPasswordText;
				}
				else{
					ServerConnection.secondaryAccount=screen.accountName;
					ServerConnection.secondaryPassword=screen.chatPasswordText;
				}
				screen.autoLogin=1;
				ServerConnection.saveUserInfo();
				ServerConnection.saveUserInfo();
				if(screen.connectMode==0)
					screen.sendSms(v, s);
				else
					screen.connectStatus=1;
			}
			else{
				screen.connectStatus=7;
				screen.setState((byte)100);
			}
			return 1;
		}
		if(data[3]==7){
			if(data[4]==1){
				final byte n=data[5];
				screen.accountName= ServerConnection.decodeUtf(data, 6, n);
				screen.chatPasswordText= ServerConnection.decodeUtf(data, n+7, data[n+6]);
				if(GameScreen.accountType==0){
					ServerConnection.primaryAccount=screen.accountName;
					ServerConnection.primaryPassword = screen.chatPasswordText;
				}
				else{
					ServerConnection.secondaryAccount=screen.accountName;
					ServerConnection.secondaryPassword=screen.chatPasswordText;
				}
				screen.connectStatus=1;
			}
			if(data[4]==0)
				screen.connectStatus=6;
			if(data[4]==2)
				screen.connectStatus=6;

			return screen.setState((byte)100);
		}
		if(data[3]==8){
			final byte n=data[5];
			final String s= ServerConnection.decodeUtf(data, 6, n);
			screen.phoneNumber= ServerConnection.decodeUtf(data, n+7, data[n+6]);
			screen.sendSms(s, screen.phoneNumber);
		}
		if(data[3]==9){
			byte n=data[4];
			screen.accountName= ServerConnection.decodeUtf(data, 5, n);
			byte m=data[n+5];
			screen.chatPasswordText= ServerConnection.decodeUtf(data, n+6, m);
			int i=m+n+6;
			byte nickLen=data[i];
			GameUtil.nickName= ServerConnection.decodeUtf(data, i+1, nickLen);
			i=i+1+nickLen;
			screen.accountInfo= ServerConnection.decodeUtf(data, i+1, data[i]);
			if(GameScreen.accountType==0){
				ServerConnection.primaryAccount=screen.accountName;
				ServerConnection.primaryPassword = screen.chatPasswordText;
			}
			else{
				ServerConnection.secondaryAccount=screen.accountName;
				ServerConnection.secondaryPassword=screen.chatPasswordText;
			}
			if(screen.commandBridge.currentScreen!=16){
				screen.connectStatus=1;
				screen.setState((byte)100);
			}
			ServerConnection.saveUserInfo();
			screen.autoLogin=2;
			GameScreen.secondCarrier=false;
		}
		if(data[3]==34){
			if(data[4]==1){
				byte n=data[5];
				screen.accountName= ServerConnection.decodeUtf(data, 6, n);
				screen.chatPasswordText= ServerConnection.decodeUtf(data, n+7, data[n+6]);
				if(GameScreen.accountType==0){
					ServerConnection.primaryAccount=screen.accountName;
					ServerConnection.primaryPassword = screen.chatPasswordText;
				}
				else{
					ServerConnection.secondaryAccount=screen.accountName;
					ServerConnection.secondaryPassword=screen.chatPasswordText;
				}
				screen.connectStatus=1;
			}
			if(data[4]==0)
				screen.connectStatus=2;
			if(data[4]==2)
				screen.connectStatus=3;

			return screen.setState((byte)100);
		}
		if(data[3]==33){
			screen.phoneNumber= ServerConnection.decodeUtf(data, 5, data[4]);
			screen.sendVerificationSms();
		}
		return 1;
		}

	case 13:		{
		screen=this;
		data=packet;
		int i=5;
		int rankOffset=14;
		int itemOffset=6;
		GameUtil.listIndex=0;
		if(data[3]==31){
			screen.entryCount=boundedCount(data[4], screen.entryFees.length);
			screen.cursorRow=0;
			for(int m=0;m<screen.entryCount;m++){
				screen.entryFees[m]=GameUtil.readShort(data, i);
				screen.flags[m]=data[i+2];
				screen.playerReady[m]=data[i+3];
				screen.levels[m]=data[i+4];
				screen.playerLimits[m]=data[i+5];
				byte n=data[i+6];
				screen.names[m]=ServerConnection.decodeUtf(data, i+7, n);
				i=i+7+n;
			}
			screen.caretPosition=data[i];
			screen.cursorPos=(byte)(screen.caretPosition-11);
			screen.slotCount=(byte)(screen.levels[0]/screen.playerLimits[0]);
			screen.canvas.tableSeats=screen.slotCount;
			GameScreen.isLoggedIn=false;
			screen.inRoom=true;

			return screen.setState((byte)17);
		}
		if(data[3]==32){
			screen.entryCount=boundedCount(data[4], screen.playerReady.length);
			for(int m=0;m<screen.entryCount;m++)
				screen.playerReady[m]=data[m+5];
		}
		if(data[3]==51){
			screen.entryCount=boundedCount(data[4], screen.fees.length);
			for(int m=0;m<screen.entryCount;m++){
				screen.fees[m]=GameUtil.readShort(data, i);
				screen.alignments[m]=data[i+2];
				screen.matchRanks[m]=data[i+3];
				screen.prices[m]=GameUtil.readShort(data, i+4);
				screen.roomMaxBets[m]=GameUtil.readShort(data, i+6);
				screen.heights[m]=GameUtil.readShort(data, i+8);
				byte n=data[i+10];
				screen.labelTexts[m]=ServerConnection.decodeUtf(data, i+11, n);
				i=i+11+n;
			}
			screen.caretPosition=data[i];
			screen.cursorPos=(byte)(screen.caretPosition-11);
			screen.inRoom=true;
			GameScreen.isLoggedIn=true;

			return screen.setState((byte)17);
		}
		if(data[3]==52){
			GameUtil.itemCount=boundedCount(data[4], Math.min(GameUtil.itemValues.length, GameUtil.itemNames.length));
			for(int m=0;m<GameUtil.itemCount;m++){
				GameUtil.itemValues[m]=GameUtil.readInt(data, itemOffset);
				byte n=data[itemOffset+4];
				GameUtil.itemNames[m]=ServerConnection.decodeUtf(data, itemOffset+5, n);
				itemOffset=itemOffset+6+n;
			}
			GameUtil.addSlot(15, null, null);
		}
		if(data[3]==53){
			screen.canvas.autoMode=true;
			if(screen.mode>0)
				screen.mode=3;
		}

		if(data[3]==54){
			GameUtil.listType=data[4];
			GameUtil.listTotal=GameUtil.readInt(data, 5);
			GameUtil.listOwnValue=GameUtil.readInt(data, 9);
			GameUtil.itemCount=boundedCount(data[13], Math.min(GameUtil.itemValues.length, Math.min(GameUtil.itemScores.length, GameUtil.itemNames.length)));
			for(int m=0;m<GameUtil.itemCount;m++){
				GameUtil.itemValues[m]=GameUtil.readInt(data, rankOffset+1);
				GameUtil.itemScores[m]=GameUtil.readInt(data, rankOffset+5);
				byte n=data[rankOffset+9];
				GameUtil.itemNames[m]=ServerConnection.decodeUtf(data, rankOffset+10, n);
				rankOffset=rankOffset+10+n;
			}

			final byte[]temp=new byte[10];
			temp[0]=0x11;
			temp[1]=0x1c;
			ServerConnection.sendPacket(temp, 2);
			screen.mode=0;
			screen.busy=false;
			screen.ready=true;
			GameScreen.screenId=96;
		}
		if(data[3]==55){
			screen.dialState=boundedCount(data[4], Math.min(GameUtil.itemValues.length, GameUtil.itemNames.length));
			for(int m=0;m<screen.dialState;m++){
				GameUtil.itemValues[m]=GameUtil.readInt(data, i+1);
				byte n=data[i+9];
				GameUtil.itemNames[m]=ServerConnection.decodeUtf(data, i+10, n);
				i=i+10+n;
			}
			GameScreen.isLoggedIn=true;

			screen.inRoom=false;
		}

		if(data[3]==56){
			screen.canvas.pendingSeatValue = GameUtil.readShort(data, 4);
			for (int idx = 0; idx < screen.entryCount; idx++) {
				if (screen.canvas.pendingSeatValue==screen.fees[idx]) {
					screen.cursorRow = (byte)idx;
					break;
				}
			}
			screen.currentRound=data[6];
			screen.mode=data[7];
			screen.canvas.autoMode=data[9]==1;

			return screen.setState((byte)98);
		}

		return 1;
		}

	case 14:		{
		screen=this;
		data=packet;
		releaseImages();
		screen.commandBridge.startGame();

		return screen.canvas.handleServerMessage((byte)0x0E, data);
		}
	case 16:
		return handleResponse(packet);
	case 17:
		return handlePacket(packet);
	default:
		return 1;
	}
	}
}
