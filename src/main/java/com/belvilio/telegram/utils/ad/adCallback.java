/*
 * Single-method listener, held by AdService as mListener, for an onClose notification.
 */
package com.belvilio.telegram.utils.ad;

public interface adCallback {
    void onClose();
}
