/*
 * A compound view for stepping one of four trim values (elev, rudd, aile, thro) between -16 and
 * 16. The two-argument constructor inflates the layout, sizes every child from
 * MyApplication.width, then calls initView to load the saved values. The minus/plus buttons, or a
 * tap left or right of the thumb, call leftmove or rigthmove. These step the value that setmode
 * selects, save it to the default SharedPreferences and call position to move the thumb and label.
 * The values are static, so every instance shares them.
 */
package com.garravex.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.R;
import com.garravex.activity.MyApplication;

public class Seekbar_package extends RelativeLayout {

    /**
     * Shared by all instances; each constructor reloads them from preferences, and each step
     * clamps them to -16..16.
     */
    public static int elev = 0, rudd = 0, aile = 0, thro = 0;
    boolean paramcount;
    RelativeLayout.LayoutParams params;
    RelativeLayout.LayoutParams params1;
    SharedPreferences userInfocount;
    /**
     * Every size below scales from this value, e.g. 1000 gives a 400 px track, 50 px tall, with 40
     * px buttons.
     */
    private int Y = MyApplication.width;
    private RelativeLayout clicklayout;
    private TextView slidertext;
    private int change, btnW;
    private double imagewidth, imageheight, blank, thleft, textleft, thwidth,
            texttop, textsize;
    public double seekbarwidth, seekbarheight;
    private Button subButton;
    private Button addButton;
    /**
     * Selects the value that is stepped and shown: 1 elev, 2 rudd, 3 aile, 4 thro. After changing
     * it, call initView to show the newly selected value.
     */
    public int setmode = 1;
    private LayoutInflater inflater;
    private ImageView seekbarth, seekbarbg;
    private RelativeLayout.LayoutParams paramseekbarth;
    private RelativeLayout.LayoutParams paramstext;

    /**
     * The preferences and the thumb and label params must exist before initView runs, because
     * position writes into both params objects.
     */
    public Seekbar_package(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.activity_seekbar, this, true);
        subButton = (Button) findViewById(R.id.slidersub);
        addButton = (Button) findViewById(R.id.slideradd);
        clicklayout = (RelativeLayout) findViewById(R.id.tuningclicklayout);
        seekbarth = (ImageView) findViewById(R.id.seekbarth);
        seekbarbg = (ImageView) findViewById(R.id.seekbarbg);

