/*
 * Gate screen that asks for the code held in the login_code string before moving on to
 * InitialLoadActivity. An empty code or an earlier success skips the prompt. A correct entry is
 * remembered in the default shared preferences, so later launches skip it too.
 */
package com.brilalio.mycompany;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilalio.NudgeActivity;
import com.brilalio.mycompany.model.Company;

import org.weltalor.view.ViewUtils;

public class LoginActivity extends NudgeActivity
{
    /**
     * Only the presence of this key counts as logged in; its stored value is never read.
     */
    private static final String   KEY_ALREADY_LOGGED_IN = "successful_login";
    
    public int getLayoutResource()
    {
        return R.layout.activity_login;
    }
    
    protected String validCode;
    @Override
    public void onCreate(Bundle savedState)
    {
        // The check runs before super.onCreate, and super.onCreate still runs afterwards;
        // loadViews then returns early when no code is set.
        validCode = getString(R.string.login_code);
        if(validCode == null || validCode.length() == 0 || isLoggedIn())
        {
            startLoadActivity();
        }
        
        super.onCreate(savedState);
    }
    
    protected ImageView background;
    protected EditText codeEdit;
    protected Button   loginButton;
    @Override
    protected void loadViews(Bundle extras)
    {
        super.loadViews(extras);
        // With no code set, the load activity has already been started, so no views are wired.
        if(validCode == null || validCode.length() == 0) return;
        
        background = (ImageView) findViewById(R.id.background);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        loginButton = (Button) findViewById(R.id.loginButton);
        
        Drawable splashDrawable = Company.GetSplashDrawable(this);
        // A nine-patch splash is stretched as the view's background with no image on top. Any
        // other drawable, including null, is set as the image and scaled to fit.
        if(splashDrawable instanceof NinePatchDrawable)
        {
            ViewUtils.SetBackgroundDrawable(background, splashDrawable);
            background.setImageDrawable(null);
        } else {
            background.setImageDrawable(splashDrawable);
            background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                String loginCode = codeEdit.getText().toString();
                // Must match the resource string exactly, case included; a wrong code only shows a
                // toast and leaves the prompt open.
                if(loginCode.equals(validCode))
                {
                    setLoggedIn();
                    startLoadActivity();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_invalid_code, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    protected boolean isLoggedIn()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.contains(KEY_ALREADY_LOGGED_IN);
    }
    
    protected void setLoggedIn()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the flag is stored before the load activity starts.
        preferences.edit().putBoolean(KEY_ALREADY_LOGGED_IN, true).commit();
    }
    
    protected void startLoadActivity()
    {
        // Replaces this activity with InitialLoadActivity, with no enter animation and a fade out.
        Intent loadDataIntent = new Intent(this, InitialLoadActivity.class);
        replaceActivityWithAnimation(loadDataIntent, R.anim.none, R.anim.fade_out);
    }
}
