// Stand-in for com.xinqidian.adcommon.util.ContactServiceDialog (outside library, not served): the
// customer-service dialog. The service behind it is not rebuilt, and the dialog says so.
package com.xinqidian.adcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.xinqidian.adcommon.R;

public class ContactServiceDialog extends AlertDialog {

    public ContactServiceDialog(Context context) {
        super(context);
        setTitle(R.string.adcommon_service_title);
        setMessage(context.getString(R.string.adcommon_service_offline));
        setButton(BUTTON_POSITIVE, context.getString(R.string.adcommon_ok), (DialogInterface.OnClickListener) null);
    }
}
