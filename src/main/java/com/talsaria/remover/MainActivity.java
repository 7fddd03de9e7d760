/*
 * A launcher screen built in code, with no layout file. Its button starts the background picker
 * through BGS for a result under PICK_BACKGROUND. onActivityResult then shows the returned
 * "ImagePath" extra in the text view below the button.
 */
package com.talsaria.remover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.backgroundsystem.BGS;

/**
 * The launcher: opens the background picker and shows the path of the image picked there.
 */
public class MainActivity extends Activity {
    /**
     * The request code that lets onActivityResult recognise the picker's answer.
     */
    static final int PICK_BACKGROUND = 1;

    TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button pick = new Button(this);
        pick.setText(R.string.pick_background);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BGS.openBackgrounds(MainActivity.this, getPackageName(), PICK_BACKGROUND);
            }
        });
        pathText = new TextView(this);
        layout.addView(pick);
        layout.addView(pathText);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, cancelled picks and missing data all leave the shown path as
        // it was.
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null) {
            pathText.setText(data.getStringExtra("ImagePath"));
        }
    }
}
