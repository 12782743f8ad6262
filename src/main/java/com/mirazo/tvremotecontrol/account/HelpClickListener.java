/*
 * Opens the help page in WebActivity when the help row on the settings screen is clicked.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.Intent;
import android.view.View;

import com.mirazo.tvremotecontrol.WebActivity;

class HelpClickListener implements View.OnClickListener {

    // region Fields

    final MoreSettingsFragment moreSettingsFragment;

    // endregion

    // region Constructor

    HelpClickListener(MoreSettingsFragment moreSettingsFragment) {

        this.moreSettingsFragment = moreSettingsFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(moreSettingsFragment.activity, WebActivity.class);
        // WebActivity receives the page as the "url" extra. The address is fixed here, not read
        // from settings.
        intent.putExtra("url","http://help.example/help_document.html");
        moreSettingsFragment.startActivity(intent);
    }

    // endregion
}
