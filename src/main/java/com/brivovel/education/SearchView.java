/*
 * A search bar that inflates its own layout and watches the text field for the keyboard's search
 * key or Enter. When the field is not empty, it starts a results activity and passes it the url,
 * action, type and typed keyword in a Bundle. The two-argument constructor reads the url, jump,
 * all and action settings from XML attributes. The `all` setting swaps in a message search with a
 * fixed path. When `jump` is false, the hosting screen is finished after the launch. Only the
 * two-argument constructor inflates the layout and binds the listener; the one-argument
 * constructor leaves the view empty.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovel.education.search.SearchContentActivity;
import com.brivovel.education.search.SearchMessageActivity;

import java.util.HashMap;
import java.util.Map;

public class SearchView extends LinearLayout implements TextView.OnEditorActionListener {
	
	private Map<String, String> keyword = new HashMap<>();
	
	private Context context;
	private View search;
	private EditText searchText;
	
	private String url;
	private String action;
	private int type;
	
	private boolean jump;
	private boolean all;
	
	public SearchView(Context context) {
		super(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayoutView();

		// Defaults: `jump` is true and `all` is false when the attribute is absent, while url and
		// action stay null.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.search_attr);
		this.setUrl(typedArray.getString(R.styleable.search_attr_url));
		this.setJump(typedArray.getBoolean(R.styleable.search_attr_jump, true));
		this.setAll(typedArray.getBoolean(R.styleable.search_attr_all, false));
		this.setAction(typedArray.getString(R.styleable.search_attr_action));
		// The listener is bound only after initLayoutView, because searchText does not exist until
		// the layout is inflated.
		bindLayoutElementClickEvent();
	}

	private void initLayoutView() {
		// With a null root the attach flag has no effect, so the inflated view is added to this
		// layout explicitly on the next line.
		search = LayoutInflater.from(context).inflate(R.layout.view_search, null, true);
		this.addView(search);
		searchText = (EditText) search.findViewById(R.id.search_ett_name);
		// Asks the soft keyboard for a search key, whose action id is the one onEditorAction
		// checks for.
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	private void bindLayoutElementClickEvent() {
		searchText.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Soft-keyboard actions usually arrive with a null event, so the null check lets the IME
		// search id match alone. Hardware Enter matches through the key code.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if(!searchText.getText().toString().isEmpty()) {
				String url = getUrl();
				int type = getType();
				Class activity = SearchContentActivity.class;

				if (this.isAll()) {
					activity = SearchMessageActivity.class;
					// An all-content search ignores the configured url and always uses this fixed
					// path.
					url = "news/search/";
				}

				Intent intent = new Intent(context, activity);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("action", this.getAction());
				bundle.putString("KeyWord", String.valueOf(searchText.getText()));
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				// The field is cleared only after its text has been copied into the bundle;
				// swapping the order would send an empty keyword.
				searchText.setText("");

				this.context.startActivity(intent);
				// The host is finished only when `jump` is false and the context really is a
				// BaseFragmentActivity; any other context is left running.
				if (!this.isJump() && context instanceof BaseFragmentActivity) {
					BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) context;
					fragmentActivity.finish();
				}
				return true;
			}
		}
		return false;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * `type` has no XML attribute, so it stays 0 unless a caller sets it before the search fires.
	 */
	public void setType(int type) {this.type = type; }
	public int getType() {return type;}

	public boolean isJump() {
		return jump;
	}

	public void setJump(boolean jump) {
		this.jump = jump;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
}
