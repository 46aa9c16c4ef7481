/*
 * Runs a four-digit PIN keypad that sets or changes the PIN saved under the "passwordpin"
 * preference. onCreate picks the starting mode from the "type" extra, and initViews routes every
 * keypad button to onClick. Each digit goes to addDigit, which appends it to pinDigits, redraws
 * the four dots through updateDots and styleDot, and acts once the fourth digit arrives. Mode 0
 * checks the saved PIN, mode 1 records the first entry in newPassword, and later modes compare a
 * second entry against it before saving and finishing. updateTitle relabels the screen for the
 * current mode and clears the entry when it asks for confirmation.
 */
package com.lanbetec.parallax.livewallpaper.securityquestion;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.CustomTypefaceSpan;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.CircleButton;

import java.util.ArrayList;

public class PinLockActivity extends AppCompatActivity implements View.OnClickListener {
    protected CircleButton button1;
    protected CircleButton button6;
    protected CircleButton button7;
    protected CircleButton button8;
    protected CircleButton button9;
    protected CircleButton backButton;
    protected CircleButton button0;
    protected CircleButton button2;
    protected CircleButton button3;
    protected CircleButton button4;
    protected CircleButton button5;
    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;
    private Context context;
    /**
     * The included keypad layout; buttons and dots are looked up inside it rather than in the
     * whole activity.
     */
    View pinLockLayout;
    TextView forgotPasswordText;
    /**
     * Used both as the keypad text color and as the outline color of the dots.
     */
    int textColor;
    int fillColor;
    private TextView titleText;
    // 0 = verify old pin, 1 = enter new pin, 2 and above = confirm new pin
    public int mode = 1;
    /**
     * Holds the first new-PIN entry from mode 1 for the confirmation check. In mode 0 it briefly
     * holds the typed old PIN.
     */
    public String newPassword = null;
    /**
     * Digits entered so far, in typing order. clearPin replaces this with a new list rather than
     * emptying it in place.
     */
    ArrayList<Integer> pinDigits;

    /**
     * Builds a fresh oval drawable on every call, always with a 1-pixel outline. The fill color is
     * applied only when filled is true, so an empty dot shows only its outline.
     */
    public static void styleDot(View b, int fillColor, int strokeColor, boolean filled) {
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setCornerRadii(new float[]{4, 4, 4, 4, 0, 0, 0, 0});
        if (filled) {
            bgShape.setColor(fillColor);
        }
        bgShape.setStroke(1, strokeColor);
        b.setBackgroundDrawable(bgShape);
    }

