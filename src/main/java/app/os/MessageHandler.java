package app.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes its messages to a callback held weakly, so a pending message
 * does not keep a finished screen alive; messages arriving after the callback is gone are dropped.
 */
public class MessageHandler extends Handler {
    public final WeakReference<MessageHandlerCallback> callback;

    public MessageHandler(MessageHandlerCallback callback) {
        // Bound to the main looper, so handleMessage and the callback run on the UI thread
        // whichever thread posts.
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local, so the referent cannot be cleared between the null check and the
        // call.
        MessageHandlerCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface MessageHandlerCallback {
        void handleMessage(Message msg);
    }
}
