/*
 * A four-digit PIN pad that unlocks the private area. Each digit button's String tag is parsed
 * into an int and appended by addDigit, which redraws the four dots through updateDots. Once four
 * digits are in, addDigit compares their concatenation with the stored "passwordpin". A match
 * calls the listener with "HideList". A mismatch vibrates, shows a toast and clears the digits
 * after 200 ms. setListener must be called before the fourth digit, and onCreateView reads the
 * colors before bindViews applies them.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.CircleButton;
import com.lanbetec.parallax.livewallpaper.classes.StringCallback;
import com.lanbetec.parallax.livewallpaper.securityquestion.ForgotPassword;

import java.util.ArrayList;

public class PinLockFragment extends Fragment implements View.OnClickListener {
    View pinLockLayout;

    protected CircleButton button1;
    protected CircleButton button2;
    protected CircleButton button3;
    protected CircleButton button4;
    protected CircleButton button5;
    protected CircleButton button6;
    protected CircleButton button7;
    protected CircleButton button8;
    protected CircleButton button9;
    protected CircleButton button0;
    protected CircleButton buttonBack;

    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;

    TextView forgotPasswordText;
    /**
     * Digits in the order they were typed. clearPin replaces this with a new empty list.
     */
    ArrayList<Integer> enteredDigits;

    /**
     * textColor is used for the button text, the forgot-password link and every dot's outline.
     * accentColor fills the dots that stand for entered digits.
     */
    int textColor;
    int accentColor;

    /**
     * Taken from getActivity in onCreateView. It is used for preferences, the vibrator, the toast
     * and the forgot-password intent.
     */
    private Context context;
    StringCallback listener;

    public void setListener(StringCallback stringCallback) {
        listener = stringCallback;
    }

    /**
     * With two or more digits, only the last one is removed and the dots are redrawn. With one or
     * none, the whole PIN is reset. For example, [1,2] becomes [1], and [1] becomes [].
     */
    public void deleteLastDigit() {
        if (enteredDigits.size() > 1) {
            enteredDigits.remove(enteredDigits.size() - 1);
            updateDots(enteredDigits, textColor, accentColor);
        } else {
            clearPin();
        }
    }

    public void clearPin() {
        // Builds a new list and draws all four dots unfilled directly, which matches what
        // updateDots draws for an empty list.
        enteredDigits = new ArrayList();
        styleDot(dotOne, accentColor, textColor, false);
        styleDot(dotTwo, accentColor, textColor, false);
        styleDot(dotThree, accentColor, textColor, false);
        styleDot(dotFour, accentColor, textColor, false);
    }

    public void onClick(View view) {
        // Each digit branch reads the digit from the button's tag, not from its id. A missing or
        // non-numeric tag throws, and so can addDigit or startActivity. The catch below drops
        // every such exception, so that press has no effect.
        try {
            if (view.getId() == R.id.btn_1) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_2) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_3) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_4) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_5) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_6) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_7) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_8) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_9) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_0) {
                addDigit(Integer.parseInt((String) view.getTag()));
            } else if (view.getId() == R.id.btn_back) {
                deleteLastDigit();
            } else if (view.getId() == R.id.txt_forgotpassword) {
                Intent intent = new Intent(context, ForgotPassword.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The colors must be set before bindViews, which applies them to the buttons, the link and
        // the dots.
        textColor = getResources().getColor(R.color.black);
        accentColor = getResources().getColor(R.color.paswword_fillup);

        context = getActivity();
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // The buttons and dots are looked up inside the included pin-lock layout, while
        // forgotPasswordText is looked up on the root view.
        pinLockLayout = view.findViewById(R.id.include_pinlock);
        enteredDigits = new ArrayList<Integer>();

        forgotPasswordText = view.findViewById(R.id.txt_forgotpassword);
        forgotPasswordText.setOnClickListener(this);
        forgotPasswordText.setTextColor(textColor);
        forgotPasswordText.setVisibility(View.VISIBLE);

        button1 = pinLockLayout.findViewById(R.id.btn_1);
        button1.setOnClickListener(this);
        button1.setTextColor(textColor);

        button2 = pinLockLayout.findViewById(R.id.btn_2);
        button2.setOnClickListener(this);
        button2.setTextColor(textColor);

        button3 = pinLockLayout.findViewById(R.id.btn_3);
        button3.setOnClickListener(this);
        button3.setTextColor(textColor);

        button4 = pinLockLayout.findViewById(R.id.btn_4);
        button4.setOnClickListener(this);
        button4.setTextColor(textColor);

        button1.setTextColor(textColor);
        button5 = pinLockLayout.findViewById(R.id.btn_5);
        button5.setOnClickListener(this);
        button5.setTextColor(textColor);

        button6 = pinLockLayout.findViewById(R.id.btn_6);
        button6.setOnClickListener(this);
        button6.setTextColor(textColor);

        button7 = pinLockLayout.findViewById(R.id.btn_7);
        button7.setOnClickListener(this);
        button7.setTextColor(textColor);

        button8 = pinLockLayout.findViewById(R.id.btn_8);
        button8.setOnClickListener(this);
        button8.setTextColor(textColor);

        button9 = pinLockLayout.findViewById(R.id.btn_9);
        button9.setOnClickListener(this);
        button9.setTextColor(textColor);

        button0 = pinLockLayout.findViewById(R.id.btn_0);
        button0.setOnClickListener(this);
        button0.setTextColor(textColor);

        buttonBack = pinLockLayout.findViewById(R.id.btn_back);
        buttonBack.setOnClickListener(this);

        dotOne = pinLockLayout.findViewById(R.id.dot_one);
        dotTwo = pinLockLayout.findViewById(R.id.dot_two);
        dotThree = pinLockLayout.findViewById(R.id.dot_three);
        dotFour = pinLockLayout.findViewById(R.id.dot_four);
        // enteredDigits was just created empty, so all four dots start unfilled.
        updateDots(enteredDigits, textColor, accentColor);
    }

    public void addDigit(int digit) {
        enteredDigits.add(digit);
        updateDots(enteredDigits, textColor, accentColor);

        // The check runs on the fourth digit, and on every later digit until the list is cleared.
        if (enteredDigits.size() > 3) {
            // Compares the stored string with the joined digits, ignoring case; [1,2,3,4] gives
            // "1234". If the stored value is null, the call throws, and onClick's catch drops the
            // exception.
            if (PrefsHelper.getString(context,"passwordpin").equalsIgnoreCase(pinToString(enteredDigits))) {
                // A match only notifies the listener. The digits stay entered, and the listener
                // decides where to go next.
                listener.onResult("HideList");
            } else {
                ((Vibrator) this.context.getSystemService("vibrator")).vibrate(200);
                Toast.makeText(context, "Enter correct password", Toast.LENGTH_LONG).show();
                // The Handler posts to the current thread's looper. The 200 ms delay leaves the
                // filled dots visible briefly before clearPin empties them.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        PinLockFragment.this.clearPin();
                    }
                }, 200);
            }
        }
    }

    /**
     * Appends each digit's decimal form in order. For example, [0,7,3,9] gives "0739", and an
     * empty list gives "".
     */
    public String pinToString(ArrayList<Integer> pin) {
        String pinString = "";

        for (Integer p : pin) {
            pinString += p;
        }

        return pinString;
    }
    /**
     * Fills the first n dots for n entered digits, from 0 to 4. A list longer than four matches no
     * branch, so the dots keep their last drawing.
     */
    public void updateDots(ArrayList<Integer> enteredDigits, int digitTextColor, int digitBackgroundColor) {
        if (enteredDigits.size() <= 0) {
            styleDot(dotOne, digitBackgroundColor, digitTextColor, false);
            styleDot(dotTwo, digitBackgroundColor, digitTextColor, false);
            styleDot(dotThree, digitBackgroundColor, digitTextColor, false);
            styleDot(dotFour, digitBackgroundColor, digitTextColor, false);

        } else if (enteredDigits.size() == 1) {

            styleDot(dotOne, digitBackgroundColor, digitTextColor, true);
            styleDot(dotTwo, digitBackgroundColor, digitTextColor, false);
            styleDot(dotThree, digitBackgroundColor, digitTextColor, false);
            styleDot(dotFour, digitBackgroundColor, digitTextColor, false);

        } else if (enteredDigits.size() == 2) {

            styleDot(dotOne, digitBackgroundColor, digitTextColor, true);
            styleDot(dotTwo, digitBackgroundColor, digitTextColor, true);
            styleDot(dotThree, digitBackgroundColor, digitTextColor, false);
            styleDot(dotFour, digitBackgroundColor, digitTextColor, false);

        } else if (enteredDigits.size() == 3) {

            styleDot(dotOne, digitBackgroundColor, digitTextColor, true);
            styleDot(dotTwo, digitBackgroundColor, digitTextColor, true);
            styleDot(dotThree, digitBackgroundColor, digitTextColor, true);
            styleDot(dotFour, digitBackgroundColor, digitTextColor, false);

        } else if (enteredDigits.size() == 4) {

            styleDot(dotOne, digitBackgroundColor, digitTextColor, true);
            styleDot(dotTwo, digitBackgroundColor, digitTextColor, true);
            styleDot(dotThree, digitBackgroundColor, digitTextColor, true);
            styleDot(dotFour, digitBackgroundColor, digitTextColor, true);

        }
    }

    /**
     * Builds a new oval each time, with a 1-pixel outline in digitTextColor. It is filled with
     * digitBackgroundColor only when stateNumberInput is true, and otherwise stays hollow.
     * GradientDrawable applies corner radii only to rectangles, so the radii do not change this
     * oval.
     */
    public static void styleDot(View dot, int digitBackgroundColor, int digitTextColor, boolean stateNumberInput) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setCornerRadii(new float[]{4, 4, 4, 4, 0, 0, 0, 0});

        if (stateNumberInput) {
            bg.setColor(digitBackgroundColor);
        }

        bg.setStroke(1, digitTextColor);
        dot.setBackgroundDrawable(bg);
    }
}
