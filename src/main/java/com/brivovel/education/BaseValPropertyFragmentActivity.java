/*
 * Base activity that skips its parent's profile-completeness check. On every resume it clears the
 * launcher icon badge and resets Config.BADGE_COUNT to 1, and it caches the input method manager
 * for subclasses.
 */
package com.brivovel.education;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.brivovel.education.config.Config;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Activity父类
 */
public class BaseValPropertyFragmentActivity extends BaseFragmentActivity {

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads it.
        isValidate = false;
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShortcutBadger.removeCount(this);
        Config.BADGE_COUNT = 1;
    }

}
