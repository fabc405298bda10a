/*
 * Shows a terms-agreement screen and turns its confirm button on or off from the checkboxes. Each
 * terms button calls goto_terms, which stores the chosen URL in the shared terms_url field so that
 * the dialog's OK handler can open it in a viewer. Every checkbox tap and the check-all button go
 * through check_confirm, which restyles the confirm button and enables it only when the first two
 * boxes are ticked. Confirm only finishes the activity, handing control back to whatever started
 * it.
 */
package com.obdetra.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import java.net.URISyntaxException;

public class AgreeActivity extends Activity {
    private Button btnTerms1;
    private Button btnTerms2;
    private Button btnTerms3;
    private Button btnTerms4;
    private Button btnCheckAll;
    private Button btnConfirm;
    private CheckBox checkTerms1;
    private CheckBox checkTerms2;
    private CheckBox checkTerms3;
    private CheckBox checkTerms4;

    /**
     * Set by goto_terms just before its dialog is shown and read later in the OK callback; it is
     * null until a terms button is tapped.
     */
    private String terms_url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agree_activity);

        btnTerms1 = (Button) findViewById(R.id.btn_terms1);
        btnTerms2 = (Button) findViewById(R.id.btn_terms2);
        btnTerms3 = (Button) findViewById(R.id.btn_terms3);

        btnCheckAll = (Button) findViewById(R.id.btn_terms_check_all);
        btnConfirm = (Button) findViewById(R.id.btn_terms_confirm);

        checkTerms1 = (CheckBox) findViewById(R.id.check_terms1);
        checkTerms2 = (CheckBox) findViewById(R.id.check_terms2);
        checkTerms3 = (CheckBox) findViewById(R.id.check_terms3);
        checkTerms4 = (CheckBox) findViewById(R.id.check_terms4);

        // Each of the three terms buttons passes a prompt string resource and a URL string
        // resource to goto_terms; pressing btnTerms2, for example, sets terms_url to the
        // url_terms2 string.
        btnTerms1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_terms(getResources().getString(R.string.popup_terms1), getResources().getString(R.string.url_terms1));
            }
        });

        btnTerms2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_terms(getResources().getString(R.string.popup_terms2), getResources().getString(R.string.url_terms2));
            }
        });

        btnTerms3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_terms(getResources().getString(R.string.popup_terms3), getResources().getString(R.string.url_terms3));
            }
        });

        btnCheckAll.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads only the first checkbox: if box 1 is ticked and box 2 is not, a
                // press clears all four boxes rather than filling in box 2.
                if (checkTerms1.isChecked()) {
                    checkTerms1.setChecked(false);
                    checkTerms2.setChecked(false);
                    checkTerms3.setChecked(false);
                    checkTerms4.setChecked(false);
                } else {
                    checkTerms1.setChecked(true);
                    checkTerms2.setChecked(true);
                    checkTerms3.setChecked(true);
                    checkTerms4.setChecked(true);
                }
                // setChecked does not fire the click listeners below, so the confirm state must be
                // recomputed here after the bulk change.
                check_confirm();
            }
        });

        // Click listeners fire only on user taps, and each one recomputes the confirm button
        // state.
        checkTerms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_confirm();
            }
        });

        checkTerms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_confirm();
            }
        });

        checkTerms3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_confirm();
            }
        });

        checkTerms4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_confirm();
            }
        });

        btnConfirm.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
    }

    /**
     * Builds a cancelable dialog whose message is title; Cancel and outside dismissal do nothing,
     * while OK opens the stored URL.
     */
    public void goto_terms(String title, String url) {

        // Kept in the field because the OK callback runs later; the callback reads whatever URL
        // the most recent goto_terms call stored.
        terms_url = url;

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(AgreeActivity.this);

        alert_confirm.setMessage(title).setCancelable(true).setNegativeButton(android.R.string.cancel,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = null;
                try {
                    // The string is parsed with intent-URI rules, and only its data part is reused
                    // to build a fresh VIEW intent, so any other intent fields in the string are
                    // dropped.
                    intent = Intent.parseUri(terms_url, Intent.URI_INTENT_SCHEME);
                    Uri uri = Uri.parse(intent.getDataString());
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).create().show();
    }

    /**
     * Boxes 3 and 4 do not change the result; only boxes 1 and 2 are required. Background, text
     * colour and enabled state are set together so the button's look matches whether it responds.
     */
    public void check_confirm() {

        if (checkTerms1.isChecked() && checkTerms2.isChecked()) {
            btnConfirm.setBackground(ContextCompat.getDrawable(AgreeActivity.this, R.drawable.btn_white_enable));
            btnConfirm.setTextColor(ContextCompat.getColor(AgreeActivity.this, R.color.color_white));
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setBackground(ContextCompat.getDrawable(AgreeActivity.this, R.drawable.btn_white_disable));
            btnConfirm.setTextColor(ContextCompat.getColor(AgreeActivity.this, R.color.signin_default));
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * Returns false without calling Activity's own onKeyDown, so key presses skip the default
     * handling on this screen.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * The only action is finishing; nothing about the ticked boxes is saved here.
     */
    private void launchHomeScreen() {
        finish();
    }
}
