/*
 * Grid cell view that sizes itself to one column of the screen width at the image's aspect ratio
 * and loads the image from a URL with Glide. The adapter calls setUrlandSize on every bind, which
 * resets the layout and reloads the image.
 */
package com.quareto.backgroundsystem;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageView extends AppCompatImageView {

    Context context;
    String url;

    public GlideImageView(Context ctx) {
        super(ctx);
        this.context = ctx;
        setBackgroundResource(R.drawable.ic_trans_background);

    }




    public void setUrlandSize(String url, Size size, int spanCount) {
        this.url = url;
        int margins = Utils.dpToPx(context, 2);

        // The cast makes the division use floats, so 1080x1920 gives 1.777 rather than 1.
        float ratio = (float) size.getHeigth() / size.getWidth();

        int screenWidth = Utils.getScreenWidth();

        // With a 1080 px screen, spanCount 3 and 6 px margins, the width is 354 and the height at
        // ratio 1.777 is 629. A spanCount of 0 throws ArithmeticException.
        int viewWidth = (screenWidth / spanCount) - margins;
        int viewHeight = (int) (viewWidth * ratio);


        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(viewWidth, viewHeight);
        layoutParams.setMargins(margins, margins, margins, margins);
        setLayoutParams(layoutParams);
        // FIT_XY stretches the image into a box that already has its ratio, so it is not
        // distorted.
        setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).into(this);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
