/*
 * Converts between a number from 0 to 255 and the on/off positions of eight switches, and keeps a
 * text field, a seek bar and eight switch images in step. The number can change by typing, by
 * dragging the seek bar, through the plus/minus buttons (one step per tap, or ten per tick while
 * held), through the all-off/all-on buttons, or by tapping a single switch. Each path updates the
 * shared address field. Then calculate() turns the switch flags into address, or
 * calculateNumberIntoSwitchPositions() turns address into flags and images. The flag
 * switchIsClicked is raised before the code writes into the text field itself, so the text watcher
 * skips that write once. The address and the image orientation are restored from SharedPreferences
 * in onCreate and saved in onStop, and a stored version code decides whether a one-time
 * information text is shown.
 */
package com.meltalor.dipswitchcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * All state lives in fields of the activity and is read and written directly by the UI callbacks.
 * address is the number shown, and switch1 to switch8 are its bits, with switch1 worth 1 and
 * switch8 worth 128.
 */
public class MainActivity extends AppCompatActivity {

    SeekBar seekBar;
    EditText addressInput;
    TextView textViewAboutOrHelp;

    Button setSwitchesToZero;
    Button setSwitchesToOne;
    Button minus;
    Button plus;

    /**
     * Each image shows one switch. The matching switchNClicked method compares the view it
     * receives with one of these fields before acting.
     */
    ImageButton image1Clicked;
    ImageButton image2Clicked;
    ImageButton image3Clicked;
    ImageButton image4Clicked;
    ImageButton image5Clicked;
    ImageButton image6Clicked;
    ImageButton image7Clicked;
    ImageButton image8Clicked;

    /**
     * Selects which of two drawable sets draws the switches. It defaults to true, is replaced by
     * the saved value in onCreate, is flipped from the menu and is saved in onStop. It changes
     * only the pictures, never address or the flags.
     */
    boolean setActivationOfSwitchesToBottom = true;

    /**
     * Bit flags of the switches. switchN carries the weight 2^(N-1), so switch1 = 1, switch5 = 16
     * and switch8 = 128. calculate() reads them, and calculateNumberIntoSwitchPositions() rewrites
     * them.
     */
    boolean switch1;
    boolean switch2;
    boolean switch3;
    boolean switch4;
    boolean switch5;
    boolean switch6;
    boolean switch7;
    boolean switch8;

    /**
     * Menu titles loaded from resources in onCreate. onPrepareOptionsMenu shows whichever of the
     * two names the setting a tap would switch to.
     */
    String activationOfSwitchesToTop;
    String activationOfSwitchesToBottom;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper. The long-press runnables repost themselves through it.
     */
    Handler handler = new Handler();
    /**
     * Shared by the plus and minus long-press handlers. Each new long press replaces it, and the
     * running runnable reposts whatever this field holds at that moment.
     */
    Runnable runnable;

    /**
     * One-shot guard for the text watcher. It is set just before the code writes the text field
     * itself, so the next afterTextChanged call only clears it instead of parsing. calculate(),
     * setSwitchesToOne() and the watcher set it; setSwitchesToZero() and the watcher clear it.
     */
    boolean switchIsClicked = false;

    /**
     * The current number. The plus/minus clamps and the ±10 helpers keep it within 0..255, and
     * calculate() can produce at most 1+2+4+...+128 = 255.
     */
    int address;

    /**
     * True while the help, about or install text covers the screen.
     * removeAboutOrHelpTextIfApplicable, onTouchEvent and the text view's own click listener test
     * it to hide the text and bring the keyboard back.
     */
    boolean aboutOrHelpTextActive = false;

    /**
     * While true, the next single click on plus or minus is swallowed and the flag is cleared
     * instead of stepping the address.
     */
    boolean longClickWasPressed = false;

    Menu menu;

    /**
     * Used both as the wait before the first repeat of a held button and as the gap between
     * repeats. Holding for about one second gives steps at 300, 600 and 900 ms.
     */
    int delayInMilliSeconds = 300;

    /**
     * Appended to the about text when the about menu item is chosen.
     */
    String versionName = "1.1";

