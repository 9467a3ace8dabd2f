/*
 * Changes the stored login name and password after checking the old password. On save it reads the
 * stored "pass" preference and compares it with the entered old password, ignoring case. It then
 * requires Utils.lastIndexOfUCL on the new name to return more than -1, and the new password to be
 * non-empty and equal to the confirmation, before it overwrites both preferences.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PasswordActivity extends Activity {

	Context context;
	EditText et1,et2,et3,et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		context=this;
		Button b1=(Button)findViewById(R.id.btPassSave);
		et = (EditText)findViewById(R.id.ETproUName);
		et1=(EditText)findViewById(R.id.etOLDPASS);
		et2=(EditText)findViewById(R.id.etNewPass);
		et3=(EditText)findViewById(R.id.etConpass);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String old=Utils.SharedPreferencesContain(context,"pass");
				String Uname=Utils.getString(et);
				String oldpass=Utils.getString(et1);
				String pass=Utils.getString(et2);
				String cpass=Utils.getString(et3);
				if(old.equalsIgnoreCase(oldpass)){
					// A result of -1 rejects the name with the uppercase hint below.
					if(Utils.lastIndexOfUCL(Uname)>-1){
					try{
					// The new password must match its confirmation exactly, including case, unlike
					// the old-password check above.
					if(pass.equals(cpass)&&pass.length()>0){
						Utils.setSharedPreferences(context, "pass",pass);
						Utils.setSharedPreferences(context, "name", Uname);
						Toast.makeText(context, "Username and Password changed", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(context, "Password Do not match", Toast.LENGTH_SHORT).show();
					}
					}
					catch(Exception e){
						// Any exception while checking or saving the new password is reported as a
						// missing new password.
						Toast.makeText(context, "Enter New Password", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "Enter atleast one Uppercase alphabet", Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(context, "Invalid Password", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	
}
