/*
 * Robolectric tests that launch MainActivity through the package's launcher intent and check its
 * keypad input, sounds, dialling, permission request, teardown and screen fitting. A create
 * listener records every MediaPlayer the activity makes, so the helpers can report which sound
 * resources are playing right after a click. Sounds are told apart by each player's source
 * resource id, not by the player object. Each test starts from a fresh activity built in launch(),
 * and press() lets short clips finish before it returns, so one step's sounds do not leak into the
 * next check.
 */
package com.ixravio.faiz_dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled in creation order by the listener set in launch(); player() returns the first entry
     * that matches a resource id.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Intent launcher;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText inputbox;

    @Before
    public void launch() {
        // Robolectric decodes no sound: each player gets a 300 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Must be installed before setup() below, or players created while the activity starts
        // would never be recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Resolving the launcher intent from the package manager means the first test also checks
        // that the manifest routes the launcher to MainActivity.
        launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixravio.faiz_dialer");
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        inputbox = activity.findViewById(R.id.inputbox);
    }

    /** Clicks a button and returns the sounds playing right after, then lets short sounds end. */
    private Set<Integer> press(int buttonId) {
        // Playing sounds are sampled before idling, because the one-second idle lets every 300 ms
        // clip finish; only a looping sound is still playing afterwards.
        activity.findViewById(buttonId).performClick();
        Set<Integer> playing = new HashSet<>();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                playing.add(shadowOf(player).getSourceResId());
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return playing;
    }

    private Set<Integer> enter(String text, int buttonId) {
        inputbox.setText(text);
        return press(buttonId);
    }

    /**
     * Throws AssertionError instead of returning null when no recorded player uses that resource,
     * so a missing sound fails the test at once.
     */
    private MediaPlayer player(int soundId) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == soundId) {
                return player;
            }
        }
        throw new AssertionError("no player for " + soundId);
    }

    @Test
    public void launcherStartsMainActivityWithKeypadAndEmptyInput() {
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.buttondial).isShown());
        assertEquals("", inputbox.getText().toString());
    }

    @Test
    public void keysTypeTheirCharacterWithTheirSoundAndCClears() {
        int[] keys = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.buttonStar,
                R.id.button0, R.id.buttonHash};
        int[] sounds = {R.raw.push1, R.raw.push2, R.raw.push3};
        for (int i = 0; i < keys.length; i++) {
            // Sounds cycle by key position. For example, button5 has index 4, and 4 % 3 = 1
            // selects push2; index 11, the hash key, gives 2 and selects push3.
            assertEquals(Collections.singleton(sounds[i % 3]), press(keys[i]));
        }
        assertEquals("123456789*0#", inputbox.getText().toString());

        assertEquals(Collections.singleton(R.raw.empty), press(R.id.buttonC));
        assertEquals("", inputbox.getText().toString());
    }

    @Test
    public void enterPlaysTheSoundOfTheCode() {
        // "0555" and "00" expect the same sounds as "555" and "000", so a leading zero does not
        // change which code matches.
        Object[][] codes = {{"555", R.raw.complete555}, {"0555", R.raw.complete555},
                {"315", R.raw.complete315}, {"913", R.raw.complete913}, {"333", R.raw.complete333},
                {"000", R.raw.complete000}, {"00", R.raw.complete000}, {"103", R.raw.single_mode},
                {"106", R.raw.burst_mode}, {"279", R.raw.charge}, {"3821", R.raw.jetsliger_come_closer}};
        for (Object[] code : codes) {
            assertEquals((String) code[0], Collections.singleton(code[1]), enter((String) code[0], R.id.buttonenter));
        }
        // An unknown code plays nothing at all, not even a key sound.
        assertEquals(Collections.emptySet(), enter("42", R.id.buttonenter));
        assertEquals("* and # make no code", Collections.emptySet(), enter("*555#", R.id.buttonenter));
    }

    @Test
    public void xLoopsTheWaitingSoundUntilEnterPausesItForTheSameCode() {
        Object[][] codes = {{"555", R.raw.waiting555, R.raw.complete555},
                {"315", R.raw.waiting315, R.raw.complete315}, {"913", R.raw.waiting913, R.raw.complete913},
                {"333", R.raw.waiting333, R.raw.complete333}, {"000", R.raw.waiting000, R.raw.complete000}};
        for (Object[] code : codes) {
            // enter() has already idled one second, so the waiting sound is still in the set only
            // because it loops.
            assertEquals(Collections.singleton(code[1]), enter((String) code[0], R.id.buttonX));
            MediaPlayer waiting = player((Integer) code[1]);
            assertTrue(waiting.isLooping());
            assertTrue("still looping after a second", waiting.isPlaying());

            // Pressing enter with the same text still in the box pauses the waiting sound and
            // plays the matching complete sound.
            assertEquals(Collections.singleton(code[2]), press(R.id.buttonenter));
            assertFalse(waiting.isPlaying());

            // Clicks directly and idles without a time step, so the position check below sees the
            // restart before playback can advance.
            activity.findViewById(R.id.buttonX).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(waiting.isPlaying());
            assertEquals("restarts from the beginning", 0, waiting.getCurrentPosition());
            // Stops the waiting sound again so it is not counted in the next code's playing set.
            press(R.id.buttonenter);
        }
        assertEquals("* and # make no code", Collections.emptySet(), enter("*555#", R.id.buttonX));
    }

    @Test
    public void callStartsActionCallWithTheTypedNumberOnceGranted() {
        // Granted before the click, so the dial path that starts the call is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        inputbox.setText("*123#");
        activity.findViewById(R.id.buttondial).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The '#' must survive as part of the scheme-specific part and not be cut off as a
        // fragment.
        assertEquals("# stays in the number", "*123#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void destroyReleasesEveryPlayer() {
        // Walks the activity through pause and stop before destroy, as a real teardown does.
        controller.pause().stop().destroy();
        for (MediaPlayer player : players) {
            // END is the state a player reaches after release(), so this holds for every player
            // recorded, including ones created by clicks.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void emptyBoxAndMissingPermissionStartNothing() {
        // With an empty box, both enter and X fall back to the plain push_enter sound.
        assertEquals(Collections.singleton(R.raw.push_enter), press(R.id.buttonenter));
        assertEquals(Collections.singleton(R.raw.push_enter), press(R.id.buttonX));

        activity.findViewById(R.id.buttondial).performClick();
        assertEquals("Please Enter A Phone Number", ShadowToast.getTextOfLatestToast());

        inputbox.setText("5550100");
        activity.findViewById(R.id.buttondial).performClick();
        assertEquals("Unissued Call Permission", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request must use request code 10.
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Drains every started intent; the loop ends when the queue returns null, and none of the
        // intents may be a call.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    @Test
    public void firstFocusChangeFitsTheKeypadToTheScreenOnce() {
        View container = activity.findViewById(R.id.container);
        View contents = activity.findViewById(R.id.contents);
        Button key = activity.findViewById(R.id.button5);
        int width = contents.getWidth();
        int height = contents.getHeight();
        float textSize = key.getTextSize();
        // The factor is the smaller of the two fits. For example, a 480x800 container and 500x1000
        // contents give min(0.96, 0.8) = 0.8.
        float scale = Math.min((float) container.getWidth() / width,
                (float) container.getHeight() / height);
        // Precondition for the test: with a scale of 1 or more, a resize could not be told apart
        // from no resize.
        assertTrue("the keypad starts too tall for the screen", scale < 1);

        // Focus comes and goes again before the next layout pass; only the first change scales.
        controller.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The int cast truncates, so the expected size is rounded down.
        assertEquals((int) (width * scale), contents.getWidth());
        assertEquals((int) (height * scale), contents.getHeight());
        // Text size is a float and is compared within 0.01.
        assertEquals(textSize * scale, key.getTextSize(), 0.01f);
    }
}
