/*
 * Entry point for the application: the constructor creates the game view on this MIDlet's display
 * and records the singleton, and startApp shows the view, starts the game and reads the channel id
 * and server host from the application properties. exitApp destroys the MIDlet and then notifies
 * the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDLet extends MIDlet{
    private static Display display;
    private GameView gameView;
    static MainMIDLet instance;

    public MainMIDLet(){
        this.instance = this;
        display = Display.getDisplay(this);
        this.gameView = new GameView(display);
        this.gameView.midlet = this;
    }

    protected void startApp(){
        // Only when nothing is shown yet, so resuming after a pause does not initialise the game
        // again.
        if(display.getCurrent() == null){
            display.setCurrent(this.gameView);
            this.gameView.initGame();
            this.gameView.channelId = this.getAppProperty("qudao");
            ServerConnection.serverHost = this.getAppProperty("Server-Host");
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {}

    protected void pauseApp(){}

    public final void exitApp(){
        try{
            this.destroyApp(true);
        }
        catch(MIDletStateChangeException ex){
            ex.printStackTrace();
        }

        this.notifyDestroyed();
    }
}