    /**
     * Must run after setContentView, and after onCreate has read textColor and fillColor, because
     * it applies those colors at once.
     */
    private void initViews() {
        this.pinLockLayout = findViewById(R.id.include_pinlock);
        this.pinDigits = new ArrayList<>();
        this.titleText = findViewById(R.id.txt_title);
        this.forgotPasswordText = findViewById(R.id.txt_forgotpassword);
        this.forgotPasswordText.setOnClickListener(this);
        this.forgotPasswordText.setTextColor(PinLockActivity.this.textColor);
        this.button1 = this.pinLockLayout.findViewById(R.id.btn_1);
        this.button1.setOnClickListener(this);
        this.button1.setTextColor(PinLockActivity.this.textColor);
        this.button2 = this.pinLockLayout.findViewById(R.id.btn_2);
        this.button2.setOnClickListener(this);
        this.button2.setTextColor(PinLockActivity.this.textColor);
        this.button3 = this.pinLockLayout.findViewById(R.id.btn_3);
        this.button3.setOnClickListener(this);
        this.button3.setTextColor(PinLockActivity.this.textColor);
        this.button4 = this.pinLockLayout.findViewById(R.id.btn_4);
        this.button4.setOnClickListener(this);
        this.button4.setTextColor(PinLockActivity.this.textColor);
        this.button1.setTextColor(PinLockActivity.this.textColor);
        this.button5 = this.pinLockLayout.findViewById(R.id.btn_5);
        this.button5.setOnClickListener(this);
        this.button5.setTextColor(PinLockActivity.this.textColor);
        this.button6 = this.pinLockLayout.findViewById(R.id.btn_6);
        this.button6.setOnClickListener(this);
        this.button6.setTextColor(PinLockActivity.this.textColor);
        this.button7 = this.pinLockLayout.findViewById(R.id.btn_7);
        this.button7.setOnClickListener(this);
        this.button7.setTextColor(PinLockActivity.this.textColor);
        this.button8 = this.pinLockLayout.findViewById(R.id.btn_8);
        this.button8.setOnClickListener(this);
        this.button8.setTextColor(PinLockActivity.this.textColor);
        this.button9 = this.pinLockLayout.findViewById(R.id.btn_9);
        this.button9.setOnClickListener(this);
        this.button9.setTextColor(PinLockActivity.this.textColor);
        this.button0 = this.pinLockLayout.findViewById(R.id.btn_0);
        this.button0.setOnClickListener(this);
        this.button0.setTextColor(PinLockActivity.this.textColor);
        this.backButton = this.pinLockLayout.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this);
        this.dotOne = this.pinLockLayout.findViewById(R.id.dot_one);
        this.dotTwo = this.pinLockLayout.findViewById(R.id.dot_two);
        this.dotThree = this.pinLockLayout.findViewById(R.id.dot_three);
        this.dotFour = this.pinLockLayout.findViewById(R.id.dot_four);
        // pinDigits is still empty here, so all four dots start as outlines.
        this.updateDots(this.pinDigits, this.textColor, this.fillColor);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString spanString = new SpannableString("Change Password");
        // The span covers the whole title, from 0 to its length, so every character uses the light
        // font.
        spanString.setSpan(new CustomTypefaceSpan("", tf), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.getSupportActionBar().setTitle(spanString);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The first digit only appends and redraws. Later digits append and then check the length, so
     * the mode logic runs when the size passes three, that is on the fourth digit. Worked example:
     * typing 1,2,3,4 in mode 1 stores "1234" and moves to mode 2, where updateTitle clears the
     * dots. Typing 1,2,3,4 again then saves "1234" and finishes.
     */
    public void addDigit(int i) {
        if (pinDigits.size() > 0) {
            pinDigits.add(Integer.valueOf(i));
            updateDots(pinDigits, textColor, fillColor);
            if (pinDigits.size() > 3) {
                if (mode >= 2) {
                    if (newPassword.equalsIgnoreCase(pinToString(pinDigits))) {
                        // The PIN is saved as its digit string, for example "0429", and mode 0
                        // later compares against that same form.
                        PrefsHelper.putString(context, "passwordpin", newPassword);
                        Toast.makeText(getApplicationContext(), "Password set successfully", Toast.LENGTH_LONG).show();
                        PinLockActivity.this.finish();
                    } else {
                        ((Vibrator) context.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                        Toast.makeText(context, "Enter correct password", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PinLockActivity.this.clearPin();
                            }
                        }, 200);
                        Toast.makeText(getApplicationContext(), "Enter correct password", Toast.LENGTH_LONG).show();
                    }
                    // After a mismatch the mode still rises, so updateTitle stays on the confirm
                    // title and clears the entry. The user then retries against the same
                    // newPassword.
                    mode++;
                    updateTitle();
                } else if (mode == 1) {
                    // The first entry becomes the candidate. Moving to mode 2 makes updateTitle
                    // clear the dots for the confirmation entry.
                    newPassword = pinToString(pinDigits);
                    mode++;
                    updateTitle();
                } else if (mode == 0) {
                    // If no PIN was ever saved this can be null; equalsIgnoreCase(null) is then
                    // false and the mismatch branch runs.
                    String password = PrefsHelper.getString(context, "passwordpin");
                    newPassword = pinToString(pinDigits);
                    if (newPassword.equalsIgnoreCase(password)) {
                        mode++;
                        updateTitle();

                    } else {
                        ((Vibrator) context.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PinLockActivity.this.clearPin();
                            }
                        }, 200);
                        Toast.makeText(context, "Please Enter Correct Password", Toast.LENGTH_SHORT).show();
                    }

                    // Runs after every four-digit attempt in mode 0, whether it matched or not, so
                    // the next entry starts from zero digits.
                    clearPin();
                }
            }
        } else {
            pinDigits.add(Integer.valueOf(i));
            updateDots(pinDigits, textColor, fillColor);
        }
    }

    public void updateTitle() {
        PrefsHelper.getString(context, "passwordpin");
        if (mode == 0) {
            titleText.setText("Enter your old password");
        } else if (mode == 1) {
            titleText.setText("Set a new password");
        } else {
            titleText.setText("Confirm new password");
            // Clearing here means the confirmation entry starts with all four dots empty.
            clearPin();

        }
    }

    /**
     * With one digit, or none, this clears the whole entry instead of removing an item, so remove
     * is never called with index -1 on an empty list.
     */
    public void deleteLastDigit() {
        if (pinDigits.size() > 1) {
            pinDigits.remove(pinDigits.size() - 1);
            updateDots(pinDigits, textColor, fillColor);
        }
        else {
            clearPin();
        }
    }

    public void clearPin() {
        // All four dots are redrawn as outlines directly, matching what updateDots draws for an
        // empty list.
        pinDigits = new ArrayList<Integer>();
        styleDot(dotOne, fillColor, textColor, false);
        styleDot(dotTwo, fillColor, textColor, false);
        styleDot(dotThree, fillColor, textColor, false);
        styleDot(dotFour, fillColor, textColor, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_1) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_2) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_3) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_4) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_5) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_6) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_7) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_8) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_9) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_0) {
            addDigit(Integer.parseInt((String)view.getTag()));
        } else if (view.getId() == R.id.btn_back) {
            deleteLastDigit();
        } else {
            view.getId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pin_lock);
        // Both colors are read before initViews, which uses them for the buttons and the first
        // drawing of the dots.
        this.textColor = this.getResources().getColor(R.color.black);
        this.fillColor = this.getResources().getColor(R.color.paswword_fillup);
        this.context = this;
        if (this.getIntent() != null) {
            // "changepassword" starts by checking the old PIN. "forgotpassword" and "newpassword"
            // go straight to setting a new one. Any other value keeps the default mode 1.
            switch (this.getIntent().getStringExtra("type")) {
                case "changepassword": {
                    this.mode = 0;
                    break;
                }
                case "forgotpassword":
                case "newpassword": {
                    this.mode = 1;
                    break;
                }
            }
        }
        this.initViews();
        // This runs after initViews because it writes to titleText, which initViews looks up.
        this.updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the screen without saving, so a half-entered PIN and newPassword
        // are discarded.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the digits in order into one string; for example, [0,4,2,9] gives "0429", keeping the
     * leading zero that an integer would lose.
     */
    public String pinToString(ArrayList<Integer> pin) {
        String tmp = "";
        for (int x : pin) {
            tmp = tmp + x;
        }
        return tmp;
    }

    /**
     * Fills the first n dots and outlines the rest for n from 1 to 4; zero outlines all four. A
     * list longer than four matches no branch, so the dots keep their last drawing.
     */
    public void updateDots(ArrayList<Integer> pin, int textC, int fillC) {
        if (pin.size() > 0) {
            if (pin.size() == 1) {
                styleDot(dotOne, fillC, textC, true);
                styleDot(dotTwo, fillC, textC, false);
                styleDot(dotThree, fillC, textC, false);
                styleDot(dotFour, fillC, textC, false);
            } else if (pin.size() == 2) {
                styleDot(dotOne, fillC, textC, true);
                styleDot(dotTwo, fillC, textC, true);
                styleDot(dotThree, fillC, textC, false);
                styleDot(dotFour, fillC, textC, false);
            } else if (pin.size() == 3) {
                styleDot(dotOne, fillC, textC, true);
                styleDot(dotTwo, fillC, textC, true);
                styleDot(dotThree, fillC, textC, true);
                styleDot(dotFour, fillC, textC, false);
            } else if (pin.size() == 4) {
                styleDot(dotOne, fillC, textC, true);
                styleDot(dotTwo, fillC, textC, true);
                styleDot(dotThree, fillC, textC, true);
                styleDot(dotFour, fillC, textC, true);
            }
        } else {
            styleDot(dotOne, fillC, textC, false);
            styleDot(dotTwo, fillC, textC, false);
            styleDot(dotThree, fillC, textC, false);
            styleDot(dotFour, fillC, textC, false);
        }
    }
}
