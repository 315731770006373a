/*
 * Drives the game on its own thread: start launches a thread whose run repeatedly builds the
 * screen matching the canvas's state field, runs that screen's loop until it returns, requests
 * garbage collection, then sleeps for sleepMillis. Screens share the canvas and one Graphics, so
 * the state the canvas holds when a screen returns picks the next screen. The constructor needs
 * the canvas's settings already loaded, since skipIntro jumps straight to state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLoop implements Runnable { 
    
    public GameLoop(MainCanvas canvas, Graphics graphics) {
        this.canvas = canvas;
        this.graphics = graphics;

        // With skipIntro set, state 2 (the title screen) runs first and volume ends at 40: volume
        // is set to 2, then setVolume(2 * 20) stores 40, which passes the 0 to 100 range check.
        if (canvas.skipIntro) {
            canvas.state = 2;
            MainCanvas.volume = 2;
            MainCanvas.setVolume(MainCanvas.volume * 20);
        }
    }

    public final void start() {
      stopped = false;
      Thread thr = new Thread(this);
      thr.start();
   }

    public final void run() {
        while (!stopped) {
            runState();

            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException ex) {
            }
        }
    }
    
    // Runs the screen belonging to the canvas' current state
    private void runState() {
        // A state outside 0 to 5 runs no screen; the loop only collects garbage and sleeps before
        // checking again.
        switch (canvas.state) {
            case 0: {
                OptionsScreen options = new OptionsScreen(canvas, graphics);
                options.runLoop();
                break;
            }
            case 1: {
                LogoScreen logo = new LogoScreen(canvas, graphics);
                logo.runLoop();
                break;
            }
            case 2: {
                TitleScreen title = new TitleScreen(canvas, graphics);
                title.run();
                break;
            }
            case 3: {
                LoadingScreen load = new LoadingScreen(canvas, graphics);
                load.runLoop();
                break;
            }

            case 4: {
                GameScreen game = new GameScreen(canvas, graphics, 1);
                game.run();
                break;
            }

            case 5: {
                GameScreen game = new GameScreen(canvas, graphics, 2);
                game.run();
                break;
            }

        }
        System.gc();

    }
    
    public MainCanvas canvas;
    
    public Graphics graphics;

    private long sleepMillis;
   
    private boolean stopped;
    
}