    /**
     * Defaults to 1 when nothing is stored. checkForUpdateOrNewInstall compares it with 2 and
     * writes 2 back.
     */
    int versionCode; /* Used for updating other versions of this program to the new version */

    /* When the seekbar is used */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Runs for drags by the user and for setProgress calls made by the code. Writing the text
        // runs the text watcher synchronously, and when switchIsClicked is false the watcher
        // parses the value into address. Only after that are the switches rebuilt from address, so
        // these two calls must stay in this order.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            removeAboutOrHelpTextIfApplicable();
            addressInput.setText(String.valueOf(progress));
            calculateNumberIntoSwitchPositions();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Finds the views, restores address and orientation from preferences, draws the first state
     * and only then attaches the text watcher and button listeners. Because the watcher is added
     * after the first writeAddressAndUpdateSeekBar, that startup write is not parsed back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loaded first so that onPrepareOptionsMenu has both titles whenever the menu is built.
        activationOfSwitchesToBottom = getResources().getString(R.string.ones_at_bottom);
        activationOfSwitchesToTop = getResources().getString(R.string.ones_at_top);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBar.setProgress(address);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        addressInput = findViewById(R.id.numberInput);
        setSwitchesToZero = findViewById(R.id.buttonSetToZero);
        setSwitchesToOne = findViewById(R.id.buttonSetToOne);
        minus = findViewById(R.id.buttonMinus);
        plus = findViewById(R.id.buttonPlus);
        image1Clicked = findViewById(R.id.imageView1);
        image2Clicked = findViewById(R.id.imageView2);
        image3Clicked = findViewById(R.id.imageView3);
        image4Clicked = findViewById(R.id.imageView4);
        image5Clicked = findViewById(R.id.imageView5);
        image6Clicked = findViewById(R.id.imageView6);
        image7Clicked = findViewById(R.id.imageView7);
        image8Clicked = findViewById(R.id.imageView8);
        textViewAboutOrHelp = findViewById(R.id.textViewAboutOrHelp);

        textViewAboutOrHelp.setVisibility(View.INVISIBLE);

        /* The filter to limit the input field from 0-255 */
        addressInput.setFilters(new InputFilter[] { new InputFilterMinMax("0", "255") });

        /* To make digits show up as the user presses the digit */
        addressInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // The same file name and keys are used by checkForUpdateOrNewInstall and onStop, which
        // write the values read here.
        SharedPreferences preferences = getSharedPreferences("DIP_switch_saved_info",MODE_PRIVATE);

        // On a first launch nothing is stored, so activation at the bottom (true) and address 0
        // apply.
        setActivationOfSwitchesToBottom = preferences.getBoolean("savedSetActivationOfSwitchesToBottom",true);
        address = preferences.getInt("savedAddress",0);

        /* Reads the value of the current version that is stored on the device. If it's the first start, this will be 1 */
        versionCode = preferences.getInt("versionCode",1);

        // The address must be loaded before this write. The switches are then derived below from
        // the same value.
        writeAddressAndUpdateSeekBar();
        showKeyboard(addressInput);
        // Keeps the keyboard open by default. checkForUpdateOrNewInstall runs after this and can
        // switch the window to SOFT_INPUT_STATE_HIDDEN when it shows the information text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        calculateNumberIntoSwitchPositions();
        setSwitchesToCorrectPosition();

        checkForUpdateOrNewInstall();

