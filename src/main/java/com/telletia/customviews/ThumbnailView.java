/*
 * Builds a collapsible panel from an inflated layout: tapping the title row shows or hides the
 * content text and switches a marker between "+" and "-". All three constructors go through init.
 * init inflates the layout, wires the title row's click to this view, and fills the title and
 * content from XML styled attributes. Content is always parsed as HTML before display.
 */
package com.telletia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.it500v2.R;

public class ThumbnailView extends LinearLayout implements View.OnClickListener {

	private RelativeLayout rlTitle;
	private TextView tvTitle,tvContent, tvImg;
	
	public ThumbnailView(Context context) {
		super(context);
		init(null,0);
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs,0);
	}

	public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs,defStyle);
	}

	private void init(AttributeSet attrs,int defStyle){
		
		View.inflate(getContext(), R.layout.thumbnail_view, this);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvImg = (TextView) findViewById(R.id.tv_img);
		
		rlTitle.setOnClickListener(this);
		
	    // Attributes are read by index from the ThumbnailView styleable. The title is set even
	    // when null, while content is applied only when present, so an unset content attribute
	    // leaves the layout's own text in place.
	    TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.ThumbnailView, defStyle, 0);
	    // index 1: title text, index 0: content text
	    setTitleText(a.getString(1));
	    String content = a.getString(0);
	    if (content != null) {
	        setContentText(content);
	    }
	}
	
	/**
	 * Tracks whether the content is currently shown. It starts false, so the first click sets the
	 * marker to "-" and makes the content visible; each later click flips all three together.
	 */
	private boolean currentVisibility = false;
	@Override
	public void onClick(View v) {
		
		if (currentVisibility) {
			tvImg.setText("+");
			currentVisibility = false;
			tvContent.setVisibility(GONE);
		}else {
			tvImg.setText("-");
			currentVisibility = true;
			tvContent.setVisibility(VISIBLE);
		}
	}
	
	public void setTitleText(String content){
		tvTitle.setText(content);
	}
	
	public void setContentText(String content){
		 // Either branch turns HTML markup in content into styled text, so tags such as bold are
		 // rendered rather than shown literally.
		 if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
		        //for 24 api and more
			 tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
		    }else {
		        //or for older api
		    	tvContent.setText(Html.fromHtml(content));
		    }
		
	}
	
}
