/*
 * Turns an incoming Google Cloud Messaging push into a system notification. onHandleIntent runs on
 * the IntentService worker thread. It reads the title and message extras, builds a PushRequest
 * from the other keys with getRequest, and passes it to showNotification. showNotification posts
 * the builder and NotificationManager work to a Handler created in onCreate, so that work runs on
 * the main thread, possibly after onHandleIntent has returned. Tapping the notification opens
 * PushTextUpdateActivity for text pushes and PushUpdateActivity for every other type, with the
 * request attached.
 */
package cysator.jallelia.com.secondcanvaslibrary.handlers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushTextUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;

public class GcmMessageHandler extends IntentService {
    /**
     * Each onHandleIntent call overwrites this and title; showNotification reads both at the
     * moment it is called.
     */
    private String message;
    private String title;
    /**
     * Created in onCreate, which a service runs on the main thread, so runnables posted to it run
     * on the main looper.
     */
    private Handler handler;

    /**
     * IntentService names its single worker thread with this string, and handles queued intents
     * one at a time on it.
     */
    public GcmMessageHandler() { super("GcmMessageHandler");  }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        message = extras.getString("message");
        title = extras.getString("title");
        // message and title are kept in fields; showNotification copies them before posting,
        // because the runnable runs later on the main thread.
        PushRequest _request = getRequest(extras);

        // Notificar.
        showNotification(_request);

        Log.i("GCM", "Received : (" + messageType + ")  " + extras.getString("title"));
        // Runs as soon as showNotification has posted its runnable, so the intent can be completed
        // before the main thread has built the notification.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Each recognised key fills part of the request, and unknown keys such as message and title
     * are skipped. The keys up, ex, gk, txt and cm all write the same type field, so if several
     * arrive, the one iterated last wins; up is the only one that leaves the id unset. Example:
     * ex=12, v=3 and db=base give type Exposicion, id "12", versionDB 3 and, after the suffix
     * step, urlDB "base/<db name>".
     */
    private PushRequest getRequest(Bundle extras) {
        PushRequest _request = new PushRequest();
        for (String _key : extras.keySet()) {
            Object _value = extras.get(_key);
            switch (_key)
            {
                case "up":
                    _request.setTipo(Enumeraciones.TipoRequestPush.Update);
                    break;
                case "ex":
                    _request.setTipo(Enumeraciones.TipoRequestPush.Exposicion);
                    _request.setId(String.valueOf(_value));
                    break;
                case "gk":
                    _request.setTipo(Enumeraciones.TipoRequestPush.Gymkhana);
                    _request.setId(String.valueOf(_value));
                    break;
                case "txt":
                    _request.setTipo(Enumeraciones.TipoRequestPush.Texto);
                    _request.setId(String.valueOf(_value));
                    break;
                case "cm":
                    _request.setTipo(Enumeraciones.TipoRequestPush.Compra);
                    _request.setId(String.valueOf(_value));
                    break;
                case "v":
                    // Parses the text form of the value, so v must hold a decimal integer; other
                    // text throws NumberFormatException out of onHandleIntent.
                    _request.setVersionDB(Integer.valueOf(String.valueOf(_value)));
                    break;
                case "db":
                    _request.setUrlDB(String.valueOf(_value));
                    break;
            }
        }
        final String _dbName = DBHelper.getDBName(GcmMessageHandler.this);
        // Appends a slash and the name returned by DBHelper.getDBName to whatever db supplied.
        _request.setUrlDB(_request.getUrlDB().concat("/").concat(_dbName));
        return _request;
    }

    public void showNotification(final PushRequest _request) {
        if (_request != null) {
            final String _title = title;
            final String _message = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent _intentBroadcast;
                    if (_request.getTipo() == Enumeraciones.TipoRequestPush.Texto) {
                        _intentBroadcast = new Intent(GcmMessageHandler.this, PushTextUpdateActivity.class);
                    } else {
                        _intentBroadcast = new Intent(GcmMessageHandler.this, PushUpdateActivity.class);
                    }
                    _intentBroadcast.putExtra("pushRequest", _request);

                    // Unique action so each notification keeps its own PendingIntent.
                    _intentBroadcast.setAction("actionstring" + System.currentTimeMillis());
                    PendingIntent _pendingIntent = PendingIntent.getActivity(GcmMessageHandler.this, 0,
                            _intentBroadcast, 0);

                    final NotificationCompat.Builder _builder = new NotificationCompat.Builder(GcmMessageHandler.this);

                    // Auto-cancel removes the notification when it is tapped. The vibrate pattern
                    // waits 100 ms, then vibrates for 250 ms. Only the default sound is taken from
                    // the system defaults.
                    _builder
                            .setSmallIcon(getNotificationIcon(_builder))
                            .setContentTitle(_title).setContentText(_message)
                            .setAutoCancel(true).setVibrate(new long[] { 100, 250 })
                            .setDefaults(Notification.DEFAULT_SOUND)
                            ;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        int color = 0x008000;
                        _builder.setColor(color);
                    }

                    _builder.setContentIntent(_pendingIntent);

                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The request's hashCode is used as the notification id, so a later push whose
                    // request has an equal hash replaces the shown notification instead of adding
                    // another.
                    mNotifyMgr.notify(_request.hashCode(), _builder.build());
                }
            });
        }
    }

    /**
     * Returns logopush on every API level; on Lollipop and later it also sets the accent colour on
     * the builder it receives, as a side effect of choosing the icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        int whiteIcon;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = 0x008000;
            whiteIcon = R.drawable.logopush;
            notificationBuilder.setColor(color);

        } else {
            whiteIcon = R.drawable.logopush;
        }

        return whiteIcon;
    }
}
