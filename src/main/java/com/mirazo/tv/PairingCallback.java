/*
 * Handles the HTTP reply to a submitted pairing code. An empty body or a data_status other than
 * 200 only hides the dialog's progress. Status 200 finishes the dialog and passes the submitted
 * code to its listeners.
 */
package com.mirazo.tv;

import com.alibaba.fastjson.JSON;
import com.mirazo.tvremotecontrol.utils.HttpResponse;
import com.mirazo.tvremotecontrol.utils.HttpCallback;

class PairingCallback implements HttpCallback {
    final TvXiaomiCodeInputDialogActivity activity;
    final String code;

    PairingCallback(TvXiaomiCodeInputDialogActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onResponse(String url, HttpResponse response) {
        String text = response.getText();
        if (text == null || text.isEmpty()) {
            activity.hideProgress();
        } else {
            // Parses the body with fastjson into ResponseBean, of which only data_status is read.
            ResponseBean resp = JSON.parseObject(response.getText(), ResponseBean.class);
            if (resp.dataStatus == 200) {
                activity.finish();
                activity.notifyListeners(code);
            } else {
                activity.hideProgress();
            }
        }
    }
}
