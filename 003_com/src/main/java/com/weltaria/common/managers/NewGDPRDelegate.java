package com.weltaria.common.managers;

import com.valdarix.common.VALDARIXConfigure;

/**
 * The game's answer to the platform's GDPR dialog: code (0 consent not needed, 1 agreed,
 * 2 refused), the dialog's request code and the id of this request.
 */
public interface NewGDPRDelegate extends VALDARIXConfigure.GDPRListener {

    @Override
    void onComplete(int code, int requestCode, String dbtRequestId);
}
