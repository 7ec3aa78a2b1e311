/*
 * Runs the title menu, with a start button and an info button, by swapping layouts into this one
 * activity instead of opening new ones. The SAVE value in shared preferences, copied into save,
 * decides what start does. With 1, a resume prompt appears first; its yes button reuses the start
 * listener, and its no button clears the stored value and starts a new game. The start flag blocks
 * a second launch of PlayActivity until it returns RESULT_OK, which rereads SAVE and rebuilds the
 * menu. onSubScreen tells the Back key whether to return to the menu or close.
 */
package com.fenbelor.blockclash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * save is 1 when stored interrupted data was found and 2 while the resume prompt is showing.
     * onSubScreen is 1 while the info screen or the resume prompt is showing.
     */
    int save,onSubScreen;
    private AdView mAdView;
    /**
     * Set to true when PlayActivity is launched, so repeated taps cannot start a second game while
     * one is running.
     */
    boolean start=false;
    TextView titleText,bodyText,headingText,itemText1,itemText2,itemText3,itemText4,itemText5;
    ImageView itemImage1,itemImage2,itemImage3,itemImage4,itemImage5;
    Locale locale = Locale.getDefault();
    String text=null;
    /**
     * Request code used to match PlayActivity's result in onActivityResult.
     */
    int PLAY_REQUEST = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref=getSharedPreferences("pref",MODE_PRIVATE);
        save=pref.getInt("SAVE",0);
        setContentView(R.layout.activity_main);
        Button button =(Button) findViewById(R.id.btn1);
        button.setOnClickListener(new ButtonClickListener());
        button =(Button) findViewById(R.id.btn2);
        button.setOnClickListener(new ButtonClickListener2());
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    // Back returns from a sub-screen to the main menu, otherwise closes the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (onSubScreen == 1) {
                    // Leaving the resume prompt turns save from 2 back to 1, so the next tap on
                    // start shows the prompt again instead of resuming at once. For example, 1
                    // becomes 2 on start, 1 on Back, and 2 again on the next start.
                    if(save==2)save=1;
                    onSubScreen=0;
                    // setContentView creates new views, so each button's listener must be attached
                    // again.
                    setContentView(R.layout.activity_main);
                    Button button =(Button) findViewById(R.id.btn1);
                    button.setOnClickListener(new ButtonClickListener());
                    button =(Button) findViewById(R.id.btn2);
                    button.setOnClickListener(new ButtonClickListener2());
                } else {
                    finish();
                }
            }
        }
        // Back is always consumed here, so the default handling never runs for it. Other keys go
        // to the superclass.
        return keyCode==KeyEvent.KEYCODE_BACK||super.onKeyDown(keyCode, event);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK return rereads the stored save and clears start, which lets the menu
        // launch a game again.
        if (requestCode == PLAY_REQUEST) {
            if (resultCode == RESULT_OK) {
                SharedPreferences pref=getSharedPreferences("pref",MODE_PRIVATE);
                save=pref.getInt("SAVE",0);
                start=false;
                onSubScreen=0;
                setContentView(R.layout.activity_main);
                Button button =(Button) findViewById(R.id.btn1);
                button.setOnClickListener(new ButtonClickListener());
                button =(Button) findViewById(R.id.btn2);
                button.setOnClickListener(new ButtonClickListener2());
            }
        }
    }
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(start==false){
                // Setting save to 2 means that when the prompt's yes button calls this same
                // listener, it takes the else branch and passes 2 as CONTINUE.
                if(save==1){
                    save=2;
                    onSubScreen = 1;
                    setContentView(R.layout.activity_continuemessage);
                    Button button2 =(Button) findViewById(R.id.yes2);
                    // Yes reuses this listener, so confirming the prompt goes through the launch
                    // branch below.
                    button2.setOnClickListener(new ButtonClickListener());
                    Button button4 =(Button) findViewById(R.id.no2);
                    button4.setOnClickListener(new ButtonClickListener4());
                    // The English texts replace the layout's texts for any locale other than
                    // ja_JP.
                    if(!locale.equals(Locale.JAPAN)){
                        titleText = (TextView) findViewById(R.id.mes10);
                        bodyText = (TextView) findViewById(R.id.mes11);
                        headingText = (TextView) findViewById(R.id.mes12);
                        text= "Yes";
                        button2.setText(text);
                        text= "No";
                        button4.setText(text);
                        text= "Last interrupted data was found.";
                        titleText.setText(text);
                        text= "Do you want to resume from the middle?";
                        bodyText.setText(text);
                        text= "(If you select No, the interruption data disappears.)";
                        headingText.setText(text);

                    }}else{
                    // Reached for save 0 (no interrupted data), 2 (resume confirmed) or any other
                    // value, which is passed unchanged to PlayActivity.
                    start=true;
                    Intent i = new Intent(MainActivity.this, PlayActivity.class);
                    i.putExtra("CONTINUE", save);
                    startActivityForResult(i, PLAY_REQUEST);
                }
            }
        }
    }
    class ButtonClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Marks a sub-screen so the Back key returns to the menu instead of finishing.
            onSubScreen = 1;
            setContentView(R.layout.activity_info);
            itemImage1 = (ImageView) findViewById(R.id.item);
            itemImage2 = (ImageView) findViewById(R.id.item2);
            itemImage3 = (ImageView) findViewById(R.id.item3);
            itemImage4 = (ImageView) findViewById(R.id.item4);
            itemImage5 = (ImageView) findViewById(R.id.item5);
            itemImage1.setImageResource(R.drawable.item5);
            itemImage2.setImageResource(R.drawable.item3);
            itemImage3.setImageResource(R.drawable.item4);
            itemImage4.setImageResource(R.drawable.item);
            itemImage5.setImageResource(R.drawable.item2);
            Button button3 =(Button) findViewById(R.id.btn3);
            button3.setOnClickListener(new ButtonClickListener3());
            titleText = (TextView) findViewById(R.id.ginfo);
            bodyText = (TextView) findViewById(R.id.ginfo2);
            headingText = (TextView) findViewById(R.id.ginfo3);
            itemText1 = (TextView) findViewById(R.id.s_item);
            itemText2 = (TextView) findViewById(R.id.s_item2);
            itemText3 = (TextView) findViewById(R.id.s_item3);
            itemText4 = (TextView) findViewById(R.id.s_item4);
            itemText5 = (TextView) findViewById(R.id.s_item5);
            // Only when the locale is not ja_JP are the layout's texts overwritten with English
            // ones.
            if(!locale.equals(Locale.JAPAN)){
                text= "Back";
                button3.setText(text);
                text= "About this game:";
                titleText.setText(text);
                text= "Tap the bar, move it left and right, bounce \nback the ball and break the blocks other \nthan silver and gold, you will get stage \nclear.";
                bodyText.setText(text);
                text= "The description of the item is as follows.";
                headingText.setText(text);
                text= "The length of the bar will increase for \na certain period of time.";
                itemText1.setText(text);
                text= "The length of the bar will decrease for \na certain period of time";
                itemText2.setText(text);
                text= "The ball will penetrate and break through \nblocks other than silver and gold.";
                itemText3.setText(text);
                text= "Laser will emerge below and you will be \nable to bounce off the ball.";
                itemText4.setText(text);
                text= "Add three balls. (Up to 5)";
                itemText5.setText(text);
            }

        }
    }
    class ButtonClickListener3 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does the same as Back on a sub-screen, but leaves save unchanged because this button
            // only exists on the info screen.
            onSubScreen=0;
            setContentView(R.layout.activity_main);
            Button button =(Button) findViewById(R.id.btn1);
            button.setOnClickListener(new ButtonClickListener());
            button =(Button) findViewById(R.id.btn2);
            button.setOnClickListener(new ButtonClickListener2());
        }
    }
    // Discards the interrupted data and starts a new game
    class ButtonClickListener4 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guarded like the start button so a double tap cannot launch two games.
            if(start==false){
                save=0;
                SharedPreferences pref=getSharedPreferences("pref",MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();
                editor.putInt("SAVE",save);
                // commit() writes synchronously, so the stored SAVE is already 0 when PlayActivity
                // starts.
                editor.commit();
                start=true;
                Intent i = new Intent(MainActivity.this, PlayActivity.class);
                // Passes 0, so PlayActivity receives the same value as for a new game.
                i.putExtra("CONTINUE", save);
                startActivityForResult(i, PLAY_REQUEST);
            }
        }
    }
}
