/*
 * Shows a one-field text form for entering a name, with OK and back commands. OK sends a name
 * packet through ServerConnection when the canvas or screen state allows it, and otherwise flags
 * an empty entry. It also copies the text into the game's input fields while a dialog is open.
 * Every command then clears the game's menu and dialog flags and hands the display back to the
 * canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameInputForm extends Form implements CommandListener {
   private int packetLength;
   private Command okCommand;
   private Command backCommand;
   private GameScreen game;
   private GameView canvas;
   /**
    * Outgoing packet buffer: two header bytes, the length byte and the name bytes.
    */
   private byte[] packetBuffer = new byte[100];
   private TextField nameField;

   public NameInputForm(String label, int maxSize, int flags, String text, GameScreen game, GameView canvas) {
      super("");
      // Constraint 0 is TextField.ANY.
      this.nameField = new TextField(label, text, maxSize, 0);
      this.append(this.nameField);
      this.game = game;
      this.canvas = canvas;
      // Command type 4 is Command.OK and type 3 is Command.CANCEL.
      this.okCommand = new Command("确定", 4, 1);
      this.backCommand = new Command("返回", 3, 1);
      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand) {
         // The name is sent only in canvas state 16 with no lobby screen over the table, or on screen 18.
         if (this.canvas.state == 16 && !GameScreen.lobbyOverTable || GameScreen.screenId == 18) {
            boolean hasText = false;

            // only a name that is not all blanks is sent
            for(int i = 0; i < this.nameField.getString().length(); ++i) {
               if (this.nameField.getString().charAt(i) != ' ') {
                  hasText = true;
                  break;
               }
            }

            if (hasText) {
               // The packet is 17, 1, then the name length-prefixed by writeUtf from index 2.
               // packetLength is the index after the name, so "ab" gives 5.
               this.packetBuffer[0] = 17;
               this.packetBuffer[1] = 1;
               this.packetLength = GameUtil.writeUtf(this.nameField.getString(), this.packetBuffer, 2);
               ServerConnection.sendPacket(this.packetBuffer, this.packetLength);
            } else {
               // An all-blank name sends nothing and sets the game's emptyTextTicks to 1 instead.
               this.game.emptyTextTicks = 1;
            }
         }

         // focusIndex counts from 1 here, so field 1 maps to index 0.
         if (this.game.dialogOpen) {
            this.game.inputFields[this.game.focusIndex - 1] = this.nameField.getString();
         }
      }

      // Runs for every command, OK or back. It shows PokerScreen unless a lobby is over the table,
      // returns the display to the canvas and sets short key-lock counts.
      this.game.menuOpen = false;
      this.game.dialogOpen = false;
      if (!GameScreen.lobbyOverTable) {
         PokerScreen.visible = true;
      }

      this.canvas.display.setCurrent(this.canvas);
      this.game.keyLockTicks = 3;
      GameScreen.keyPadCountdown = 5;
   }
}
