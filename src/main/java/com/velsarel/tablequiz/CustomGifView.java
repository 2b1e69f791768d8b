package com.velsarel.tablequiz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The splash's first picture; its animation is missing, so it shows a plain placeholder. */
public class CustomGifView extends ImageView {
	public CustomGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.gif_one);
	}
}
