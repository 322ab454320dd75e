/*
 * Runs a one-screen keypad that builds a number from button taps, plays sound effects, and can
 * place a phone call with the typed text. onCreate looks up the views, creates the MediaPlayer
 * fields and registers a click listener on each key. Digit, * and # keys append to the shared
 * inputbox, C clears it, and X, enter and dial each read it when tapped. X and enter parse the
 * text as a float into value1 and compare it with fixed codes: X starts a looping waiting sound
 * for a code, and enter pauses that loop and plays the matching completion sound. On the first
 * window focus change the layout is scaled once to fit its container, and onDestroy releases the
 * players.
 */
package com.ixravio.faiz_dialer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * Listeners read inputbox only at click time, so its current text is the one input shared by
     * every key.
     */
    EditText inputbox;
    Button button0, button1, button2, button3, button4, button5, button6, button7,
            button8, button9, buttonStar, buttonHash, buttonenter,buttonC,buttonX,buttondial;
    /**
     * Written by the X and enter listeners on each tap and read only within that same tap, so a
     * value from an earlier tap never decides a match.
     */
    float value1;
    Toast toast;
    /**
     * Guards the one-time scaling in onWindowFocusChanged; without it, each focus change would
     * multiply the sizes by the factor again.
     */
    private boolean scalingComplete = false;

    private AdView mAdView;
    /**
     * mp1 to mp5 hold the completion sounds for codes 555, 315, 913, 333 and 0, and mp6 to mp9
     * those for 103, 106, 279 and 3821; only the enter key plays them.
     */
    private MediaPlayer mp1,mp2,mp3,mp4,mp5,mp6,mp7,mp8,mp9;
    private MediaPlayer push1,push2,push3,push4,pushenter;
    /**
     * std1 to std5 are the waiting loops that X starts and enter pauses, in the same code order as
     * mp1 to mp5.
     */
    private MediaPlayer std1,std2,std3,std4,std5;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_main);

        // Starts the Mobile Ads SDK before the banner below asks for an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // loadAd runs in the background, so onCreate goes on without waiting for the ad.
        mAdView.loadAd(adRequest);

        buttonenter = findViewById(R.id.buttonenter);
        // This local variable hides the buttondial field, which stays null. The dial listener
        // below is attached to the local button.
        Button buttondial = findViewById(R.id.buttondial);
        buttonC = findViewById(R.id.buttonC);
        buttonX = findViewById(R.id.buttonX);

        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        buttonStar = findViewById(R.id.buttonStar);
        button0 = findViewById(R.id.button0);
        buttonHash = findViewById(R.id.buttonHash);

        inputbox = findViewById(R.id.inputbox);

        push1 = MediaPlayer.create(MainActivity.this,R.raw.push1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "1");
                // The listener reads the field push1 when clicked, not when registered, so buttons
                // 1, 4, 7 and * all play whichever player was assigned to push1 last, for the * key.
                push1.start();
            }
        });

        push2 = MediaPlayer.create(MainActivity.this,R.raw.push2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "2");
                // Like push1, push2 is read at tap time, so buttons 2, 5, 8 and 0 all play the
                // instance last created for the 0 key; the same holds for push3 with 3, 6, 9 and
                // #.
                push2.start();
            }
        });

        push3 = MediaPlayer.create(MainActivity.this,R.raw.push3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "3");
                push3.start();
            }
        });

        // This replaces the player built for button 1, which is released first; from here on the
        // field holds only the newest instance.
        push1.release();
        push1 = MediaPlayer.create(MainActivity.this,R.raw.push1);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "4");
                push1.start();
            }
        });

        // Each re-creation first releases the instance it replaces, because no field refers to the
        // old player afterwards.
        push2.release();
        push2 = MediaPlayer.create(MainActivity.this,R.raw.push2);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "5");
                push2.start();
            }
        });

        push3.release();
        push3 = MediaPlayer.create(MainActivity.this,R.raw.push3);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "6");
                push3.start();
            }
        });

        push1.release();
        push1 = MediaPlayer.create(MainActivity.this,R.raw.push1);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "7");
                push1.start();
            }
        });

        push2.release();
        push2 = MediaPlayer.create(MainActivity.this,R.raw.push2);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "8");
                push2.start();
            }
        });

        push3.release();
        push3 = MediaPlayer.create(MainActivity.this,R.raw.push3);
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "9");
                push3.start();
            }
        });

        push1.release();
        push1 = MediaPlayer.create(MainActivity.this,R.raw.push1);
        buttonStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "*");
                push1.start();
            }
        });

        push2.release();
        push2 = MediaPlayer.create(MainActivity.this,R.raw.push2);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "0");
                push2.start();
            }
        });

        push3.release();
        push3 = MediaPlayer.create(MainActivity.this,R.raw.push3);
        buttonHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText(inputbox.getText() + "#");
                push3.start();
            }
        });

        // C always plays push4, even when the box is already empty.
        push4 = MediaPlayer.create(MainActivity.this,R.raw.empty);
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputbox.setText("");
                push4.start();
            }
        });

        // pushenter is shared by enter and X, which both play it when the box is empty.
        pushenter = MediaPlayer.create(MainActivity.this,R.raw.push_enter);

        mp1 = MediaPlayer.create(MainActivity.this,R.raw.complete555);
        mp2 = MediaPlayer.create(MainActivity.this,R.raw.complete315);
        mp3 = MediaPlayer.create(MainActivity.this,R.raw.complete913);
        mp4 = MediaPlayer.create(MainActivity.this,R.raw.complete333);
        mp5 = MediaPlayer.create(MainActivity.this,R.raw.complete000);

        mp6 = MediaPlayer.create(MainActivity.this,R.raw.single_mode);
        mp7 = MediaPlayer.create(MainActivity.this,R.raw.burst_mode);
        mp8 = MediaPlayer.create(MainActivity.this,R.raw.charge);
        mp9 = MediaPlayer.create(MainActivity.this,R.raw.jetsliger_come_closer);

        buttonenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Checking for empty text first plays the enter sound instead of letting
                // parseFloat fail on an empty string.
                if (inputbox.getText().toString().isEmpty()) {
                    pushenter.start();
                } else {
                    try {
                        // Adding to "" turns the Editable into a String; leading zeros parse away,
                        // so "0555" gives 555 and matches the first code.
                        value1 = Float.parseFloat("" + inputbox.getText());
                    } catch (NumberFormatException x) {
                        // * and # make no number, so no code below matches.
                        value1 = Float.NaN;
                    }

                    // A tap on X with the same code starts std1 looping; this branch pauses that
                    // loop if it is running and then plays the completion sound. Starting a player
                    // that is already playing has no effect, so a repeat tap does not restart it.
                    if (value1==555){
                        // std1 to std5 are first assigned below, after this listener is
                        // registered. Clicks are handled only after onCreate returns, so the
                        // fields are set by then.
                        if (std1.isPlaying()) {
                            try {
                                std1.pause();
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                        mp1.start();
                    }

                    if (value1==315){
                        if (std2.isPlaying()) {
                            try {
                                std2.pause();
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                        mp2.start();
                    }

                    if (value1==913){
                        if (std3.isPlaying()) {
                            try {
                                std3.pause();
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                        mp3.start();
                    }

                    if (value1==333){
                        if (std4.isPlaying()) {
                            try {
                                std4.pause();
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                        mp4.start();
                    }

                    // Any all-zero entry, such as "0", "00" or "000", parses to 0 and lands here.
                    if (value1==0){
                        if (std5.isPlaying()) {
                            try {
                                std5.pause();
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }
                        mp5.start();
                    }

                    // These four codes have no waiting loop, so there is nothing to pause. The
                    // codes all differ, so at most one branch runs per tap.
                    if (value1==103){
                        mp6.start();
                    }

                    if (value1==106){
                        mp7.start();
                    }

                    if (value1==279){
                        mp8.start();
                    }

                    if (value1==3821){
                        mp9.start();
                    }
                }
            }
        });

        std1 = MediaPlayer.create(MainActivity.this,R.raw.waiting555);
        std2 = MediaPlayer.create(MainActivity.this,R.raw.waiting315);
        std3 = MediaPlayer.create(MainActivity.this,R.raw.waiting913);
        std4 = MediaPlayer.create(MainActivity.this,R.raw.waiting333);
        std5 = MediaPlayer.create(MainActivity.this,R.raw.waiting000);

        buttonX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputbox.getText().toString().isEmpty()) {
                    pushenter.start();
                } else {
                    try {
                        value1 = Float.parseFloat("" + inputbox.getText());
                    } catch (NumberFormatException x) {
                        // * and # make no number, so no code below matches.
                        value1 = Float.NaN;
                    }

                    // seekTo(0) restarts the loop from its beginning whether it was playing,
                    // paused by enter or never started. setLooping after start still applies to
                    // the playback already running.
                    if (value1==555){
                        std1.seekTo(0);
                        std1.start();
                        std1.setLooping(true);

                    }

                    if (value1==315){
                        std2.seekTo(0);
                        std2.start();
                        std2.setLooping(true);
                    }

                    if (value1==913){
                        std3.seekTo(0);
                        std3.start();
                        std3.setLooping(true);
                    }

                    if (value1==333){
                        std4.seekTo(0);
                        std4.start();
                        std4.setLooping(true);
                    }

                    // As on the enter key, all-zero entries such as "000" start this loop.
                    if (value1==0){
                        std5.seekTo(0);
                        std5.start();
                        std5.setLooping(true);
                    }
                }
            }
        });

        buttondial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputbox.getText().toString().isEmpty()) {
                    toast = Toast.makeText(getApplicationContext(), "Please Enter A Phone Number", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } else {
                    // ACTION_CALL places the call without going through the dialer screen, which
                    // is why it needs CALL_PHONE. The typed text, including any * or #, becomes
                    // the number as entered; fromParts encodes # so it is not read as a fragment.
                    Intent dial = new Intent(Intent.ACTION_CALL);
                    dial.setData(Uri.fromParts("tel", inputbox.getText().toString(), null));
                    // From Android M, CALL_PHONE must be granted at run time; earlier versions
                    // grant it at install, so the intent starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), "Unissued Call Permission", Toast.LENGTH_SHORT).show();
                            // The prompt is only requested, with request code 10; return ends this
                            // tap without starting the call, so once the permission is granted a
                            // later tap on dial places it.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
                            return;
                        } else {
                            startActivity(dial);
                        }
                    } else {
                        startActivity(dial);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each player holds native audio resources, so all are released with the screen.
        for (MediaPlayer player : new MediaPlayer[]{mp1, mp2, mp3, mp4, mp5, mp6, mp7, mp8, mp9,
                push1, push2, push3, push4, pushenter, std1, std2, std3, std4, std5}) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!scalingComplete) {
            // contents is the view tree to resize and container is the space it must fit.
            View contents = findViewById(R.id.contents);
            View container = findViewById(R.id.container);
            scaleContents(contents, container);
            scalingComplete = true;
        }
        // The base method runs on every focus change, whether or not scaling ran.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);

    }

    private void scaleContents(View root, View container) {
        // Compute scaling factors
        float xScale = (float) container.getWidth() / root.getWidth();
        float yScale = (float) container.getHeight() / root.getHeight();
        // Taking the smaller factor keeps the aspect ratio and fits both sides: a container of
        // 1080×1800 around a root of 720×1280 gives xScale 1.5 and yScale 1.40625, so 1.40625 is
        // used.
        float scale = Math.min(xScale, yScale);
        // Scale our contents
        scaleViewAndChildren(root, scale);
    }

    /**
     * Scale the given view, its contents, and all of its children by the given factor.
     *
     * @param rootView The view to scale.
     *
     * @param scale The scale factor.
     *
     */
    public static void scaleViewAndChildren(View rootView, float scale) {
        // Retrieve the view's layout information
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        // Scale the view itself
        if (layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT &&
                layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width *= scale;
        // FILL_PARENT and WRAP_CONTENT are negative flag values, not sizes, so only explicit pixel
        // sizes are multiplied. The compound assignment truncates to int: a width of 100 at scale
        // 1.40625 becomes 140.
        if (layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT &&
                layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.height *= scale;

        // If this view has margins, scale those too
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            // Margins are truncated in the same way: 15 at 1.40625 becomes 21.
            marginParams.leftMargin *= scale;
            marginParams.rightMargin *= scale;
            marginParams.topMargin *= scale;
            marginParams.bottomMargin *= scale;
        }

        // Setting the params back asks the view to lay out again with the new sizes.
        rootView.setLayoutParams(layoutParams);

        // If the root view is a TextView, scale the size of its text
        if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            // getTextSize returns pixels, so the new size is also given in pixels to avoid
            // applying the screen density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }

        // Set the root view's padding
        rootView.setPadding((int) (rootView.getPaddingLeft() * scale),
                (int) (rootView.getPaddingTop() * scale),
                (int) (rootView.getPaddingRight() * scale),
                (int) (rootView.getPaddingBottom() * scale));

        // If the root view is a ViewGroup, scale all of its children recursively
        if (rootView instanceof ViewGroup) {
            // Only ViewGroups have children, so plain views end the recursion here.
            ViewGroup groupView = (ViewGroup) rootView;
            // Each child is reached once from its parent with the same factor, so the whole tree
            // is scaled evenly, depth first.
            for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
                scaleViewAndChildren(groupView.getChildAt(cnt), scale);
        }

    }
}
