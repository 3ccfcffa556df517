/*
 * Shows a numeric PIN pad dialog. Digit, clear and back buttons rewrite the text field, and
 * enteredPin keeps a copy of it. A TextWatcher submits the trimmed text 300 ms after it reaches
 * six characters. On a match, submit opens AdminLoginFragment and dismisses this dialog; otherwise
 * it resets and shows an alert. Window sizing follows the same portrait and landscape width ratios
 * as the login dialog, applied on resume and on rotation.
 */
package com.app.workpulse.audit;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.NumberInputFilter;

public class AdminPinFragment extends DialogFragment implements View.OnClickListener{
	/**
	 * This is the share of the display width used by the dialog: 0.97 in portrait and 0.45
	 * otherwise.
	 */
	private float radioValue = 0.97f;
	/**
	 * The current PIN text. init sets it to an empty string before any button can fire.
	 */
	private String enteredPin;
	public AdminPinFragment() {

	}
	
	public static AdminPinFragment newInstance() {
		AdminPinFragment frag = new AdminPinFragment();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_RESIZE shrinks the window above the keyboard so the pad stays visible.
		getDialog().setCanceledOnTouchOutside(false);getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			radioValue = 0.97f;
		else
			radioValue=0.45f;
		return inflater.inflate(R.layout.universal_admin_pin_fragment, container);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			radioValue=0.45f;
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			radioValue = 0.97f;

		createView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setSoftInputMode replaces the whole mode, so ADJUST_RESIZE is repeated here next to
		// STATE_VISIBLE to keep it.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		init(view);
	}

	@Override
	public void onResume() {
		createView();
		super.onResume();
	}

	private void createView() {
		Window window = getDialog().getWindow();
		Point size = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(size);

		window.setLayout((int) (size.x*radioValue), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	private void init(View root) {
		root.findViewById(R.id.cancel).setOnClickListener(this);
		final EditText text = root.findViewById(R.id.text);
		text.setFilters(new InputFilter[] { new NumberInputFilter(8, 4) });
		// enteredPin mirrors the field; each key rereads the field, so anything the filter
		// drops is dropped here too.
		enteredPin = "";
		// The Handler is created on the thread that runs init, so the delayed submit runs on that
		// same thread.
		final Handler submitHandler = new Handler();


		text.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Surrounding spaces are trimmed before the length check and before the value is
                // submitted.
                final String enteredData = s.toString().trim();
                // Submit automatically once six digits have been entered
                if (enteredData.length() >= 6) {

                    // Cancels any submit still pending, so if the text changes again within 300
                    // ms, only the latest text is submitted.
                    submitHandler.removeCallbacksAndMessages(null);
                    submitHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Clearing the field calls afterTextChanged again with empty text. Its
                            // length is 0, below 6, so nothing new is posted. The value to submit
                            // was already captured in enteredData.
                            text.setText("");
                            submit(enteredData);

                        }
                    }, 300);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

		// Each digit button appends its digit to enteredPin, writes the result into the field,
		// then reads the field back. For example, enteredPin "12" and a tap on 3 gives the field
		// "123" and enteredPin "123". setText also fires the TextWatcher at once, which may
		// schedule a submit.
		root.findViewById(R.id.col0).setOnClickListener(v -> {

			if(enteredPin != null){
				text.setText(enteredPin+"0");
			}else {
				text.setText("0");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col1).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"1");
			}else {
				text.setText("1");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col2).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"2");
			}else {
				text.setText("2");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col3).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"3");
			}else {
				text.setText("3");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col4).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"4");
			}else {
				text.setText("4");
			}
			enteredPin = text.getText().toString();
		});
		root.findViewById(R.id.col5).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"5");
			}else {
				text.setText("5");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col6).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"6");
			}else {
				text.setText("6");
			}
			enteredPin = text.getText().toString();
		});

		root.findViewById(R.id.col7).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"7");
			}else {
				text.setText("7");
			}
			enteredPin = text.getText().toString();
		});
		root.findViewById(R.id.col8).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"8");
			}else {
				text.setText("8");
			}
			enteredPin = text.getText().toString();
		});
		root.findViewById(R.id.col9).setOnClickListener(v -> {
			if(enteredPin != null){
				text.setText(enteredPin+"9");
			}else {
				text.setText("9");
			}
			enteredPin = text.getText().toString();
		});

		// Clears both the field and enteredPin.
		root.findViewById(R.id.cross).setOnClickListener(v1 -> {
			text.setText("");
			enteredPin = text.getText().toString();
		});

		// Drops the last character, so "123" becomes "12". With an empty PIN, it does nothing.
		root.findViewById(R.id.back).setOnClickListener(v ->{
			if(enteredPin.length() > 0){
				text.setText(enteredPin.substring(0,enteredPin.length() - 1)+"");
				enteredPin = text.getText().toString();
			}
		});
	}

	private void submit(String enteredData) {
		// Compared case-insensitively against a fixed string. The field was already cleared by the
		// posted task, so a miss only resets enteredPin and shows an alert.
		if(("ADMIN_PIN").equalsIgnoreCase(enteredData)){
			// The login dialog is shown through this fragment's FragmentManager under the tag
			// "AdminLoginFragment" before this dialog dismisses itself.
			FragmentManager fm = getFragmentManager();
			AdminLoginFragment adminLoginFragment = AdminLoginFragment.newInstance();
			adminLoginFragment.show(fm, "AdminLoginFragment");
			dismiss();
		} else {
			enteredPin = "";
			DailogService.showDailog(getActivity(),"Alert!","You have entered wrong pin. Please try again");
		}
	}

	/**
	 * Only the cancel view is registered with this listener, so any click here closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