        slidertext = (TextView) findViewById(R.id.slidertext);
        subButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftmove();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rigthmove();
            }
        });

        imagewidth = Y * 0.4;
        imageheight = Y * 0.05;
        blank = Y * 0.02;
        btnW = (int) (imagewidth * 0.1);
        int btnH = (int) (imageheight * 0.7);
        // With a width of 1000: 400 + 40*2 + 20*2 = 520.
        seekbarwidth = imagewidth + btnW * 2 + blank * 2;
        seekbarheight = Y * 0.08;
        thwidth = Y * 0.04;
        texttop = Y * 0.04;
        // The label's height fills what is left below texttop; with 1000 that is 80 - 40 = 40 px.
        textsize = seekbarheight - texttop;
        // A starting left offset only; position overwrites thleft with the thumb's real margin,
        // which the touch test then uses.
        thleft = blank + (imagewidth - thwidth / 2) / 2;
        textleft = blank + imagewidth / 2 - textsize;

        // Sizing the touch area to the track width keeps event x in the same coordinates as
        // thleft.
        clicklayout.getLayoutParams().width = (int) imagewidth;
        clicklayout.getLayoutParams().height = (int) seekbarheight;

        RelativeLayout.LayoutParams paramseekbar = setlayout(0, 0, imagewidth,
                imageheight);
        paramseekbar.addRule(RelativeLayout.CENTER_VERTICAL);

        seekbarbg.setLayoutParams(paramseekbar);

        // Places the plus button after the track, both gaps and the minus button: 400 + 40 + 40 =
        // 480 with a width of 1000.
        int btnLeft1 = (int) (imagewidth + blank * 2 + btnW);
        float btnTop = (int) (Y * 0.018);
        RelativeLayout.LayoutParams paramSub = setlayout(0, btnTop, btnW, btnH);
        paramSub.addRule(RelativeLayout.CENTER_VERTICAL);
        subButton.setLayoutParams(paramSub);
        RelativeLayout.LayoutParams paramAdd = setlayout(btnLeft1, btnTop,
                btnW, btnH);
        paramAdd.addRule(RelativeLayout.CENTER_VERTICAL);
        addButton.setLayoutParams(paramAdd);

        paramseekbarth = setlayout(thleft, 0, thwidth, thwidth);
        paramseekbarth.addRule(RelativeLayout.CENTER_VERTICAL);
        seekbarth.setLayoutParams(paramseekbarth);
        paramstext = setlayout(0, texttop, (textsize * 2), textsize);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textsize is in raw pixels like the other sizes.
        slidertext.setTextSize(0, (float) textsize);
        paramstext.addRule(RelativeLayout.ALIGN_BOTTOM);
        slidertext.setLayoutParams(paramstext);
        userInfocount = PreferenceManager.getDefaultSharedPreferences(context);
        initView();
        clicklayout.setOnTouchListener(tuningtouch);
    }

    /**
     * Only calls the superclass, so the child views, sizes and preferences stay unset.
     */
    public Seekbar_package(Context context) {
        super(context);
    }

    /**
     * 触摸事件
     */
    private OnTouchListener tuningtouch = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // thleft now holds the thumb's left margin, so a tap left of the thumb steps
                    // down and any other tap steps up.
                    if (x < thleft) {

                        leftmove();
                    } else {
                        rigthmove();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return true;
        }
    };

    /**
     * Lowers the selected value by one, clamped at -16, saves it under the key of the same name
     * and copies it into change for position.
     */
    public void leftmove() {
        if (setmode == 1) {
            elev -= 1;
            if (elev < -16) {
                elev = -16;
            }
            userInfocount.edit().putInt("elev", elev).apply();
            change = elev;
            System.out.println("packger1 elev**change==" + change);
        }
        if (setmode == 2) {
            rudd -= 1;
            if (rudd < -16) {
                rudd = -16;
            }
            userInfocount.edit().putInt("rudd", rudd).apply();
            change = rudd;
        }
        if (setmode == 3) {
            aile -= 1;
            if (aile < -16) {
                aile = -16;
            }
            userInfocount.edit().putInt("aile", aile).apply();
            change = aile;
        }
        if (setmode == 4) {
            thro -= 1;
            if (thro < -16) {
                thro = -16;
            }
            userInfocount.edit().putInt("thro", thro).apply();
            change = thro;
        }

        position();
    }

    /**
     * Mirror of leftmove: raises the selected value by one, clamped at 16, saves it and
     * repositions.
     */
    public void rigthmove() {
        if (setmode == 1) {
            elev += 1;
            if (elev > 16) {
                elev = 16;
            }
            userInfocount.edit().putInt("elev", elev).apply();
            change = elev;
        }
        if (setmode == 2) {
            rudd += 1;
            if (rudd > 16) {
                rudd = 16;
            }
            userInfocount.edit().putInt("rudd", rudd).apply();
            change = rudd;
        }
        if (setmode == 3) {
            aile += 1;
            if (aile > 16) {
                aile = 16;
            }
            userInfocount.edit().putInt("aile", aile).apply();
            change = aile;
        }
        if (setmode == 4) {
            thro += 1;
            if (thro > 16) {
                thro = 16;
            }
            userInfocount.edit().putInt("thro", thro).apply();
            change = thro;
        }

        position();
    }

    /**
     * A width or height of 0 keeps WRAP_CONTENT, and the right and bottom margins are always 0.
     */
    private RelativeLayout.LayoutParams setlayout(double marginleft,
                                                  double margintop, double width, double height) {
        RelativeLayout.LayoutParams paramsz = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsz.setMargins((int) (marginleft), (int) (margintop), 0, 0);
        if (width != 0) {
            paramsz.width = (int) (width);
        }
        if (height != 0) {
            paramsz.height = (int) (height);
        }
        return paramsz;

    }

    /**
     * A missing key reads as 0. If setmode is outside 1..4, change stays 0, so the thumb sits at
     * the centre.
     */
    public void initView() {

        elev = userInfocount.getInt("elev", 0);
        aile = userInfocount.getInt("aile", 0);
        thro = userInfocount.getInt("thro", 0);
        rudd = userInfocount.getInt("rudd", 0);

        change = 0;
        if (setmode == 1) {
            change = elev;
        }
        if (setmode == 2) {
            change = rudd;
        }
        if (setmode == 3) {
            change = aile;
        }
        if (setmode == 4) {
            change = thro;
        }
        position();

    }

    /**
     * Callers must assign change first, because this method shifts it by 16 in place.
     */
    private void position() {
        slidertext.setText(change + "");
        // shift the -16..16 range to 0..32 for positioning
        change = change + 16;

        // A value of 0 becomes 16, so the margin is (400 - 40) * 16 / 32 = 180 with a width of
        // 1000. At -16 and 16 the thumb touches the left and right track ends.
        thleft = (imagewidth - thwidth) * change / 32;
        paramseekbarth.setMargins((int) (thleft), 0, 0, 0);
        seekbarth.setLayoutParams(paramseekbarth);

        // The label sits at half the thumb's proportional offset, pulled left by textsize. For a
        // value of 0: -40 + 400 * 16 / 64 = 60.
        textleft = -textsize + imagewidth * change / (32 * 2);
        paramstext.setMargins((int) (textleft), (int) texttop, 0, 0);
        slidertext.setLayoutParams(paramstext);

    }

}