        /* When the numberInput field value gets changed */
        addressInput.addTextChangedListener(new TextWatcher() {
            // Parses what the user typed into address, writes the normalised number back and
            // rebuilds the switches. Integer.parseInt already ignores a leading zero, so "07"
            // gives 7, and the write-back makes the field show "7".
            public void afterTextChanged(Editable s) {

                /* Prevents the changing of the value of the addressInput field if the change is done through the calculation */
                if(!switchIsClicked) {
                    /* If the input field is empty, the address will be set to 0 */
                    if (TextUtils.isEmpty(s)) {
                        // An empty field means address 0 and all switches off. The field itself
                        // stays empty, because nothing is written back in this branch.
                        address = 0;
                    } else {
                        address = Integer.parseInt(s.toString());

                        /* Removes the first digit if it's a 0 and there are more than 1 digits in the input field */
                        String input = s.toString();
                        String firstCharacter = input.substring(0, 1);
                        // For "0" or a two-character value such as "05", address gets the same
                        // number parseInt already produced. The visible zero disappears through
                        // the write-back below.
                        if (firstCharacter.equals("0")) {
                            if (input.length() == 1) {
                                address = Integer.parseInt(s.toString());
                            }
                            if (input.length() == 2) {
                                input = input.substring(1);
                                address = Integer.parseInt(input);
                            }
                        }
                        // Raised before writing the value back, so the watcher call caused by that
                        // write only clears the flag instead of parsing again.
                        switchIsClicked = true;
                        writeAddressAndUpdateSeekBar();
                    }
                    // Runs for both the empty and the parsed case, once address holds its final
                    // value.
                    calculateNumberIntoSwitchPositions();
                }else{
                    // This call is the echo of a write made by the code. Clearing the flag re-arms
                    // the watcher for the next edit by the user.
                    switchIsClicked = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        /* Single click on the 'minus' button subtracts one from the address */
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending flag swallows this click and is cleared. Otherwise the address steps
                // down by one, clamped so that 0 stays 0, and setAddressAndSwitches updates the
                // field and the images.
                if(longClickWasPressed){
                    longClickWasPressed = false;
                }else{
                    removeAboutOrHelpTextIfApplicable();
                    address = address - 1;
                    if (address < 0) {
                        address = 0;
                    }
                    setAddressAndSwitches();
                }
            }
        });

        /* Long click options for the minus button */
        minus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press builds a new runnable and stores it in the shared field, so that
                // it can repost itself there.
                runnable = new Runnable() {
                    @Override
                    public void run() {

                        /* If the 'minus' button is not pressed anymore, this code cancels the loop */
                        if (!minus.isPressed()) {
                            return;
                        }

                        removeAboutOrHelpTextIfApplicable();
                        // Example held from 25: the ticks give 15, 5, then 0, and further ticks
                        // keep 0 while the button stays pressed.
                        subtractAddressByTen();
                        setAddressAndSwitches();

                        /* Loop */
                        handler.postDelayed(runnable, delayInMilliSeconds);
                    }
                };
                // The first step of ten comes only after one delay. Returning true marks the long
                // press as handled, so releasing the button does not also run the single click.
                handler.postDelayed(runnable, delayInMilliSeconds);
                return true;
            }
        });

        /* Single click on the 'plus' button adds one to the address */
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as minus, mirrored. A pending flag swallows the click; otherwise the
                // address steps up by one, clamped so that 255 stays 255.
                if(longClickWasPressed){
                    longClickWasPressed = false;
                }else{
                    removeAboutOrHelpTextIfApplicable();
                    address = address + 1;
                    if (address > 255) {
                        address = 255;
                    }
                    setAddressAndSwitches();
                }
            }
        });

        /* Long click options for the plus button */
        plus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Same repeating loop as minus, but it adds ten and stops once plus is no longer
                // pressed.
                runnable = new Runnable() {
                    @Override
                    public void run() {

                        /* If the 'plus' button is not pressed anymore, this code cancels the loop */
                        if (!plus.isPressed()) {
                            return;
                        }

                        removeAboutOrHelpTextIfApplicable();
                        // Example held from 240: the first tick gives 250, then 255 by the clamp,
                        // and it stays at 255.
                        addAddressByTen();
                        setAddressAndSwitches();

                        /* Loop */
                        handler.postDelayed(runnable, delayInMilliSeconds);
                    }
                };

                handler.postDelayed(runnable, delayInMilliSeconds);
                return true;
            }
        });

        /* Makes the 'about' or 'help' text disappear when clicked */
        textViewAboutOrHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text hides it, puts the cursor after the last digit and returns
                // focus and keyboard to the field.
                textViewAboutOrHelp.setVisibility(View.INVISIBLE);
                aboutOrHelpTextActive = false;
                addressInput.setSelection(addressInput.getText().length());
                showKeyboard(addressInput);
            }
        });
    }

    /* To check if the versionCode differs from the one that is stored on this device, to display an information screen when the app is installed for the first time or when the app has been installed for this version for the first time. */
    public void checkForUpdateOrNewInstall(){
        /* If it has been updated to this version for the first time or if it's the first time running the app */
        if(versionCode != 2){
            // Any stored value other than 2, including the default 1 of a device with no saved
            // data, counts as the first run of this version.
            versionCode = 2;

            // Overrides the ALWAYS_VISIBLE mode set in onCreate, so the keyboard does not cover
            // the information text.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            textViewAboutOrHelp.setVisibility(View.VISIBLE);
            // At this point address holds only the saved value, so a nonzero number is taken as a
            // sign that the app ran before. Zero gets the new-install text, which also happens
            // when an earlier run saved 0.
            if(address != 0){
                textViewAboutOrHelp.setText(Html.fromHtml(getString(R.string.update1_1Text)));
                textViewAboutOrHelp.bringToFront();
                aboutOrHelpTextActive = true;
            }else{
                textViewAboutOrHelp.setText(Html.fromHtml(getString(R.string.newlyInstalled)));
                textViewAboutOrHelp.bringToFront();
                aboutOrHelpTextActive = true;
            }

            /* The versionCode is saved straight away, so the information text is shown only once per update or install */
            SharedPreferences preferences = getSharedPreferences("DIP_switch_saved_info",MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("versionCode",versionCode);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }else{
            // No information text is shown, so focus goes to the field with the cursor after the
            // last digit.
            addressInput.requestFocus();
            addressInput.setSelection(addressInput.getText().length());
        }
    }

    /* Sets the address and the seekbar progress to the address */
    public void writeAddressAndUpdateSeekBar(){
        // Setting the progress can fire the seek bar listener, which writes the text and rebuilds
        // the switches. The direct setText then writes the field, and the selection puts the
        // cursor at the end. Callers that must not have this text parsed again raise
        // switchIsClicked first.
        seekBar.setProgress(address);
        addressInput.setText(String.valueOf(address), TextView.BufferType.EDITABLE);
        addressInput.setSelection(addressInput.getText().length());
    }

    /* Adds ten to the address */
    public void addAddressByTen(){
        // Example: 250 + 10 = 260 is clamped to 255, so repeated ticks stop at the largest number
        // eight switches can show.
        address = address + 10;
        if (address > 255) {
            address = 255;
        }
    }

    /* Subtract ten from the address */
    public void subtractAddressByTen(){
        // Example: 5 − 10 = −5 is clamped to 0.
        address = address - 10;
        if (address < 0) {
            address = 0;
        }
    }

    /* Sets the correct address in the inputfield and calculates the number according to the address */
    public void setAddressAndSwitches(){
        // Does not touch the seek bar itself. While switchIsClicked is false, the watcher parses
        // this text and moves the seek bar through writeAddressAndUpdateSeekBar.
        addressInput.setText(String.valueOf(address), TextView.BufferType.EDITABLE);
        addressInput.setSelection(addressInput.getText().length());
        // Rebuilds the flags and images from the address that was just set.
        calculateNumberIntoSwitchPositions();
        setSwitchesToCorrectPosition();
    }

    /* Shows the keyboard for the given view if it can take focus */
    public void showKeyboard(View v){
        // requestFocus() returns false when the view cannot take focus, and then the keyboard is
        // not requested. SHOW_IMPLICIT is a request the system may decline.
        if(v.requestFocus()){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /* Hides the keyboard */
    public void hideKeyboard(MainActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new View is created so that getWindowToken() is not called on
        // null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /* Handles all the touch events on the app. Needed for the removal of the 'about' or 'help' text */
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches that no child view handles reach this method. Lifting the finger dismisses
        // the information text if it is shown. Every ACTION_UP is consumed; other actions return
        // false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if(aboutOrHelpTextActive){
                textViewAboutOrHelp.setVisibility(View.INVISIBLE);
                aboutOrHelpTextActive = false;
                showKeyboard(addressInput);
            }
            return true;
        }
        return false;
    }

    /* Handles a click on the 'set to zero' button */
    public void setToZeroClicked(View view) {
        // Acts only for the clear-all button. It clears all flags and images, then calculate()
        // rebuilds address from them, which gives 0 and updates the field and seek bar.
        if (view == setSwitchesToZero) {
            setSwitchesToZero();
            calculate();
        }
    }

    /* Handles a click on the 'set to one' button */
    public void setToOneClicked(View view) {
        // Turns every flag on, and calculate() then sums 1 + 2 + 4 + ... + 128 = 255.
        if (view == setSwitchesToOne) {
            setSwitchesToOne();
            calculate();
        }
    }

    /* Toggles switch 1 */
    public void switch1Clicked(View view) {
        // Flips one flag and picks one of four drawables (on/off × bottom/top), then calculate()
        // rebuilds address from all eight flags. Example: with address 9 (switches 1 and 4 on),
        // tapping switch 1 gives 8. The other seven methods work the same way with their own image
        // and weight.
        if (view == image1Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch1 == true) {
                if(setActivationOfSwitchesToBottom){
                    image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch1 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch1 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 2 */
    public void switch2Clicked(View view) {
        // Weight 2: with address 9, tapping switch 2 gives 11.
        if (view == image2Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch2 == true) {
                if(setActivationOfSwitchesToBottom){
                    image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch2 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch2 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 3 */
    public void switch3Clicked(View view) {
        // Weight 4: with address 11, tapping switch 3 gives 15.
        if (view == image3Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch3 == true) {
                if(setActivationOfSwitchesToBottom){
                    image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch3 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch3 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 4 */
    public void switch4Clicked(View view) {
        // Weight 8: with address 15, tapping switch 4 gives 7.
        if (view == image4Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch4 == true) {
                if(setActivationOfSwitchesToBottom){
                    image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch4 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch4 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 5 */
    public void switch5Clicked(View view) {
        // Weight 16: with address 0, tapping switch 5 gives 16.
        if (view == image5Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch5 == true) {
                if(setActivationOfSwitchesToBottom){
                    image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch5 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch5 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 6 */
    public void switch6Clicked(View view) {
        // Weight 32: with address 16, tapping switch 6 gives 48.
        if (view == image6Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch6 == true) {
                if(setActivationOfSwitchesToBottom){
                    image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch6 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch6 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 7 */
    public void switch7Clicked(View view) {
        // Weight 64: with address 48, tapping switch 7 gives 112.
        if (view == image7Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch7 == true) {
                if(setActivationOfSwitchesToBottom){
                    image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch7 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch7 = true;
            }
            calculate();
        }
    }

    /* Toggles switch 8 */
    public void switch8Clicked(View view) {
        // Weight 128, the top bit: with address 112, tapping switch 8 gives 240.
        if (view == image8Clicked) {
            removeAboutOrHelpTextIfApplicable();
            if (switch8 == true) {
                if(setActivationOfSwitchesToBottom){
                    image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
                }else{
                    image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
                }
                switch8 = false;
            } else {
                if(setActivationOfSwitchesToBottom){
                    image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
                }else{
                    image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
                }
                switch8 = true;
            }
            calculate();
        }
    }

    /* Adds to the address according to the switches' position and then saves the number into the variable 'address' */
    public void calculate() {

        // Starts from 0 and adds the weight of each switch that is on, so the result depends only
        // on the eight flags and never on the old address. Example: switches 1, 3 and 8 on give 1
        // + 4 + 128 = 133.
        address = 0;

        if (switch1 == true) {
            address++;
        }

        if (switch2 == true) {
            address = address + 2;
        }

        if (switch3 == true) {
            address = address + 4;
        }

        if (switch4 == true) {
            address = address + 8;
        }

        if (switch5 == true) {
            address = address + 16;
        }

        if (switch6 == true) {
            address = address + 32;
        }

        if (switch7 == true) {
            address = address + 64;
        }

        if (switch8 == true) {
            address = address + 128;
        }

        // Raised before writing the new number, so the watcher does not parse the text this method
        // writes.
        switchIsClicked = true;

        writeAddressAndUpdateSeekBar();
    }

    /* Substracts from the address according to the switches' position and then calls the method to set the switches accordingly */
    public void calculateNumberIntoSwitchPositions() {
        // Clears every flag and draws all switches off first, so only the bits found below end up
        // on. It also lowers switchIsClicked.
        setSwitchesToZero();

        int tempNumber = address;

        // Greedy subtraction from the highest weight down. Each weight is taken away; if the rest
        // is not negative the switch turns on and the rest is kept, otherwise the weight is added
        // back. Example 200: 200 − 128 = 72 turns on switch8, 72 − 64 = 8 turns on switch7, 32 and
        // 16 are added back, 8 − 8 = 0 turns on switch4, and 4, 2 and 1 are added back.
        tempNumber = tempNumber - 128;

        if (tempNumber >= 0) {
            switch8 = true;
        } else {
            tempNumber = tempNumber + 128;
        }

        tempNumber = tempNumber - 64;

        if (tempNumber >= 0) {
            switch7 = true;
        } else {
            tempNumber = tempNumber + 64;
        }

        tempNumber = tempNumber - 32;

        if (tempNumber >= 0) {
            switch6 = true;
        } else {
            tempNumber = tempNumber + 32;
        }

        tempNumber = tempNumber - 16;

        if (tempNumber >= 0) {
            switch5 = true;
        } else {
            tempNumber = tempNumber + 16;
        }

        tempNumber = tempNumber - 8;

        if (tempNumber >= 0) {
            switch4 = true;
        } else {
            tempNumber = tempNumber + 8;
        }

        tempNumber = tempNumber - 4;

        if (tempNumber >= 0) {
            switch3 = true;
        } else {
            tempNumber = tempNumber + 4;
        }

        tempNumber = tempNumber - 2;

        if (tempNumber >= 0) {
            switch2 = true;
        } else {
            tempNumber = tempNumber + 2;
        }

        // The last weight needs no restore, because tempNumber is not read again. For a value
        // above 255, such as 300, every step leaves a non-negative rest, so all eight switches end
        // up on.
        tempNumber = tempNumber - 1;

        if (tempNumber >= 0) {
            switch1 = true;
        }

        // Draws the images from the flags just computed.
        setSwitchesToCorrectPosition();
    }

    /* Moves the switches' images to the correct positions according to the last used 'setActivationOfSwitchesToTop/Bottom' setting */
    public void setSwitchesToCorrectPosition(){
        // Redraws all eight images from their flags and the orientation setting without changing
        // any flag. It runs after every rebuild of the flags, including after the orientation is
        // toggled from the menu.
        if(switch1){
            if(setActivationOfSwitchesToBottom){
                image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch2){
            if(setActivationOfSwitchesToBottom){
                image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch3){
            if(setActivationOfSwitchesToBottom){
                image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch4){
            if(setActivationOfSwitchesToBottom){
                image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch5){
            if(setActivationOfSwitchesToBottom){
                image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch6){
            if(setActivationOfSwitchesToBottom){
                image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch7){
            if(setActivationOfSwitchesToBottom){
                image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
        if(switch8){
            if(setActivationOfSwitchesToBottom){
                image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            }else{
                image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            }
        }else{
            if(setActivationOfSwitchesToBottom){
                image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            }else{
                image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            }
        }
    }

    /* Sets the switches to zero and set the variables accordingly */
    public void setSwitchesToZero() {

        // Changes only the images and flags; address stays as it was. Callers follow with
        // calculate() or set address themselves.
        if(setActivationOfSwitchesToBottom) {
            image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
            image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_bottom);
        }else{
            image1Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image2Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image3Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image4Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image5Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image6Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image7Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
            image8Clicked.setImageResource(R.drawable.dip_switch_off_when_activation_on_top);
        }
        switch1 = false;
        switch2 = false;
        switch3 = false;
        switch4 = false;
        switch5 = false;
        switch6 = false;
        switch7 = false;
        switch8 = false;

        // Lowers the guard so the next text change by the user is parsed.
        switchIsClicked = false;
    }

    /* Sets the switches to one and sets the variables accordingly */
    public void setSwitchesToOne() {

        if (setActivationOfSwitchesToBottom) {
            image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
            image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_bottom);
        } else {
            image1Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image2Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image3Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image4Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image5Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image6Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image7Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
            image8Clicked.setImageResource(R.drawable.dip_switch_on_when_activation_on_top);
        }
        switch1 = true;
        switch2 = true;
        switch3 = true;
        switch4 = true;
        switch5 = true;
        switch6 = true;
        switch7 = true;
        switch8 = true;

        // Raises the guard the same way calculate() does. setToOneClicked follows with
        // calculate(), which raises it again before writing 255.
        switchIsClicked = true;
    }

    /**
     * Does something only while the information text is shown. User actions call it before
     * changing the value, so the text closes and the keyboard returns first.
     */
    public void removeAboutOrHelpTextIfApplicable(){
        if(aboutOrHelpTextActive){
            textViewAboutOrHelp.setVisibility(View.INVISIBLE);
            aboutOrHelpTextActive = false;
            showKeyboard(addressInput);
        }
    }

    /* Inflates the menu and keeps a reference to it */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main,menu);
        // Stores the inflated menu in the field.
        this.menu = menu;
        return true;
    }

    /* Changes the title of the activationUpOrDown item in the menu when the menu is opened */
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Runs each time the menu is about to be shown, so the title follows the current setting.
        MenuItem item_activation = menu.findItem(R.id.activationUpOrDown);
        if(setActivationOfSwitchesToBottom){
            // The title names the other setting, the one a tap on the item switches to.
            item_activation.setTitle(activationOfSwitchesToTop);
        }else{
            item_activation.setTitle(activationOfSwitchesToBottom);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /* Controls all the clicks on the menu items. Clicking the activationUpOrDown item toggles where the activation of the switches is set to; help and about show their text */
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();
        // Hides the information text, flips the orientation and redraws through
        // calculateNumberIntoSwitchPositions. The flags and address keep their values; only the
        // drawables change. The new setting is saved in onStop.
        if(id == R.id.activationUpOrDown) {
            textViewAboutOrHelp.setVisibility(View.INVISIBLE);
            aboutOrHelpTextActive = false;
            setActivationOfSwitchesToBottom = !setActivationOfSwitchesToBottom;
            calculateNumberIntoSwitchPositions();
            return true;
        }

        if(id == R.id.help) {
            // The keyboard is hidden first so it does not cover the text. The string resource is
            // rendered as HTML.
            hideKeyboard(this);
            textViewAboutOrHelp.setVisibility(View.VISIBLE);
            textViewAboutOrHelp.setText(Html.fromHtml(getString(R.string.helpText)));
            textViewAboutOrHelp.bringToFront();
            aboutOrHelpTextActive = true;
            return true;
        }
        if(id == R.id.about) {
            hideKeyboard(this);
            textViewAboutOrHelp.setVisibility(View.VISIBLE);
            // The version name is appended to the about string before the HTML is parsed.
            textViewAboutOrHelp.setText(Html.fromHtml(getString(R.string.aboutText)+versionName));
            textViewAboutOrHelp.bringToFront();
            aboutOrHelpTextActive = true;
            return true;
        }
        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /* Writes the saved address into the input field and shows the keyboard when the app starts */
    @Override
    public void onStart() {
        // When the activity starts again after being stopped, the field and seek bar are rewritten
        // from address and the keyboard is requested.
        super.onStart();

        writeAddressAndUpdateSeekBar();
        showKeyboard(addressInput);
    }

    /* Hides keyboard, closes menu and removes the 'about' or 'help' text when being paused */
    @Override
    public void onPause() {
        super.onPause();

        // Closes the menu and drops the information text, with its flag cleared to match, so it
        // does not reappear after the pause.
        closeOptionsMenu();
        textViewAboutOrHelp.setVisibility(View.INVISIBLE);
        aboutOrHelpTextActive = false;
        hideKeyboard(this);
    }

    /* Closes menu, saves the address and the activation setting of the switches, and hides the keyboard */
    @Override
    public void onStop() {
        super.onStop();
        closeOptionsMenu();
        textViewAboutOrHelp.setVisibility(View.INVISIBLE);
        aboutOrHelpTextActive = false;
        // Saves address and orientation under the keys onCreate reads back. apply() writes them in
        // the background.
        SharedPreferences preferences = getSharedPreferences("DIP_switch_saved_info",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("savedAddress",address);
        editor.putBoolean("savedSetActivationOfSwitchesToBottom",setActivationOfSwitchesToBottom);
        editor.apply();
        hideKeyboard(this);
    }
}
