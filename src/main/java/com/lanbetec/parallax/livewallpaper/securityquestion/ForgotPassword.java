/*
 * Lets the user regain access by answering the security question saved in preferences. onCreate
 * sets the layout and stores the context, then initViews shows the saved "securityquestion" text
 * and calls checkAnswer to attach the submit listener. A matching answer opens PinLockActivity
 * with type "forgotpassword" so a new PIN can be set, and this screen then finishes. A wrong
 * answer vibrates for 200 ms and shows a toast, leaving the user on this screen to try again.
 */
package com.lanbetec.parallax.livewallpaper.securityquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.customview.CustomButton;

public class ForgotPassword extends AppCompatActivity {
    protected EditText questionField;
    protected EditText answerField;
    protected CustomButton submitButton;
    private Context context;

    // Sets the submit listener that compares the answer to the stored security answer
    private void checkAnswer() {
        this.submitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The match ignores case, so "Paris" matches a saved "paris". The typed text is
                // the receiver, so if no answer was ever saved, equalsIgnoreCase(null) returns
                // false and the wrong-answer branch runs.
                if (answerField.getText().toString().equalsIgnoreCase(PrefsHelper.getString(context, "securityanswer"))) {
                    Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                    intent.putExtra("type", "forgotpassword");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ForgotPassword.this.finish();
                } else {
                    ((Vibrator)ForgotPassword.this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                    Toast.makeText(ForgotPassword.this.getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initViews() {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Light.otf");
        this.questionField = this.findViewById(R.id.edt_question);
        this.questionField.setTypeface(tf);
        this.questionField.setText(PrefsHelper.getString(this.getApplicationContext(), "securityquestion"));
        this.answerField = this.findViewById(R.id.edt_answer);
        this.answerField.setTypeface(tf);
        this.submitButton = this.findViewById(R.id.btn_submit);
        // This runs last because the listener is attached to submitButton, which must already be
        // looked up.
        this.checkAnswer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        // The click listener reads this field when the button is pressed, so it must be set before
        // the user can submit.
        this.context = this;
        this.initViews();
    }
}
