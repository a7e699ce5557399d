/*
 * Robolectric tests for the fake SMS flow. On CreateFakeSMS, five fields are checked in screen
 * order, and Start posts a notification after the chosen delay. That notification opens
 * SmsChatting. The chat reads the contact name, three scripted messages and a delay from static
 * MainActivity fields, which chat() sets before the screen is built. Rows fill in order as the
 * user sends a message and a scripted reply follows. The share button saves a picture of the chat
 * and offers it through a chooser, or reports that saving failed.
 */
package com.jalsalio.fakecallsms;

import static com.jalsalio.fakecallsms.Screens.open;
import static com.jalsalio.fakecallsms.Screens.tap;
import static com.jalsalio.fakecallsms.Screens.text;
import static com.jalsalio.fakecallsms.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FakeSmsTest {

    /**
     * timeVar 5 makes each scripted reply appear 5 s after the user's message, as the 4 s and 5 s
     * checks below show.
     */
    private static SmsChatting chat() {
        MainActivity.contactName = "Ann";
        MainActivity.message1 = "Hi";
        MainActivity.message2 = "How are you?";
        MainActivity.message3 = "See you";
        MainActivity.timeVar = 5;
        return Robolectric.setupActivity(SmsChatting.class);
    }

    /**
     * Rows start INVISIBLE and become VISIBLE as the conversation reaches them.
     */
    private static int visibility(SmsChatting chat, int rowId) {
        return chat.findViewById(rowId).getVisibility();
    }

    private static void send(SmsChatting chat, String message) {
        type(chat, R.id.editText_write_message, message);
        chat.findViewById(R.id.imageView_sms_send).performClick();
    }

    @Test
    public void startPostsANewMessageAfterTheChosenDelayThatOpensTheChat() {
        CreateFakeSMS screen = tap(Robolectric.setupActivity(MenuScreen.class), R.id.button_fake_sms);
        ((Spinner) screen.findViewById(R.id.spinner_time)).setSelection(1);
        idleMainLooper();
        type(screen, R.id.editText_name, "Ann");
        type(screen, R.id.editText_phone, "5550100");
        type(screen, R.id.editText_message1, "Hi");
        type(screen, R.id.editText_message2, "How are you?");
        type(screen, R.id.editText_message3, "See you");
        screen.findViewById(R.id.button_start).performClick();
        // Start finishes the screen at once. The notification is posted later, through the main
        // looper.
        assertTrue(screen.isFinishing());

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(notifications).size());
        idleMainLooper(1, TimeUnit.SECONDS);
        Notification message = shadowOf(notifications).getNotification(0);
        assertEquals("New Message", shadowOf(message).getContentText());

        // The notification's PendingIntent holds the intent that opens the chat. Opening it shows
        // the name and the first message.
        SmsChatting chat = open(shadowOf(message.contentIntent).getSavedIntent());
        assertEquals("Ann", text(chat, R.id.textView_user_name));
        assertEquals("Hi", text(chat, R.id.textView_client1));
    }

    @Test
    public void startMarksTheFirstEmptyFieldInScreenOrder() {
        CreateFakeSMS screen = Robolectric.setupActivity(CreateFakeSMS.class);
        // The fields are checked in screen order. Each tap marks only the first empty field, and
        // typing "x" fills that field so the next tap moves on to the following one.
        int[] fields = {R.id.editText_name, R.id.editText_phone, R.id.editText_message1, R.id.editText_message2, R.id.editText_message3};
        String[] errors = {"Please enter name.", "Please enter phone no.", "Please write all message.",
                "Please write all message.", "Please write all message."};
        for (int i = 0; i < fields.length; i++) {
            screen.findViewById(R.id.button_start).performClick();
            assertEquals(errors[i], ((EditText) screen.findViewById(fields[i])).getError().toString());
            type(screen, fields[i], "x");
        }
        // No tap follows the last field being filled, so the screen is still open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void eachSentMessageFillsTheNextRowAndTheScriptedReplyFollowsAfterTheDelay() {
        SmsChatting chat = chat();
        // message1 appears in row 1 as soon as the chat opens.
        assertEquals("Hi", text(chat, R.id.textView_client1));

        // The user's messages fill rows 2, 4 and 6. The scripted message2 and message3 fill rows 3
        // and 5, each after the timeVar delay.
        send(chat, "Hello");
        assertEquals("Hello", text(chat, R.id.textView_client2));
        assertEquals(View.VISIBLE, visibility(chat, R.id.layout2));
        assertEquals("", text(chat, R.id.editText_write_message));
        idleMainLooper(4, TimeUnit.SECONDS);
        // At 4 s the reply is still hidden. At 5 s, matching timeVar, it is shown.
        assertEquals(View.INVISIBLE, visibility(chat, R.id.layout3));
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, visibility(chat, R.id.layout3));
        assertEquals("How are you?", text(chat, R.id.textView_client3));

        type(chat, R.id.editText_write_message, "Fine");
        ((EditText) chat.findViewById(R.id.editText_write_message)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Fine", text(chat, R.id.textView_client4));
        idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("See you", text(chat, R.id.textView_client5));

        send(chat, "Bye");
        assertEquals(View.VISIBLE, visibility(chat, R.id.layout6));
        assertEquals("Bye", text(chat, R.id.textView_client6));
    }

    @Test
    public void anEmptyMessageGetsAnErrorAndOneSentBeforeTheReplyIsDropped() {
        SmsChatting chat = chat();
        // An empty message gets an error and fills no row.
        send(chat, "");
        assertEquals("Please write the message", ((EditText) chat.findViewById(R.id.editText_write_message)).getError().toString());
        assertEquals(View.INVISIBLE, visibility(chat, R.id.layout2));

        send(chat, "Hello");
        // The second message is sent before the reply has arrived, so it is dropped. Row 4 stays
        // hidden, yet the input field is still cleared.
        send(chat, "Are you there?");
        assertEquals(View.INVISIBLE, visibility(chat, R.id.layout4));
        assertEquals("", text(chat, R.id.editText_write_message));
    }

    @Test
    public void theShareButtonSavesThePictureOfTheChatAndOffersItOrSaysItFailed() throws Exception {
        // Storage must report MEDIA_MOUNTED before the share button can save the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SmsChatting chat = chat();
        chat.findViewById(R.id.screenshort).performClick();

        // The picture is saved as myPic/mylove.jpg under the external storage directory.
        File saved = new File(Environment.getExternalStorageDirectory(), "myPic/mylove.jpg");
        int contentHeight = chat.findViewById(android.R.id.content).getHeight();
        // The saved height is the content height divided by 1.2 and truncated. For example, 1200
        // pixels of content gives a 1000-pixel picture.
        assertEquals((int) (contentHeight / 1.2), BitmapFactory.decodeFile(saved.getPath()).getHeight());
        assertEquals("your Screen Shot Saved at File Manager/mypic", ShadowToast.getTextOfLatestToast());

        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT. That intent offers the picture
        // through a content URI that the resolver can read back.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals((int) (contentHeight / 1.2), BitmapFactory.decodeStream(chat.getContentResolver().openInputStream(shared)).getHeight());

        // Removing the file and its folder, then creating a plain file where the folder was, makes
        // the next save fail. The screen then shows the failure toast and starts no chooser.
        saved.delete();
        saved.getParentFile().delete();
        saved.getParentFile().createNewFile();
        chat.findViewById(R.id.screenshort).performClick();
        assertEquals("Screen Shot could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
