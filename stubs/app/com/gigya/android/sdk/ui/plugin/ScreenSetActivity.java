// Stand-in for the sign-in service SDK (not served): the screen of a shown screen set, a plain user name and password form.
package com.gigya.android.sdk.ui.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gigya.android.sdk.Gigya;

public class ScreenSetActivity extends Activity {

    public static final String EXTRA_REQUEST = "screenSetRequest";

    private Gigya<?>.ScreenSetRequest request;
    private boolean finishedByResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = Gigya.getInstance().takeScreenSet(getIntent().getIntExtra(EXTRA_REQUEST, -1));
        if (request == null) {
            finish();
            return;
        }
        // Unlike the sign-in service's screen sets, which its SDK renders as web pages in a
        // WebView, this screen is built from native views in code, so none of a screen set's own
        // markup, styles or extra fields appear.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("Accedi");
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        EditText username = new EditText(this);
        username.setHint("Nome utente");
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        EditText password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView error = new TextView(this);
        error.setTextColor(Color.rgb(0xC0, 0x00, 0x00));
        error.setVisibility(View.GONE);
        Button login = new Button(this);
        login.setText("Accedi");
        Button cancel = new Button(this);
        cancel.setText("Annulla");
        for (View v : new View[]{title, username, password, error, login, cancel}) {
            layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);

        login.setOnClickListener(v -> {
            login.setEnabled(false);
            error.setVisibility(View.GONE);
            request.login(username.getText().toString(), password.getText().toString(), (success, message) -> {
                if (success) {
                    finishedByResult = true;
                    finish();
                } else {
                    login.setEnabled(true);
                    error.setText(message);
                    error.setVisibility(View.VISIBLE);
                }
            });
        });
        cancel.setOnClickListener(v -> finish());
        request.loaded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen without a login is a cancel.
        if (request != null && !finishedByResult) {
            request.canceled();
        }
    }
}
