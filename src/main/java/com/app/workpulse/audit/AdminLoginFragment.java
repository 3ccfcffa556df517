/*
 * Shows a dialog form that collects five admin and user credentials and hands them to the host.
 * onAttach requires the host context to implement AdminLoginInterface. onCreateView and
 * onConfigurationChanged pick the width ratio for the orientation, and createView applies it to
 * the window on resume and on rotation. onViewCreated binds the fields and pre-fills two of them.
 * A login tap checks that each field is filled, then passes the values to the host and dismisses.
 */
package com.app.workpulse.audit;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.workpulse.audit.util.DailogService;

public class AdminLoginFragment extends DialogFragment implements View.OnClickListener{
	EditText _userId,_adminId,_adminPassword,_userAccessId,_adminAccessId;
	Button _login;
	/**
	 * This is the fraction of the display width the dialog takes: 0.97 in portrait and 0.45
	 * otherwise. For example, a 1080-pixel-wide portrait display gives (int)(1080*0.97) = 1047
	 * pixels.
	 */
	private float radioValue = 0.97f;
	/**
	 * Set in onAttach. The login branch of onClick calls through it.
	 */
	private AdminLoginInterface adminLoginInterface;
	public AdminLoginFragment() {
		
	}
	
	public static AdminLoginFragment newInstance() {
		AdminLoginFragment frag = new AdminLoginFragment();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is added, so it is done
		// here before the layout is inflated and returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		// Any orientation other than portrait, including undefined, falls to the 0.45 landscape
		// ratio.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			radioValue = 0.97f;
		else
			radioValue=0.45f;
		return inflater.inflate(R.layout.universal_admin_login_fragment, container);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait change the ratio; any other value keeps the previous one.
		// createView then resizes the window for the new display width.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			radioValue=0.45f;
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			radioValue = 0.97f;

		createView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks for the soft keyboard to be shown when the dialog appears.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		init(view);
	}

	@Override
	public void onResume() {
		// The width is applied again on each resume, because the window and display size exist by
		// then.
		createView();
		super.onResume();
	}

	private void createView() {
		Window window = getDialog().getWindow();
		Point size = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(size);

		// The height wraps the content, and only the width follows radioValue.
		window.setLayout((int) (size.x*radioValue), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}


	private void init(View view) {
		view.findViewById(R.id.cancel).setOnClickListener(this);
		_userId=(EditText)view.findViewById(R.id.userId);
		_adminId=(EditText)view.findViewById(R.id.adminId);
		// The admin ID and admin access ID fields start pre-filled with fixed text, so their empty
		// checks pass unless the user clears them.
		_adminId.setText("admin@company.example");
		_userAccessId=(EditText)view.findViewById(R.id.userAccessId);
		_adminAccessId=(EditText)view.findViewById(R.id.adminAccessId);
		_adminAccessId.setText("ADMIN_ACCESS_ID");
		_adminPassword=(EditText)view.findViewById(R.id.password);
		_login=(Button)view.findViewById(R.id.loginButton);
		// The cancel view was already wired in init, so this registers only the login button.
		setListner();
	}

	private void setListner() {
		
	    _login.setOnClickListener(this);
	}

	
	/**
	 * Only the login button runs validation. Every other registered view, here just cancel, simply
	 * dismisses the dialog.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.loginButton) {

			// Fields are checked in order: admin ID, password, admin access ID, user access ID,
			// then user ID. Only the first empty one is reported. isEmpty does not trim, so a
			// field of only spaces counts as filled. For example, if both the password and the
			// user ID are empty, only the password alert shows.
			if(_adminId.getText().toString().isEmpty()){
				DailogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_ID_HINT)+" Required");
			} else if(_adminPassword.getText().toString().isEmpty()){
				DailogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_PASS_HINT)+" Required");
			} else if(_adminAccessId.getText().toString().isEmpty()){
				DailogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.ADMIN_ACCESS_HINT)+" Required");
			}  else if(_userAccessId.getText().toString().isEmpty()){
				DailogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.USER_ACCESS_HINT)+" Required");
			} else if(_userId.getText().toString().isEmpty()){
				DailogService.showDailog(getActivity(),getResources().getString(R.string.ALERT),getResources().getString(R.string.USER_ID_HINT)+" Required");
			}else {
				// The arguments follow the interface order: admin ID, password, admin access ID,
				// user access ID, user ID. The dialog closes only after the host callback returns.
				adminLoginInterface.loginAdmin(_adminId.getText().toString(),_adminPassword.getText().toString(),
						_adminAccessId.getText().toString(),_userAccessId.getText().toString(),_userId.getText().toString());
				AdminLoginFragment.this.dismiss();
			}
		}else{
			AdminLoginFragment.this.dismiss();
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface fails at attach time with a
		// ClassCastException naming the context.
		try {
			adminLoginInterface = (AdminLoginInterface) context;
		}catch (ClassCastException e){
			throw new ClassCastException(context.toString()
					+ " must implement AdminLoginInterface");
		}
	}

	/**
	 * The host must implement this to receive the five entered values.
	 */
	public interface AdminLoginInterface{
		void loginAdmin(String adminId, String adminPassword, String adminAccessId, String userAccessId, String userId);
	}
}
