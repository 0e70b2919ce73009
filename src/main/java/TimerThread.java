/**
 * Runs forever as a 100 ms clock for the GameScreen controller it is given. Each pass advances
 * timers kept on the controller and in GameUtil, stores ServerConnection.currentTime, calls
 * ServerConnection.tick and updates the table during a hand. Only while the canvas is current, and
 * the lobby is showing, does it go on to advance the blink, the screen-119 timer and rendering. An
 * exception in a pass is printed and the loop carries on.
 */
final class TimerThread extends Thread {
    private GameScreen controller;

    TimerThread(GameScreen controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                // A nonzero emptyTextTicks counts up to 6, about 0.6 s. It then opens a type 1 slot and
                // resets to 0.
                if (this.controller.emptyTextTicks != 0) {
                    if (this.controller.emptyTextTicks < 6) {
                        ++this.controller.emptyTextTicks;
                    }
                    else {
                        System.out.println("Timelg" + this.controller.emptyTextTicks);
                        this.controller.emptyTextTicks = 0;
                        GameUtil.addSlot(1, "\u8bf7\u586b\u5199\u5185\u5bb9!", null);
                    }
                }
                Thread.sleep(100L);
                // The countdown sends the pending account request when it reaches 1. Example: from
                // 5 it reads 4, 3, 2, 1 over four ticks and sends on the fourth, about 400 ms. It
                // then drops to 0 and stops.
                if (GameScreen.getCountdown(this.controller) > 0) {
                    GameScreen.setCountdown(this.controller, (short)(GameScreen.getCountdown(this.controller) - 1));
                    if (GameScreen.getCountdown(this.controller) == 1) {
                        this.controller.sendAccountRequest(GameScreen.getPendingRequest(this.controller));
                    }
                }
                ServerConnection.currentTime = System.currentTimeMillis();
                ServerConnection.tick();
                if (this.controller.keyLockTicks > 0) {
                    --this.controller.keyLockTicks;
                }
                if (GameScreen.keyPadCountdown > 0) {
                    --GameScreen.keyPadCountdown;
                }
                // The dialog opening value grows from 1 by 7 each tick: 8, 15, 22, 29, 36. It
                // stops once it reaches 32 or more, five ticks later.
                if (GameUtil.openProgress > 0 && GameUtil.openProgress < 32) {
                    GameUtil.openProgress += 7;
                }
                // During a hand, the poker screen redraws every tick. The lobby steps below run
                // only while a lobby screen is shown over the table.
                if (this.controller.gameCanvas.state == 16) {
                    this.controller.pokerScreen.update();
                    if (!GameScreen.lobbyOverTable) {
                        continue;
                    }
                }
                // Nothing below runs while another Displayable is current, so the blink, screen
                // timer and tick counter pause.
                if (this.controller.display.getCurrent() != this.controller.gameCanvas) {
                    continue;
                }
                // The blink phase flips every second tick, which is once per 200 ms.
                GameScreen.setBlinkTicks(this.controller, (byte)(GameScreen.getBlinkTicks(this.controller) + 1));
                if (GameScreen.getBlinkTicks(this.controller) == 2) {
                    GameScreen.setBlinkPhase(this.controller, (byte)(1 - GameScreen.getBlinkPhase(this.controller)));
                    GameScreen.setBlinkTicks(this.controller, (byte)0);
                }
                // Screen 119 stays up for 60 ticks, about 6 s, and then moves on to screen 120.
                if (GameScreen.screenId == 119) {
                    if (this.controller.cursorPos < 60) {
                        ++this.controller.cursorPos;
                    }
                    else {
                        GameScreen.screenId = 120;
                        this.controller.cursorPos = 0;
                    }
                }
                GameScreen.renderState(this.controller);
                // The counter stops at 1000, well within the short's range.
                if (GameScreen.getTick(this.controller) < 1000) {
                    GameScreen.setTick(this.controller, (short)(GameScreen.getTick(this.controller) + 1));
                }
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
