package kr.bralevex.ucanet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.RbPreference;

/**
 * Receives the pushes. The data of a push: "flag" (the screen MainActivity opens: 1001 member,
 * 1002 notice, 1003 meet, 1004/1006 group, 1005 album picture, 1007 member picture, 2000 group
 * chat), "param1" and "param2" (the indexes that screen needs), "title" and "message". Each push
 * adds its message to one notification that opens IntroActivity with fromPush.
 */
public class FirebaseMessagingListenerService extends FirebaseMessagingService {

    /**
     * Messages of the pushes not opened yet, newest last; cleared when the app is opened from the
     * notification and on logout or withdrawal.
     */
    public static ArrayList<String> notiContent = new ArrayList<String>();

    /**
     * The token is kept as the "push_key" that MainActivity registers with FR_11106.
     */
    @Override
    public void onNewToken(String token) {
        RbPreference pref = new RbPreference(this);
        pref.put("push_key", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // MainActivity reads the target from here once the push has been opened.
        ApplicationData appData = (ApplicationData) getApplicationContext();
        appData.setActionFlag(data.get("flag"));
        appData.setParam1(getInt(data, "param1"));
        appData.setParam2(getInt(data, "param2"));

        notiContent.add(data.get("message"));
        showNotification(data.get("title"));
    }

    private int getInt(Map<String, String> data, String key) {
        return data.get(key) == null ? 0 : Integer.parseInt(data.get(key));
    }

    private void showNotification(String title) {
        Intent mIntent = new Intent(this, IntroActivity.class);
        mIntent.putExtra("fromPush", true);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // One notification lists every message not opened yet; the newest is its text.
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (int i = 0; i < notiContent.size(); i++) {
            style.addLine(notiContent.get(i));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title == null ? getString(R.string.app_name) : title)
                .setContentText(notiContent.get(notiContent.size() - 1))
                .setNumber(notiContent.size())
                .setStyle(style)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, builder.build());
    }
}
