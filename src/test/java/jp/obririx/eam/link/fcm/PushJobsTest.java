/*
 * Logs alice in through the full app, delivers push payloads straight to FcmMessagingService and
 * reads the posted notification from the shadow NotificationManager. The message data field holds
 * JSON with the text, an in-app url and a queue_id, and the tests look the notification up by that
 * queue_id. The first test starts the notification's saved intent and checks that the url opens
 * Carol's profile. The second sends two pushes with one queue_id and checks that the later url
 * replaced the earlier one.
 */
package jp.obririx.eam.link.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.util.PreferenceHelper;

/** X1-X3: the device registered at login, a push shown as a notification, and its tap opening the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void aPushToTheRegisteredDeviceOpensItsLinkWhenTapped() throws Exception {
        MainActivity activity = Jobs.alice(null);
        // Login stored a device id, showing the device was registered.
        assertFalse(PreferenceHelper.getString(activity, "pref_key_user_device_id").isEmpty());   // X1

        // Created through Robolectric so the service has its context attached before the message
        // is handled.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("device")   // X2
                .addData("message", "{\"message\":\"Carol followed you.\",\"url\":\"profile/" + Jobs.CAROL + "\",\"queue_id\":\"7\"}")
                .build());
        // Looked up under id 7, the payload's queue_id.
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Carol followed you.", shadowOf(shown).getContentText().toString());
        // The title is the app name; only the body comes from the payload.
        assertEquals(activity.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());

        // Starts the intent inside the notification's pending intent, as a tap would.
        activity.startActivity(shadowOf(shown.contentIntent).getSavedIntent());                      // X3
        Jobs.deliver();
        assertEquals(Screen.PROFILE, Jobs.top());
        assertEquals("Carol", Jobs.text(R.id.profile_user_nickname));
    }

    @Test
    public void aNewerPushWithTheSameQueueIdOpensItsOwnLink() throws Exception {
        MainActivity activity = Jobs.alice(null);
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // Carol first, then Bob, both with queue_id 8.
        for (String who : new String[] {Jobs.CAROL, Jobs.BOB}) {
            service.onMessageReceived(new RemoteMessage.Builder("device")
                    .addData("message", "{\"message\":\"A follower.\",\"url\":\"profile/" + who + "\",\"queue_id\":\"8\"}")
                    .build());
        }
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        // The one notification under id 8 now carries Bob's url, so the newer push replaced the
        // earlier link.
        assertEquals("profile/" + Jobs.BOB, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("url"));
    }
}
