/*
 * Runs a breakout game on a 320 by 480 unit field. While the activity is resumed, the main looper
 * calls step every 16 ms. Each step moves balls and falling items, breaks blocks through hitBlock,
 * applies caught items through catchItem and redraws FieldView. Blocks, balls, items, timers and
 * barX are shared by step, the touch handler and onDraw, all on the main thread. Clearing every
 * normal block moves to the next stage, losing the last ball passes the stage to ContinueActivity,
 * and Back saves the stage in the pref preferences for a later resume.
 */
package com.fenbelor.blockclash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The game. The field is W x H units, scaled to the view. CONTINUE 0 starts stage 1, 2 resumes the
 * interrupted stage kept as STAGE, 3 starts the stage given as ReturnSTAGE.
 */
public class PlayActivity extends AppCompatActivity {
    /**
     * Sizes are field units, not pixels, and COLS times BW covers all of W. WHILE is an effect's
     * length in steps, at least 9.6 seconds at the 16 ms posting delay.
     */
    static final int W=320,H=480,COLS=8,BW=40,BH=16,TOP=48,BAR_Y=440,LASER_Y=460,RADIUS=4,WHILE=600;
    static final int NORMAL=1,SILVER=2,GOLD=3;
    int stage;
    int[][] blocks;
    // A ball is {x,y,dx,dy}, a falling item {x,y,kind}.
    ArrayList<float[]> balls=new ArrayList<>(),items=new ArrayList<>();
    // Steps left of each item's effect, by kind.
    int[] timers;
    float barX=W/2;
    Random random=new Random();
    // Item kinds index these: item laser, item2 three balls, item3 shorter, item4 penetrate, item5 longer.
    Drawable[] pictures;
    Handler handler=new Handler(Looper.getMainLooper());
    Runnable stepper=new Runnable() {
        @Override
        public void run() {
            step();
            if(!isFinishing())handler.postDelayed(this,16);
        }
    };
    View field;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cont=getIntent().getIntExtra("CONTINUE",0);
        // Any CONTINUE other than 2 or 3, a missing extra included, starts at stage 1, and both
        // lookups fall back to 1.
        stage=cont==2?getSharedPreferences("pref",MODE_PRIVATE).getInt("STAGE",1):cont==3?getIntent().getIntExtra("ReturnSTAGE",1):1;
        pictures=new Drawable[]{getDrawable(R.drawable.item),getDrawable(R.drawable.item2),getDrawable(R.drawable.item3),getDrawable(R.drawable.item4),getDrawable(R.drawable.item5)};
        // The grid and first ball exist before the view, but the stepper only starts in onResume,
        // after field is set, so step's invalidate always has a view.
        startStage();
        field=new FieldView(this);
        setContentView(field);
    }
    @Override
    protected void onResume() {
        super.onResume();
        handler.post(stepper);
    }
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(stepper);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            SharedPreferences.Editor editor=getSharedPreferences("pref",MODE_PRIVATE).edit();
            editor.putInt("SAVE",1);
            editor.putInt("STAGE",stage);
            editor.commit();
            setResult(RESULT_OK);
            finish();
        }
        return keyCode==KeyEvent.KEYCODE_BACK||super.onKeyDown(keyCode, event);
    }
    // A stage's blocks come from its number: 4 to 6 rows, one of them silver and gold between normal blocks
    void startStage() {
        // The row count cycles with the stage: stage 1 gives 5 rows, stage 2 gives 6, stage 3
        // gives 4.
        blocks=new int[4+stage%3][COLS];
        // Only row stage % rows gets special blocks, in its even columns: 0 and 4 silver, 2 and 6
        // gold. Stage 1, for example, puts them in row 1.
        for(int r=0;r<blocks.length;r++)for(int c=0;c<COLS;c++)
            blocks[r][c]=r!=stage%blocks.length||c%2==1?NORMAL:c%4==0?SILVER:GOLD;
        balls.clear();
        items.clear();
        timers=new int[5];
        balls.add(new float[]{barX,BAR_Y-RADIUS,2,-4});
    }
    float barWidth() {
        return timers[4]>0?100:timers[2]>0?30:60;
    }
    void step() {
        // Timers count down first, so an effect left at 1 is already over when this step reads it.
        for(int k=0;k<5;k++)if(timers[k]>0)timers[k]--;
        float half=barWidth()/2;
        for(int i=balls.size()-1;i>=0;i--){
            float[] b=balls.get(i);
            b[0]+=b[2];
            b[1]+=b[3];
            // Setting the sign instead of flipping it keeps a ball still past a wall from turning
            // back and forth.
            if(b[0]<RADIUS)b[2]=Math.abs(b[2]);
            if(b[0]>W-RADIUS)b[2]=-Math.abs(b[2]);
            if(b[1]<RADIUS)b[3]=Math.abs(b[3]);
            // Only a falling ball bounces, and only while its bottom has reached the bar top and
            // its centre is still above BAR_Y+RADIUS, so a ball already past the bar is not pulled
            // back.
            if(b[3]>0&&b[1]+RADIUS>=BAR_Y&&b[1]<BAR_Y+RADIUS&&Math.abs(b[0]-barX)<=half){
                b[3]=-b[3];
                // The new slant depends on where the bar was hit, from -3 at its left end to 3 at
                // its right; with half 30, a hit 15 right of centre gives dx 1.5.
                b[2]=3*(b[0]-barX)/half;
            }
            if(b[3]>0&&timers[0]>0&&b[1]+RADIUS>=LASER_Y)b[3]=-b[3];
            hitBlock(b);
            if(b[1]>H+RADIUS)balls.remove(i);
        }
        for(int i=items.size()-1;i>=0;i--){
            float[] t=items.get(i);
            // Items fall 2 units a step and are caught within 10 units of the bar line, with 10
            // units of slack past each bar end for the 20-unit picture.
            t[1]+=2;
            if(t[1]+10>=BAR_Y&&t[1]-10<=BAR_Y&&Math.abs(t[0]-barX)<=half+10){
                catchItem((int)t[2]);
                items.remove(i);
            }else if(t[1]>H)items.remove(i);
        }
        if(balls.isEmpty()){
            gameOver();
            return;
        }
        boolean clear=true;
        // Only normal blocks count, since silver and gold never break.
        for(int[] row:blocks)for(int k:row)if(k==NORMAL)clear=false;
        if(clear){
            stage++;
            startStage();
        }
        field.invalidate();
    }
    // A normal block breaks, sometimes dropping an item; silver and gold bounce even penetrating balls
    void hitBlock(float[] b) {
        int r=(int)Math.floor((b[1]-TOP)/BH),c=(int)Math.floor(b[0]/BW);
        if(r<0||r>=blocks.length||c<0||c>=COLS||blocks[r][c]==0)return;
        if(blocks[r][c]==NORMAL){
            blocks[r][c]=0;
            if(random.nextInt(5)==0)items.add(new float[]{c*BW+BW/2,TOP+r*BH,random.nextInt(5)});
            if(timers[3]>0)return;
        }
        // The ball steps back out of the block, then turns on each axis it crossed into it
        b[0]-=b[2];
        b[1]-=b[3];
        // A ball moving up from y 66 to 62 lands in row 0; stepped back to 66 it is in row 1, so
        // only dy flips. A corner entry flips both.
        if((int)Math.floor(b[0]/BW)!=c)b[2]=-b[2];
        if((int)Math.floor((b[1]-TOP)/BH)!=r)b[3]=-b[3];
    }
    void catchItem(int kind) {
        timers[kind]=WHILE;
        if(kind==2)timers[4]=0;
        if(kind==4)timers[2]=0;
        // The extra balls leave the bar with dx -1, 0 and 1, but the total is capped at 5, so with
        // 4 balls only one is added.
        for(int n=0;kind==1&&n<3&&balls.size()<5;n++)balls.add(new float[]{barX,BAR_Y-RADIUS,n-1,-4});
    }
    // The interrupted data is spent; the continue offer may restart this stage
    void gameOver() {
        SharedPreferences.Editor editor=getSharedPreferences("pref",MODE_PRIVATE).edit();
        editor.putInt("SAVE",0);
        editor.commit();
        Intent i = new Intent(this, ContinueActivity.class);
        i.putExtra("ToContinueSTAGE", stage);
        startActivity(i);
        setResult(RESULT_OK);
        finish();
    }
    class FieldView extends View {
        Paint paint=new Paint();
        int[] colors={0,Color.CYAN,Color.LTGRAY,Color.rgb(255,215,0)};
        FieldView(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            // Each axis is scaled on its own, so all drawing below is in field units.
            canvas.scale(getWidth()/(float)W,getHeight()/(float)H);
            for(int r=0;r<blocks.length;r++)for(int c=0;c<COLS;c++){
                if(blocks[r][c]==0)continue;
                paint.setColor(colors[blocks[r][c]]);
                canvas.drawRect(c*BW+1,TOP+r*BH+1,c*BW+BW-1,TOP+r*BH+BH-1,paint);
            }
            paint.setColor(Color.WHITE);
            float half=barWidth()/2;
            canvas.drawRect(barX-half,BAR_Y,barX+half,BAR_Y+6,paint);
            for(float[] b:balls)canvas.drawCircle(b[0],b[1],RADIUS,paint);
            for(float[] t:items){
                pictures[(int)t[2]].setBounds((int)t[0]-10,(int)t[1]-10,(int)t[0]+10,(int)t[1]+10);
                pictures[(int)t[2]].draw(canvas);
            }
            paint.setColor(Color.RED);
            if(timers[0]>0)canvas.drawRect(0,LASER_Y,W,LASER_Y+2,paint);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch action sets the bar centre from the finger's x in field units, and
            // returning true keeps the rest of the gesture coming.
            barX=event.getX()*W/getWidth();
            return true;
        }
    }
}
