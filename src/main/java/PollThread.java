/**
 * Background loop polling the server: every 50 ms while ServerConnection.running is nonzero it
 * reconnects when reconnectPending is set and receives when connected. Any exception clears both
 * flags, so receiving pauses until a reconnect is requested again.
 */
final class PollThread extends Thread{
    PollThread(ServerConnection connection){}

    public final void run(){
        while(ServerConnection.running != 0){
            try{
                Thread.sleep(50L);
                if(ServerConnection.reconnectPending){
                    ServerConnection.connect();
                }

                if(ServerConnection.connected){
                    ServerConnection.receive();
                }
            }
            catch(Exception e){
                ServerConnection.reconnectPending = false;
                ServerConnection.connected = false;
            }
        }

    }
}
