/*
 * Sets up a security question and answer on first run, and sends a returning user straight on.
 * onCreate reads the question-set flag and the saved PIN. With both present and camera and storage
 * access granted, it opens SlidingDrawer; with the flag but no PIN, it opens PinLockActivity in
 * "newpassword" mode; if permissions are missing it requests them instead. initViews,
 * loadQuestions and setupSubmitListener then run in every case. Choosing a spinner item saves the
 * question at once, and submitAnswer saves the answer and the flag before moving to PIN setup.
 */
package com.lanbetec.parallax.livewallpaper.securityquestion;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Button submitButton;
    EditText answerField;
    Spinner questionSpinner;
    String selectedQuestion;
    public Toolbar toolbar;

    /**
     * Relies on initViews having set submitButton, which the call order in onCreate ensures.
     */
    private void setupSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityQuestion.this.submitAnswer();
            }
        });
    }

    private void initViews() {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Light.otf");
        new ProgressDialog(this);
        this.questionSpinner = this.findViewById(R.id.spinner1);
        this.questionSpinner.setOnItemSelectedListener(this);
        TextView instructionText = this.findViewById(R.id.txt_security_title);
        this.answerField = this.findViewById(R.id.edt_answer);
        this.answerField.setTypeface(tf);
        this.answerField.setHint("Enter Your Answer");
        this.submitButton = this.findViewById(R.id.btn_submit);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean addIfNotGranted(List<String> permissionsList, String permission) {
        if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!this.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions() {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsStrings = new ArrayList<>();
        if (!this.addIfNotGranted(permissionsStrings, "android.permission.READ_EXTERNAL_STORAGE")) {
            permissionsList.add("Storage");
        }

        if (!this.addIfNotGranted(permissionsStrings, "android.permission.CAMERA")) {
            permissionsList.add("Camera");
        }

        if (permissionsStrings.size() > 0) {
            if (permissionsList.size() > 0) {
                for(int i = 0; i < 1; ++i) {
                    this.requestPermissions(permissionsStrings.toArray(new String[permissionsStrings.size()]), 777);
                }
            } else {
                this.requestPermissions(permissionsStrings.toArray(new String[permissionsStrings.size()]), 777);
            }
        }

    }

    public boolean hasCameraPermission() {
        // Below Android M permissions are granted at install time, so the version check alone
        // returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        // Same version rule as hasCameraPermission, applied to external storage reads.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_security_question);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        boolean isQuestionSet = PrefsHelper.getBoolean(this.getApplicationContext(), GalleryUtils.securityQuestionSetKey);
        String password = PrefsHelper.getString(this.getApplicationContext(), "passwordpin");
        Intent intent;
        // Both the question flag and a saved PIN are present, so setup is complete and only
        // permissions can block the main screen.
        if (isQuestionSet && password != null) {
            if(hasCameraPermission() && hasStoragePermission()) {
                intent = new Intent(this.getApplicationContext(), SlidingDrawer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                this.finish();
            } else {
                requestMissingPermissions();
            }

        } else if (isQuestionSet && password == null) {
            if(hasCameraPermission() && hasStoragePermission()) {
                intent = new Intent(this.getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type", "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                this.finish();
            } else {
                requestMissingPermissions();
            }

        }

        this.initViews();
        this.loadQuestions();
        this.setupSubmitListener();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemID) {
        // The spinner calls this for its first item when it is laid out, so a question value is
        // written even before the user touches it.
        this.selectedQuestion = (String)adapterView.getItemAtPosition(position);
        // The placeholder item stores null, which submitAnswer treats as no question chosen.
        if (this.selectedQuestion.equalsIgnoreCase(this.getResources().getString(R.string.spinner_hint))) {
            PrefsHelper.putString(this.getApplicationContext(), "securityquestion", null);
        } else {
            PrefsHelper.putString(this.getApplicationContext(), "securityquestion", this.selectedQuestion);
        }

    }

    /**
     * Fills the spinner from the array_question resource. This must run after initViews has looked
     * up questionSpinner.
     */
    public void loadQuestions() {
        String[] questionArray = this.getResources().getStringArray(R.array.array_question);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_textview, questionArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        this.questionSpinner.setAdapter(adapter);
    }

    /**
     * Checks run in order: a saved question, then a non-empty answer, then both permissions. Only
     * when all pass are the answer and flag saved and PIN setup opened.
     */
    public void submitAnswer() {
        try {
            System.out.println("----Select---->" + PrefsHelper.getString(this.getApplicationContext(), "securityquestion"));
            // This reads the question from preferences, not from selectedQuestion, so it reflects
            // the last value onItemSelected wrote.
            if (PrefsHelper.getString(this.getApplicationContext(), "securityquestion") != null) {
                if (this.answerField.getText().length() > 0) {
                    if(hasCameraPermission() && hasStoragePermission()) {
                        // The answer is saved exactly as typed; ForgotPassword later compares it
                        // ignoring case.
                        PrefsHelper.putString(this.getApplicationContext(), "securityanswer", this.answerField.getText().toString());
                        Toast.makeText(this.getApplicationContext(), "Successfully set Security Question", Toast.LENGTH_LONG).show();
                        PrefsHelper.putBoolean(this.getApplicationContext(), GalleryUtils.securityQuestionSetKey, true);
                        Intent intent = new Intent(this.getApplicationContext(), PinLockActivity.class);
                        intent.putExtra("type", "newpassword");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(intent);
                        this.finish();
                    } else {
                        // Nothing is saved on this path, so the user must press submit again after
                        // granting access.
                        requestMissingPermissions();
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e) {
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
