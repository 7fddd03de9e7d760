/*
 * Shows a full-size image downloaded from a URL given in the launching intent, and lets the user
 * hand that URL back as the activity result. onCreate reads the "largeImageUrl" and
 * "largeImageRatio" extras and shows a tiled placeholder sized to the ratio. It then starts
 * LoadLargeImageAsync, whose background step fills the largeImageBitmap field or records the
 * exception's class name in errorMessage. onPostExecute, on the UI thread, then shows either the
 * image or an error text. The select button can return the URL at any time before it is hidden.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.InputStream;
import java.net.URL;

public class DisplayImageActivity extends Activity {
    SubsamplingScaleImageView imageView;
    Button select;
    TextView textView;
    ProgressBar progressBar;
    String largeImageUrl;
    Bitmap largeImageBitmap = null;
    private String errorMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayimage);
        imageView = findViewById(R.id.imageView);
        select = findViewById(R.id.select);
        textView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        if (getIntent() != null) {
            largeImageUrl = getIntent().getStringExtra("largeImageUrl");

            try {
                // The ratio extra defaults to 1 when absent, and dimens[0] and dimens[1] are used
                // as the placeholder's width and height.
                int[] dimens = Utils.getResizeDimens(getIntent().getFloatExtra("largeImageRatio", 1), Utils.getScreenWidth(), Utils.getScreenHeight());

                Bitmap bit = Utils.getTiledBitmap(getApplicationContext(), R.drawable.ic_trans_background, dimens[0], dimens[1]);
                imageView.setImage(ImageSource.bitmap(bit));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            // If the URL extra is missing, opening the stream below throws and the error text is
            // shown.
            new LoadLargeImageAsync().execute(largeImageUrl);
        }

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ImagePath", largeImageUrl);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }


    private class LoadLargeImageAsync extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            InputStream inputStream;
            try {
                inputStream = new URL(url).openStream();
                // decodeStream yields null for data it cannot decode, which also leads to the
                // error branch, but without setting errorMessage.
                largeImageBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception | Error e) {
                e.printStackTrace();
                errorMessage = e.getClass().getSimpleName();
            }


            // The bitmap travels through the largeImageBitmap field rather than the task result,
            // so onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.GONE);
            if (largeImageBitmap != null) {
                imageView.setImage(ImageSource.bitmap(largeImageBitmap));
            } else {
                imageView.setVisibility(View.GONE);
                select.setVisibility(View.GONE);
                // For example, a failed host lookup gives the error string, "
                // UnknownHostException. ", then the try-again string.
                textView.setText(getResources().getString(R.string.error) + " " + errorMessage + ". " + getResources().getString(R.string.tryagain));

            }
        }
    }
}
