/*
 * Fired by DelayedPost after its delay, it calls the activity's sendOptions and prints any
 * exception so the exception does not leave the handler.
 */
package app.login.net;

public class DelayedCallTask implements Runnable {

    public final DelayedPost source;

    public DelayedCallTask(DelayedPost source) {
        this.source = source;
    }

    @Override
    public void run() {
        try {
            this.source.activity.sendOptions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
