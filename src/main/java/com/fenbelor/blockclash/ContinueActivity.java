/*
 * Offers the player a way to resume a stage by watching a rewarded video, or to leave. onCreate
 * reads the stage from the launching intent, sets English labels for any locale but Japan, and
 * starts loading one rewarded video and one interstitial ad. The load callback sets a flag that
 * lets the yes button show the video, and closing the video clears the flag and loads a fresh one.
 * When the reward fires, PlayActivity is started with the stage and a continue code, and this
 * screen finishes. The no button shows the interstitial if it is ready and then finishes.
 */
package com.fenbelor.blockclash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Locale;

public class ContinueActivity extends AppCompatActivity implements RewardedVideoAdListener {
    Button yesButton,noButton;
    /**
     * 1 once a rewarded video has loaded and 0 after one closes, so the yes button only calls
     * show() on a video that is ready.
     */
    int rewardedAdLoaded;
    int stage;
    /**
     * Continue code sent to PlayActivity; it is set to 3 only in onRewarded.
     */
    int save;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    TextView questionText,hintText;
    Locale locale = Locale.getDefault();
    String text=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue);
        Intent i = getIntent();
        // Assumes the launching intent carries extras; if the key is absent the stage defaults to
        // 1.
        stage = i.getExtras().getInt("ToContinueSTAGE", 1);
        questionText = (TextView) findViewById(R.id.mes2);
        hintText =(TextView) findViewById(R.id.mes3);
        yesButton =(Button) findViewById(R.id.yes);
        yesButton.setOnClickListener(new ButtonClickListener());
        noButton =(Button) findViewById(R.id.no);
        noButton.setOnClickListener(new ButtonClickListener2());
        // Locale.JAPAN is ja_JP, so any other language or country, including Japanese with another
        // country, gets the English texts; only ja_JP keeps the layout's own texts.
        if(!locale.equals(Locale.JAPAN)){
            text= "Yes";
            yesButton.setText(text);
            text= "No";
            noButton.setText(text);
            text= "Would you like to continue?";
            questionText.setText(text);
            text= "You can continue by watching advertisements.";
            hintText.setText(text);
        }
        // Ads are initialised before the rewarded instance is fetched, and both ads start loading
        // here so they can be ready by the time a button is tapped.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",new AdRequest.Builder().build());
    }
    // After the rewarded video, the stage is resumed in PlayActivity
    @Override
    public void onRewarded(RewardItem reward) {
        // The player resumes only when the reward fires; closing the video early loads another.
        save=3;
        Intent i = new Intent(this, PlayActivity.class);
        i.putExtra("ReturnSTAGE", stage);
        i.putExtra("CONTINUE", save);
        startActivity(i);
        // Finishing keeps Back in PlayActivity from returning to this offer.
        finish();
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }
    @Override
    public void onRewardedVideoAdClosed() {
        // A shown video cannot be shown again, so the flag drops to 0 until the reload reports
        // success.
        rewardedAdLoaded=0;
        loadRewardedVideoAd();
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedAdLoaded=1;
    }
    @Override
    public void onRewardedVideoAdOpened() {
    }
    @Override
    public void onRewardedVideoStarted() {
    }
    @Override
    public void onRewardedVideoCompleted() {

    }
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The toast appears on every tap, whether or not the video was shown.
            if(rewardedAdLoaded==1) mRewardedVideoAd.show();
            Toast.makeText(getApplicationContext(), "Wait a minute.", Toast.LENGTH_SHORT).show();

        }
    }
    class ButtonClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // Finishes whether or not the interstitial was shown, without starting PlayActivity.
            finish();

        }
    }
}
